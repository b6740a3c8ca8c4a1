/*
 * Runs the settings screen. On layout it measures the image cache folder, restores three toggle
 * switches from GPSStore and registers a receiver for update-progress broadcasts. Clicking "clear"
 * empties the ImageLoader cache. Clicking "check update" reads the SHTApp.isNeedUpdateVersion flag
 * and, after a short delay, either shows a toast or opens an UpDateDialog whose positive button
 * starts UpdateIntentService. Progress broadcasts then drive that dialog's progress bar and, at
 * 100, launch the package installer. onDestroy unregisters the receiver and drops pending handler
 * messages.
 */
package com.torvinex.yxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.service.UpdateIntentService;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UpdateStore;
import com.torvinex.yxz.userdefineview.SlideSwitchView;
import com.torvinex.yxz.util.FileHelper;
import com.torvinex.yxz.util.FileUtil;
import com.torvinex.yxz.util.GetFileSizeUtil;
import com.torvinex.yxz.util.ImageLoader;
import com.torvinex.yxz.util.OpenDoorUtil;

import java.io.File;
import java.io.IOException;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Broadcast action the receiver is registered for; only intents carrying this action reach
	 * finishBroadCastWay.
	 */
	protected static final String ACTION_NAME = "com.update.huidiaoforsetup";
	private TextView title;
	private ImageView top_backs;
	private RelativeLayout checkupdate;
	private ImageLoader imageLoader;// 清除图片缓存
	private TextView versioncode;// 版本号
	private RelativeLayout clear;// 清空缓存
	private LinearLayout aboutus;// 关于我们
	private FileHelper fileHelper;
	private GetFileSizeUtil fileSizeUtil;
	private TextView clearcacherighttext;// 清空缓存（总量）
	private SlideSwitchView switch_locate;// 定位开关
	private SlideSwitchView switch_notice;// 推送开关
	private SlideSwitchView switch_opendoor;// 摇一摇开门开关
	/** 计算出来的缓存大小 */
	private String countsFileSize = "";
	/**
	 * Handler message code for the end of cache clearing.
	 */
	private static final int CLEARCACHE_FINNISH = 1;
	/**
	 * Code 3 means no new version. The value CHECKUPDATE_FINNISH_ETHER + 1 (4) means a new version
	 * exists, so no other message may use 4.
	 */
	private static final int CHECKUPDATE_FINNISH_ETHER = 3;

	/**
	 * Holds the three switch flags under the keys isAutoLocate, isOpenJpush and isOpenAutoLock.
	 */
	private GPSStore gpsStore;
	/** 更新配置仓库 */
	private UpdateStore updateStore;

	/** 门锁设置项 */
	private RelativeLayout re_lock;

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.tv_text166)).setText(SHTApp.getForeign("检查更新"));
		((TextView) findViewById(R.id.clearcache)).setText(SHTApp.getForeign("清除图片缓存"));
		((TextView) findViewById(R.id.tv_text167)).setText(SHTApp.getForeign("启动时,自动定位到当前位置"));
		((TextView) findViewById(R.id.tv_text168)).setText(SHTApp.getForeign("关闭时,打开应用默认使用上一次位置"));
		((TextView) findViewById(R.id.tv_text169)).setText(SHTApp.getForeign("推送通知"));
		((TextView) findViewById(R.id.tv_text170)).setText(SHTApp.getForeign("打开首页摇一摇开门功能"));
		((TextView) findViewById(R.id.tv_text171)).setText(SHTApp.getForeign("关于我们"));
		title = (TextView) findViewById(R.id.title);
		title.setText(SHTApp.getForeign("设置"));
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		versioncode = (TextView) findViewById(R.id.versioncode);
		versioncode.setText(SHTApp.versionName);
		checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
		checkupdate.setOnClickListener(this);
		imageLoader = new ImageLoader(this, false);
		clear = (RelativeLayout) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		clearcacherighttext = (TextView)findViewById(R.id.clearcacherighttext);
		aboutus = (LinearLayout) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);
		fileHelper = new FileHelper();
		fileSizeUtil = new GetFileSizeUtil();
		// The cache size is measured once, here, so the figure shown is the size when the screen
		// opened.
		String filePath = FileHelper.getSDPath() + "/lifepass";
		re_lock = (RelativeLayout) findViewById(R.id.re_lock);
		// Any exception leaves countsFileSize at its initial value, and the check below then hides
		// the size text.
		try {
			countsFileSize = fileSizeUtil.FormetFileSize(fileSizeUtil
					.getFileSize(new File(filePath)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A size formatted as ".00B" counts as no cache. Resetting the string makes the clear
		// click show the "no cache" toast instead of clearing.
		if (null == countsFileSize || countsFileSize.equals("")
				|| countsFileSize.equals(".00B")) {
			clearcacherighttext.setVisibility(View.GONE);
			countsFileSize = "";
		} else {
			clearcacherighttext.setText(countsFileSize);
		}

		gpsStore = new GPSStore(this);
		updateStore = new UpdateStore(this);

		// Each flag defaults to true when it has never been stored.
		boolean isAutoLocate = gpsStore.getBoolean("isAutoLocate", true);
		boolean isOpenJpush = gpsStore.getBoolean("isOpenJpush", true);
		boolean isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
		switch_locate = (SlideSwitchView) findViewById(R.id.switch_locate);
		switch_notice = (SlideSwitchView) findViewById(R.id.switch_notice);
		switch_opendoor = (SlideSwitchView) findViewById(R.id.switch_opendoor);
		switch_locate.setChecked(isAutoLocate);// 自动定位
		switch_notice.setChecked(isOpenJpush);// 推送通知
		switch_opendoor.setChecked(isOpenAutoLock);// 摇一摇开门

		// 记录内存-摇一摇开门开关
		switch_opendoor
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
					@Override
					public void onSwitchChange(SlideSwitchView switchView,
											   boolean isChecked) {
						// Each change is committed at once, so the stored value does not depend on
						// the activity finishing normally.
						gpsStore.putBoolean("isOpenAutoLock", isChecked);
						gpsStore.commit();
					}
				});

		// 记录内存-自动定位 开关
		switch_locate
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
					@Override
					public void onSwitchChange(SlideSwitchView switchView,
											   boolean isChecked) {
						// Both branches store the switch state itself.
						if (isChecked) {
							gpsStore.putBoolean("isAutoLocate", true);
							gpsStore.commit();
						} else {
							gpsStore.putBoolean("isAutoLocate", false);
							gpsStore.commit();
						}
					}
				});
		// 记录内存-推送通知开关
		switch_notice
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
					@Override
					public void onSwitchChange(SlideSwitchView switchView,
											   boolean isChecked) {
						// Besides storing the flag, this turns push on or off through SHTApp right
						// away.
						if (isChecked) {
							gpsStore.putBoolean("isOpenJpush", true);
							gpsStore.commit();
							SHTApp.openOrCloseJpush(true);
						} else {
							gpsStore.putBoolean("isOpenJpush", false);
							gpsStore.commit();
							SHTApp.openOrCloseJpush(false);
						}
					}
				});

		// The lock row appears only when the OpenDoorUtil singleton already holds a non-empty
		// lockList. That list is read only here, at layout time.
		OpenDoorUtil util = OpenDoorUtil.getInstance();
		if (util.lockList != null && util.lockList.size() != 0) {
			re_lock.setVisibility(View.VISIBLE);
		} else {
			re_lock.setVisibility(View.GONE);
		}

		// 注册广播
		registerBoradcastReceiver();
	}


	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		if (Build.VERSION.SDK_INT >= 33) {
			// On API 33 and later a dynamic receiver must declare its export state. Not exported
			// means only this app can deliver to it.
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33, senders must hold SHTApp.RECEIVER_PERMISSION. The null handler runs
			// onReceive on the main thread.
			registerReceiver(mBroadcastReceiver, myIntentFilter, SHTApp.RECEIVER_PERMISSION, null);
		}
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction() is dereferenced directly, so an intent without an action would throw
			// here.
			if (action.equals(ACTION_NAME)) {
				finishBroadCastWay(context, intent);
			}
		}

	};

	/**
	 * 安装进度改变
	 * 
	 * @param context
	 * @param intent
	 */
	private void finishBroadCastWay(Context context, Intent intent) {
		// Missing extras default to 0. data is a percentage, and only exactly 100 triggers
		// installation.
		int data = intent.getIntExtra("data", 0);// 进度
		int downloadCount = intent.getIntExtra("downloadCount", 0);// 已经下载文件大小
		int totalSize = intent.getIntExtra("totalSize", 0);// 总大小
		// chooseAlertDialog is null until UpdateVersion runs. Progress is then not shown, but
		// reaching 100 still starts the install.
		if (null != chooseAlertDialog) {
			// Byte counts become kilobytes by integer division, e.g. 2500000 / 1024 = 2441.
			chooseAlertDialog.setProgressBar(data, downloadCount / 1024,
					totalSize / 1024);
		}
		if (data == 100) {/* 下载完成 */
			String filePath = FileUtil.appFileName;
			// chmod 644 makes the downloaded file readable by other processes. exec only starts
			// the command and does not wait for it.
			setPermission(filePath);
			File file = new File(filePath);
			// If the download file is missing, the broadcast is ignored silently.
			if (!file.exists())
				return;
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判读版本是否在7.0以上
				//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
				File file2 = new File(filePath);
				//在新任务中启动安装界面
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri apkUri = FileProvider.getUriForFile(context, "com.bahl.lifepass.provider", file2);
				Log.e("##############", "apkUri==" + apkUri);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//对目标应用程序临时授予读取指定 Uri 的权限
				intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				//设置数据和类型
				intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				// Older versions accept a plain file URI.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setDataAndType(Uri.fromFile(new File(filePath)),
						"application/vnd.android.package-archive");
			}
			// FLAG_ACTIVITY_NEW_TASK is set on both branches because the context here comes from
			// the receiver callback.
			context.startActivity(intent2);// 执行动作
		}
	}

	public static void setPermission(String filePath) {
		String[] command = { "chmod", "644", filePath };
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_setup;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.aboutus:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
			case R.id.clear:
				// An empty countsFileSize means nothing to clear, either from layout time or after
				// an earlier clear.
				if(countsFileSize==null || countsFileSize.equals("")){
						Toast.makeText(this, "暂时没有缓存数据!",
							Toast.LENGTH_SHORT).show();
				}else{
					showProgressDialog("正在清除...", false);
					// The finish message is posted after a fixed 800 ms. The handler then hides
					// the progress dialog and the size text.
					imageLoader.clearCache();
					mHandler.sendEmptyMessageDelayed(CLEARCACHE_FINNISH, 800);
				}
			break;
		case R.id.checkupdate:
			showProgressDialog("检查更新...", true);
			// No request is made here. The result depends only on SHTApp.isNeedUpdateVersion, and
			// the 600 ms delay keeps the progress dialog visible briefly.
			if (SHTApp.isNeedUpdateVersion) {// 有新版本
				mHandler.sendEmptyMessageDelayed(CHECKUPDATE_FINNISH_ETHER + 1, 600);
			} else {// 没有新版本
				mHandler.sendEmptyMessageDelayed(CHECKUPDATE_FINNISH_ETHER, 600);
			}
			break;
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新版本
	 */
	private void UpdateVersion() {
		// Reset to false before the dialog opens. The negative button sets it back to true.
		SHTApp.isStopUpdateThread = false;
		// Description, version and download URL come from UpdateStore, each defaulting to "" when
		// absent.
		UpdateStore updateStore = new UpdateStore(getApplicationContext());
		String desc = updateStore.getString("android_version_desc",
				"");
		String version = updateStore.getString("android_version", "");
		final String downloadUrl = updateStore.getString(
				"android_download_url", "");
		// Kept in a field so that finishBroadCastWay can update this dialog's progress bar.
		chooseAlertDialog = new UpDateDialog(this, desc,SHTApp.getForeign("发现新版本"), version, R.style.FullDialog);
		chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {
			@Override
			public void positive() {
				Toast.makeText(SetUpActivity.this, SHTApp.getForeign("正在下载新版本，请稍后!"),
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SetUpActivity.this,
						UpdateIntentService.class);
				intent.putExtra("name", getResources().getString(R.string.app_name));
				// The service receives the app name, the download URL and isFromSetUp set to true.
				intent.putExtra("loadUrl", downloadUrl);
				intent.putExtra("isFromSetUp", true);
				startService(intent);
			}

			@Override
			public void nagative() {
				SHTApp.isStopUpdateThread = true;// 停止升级更新的线程
			}
		});
		chooseAlertDialog.show();
	}

	UpDateDialog chooseAlertDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so
	 * handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEARCACHE_FINNISH:// 清除缓存完毕
				hideProgressDialog();
				countsFileSize="";
				clearcacherighttext.setVisibility(View.GONE);
				break;
			case CHECKUPDATE_FINNISH_ETHER:// 检查更新：没有新版本
				hideProgressDialog();
				Toast.makeText(SetUpActivity.this, "你的版本已经是最新的！",
						Toast.LENGTH_LONG).show();
				break;
			case CHECKUPDATE_FINNISH_ETHER + 1:// 检查更新：有新版本
				hideProgressDialog();
				UpdateVersion();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// The field is always initialised, so this unregisters the receiver that ininlayout
		// registered.
		if(this.mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		if(mHandler!=null){
			// Passing null removes every pending delayed message, so the clear and update messages
			// cannot run after the activity is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
