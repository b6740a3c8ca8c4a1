/*
 * Hosts a layout and works as a hub that turns system callbacks into events and handler messages
 * for other components. For location permission, a permanent denial opens a dialog that leads to
 * app settings, and the request is repeated when the user comes back. Activity results with codes
 * 99 and 88 become scan-code events, and code 100 goes to mHandler as message 155. Broadcasts go
 * to RegisterHandler (message 6 for logged in, 7 otherwise), to mHandler (message 200), or become
 * a GpsEvent. Both handlers come from outside through setters, and mHandler must be set before
 * result 100 or the door broadcast arrives.
 */
package com.torvinex.yxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.umeng.socialize.UMShareAPI;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.events.ErWeiMaCodeEvent;
import com.torvinex.yxz.events.ErWeiMaCodeEventShop;
import com.torvinex.yxz.events.GpsEvent;
import com.torvinex.yxz.events.GpsPermissionStatus;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

public class KDNewActivity extends BaseActivity {
    /**
     * Request code used by requestPermissions here; onRequestPermissionsResult reports results for
     * this code as GpsPermissionStatus kind 2.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x01;

    protected static final String ACTION_NAME = "com.weixin.huidiao";
    protected static final String ACTION_NAME2 = "com.webview.pay.huidiao";
    protected static final String ACTION_NAME4 = "com.bahl.lifepass.opendoor.huidiao";//开门调用
    protected static final String ACTION_NAME5 = "com.update.huidiao";
    protected static final String ACTION_NAME6 = "com.weixin.loginhuidiao";//微信登录标志
    /**
     * The system sends this broadcast when location providers are switched on or off.
     */
    protected static final String ACTION_GPS = "android.location.PROVIDERS_CHANGED";//Gps状态改变的动作


    /**
     * Both handlers stay null until they are set from outside. RegisterHandler is checked for null
     * before use; mHandler is not.
     */
    private Handler mHandler;
    private Handler RegisterHandler;
    private InteractiveDialog interactiveDialogLocation;
    /**
     * Set when the user leaves for the settings page and cleared in onResume, so the permission
     * request repeats only once per visit.
     */
    private boolean isJumpSystemPersionPage = false;

    @Override
    public int getConentLayout() {
        return R.layout.activity_new_kd_old;
    }

