/*
 * Ends the whole app process once it has stayed in the background for six minutes. A receiver
 * registered in onCreate listens for the app-status broadcast. A background report clears the
 * static flag and posts message 1 with a delay, and a foreground report sets the flag and drops
 * every pending message. If message 1 runs while the flag is still clear, the handler stops the
 * service, finishes all activities through AppManager and kills the process. Unbinding cancels
 * pending messages and unregisters the receiver.
 */
package com.torvinex.yxz.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.SHTApp;

public class ShutDownService extends Service {
	/**
	 * Static, so it is shared by every instance; it is true while the last broadcast reported
	 * foreground, and it is rechecked when the delayed message runs.
	 */
	private static boolean APPSTATUS;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.bahl.lifepass.appstatus")) {
				boolean ishome = intent.getBooleanExtra("isForeground", false);//是否为前台
				if(ishome){
					APPSTATUS = true;
					handler.removeMessages(1);
					handler.removeCallbacksAndMessages(null);
				}else{
					APPSTATUS = false;
					Log.e("MMM","360");
					System.gc();
					// 360000 ms is six minutes; each further background report posts another
					// message rather than restarting the wait.
					handler.sendEmptyMessageDelayed(1, 360000L);
				}
			}
		}
	};

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public ShutDownService getService() {
			return ShutDownService.this;
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();
		registerBoradcastReceiver();
	}

	/**
	 * 注册应用前后台状态广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.bahl.lifepass.appstatus");
		// From API 33 the receiver is not exported; older versions instead require senders to hold
		// SHTApp.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	private void close()
	{
		handler.removeMessages(1);
		handler.removeCallbacksAndMessages(null);
		if (null != this.mBroadcastReceiver)
			unregisterReceiver(this.mBroadcastReceiver);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1){
				// Keeps the process alive if the app returned to the foreground after this message
				// was posted.
				if(APPSTATUS){
					return;
				}
				Log.e("MMM","自杀");
				stopSelf();
				unregisterReceiver(mBroadcastReceiver);
				handler.removeMessages(1);
				handler.removeCallbacksAndMessages(null);
				AppManager.getAppManager().finishAllActivityAndExit();
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.killBackgroundProcesses(getPackageName());
				//退出JVM(java虚拟机),释放所占内存资源,0表示正常退出(非0的都为异常退出)
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	};

}
