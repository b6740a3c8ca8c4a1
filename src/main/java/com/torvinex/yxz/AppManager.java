/*
 * Tracks live activities in two static vectors, a general list and a main-page list, so that they
 * can be finished by class, from the top, or all at once, and so that the process can exit. The
 * singleton holds no state of its own, and every method works on the shared static lists. An
 * activity must be registered with addActivity or addActivityMain before these methods can finish
 * it.
 */
package com.torvinex.yxz;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Vector;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Kept in registration order, so the last element counts as the top of the stack.
	 */
	public static Vector<Activity> aliveActivitys = new Vector<Activity>();
	public static Vector<Activity> aliveActivitysMain = new Vector<Activity>();
	private static AppManager instance;

	/**
	 * 获取实例
	 * 
	 * @return AppManager实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
	
	public void addActivityMain(Activity activity){
		aliveActivitysMain.add(activity);
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		aliveActivitys.add(activity);
	}

	/**
	 * 结束指定的Activity
	 * 
	 * @param cls
	 */
	public void finishActivity(Class<?> cls) {
		// Only the first match is finished and removed; the break stops iteration before the
		// removal shifts later indices.
		for (int i = 0; i < aliveActivitys.size(); i++) {
			// The class must match exactly, so subclasses of cls are not matched.
			if (aliveActivitys.get(i).getClass() == cls) {
				aliveActivitys.get(i).finish();
				aliveActivitys.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 结束所有activity并退出
	 */
	public void finishAllActivityAndExit(){
		// Ordinary activities are finished before main pages, and both lists end empty.
		this.finishAllActivity();
		if(aliveActivitysMain.size()!=0){
			for(int i=0;i<aliveActivitysMain.size();i++){
				if(aliveActivitysMain.get(i)!=null){
					aliveActivitysMain.get(i).finish();
				}
			}
		}
		aliveActivitysMain.clear();
	}
	
	/**
	 * 结束主页面并退出
	 */
	public void finishMainActivity(){
		if(aliveActivitysMain.size()!=0){
			for(int i=0;i<aliveActivitysMain.size();i++){
				if(aliveActivitysMain.get(i)!=null){
					aliveActivitysMain.get(i).finish();
				}
			}
		}
		aliveActivitysMain.clear();
	}
	

	/**
	 * 结束所有相同的Activity（单例模式）
	 * 
	 * @param cls
	 */
	public void finishActivityForAllOneActivity(Class<?> cls) {
		// Walking backward lets removals happen without skipping the element that would shift into
		// index i.
		for (int i = aliveActivitys.size()-1; i >=0; i--) {
			if (aliveActivitys.get(i).getClass() == cls) {
				aliveActivitys.get(i).finish();
				aliveActivitys.remove(i);
			}
		}
		
	}

	/**
	 * 结束栈顶Activity
	 */
	public void finishStackTopActivity() {
		if (AppManager.aliveActivitys == null || AppManager.aliveActivitys.isEmpty()) {
			
			return;
		}
		AppManager.getTopActivity().finish();
		
	}

	public static Activity getTopActivity() {
		
		// Throws on an empty list, because the index becomes -1; callers must check first, as
		// finishStackTopActivity does.
		return AppManager.aliveActivitys.get(AppManager.aliveActivitys.size() - 1);
		
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (int i = 0; i < aliveActivitys.size(); i++) {
			if (aliveActivitys.get(i) != null) {
				aliveActivitys.get(i).finish();
			}
		}
		// finish() does not remove entries, so the list is cleared once the loop is done.
		aliveActivitys.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		// Any exception from these steps is swallowed without reporting.
		try {
			
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}
}