    @Override
    public void ininlayout() {

        AppManager.getAppManager().addActivity(this);
        registerBoradcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isJumpSystemPersionPage) {
            isJumpSystemPersionPage = false;
            // Asking again after returning from settings makes the result reflect any change the
            // user made there.
            requestPermissions(getLocatePermissions());
        }
    }

    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(KDNewActivity.this,
                permissions,
                PERMISSION_REQUEST_CODE);
    }

    /**
     * 获取当前位置权限
     */
    public String[] getLocatePermissions() {
        String[] locatePermissions = SHTApp.PERMISSIONLOCATE;
        return locatePermissions;
    }

    /**
     * Builds the dialog once and reuses it, and skips show while it is already visible. OK opens
     * this app's system details page; Cancel only clears the return flag.
     */
    private void showLactionDialog() {
        if (interactiveDialogLocation == null) {
            interactiveDialogLocation = new InteractiveDialog(this);
            interactiveDialogLocation.setGravity();
            interactiveDialogLocation.setCancelable(false);
            interactiveDialogLocation.setTitle(SHTApp.getForeign("去授权"));
            interactiveDialogLocation.setSummary(SHTApp.getForeign("您未允许获得定位权限，您可在系统设置中开启"));
            interactiveDialogLocation.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    isJumpSystemPersionPage = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", KDNewActivity.this.getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    isJumpSystemPersionPage = false;
                }
            });
        }
        if (interactiveDialogLocation.isShowing()) {
            return;
        } else {
            interactiveDialogLocation.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean isSucceed = true;
                // The loop stops at the first denied permission, and that one alone decides the
                // outcome. For results [GRANTED, DENIED], i=1 shows the settings dialog if no
                // rationale should be shown (the user chose not to be asked again), or otherwise
                // posts kind 2 false. An empty results array leaves isSucceed true and posts kind
                // 2 true.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showLactionDialog();
                        } else {
                            EventBus.getDefault().post(new GpsPermissionStatus(2, false));
                        }
                        isSucceed = false;
                        break;
                    }
                }
                if (isSucceed) {
                    EventBus.getDefault().post(new GpsPermissionStatus(2, true));
                }
                break;
            // Request code 0 looks only at the first result and reports it as GpsPermissionStatus
            // kind 1.
            case 0x00:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new GpsPermissionStatus(1, true));
                } else {
                    EventBus.getDefault().post(new GpsPermissionStatus(1, false));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share API gets every result before the result codes below are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 && resultCode == 100) {
            if (data != null) {
                // The "str" extra is sent to mHandler as message 155; nothing is sent when data is
                // null.
                String ticket = data.getStringExtra("str");
                Message message = new Message();
                message.what = 155;
                message.obj = ticket;
                mHandler.sendMessage(message);
            }
        } else if (resultCode == 99) {

            if (data != null) {
                // Code 99 posts the "Code" extra as an ErWeiMaCodeEvent, and code 88 posts it as
                // an ErWeiMaCodeEventShop.
                String extra = data.getStringExtra("Code");
                ErWeiMaCodeEvent erWeiMaCodeEvent = new ErWeiMaCodeEvent(extra);
                EventBus.getDefault().post(erWeiMaCodeEvent);
            }
        } else if (resultCode == 88) {
            if (data != null) {
                String Codezj = data.getStringExtra("Code");
                ErWeiMaCodeEventShop Codeshop = new ErWeiMaCodeEventShop(Codezj);
                EventBus.getDefault().post(Codeshop);
            }
        }

        // Whatever the result code, a GpsEvent is posted when Utils.isOPen reports false.
        if (!Utils.isOPen(this)) {
            EventBus.getDefault().post(new GpsEvent());
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        myIntentFilter.addAction(ACTION_NAME2);
        myIntentFilter.addAction(ACTION_NAME4);
        myIntentFilter.addAction(ACTION_NAME5);
        myIntentFilter.addAction(ACTION_NAME6);
        myIntentFilter.addAction("com.kill.app");
        myIntentFilter.addAction(ACTION_GPS);
        // From API 33 on, the receiver is registered as not exported. Older versions instead
        // require senders to hold SHTApp.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, SHTApp.RECEIVER_PERMISSION, null);
        }
    }

    public void setRegisterHandler(Handler handler) {
        this.RegisterHandler = handler;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_GPS)) {
                // Location changes produce a GpsEvent only when Utils.isOPen reports true.
                if (Utils.isOPen(KDNewActivity.this)) {
                    GpsEvent gpsEvent = new GpsEvent();
                    EventBus.getDefault().post(gpsEvent);
                }
            } else if (action.equals(ACTION_NAME6) || action.equals(ACTION_NAME)) {
                // Both login broadcasts reach RegisterHandler after 300 ms, as message 6 when
                // isLoginStatus is true and 7 otherwise, including when the extra is missing.
                if (intent.getBooleanExtra("isLoginStatus", false)) {
                    if (RegisterHandler != null) {
                        RegisterHandler.sendEmptyMessageDelayed(6, 300);
                    }
                    Log.e("mBroadcastReceiver", "onReceive:  接收广播" + action);
                } else {
                    if (RegisterHandler != null) {
                        RegisterHandler.sendEmptyMessageDelayed(7, 300);
                    }
                }
            } else if (action.equals(ACTION_NAME4)) {
                // Door broadcasts are sent straight to mHandler as message 200.
                mHandler.sendEmptyMessage(200);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration made in ininlayout, and AppManager then
        // drops the entry for this class.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        AppManager.getAppManager().finishActivity(KDNewActivity.class);
    }
}
