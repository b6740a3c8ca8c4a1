/*
 * Base for the app's screens. onCreate sets the layout from getConentLayout, creates the progress
 * dialog, hides the action bar, calls ininlayout and then tints the optional top bar, so
 * subclasses can already use the dialog in ininlayout. On API 26, translucent or floating windows
 * have their fixed orientation cleared by reflection before super.onCreate, and later orientation
 * requests are ignored. Lifecycle hooks forward to the analytics and push libraries, reload the
 * ticket and device id from UserStore when the app-wide copies are empty, and report foreground
 * state.
 */
package com.torvinex.yxz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity{
	private ActionBar actionBar;
	/**
	 * 自定义progressdialog
	 */
    protected CustomProgress dialog;
    private UserStore userStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT==26){// Android 8.0 上透明或浮动窗口的Activity不能固定方向
			if(isTranslucentOrFloating()){
	    		// Must run before super.onCreate, where the platform rejects a fixed orientation
	    		// for such windows.
	    		fixOrientation();
	    	}
		}
		super.onCreate(savedInstanceState);
		setContentView(getConentLayout());
		actionBar = getActionBar();
		dialog = new CustomProgress(this);
		if (actionBar != null) {
			actionBar.hide();
		}

		ininlayout();
		// 模板改变主题色
		View viewTopic = findViewById(R.id.re_choose_color_top);
		if (viewTopic != null){
			changeBackgroundResources(viewTopic);
		}
	}
	// 通过反射判断当前窗口是否为透明或浮动样式
	private boolean isTranslucentOrFloating(){  
	         boolean result = false;  
	         try {  
	                 // Reads the hidden Window styleable array and passes the resolved attributes
	                 // to the hidden ActivityInfo.isTranslucentOrFloating; any reflection failure
	                 // is logged and yields false, so the orientation change is skipped.
	                 int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);  
	                 final TypedArray ta = obtainStyledAttributes(styleableRes);  
	                 Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);  
	                 m.setAccessible(true);  
	                 result = (boolean) m.invoke(null, ta);  
	                 m.setAccessible(false);  
	        } catch (Exception e) {  
	           e.printStackTrace();  
	        }  
	        return result;  
	} 

	private boolean fixOrientation() {  
	         try {  
	                 Field field = Activity.class.getDeclaredField("mActivityInfo");  
	                 field.setAccessible(true);  
	                 ActivityInfo o = (ActivityInfo)field.get(this);  
	                 // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which drops the declared
	                 // orientation for this instance.
	                 o.screenOrientation = -1;
	                 field.setAccessible(false);  
	                 return true;  
	         } catch (Exception e) {  
	                 e.printStackTrace();  
	         }  
	         return false;  
	 } 
	@Override  
	public void setRequestedOrientation(int requestedOrientation) {  
		if(Build.VERSION.SDK_INT==26){
			if(isTranslucentOrFloating()){  
			         // The request is dropped entirely rather than passed on.
			         return;  
			 }
		 }  
	         super.setRequestedOrientation(requestedOrientation);  
	 }

	public void changeBackgroundResources(View viewTop) {
		if (viewTop == null){
			return;
		}
		// 0 counts as unset, so a default color is stored back into SHTApp and reused by later
		// calls.
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color =  Color.parseColor("#06c1ae");
		} 
		try {
				viewTop.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			  e.printStackTrace();
			 }
		
	}

	public void changeBackgroundResources(View viewTop, String colorValues) {
		if (viewTop == null){
			return;
		}
		
		// Empty values, or any text containing "null", leave the background unchanged; a string
		// Color.parseColor cannot read throws IllegalArgumentException, which is caught and
		// logged.
		if (TextUtils.isEmpty(colorValues) || colorValues.contains("null")) {
		} else {
			try {
				viewTop.setBackgroundColor(Color.parseColor(colorValues));
			} catch (Exception e) {
				  e.printStackTrace();
				 }
		}
		
	}

	/**
	 * 处理xml文件
	 */
	public abstract void ininlayout();

	/**
	 * 取xml文件
	 */
	public abstract int getConentLayout();

	public void showProgressDialog(String text, boolean isCancel) {
		// The dialog is created in onCreate, so calls made before that are ignored.
		if (dialog == null)
			return;
		dialog.setMessage(text);
		dialog.setCancelable(isCancel);
		dialog.show();
	}
	
	public void updateProgressContent(String content){
		if(dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void showProgressDialog(String text) {
		// Defaults to a cancelable dialog.
		showProgressDialog(text, true);
	}

	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog before the window goes away.
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
    	JPushInterface.onResume(this);
    	// UserStore is created lazily, at most once per activity, and only when one of the values
    	// is missing.
    	if(TextUtils.isEmpty(SHTApp.ticket)){
			if(userStore == null){  
				userStore = new UserStore(getApplicationContext());  
			}  
			SHTApp.ticket = userStore.getString("ticket", null);
		}
    	if(TextUtils.isEmpty(SHTApp.deviceUuid)){
    		if(userStore == null){  
				userStore = new UserStore(getApplicationContext());  
			}
    		SHTApp.deviceUuid = userStore.getString("deviceUuid", null); 
    	}
    	// Foreground status is reported on both resume and stop.
    	SHTApp.sendAppRunningStatus(Utils.isAppOnForeground(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		SHTApp.sendAppRunningStatus(Utils.isAppOnForeground(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	/**
	 * 打开activity
	 * @param cls
	 * @param key
	 * @param value
	 */
	protected void openActivity(Class<?> cls, String key, String value) {
		Intent intent = new Intent(this, cls);
		// A null value starts the activity without the extra, and the key is then unused.
		if (value != null) {
			intent.putExtra(key, value);
		}
		startActivity(intent);
	}
	protected void Toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
