/*
 * Runs the app's main screen: a ViewPager of tab fragments under a bottom menu of one to five
 * tabs, with either a stored custom tab set or a fixed four-tab set. The layout is built once in
 * ininlayout; every tab switch then goes through onClickIndex, which swaps tab images and text
 * colours and the home tab's back-to-top look, using the isTopPlace state that showOrHideBottomImg
 * keeps current. A registered broadcast receiver sends login, payment, update-progress and GPS
 * broadcasts on to injected handlers, tabs or the package installer. Activity results and
 * permission results are passed on to EventBus, MineFragment and the web fragment of the current
 * tab.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.MainPagerAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.KownDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.dialog.PermissionDialog;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.events.ErWeiMaCodeEvent;
import com.torvinex.yxz.events.ErWeiMaCodeEventShop;
import com.torvinex.yxz.events.FlyToTopEvent;
import com.torvinex.yxz.events.GpsEvent;
import com.torvinex.yxz.events.GpsPermissionStatus;
import com.torvinex.yxz.fragment.FragmentNewTG;
import com.torvinex.yxz.fragment.FragmentWebView;
import com.torvinex.yxz.fragment.MealFragment;
import com.torvinex.yxz.fragment.MineFragment;
import com.torvinex.yxz.fragment.NewKDDDFragment;
import com.torvinex.yxz.fragment.NewKDFragment_NewVison;
import com.torvinex.yxz.fragment.ShouYeFragment;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.service.DownloadPicIntentService;
import com.torvinex.yxz.service.ShutDownService;
import com.torvinex.yxz.service.UpdateIntentService;
import com.torvinex.yxz.store.UpdateStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.VoicePopupWondow;
import com.torvinex.yxz.util.FileUtil;
import com.torvinex.yxz.util.StatusBarCompat;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * System broadcast sent when location providers change; the receiver posts a GpsEvent for it
     * only while Utils.isOPen reports location as on.
     */
    protected static final String ACTION_GPS = "android.location.PROVIDERS_CHANGED";

    protected MainPagerAdapter adapter;
    protected ViewPager mViewPager;
    /**
     * Visible tab containers in page order; onClickIndex and the colouring loops index it in step
     * with the ViewPager pages, so its length is the tab count chosen in ininlayout.
     */
    protected LinearLayout[] bottom_menu;
    protected LinearLayout tv_tab_menu0, tv_tab_menu1, tv_tab_menu2, tv_tab_menu3, tv_tab_menu4;
    protected ImageView img_shouye, img_shop, img_group, img_wode, img_five;
    private VoicePopupWondow popupWindow;
    private PermissionDialog permissionDialog;
    private TextView tv_top;
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
     * the next press against it.
     */
    long firstTime;
    private KownDialog kownDialog;
    /**
     * Set only by the connection callbacks below; onDestroy unbinds ShutDownService only while
     * this is true.
     */
    private boolean isServiceConnection = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceConnection = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceConnection = false;
        }
    };
    /**
     * Request code for the RECORD_AUDIO prompt from doVoiceSearch, answered in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 100;
    /**
     * Supplied from outside through setmHandler; the receiver's ACTION_NAME4 branch and result
     * code 100 in onActivityResult send to it directly, so it must be set before either can
     * happen.
     */
    private Handler mHandler;
    /**
     * Injected through setRegisterHandler; login broadcasts message it only when it has been set.
     */
    private Handler RegisterHandler;
    private UserStore store;
    private ImageLoader imageLoader;
    /**
     * Page index of the shop tab, or -1 when no such page exists, in which case shop requests open
     * KDNewActivity instead of switching tabs.
     */
    public int kdIndex = -1;
    private TextView te_shouye, te_wode, te_five;
    private TextView shop_alias_name;
    private TextView group_alias_name;
    /**
     * Set when the location dialog sends the user to the system settings page, so that onResume
     * can clear it and request the location permissions again.
     */
    private boolean isJumpSystemPersionPage = false;
    private boolean isHaveFourImg;

    protected static final String ACTION_NAME = "com.weixin.huidiao";
    protected static final String ACTION_NAME2 = "com.webview.pay.huidiao";
    protected static final String ACTION_NAME4 = "com.bahl.lifepass.opendoor.huidiao";
    protected static final String ACTION_NAME5 = "com.update.huidiao";
    protected static final String ACTION_NAME6 = "com.weixin.loginhuidiao";
    /**
     * Passed as the receiver flags on API 33 and up, where registerReceiver takes the export
     * setting as an argument.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_GPS)) {
                if (Utils.isOPen(MainActivity.this)) {
                    EventBus.getDefault().post(new GpsEvent());
                }
            } else if (action.equals(ACTION_NAME) || action.equals(ACTION_NAME6)) {
                // Both login actions share this path: isLoginStatus picks message 6 when true or 7
                // when false, sent after 300 ms.
                boolean isLoginStatus = intent.getBooleanExtra("isLoginStatus", false);
                if (isLoginStatus) {
                    if (RegisterHandler != null) {
                        RegisterHandler.sendEmptyMessageDelayed(6, 300);
                    }
                    Log.e("mBroadcastReceiver", "onReceive:  接收广播" + action);
                } else {
                    if (RegisterHandler != null) {
                        RegisterHandler.sendEmptyMessageDelayed(7, 300);
                    }
                }
            } else if (action.equals(ACTION_NAME2)) {
                // Payment callback: with isKd it returns to the shop tab, or opens KDNewActivity
                // when there is none; otherwise it selects either the first page or centerIndex,
                // the "My" tab index (3 unless marchUrl found one).
                boolean isKd = intent.getBooleanExtra("isKd", false);
                if (isKd) {
                    if (kdIndex == -1) {
                        Intent intent1 = new Intent(MainActivity.this, KDNewActivity.class);
                        MainActivity.this.startActivity(intent1);
                    } else {
                        onClickIndex(kdIndex);
                    }
                } else {
                    boolean isJumpFirstPage = intent.getBooleanExtra("isJumpFirstPage", false);
                    if (isJumpFirstPage) {
                        onClickIndex(0);
                    } else {
                        onClickIndex(centerIndex);
                    }
                }
            } else if (action.equals(ACTION_NAME4)) {
                mHandler.sendEmptyMessage(200);
            } else if (action.equals(ACTION_NAME5)) {
                // Update-download progress: data is a percentage and the byte counts are shown in
                // KiB, so a downloadCount of 524288 reaches the dialog as 512.
                int data = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                if (chooseAlertDialog != null) {
                    chooseAlertDialog.setProgressBar(data, downloadCount / 1024, totalSize / 1024);
                }
                // At 100 percent the downloaded APK at FileUtil.appFileName is handed to the
                // installer; if the file is not there the broadcast is dropped quietly.
                if (data == 100) {
                    String path = FileUtil.appFileName;
                    setPermission(path);
                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }
                    Intent installAndroid8 = new Intent(Intent.ACTION_VIEW);
                    Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file1 = new File(path);
                        installAndroid8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri = FileProvider.getUriForFile(context, "com.bahl.lifepass.provider", file1);//在AndroidManifest中的android:authorities值
                        Log.e("##############", "apkUri==" + apkUri);
                        installAndroid8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installAndroid8.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installAndroid8.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        installAndroid8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installAndroid8.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                    }
                    context.startActivity(installAndroid8);
                }
            }
        }
    };
    private MineFragment mineFragment;

    /**
     * Colours a tab label as active: a stored footer active colour is used when set and not
     * "null"; otherwise the header colour, which defaults to #06c1ae while still 0. A bad colour
     * string throws inside parseColor and is caught, which leaves the label's colour unchanged.
     */
    public void changeTextViewColorResources(TextView textView) {
        if (textView == null) {
            return;
        }
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            if (TextUtils.isEmpty(SHTApp.footer_menu_txtactivecolor) || SHTApp.footer_menu_txtactivecolor.contains("null")) {
                textView.setTextColor(SHTApp.mobile_head_color);
            } else {
                textView.setTextColor(Color.parseColor(SHTApp.footer_menu_txtactivecolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inactive counterpart of changeTextViewColorResources: uses the stored footer text colour, or
     * R.color.minetextcolor when it is empty or contains "null"; parse failures are caught the
     * same way.
     */
    public void reLoadTextViewColor(TextView textView) {
        if (textView == null) {
            return;
        }
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            if (TextUtils.isEmpty(SHTApp.footer_menu_txtcolor) || SHTApp.footer_menu_txtcolor.contains("null")) {
                textView.setTextColor(getResources().getColor(R.color.minetextcolor));
            } else {
                textView.setTextColor(Color.parseColor(SHTApp.footer_menu_txtcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole screen. When the launcher has not run yet, it starts LauncherActivity and
     * finishes itself one second later through mainHander, before any view, store or receiver is
     * set up.
     */
    @Override
    public void ininlayout() {
        if (!SHTApp.isLaucherActivity) {
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            mainHander.sendEmptyMessageDelayed(1, 1000);
            return;
        }
        // Registers this instance in AppManager's main list; onDestroy checks that list to decide
        // whether leaving this screen ends the process.
        AppManager.getAppManager().addActivityMain(this);
        StatusBarCompat.compat(this);
        SDKInitializer.initialize(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        store = new UserStore(getApplicationContext());
        te_shouye = (TextView) findViewById(R.id.te_shouye);
        te_wode = (TextView) findViewById(R.id.te_wode);
        te_five = (TextView) findViewById(R.id.te_five);
        group_alias_name = (TextView) findViewById(R.id.group_alias_name);
        shop_alias_name = (TextView) findViewById(R.id.shop_alias_name);
        img_shouye = (ImageView) findViewById(R.id.img_shouye);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_group = (ImageView) findViewById(R.id.img_group);
        img_wode = (ImageView) findViewById(R.id.img_wode);
        img_five = (ImageView) findViewById(R.id.img_five);
        group_alias_name.setText(SHTApp.group_alias_name);
        shop_alias_name.setText(SHTApp.shop_alias_name);
        findViewById(R.id.re_voice).setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_tab_menu0 = (LinearLayout) findViewById(R.id.tv_tab_menu0);
        tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
        tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
        tv_tab_menu4 = (LinearLayout) findViewById(R.id.tv_tab_menu4);
        tv_top = findViewById(R.id.tv_top);
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        tv_top.setTextColor(SHTApp.mobile_head_color);
        tv_top.setTypeface(iconFont);
        // A stored navigation count of 0 selects the fixed four-tab layout; 1 to 5 selects the
        // custom tabs described by the "name", "url", "type" and "pic_path" keys.
        int nvagationCount = store.getInt("mainNavigationCount", 0);
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        if (nvagationCount != 0) {
            //开启自定义导航条
            hasOpenUserDefinedNavigation = true;
            bottom_menu = new LinearLayout[nvagationCount];
            bottom_menu = new LinearLayout[nvagationCount];
            // Extra containers are hidden to match the count; for example a count of 3 hides menus
            // 3 and 4 and gives bottom_menu = [menu0, menu1, menu2], and a count of 1 hides the
            // whole bar.
            if (nvagationCount == 1) {
                findViewById(R.id.lv_tab_menu).setVisibility(View.GONE);
                bottom_menu[0] = tv_tab_menu0;
            } else if (nvagationCount == 2) {
                tv_tab_menu2.setVisibility(View.GONE);
                tv_tab_menu3.setVisibility(View.GONE);
                tv_tab_menu4.setVisibility(View.GONE);
                bottom_menu[0] = tv_tab_menu0;
                bottom_menu[1] = tv_tab_menu1;
            } else if (nvagationCount == 3) {
                tv_tab_menu3.setVisibility(View.GONE);
                tv_tab_menu4.setVisibility(View.GONE);
                bottom_menu[0] = tv_tab_menu0;
                bottom_menu[1] = tv_tab_menu1;
                bottom_menu[2] = tv_tab_menu2;
            } else if (nvagationCount == 4) {
                tv_tab_menu4.setVisibility(View.GONE);
                bottom_menu[0] = tv_tab_menu0;
                bottom_menu[1] = tv_tab_menu1;
                bottom_menu[2] = tv_tab_menu2;
                bottom_menu[3] = tv_tab_menu3;
            } else if (nvagationCount == 5) {
                tv_tab_menu4.setVisibility(View.VISIBLE);
                bottom_menu[0] = tv_tab_menu0;
                bottom_menu[1] = tv_tab_menu1;
                bottom_menu[2] = tv_tab_menu2;
                bottom_menu[3] = tv_tab_menu3;
                bottom_menu[4] = tv_tab_menu4;
            }
            // A tab whose type is "1" shows only an enlarged 40 dp square image with its label
            // hidden. Tab 0 only records the flag, because its layout is switched by the
            // back-to-top logic later.
            int w = Utils.dip2px(40.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
            isFirstImgOpenBigImgType = getNavigationImgType(0);
            if (getNavigationImgType(1)) {
                shop_alias_name.setVisibility(View.GONE);
                img_shop.setLayoutParams(layoutParams);
            }
            if (getNavigationImgType(2)) {
                group_alias_name.setVisibility(View.GONE);
                img_group.setLayoutParams(layoutParams);
            }
            if (getNavigationImgType(3)) {
                te_wode.setVisibility(View.GONE);
                img_wode.setLayoutParams(layoutParams);
            }
            if (getNavigationImgType(4)) {
                te_five.setVisibility(View.GONE);
                img_five.setLayoutParams(layoutParams);
            }
            // Each stored URL is mapped to a fragment by marchUrl, which also records kdIndex,
            // centerIndex, webIndex and the webMap entries as a side effect, so this loop must run
            // before those fields are read.
            for (int i = 0; i < nvagationCount; i++) {
                adapter.add(marchUrl(getNavigationUrl(i), i));
            }
        } else {
            //没开启自定义导航条
            hasOpenUserDefinedNavigation = false;
            bottom_menu = new LinearLayout[4];
            bottom_menu[0] = tv_tab_menu0;
            bottom_menu[1] = tv_tab_menu1;
            bottom_menu[2] = tv_tab_menu2;
            bottom_menu[3] = tv_tab_menu3;
            // The fixed layout is home, shop (hence kdIndex 1), group and "My" at index 3, which
            // matches the default centerIndex.
            isHaveFirstPage = true;
            adapter.add(new ShouYeFragment());
            kdIndex = 1;
            adapter.add(new NewKDFragment_NewVison());
            FragmentNewTG fragmentNewTG = new FragmentNewTG();
            adapter.add(fragmentNewTG);
            mineFragment = new MineFragment();
            adapter.add(mineFragment);
        }
        // The offscreen limit equals the page count, so every tab fragment stays alive and keeps
        // its state when switching tabs.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        bottom_menu[0].setSelected(true);
        mViewPager.setCurrentItem(0, true);
        tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
        tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
        tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
        tv_tab_menu3.setOnClickListener(new BottomOnclick(3));
        tv_tab_menu4.setOnClickListener(new BottomOnclick(4));
        // Registered only on this full path; onDestroy catches the IllegalArgumentException raised
        // when the receiver was never registered because of the early launcher return.
        registerBoradcastReceiver();
        if (hasOpenUserDefinedNavigation) {
            // Backgrounds are cleared so only the loaded images show; tab 0 gets its hover image
            // because it starts selected.
            img_shouye.setBackground(null);
            img_group.setBackground(null);
            img_wode.setBackground(null);
            img_shop.setBackground(null);
            img_five.setBackground(null);
            imageLoader.displayImage(getNavigationImg(0, true), img_shouye, SHTApp.options_cacheOnDisc);
            imageLoader.displayImage(getNavigationImg(1, false), img_shop, SHTApp.options_cacheOnDisc);
            imageLoader.displayImage(getNavigationImg(2, false), img_group, SHTApp.options_cacheOnDisc);
            imageLoader.displayImage(getNavigationImg(3, false), img_wode, SHTApp.options_cacheOnDisc);
            imageLoader.displayImage(getNavigationImg(4, false), img_five, SHTApp.options_cacheOnDisc);
        }
        // May open another activity on top, from the stored cart id, the launch URL or the ad URL,
        // before the remaining setup runs.
        redirectWebViewActivity();
        String advType = getIntent().getStringExtra("advType");
        String advId = getIntent().getStringExtra("advId");
        // The picture download service is always started; the ad extras are forwarded only when
        // both are present.
        Intent intent = new Intent(this, DownloadPicIntentService.class);
        if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
            intent.putExtra("advType", advType);
            intent.putExtra("advId", advId);
        }
        startService(intent);
        //绑定服务
        doBindService();
        //注册协议
        openPermissionDialog();
        //更新底部颜色
        if (!TextUtils.isEmpty(SHTApp.footer_menu_bgcolor)) {
            LinearLayout llBottom = findViewById(R.id.lv_tab_menu);
            changeBackgroundResources(llBottom, SHTApp.footer_menu_bgcolor);
        }
        // The label is read as child 2 in the first container and child 1 in the others; a layout
        // change must keep these positions or the casts and colours go wrong. Only tab 0 starts
        // with the active colour.
        for (int i = 0; i < bottom_menu.length; i++) {
            if (i == 0) {
                bottom_menu[i].setSelected(true);
                if (i == 0) {
                    changeTextViewColorResources((TextView) bottom_menu[i].getChildAt(2));
                } else {
                    changeTextViewColorResources((TextView) bottom_menu[i].getChildAt(1));
                }
            } else {
                bottom_menu[i].setSelected(false);
                if (i == 0) {
                    reLoadTextViewColor((TextView) bottom_menu[i].getChildAt(2));
                } else {
                    reLoadTextViewColor((TextView) bottom_menu[i].getChildAt(1));
                }
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" with a ParsePosition, so text that does not match returns null
     * instead of throwing.
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Shows the agreement dialog only when the server supplied a policy URL and both document
     * hashes, and the hashes the user last accepted differ from them. Accepting stores the current
     * hashes, so the dialog comes back only when either document changes; declining opens the
     * notice dialog and leaves this one open.
     */
    private void openPermissionDialog() {
        String register_agreement_md5 = store.getString("register_agreement_md5", null);
        String privacy_policy_md5 = store.getString("privacy_policy_md5", null);
        final String register_agreement_md5Local = store.getString("register_agreement_md5Local", null);
        final String privacy_policy_md5Local = store.getString("privacy_policy_md5Local", null);
        final String privacy_policy_url = store.getString("privacy_policy_url", null);
        if (!TextUtils.isEmpty(privacy_policy_url) && !TextUtils.isEmpty(register_agreement_md5) && !TextUtils.isEmpty(privacy_policy_md5)) {
            if (!TextUtils.isEmpty(register_agreement_md5Local) && !TextUtils.isEmpty(privacy_policy_md5Local) && register_agreement_md5Local.equals(register_agreement_md5) && privacy_policy_md5.equals(privacy_policy_md5Local)) {
                return;
            }
        } else {
            return;
        }
        // The dialog and its listener are created once, so the hashes saved on accept are the ones
        // read on the first call.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(MainActivity.this, privacy_policy_url);
            permissionDialog.setGravity();
            permissionDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    permissionDialog.dismiss();
                    store.putString("register_agreement_md5Local", register_agreement_md5);
                    store.putString("privacy_policy_md5Local", privacy_policy_md5);
                    store.commit();
                }

                @Override
                public void onCancel() {
                    showKownDialog();
                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Notice shown after the agreement is declined; both of its button callbacks are empty, so it
     * only informs the user.
     */
    private void showKownDialog() {
        if (kownDialog == null) {
            kownDialog = new KownDialog(MainActivity.this);
            kownDialog.setSummary(SHTApp.getForeign("若不同意协议则无法使用本软件！"));
            kownDialog.setGravity();
            kownDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!kownDialog.isShowing()) {
            kownDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // te_shouye is still null when ininlayout returned early for the launcher, so nothing here
        // can be refreshed.
        if (te_shouye == null) {
            return;
        }
        // Labels are set again through getForeign on every resume, so a language change made
        // elsewhere shows up on return.
        if (hasOpenUserDefinedNavigation) {
            te_shouye.setText(SHTApp.getForeign(getNavigationName(0)));
            shop_alias_name.setText(SHTApp.getForeign(getNavigationName(1)));
            group_alias_name.setText(SHTApp.getForeign(getNavigationName(2)));
            te_wode.setText(SHTApp.getForeign(getNavigationName(3)));
            te_five.setText(SHTApp.getForeign(getNavigationName(4)));
        } else {
            te_shouye.setText(SHTApp.getForeign("首页"));
            shop_alias_name.setText(SHTApp.getForeign(SHTApp.shop_alias_name));
            group_alias_name.setText(SHTApp.getForeign(SHTApp.group_alias_name));
            te_wode.setText(SHTApp.getForeign("我的"));
            te_five.setText(SHTApp.getForeign("其他"));
        }
        if (isJumpSystemPersionPage) {
            // 从系统设置页返回后重新申请定位权限
            isJumpSystemPersionPage = false;
            requestPermissions(getLocatePermissions());
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_main;
    }

    /**
     * One listener per container; all five are attached whatever the tab count, and hidden
     * containers simply cannot be tapped.
     */
    class BottomOnclick implements View.OnClickListener {

        private int index;

        private BottomOnclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            onClickIndex(index);
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK and MineFragment see every result first, before any result code is
        // matched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mineFragment != null) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Result 100 with data sends its "str" extra to mHandler as message 155; 99 and 88 post
        // the scanned "Code" as two different QR events so that separate subscribers handle them.
        if (resultCode == 100 && resultCode == 100 && data != null) {
            String str = data.getStringExtra("str");
            Message message = new Message();
            message.what = 155;
            message.obj = str;
            mHandler.sendMessage(message);
        } else if (resultCode == 99 && data != null) {
            String str = data.getStringExtra("Code");
            //二维码处理
            EventBus.getDefault().post(new ErWeiMaCodeEvent(str));
        } else if (resultCode == 88 && data != null) {
            String str = data.getStringExtra("Code");
            //二维码处理
            EventBus.getDefault().post(new ErWeiMaCodeEventShop(str));
        }
        // A GpsEvent is posted after any result while location is still off.
        if (!Utils.isOPen(MainActivity.this)) {
            EventBus.getDefault().post(new GpsEvent());
        }
        // webMap holds only web tabs, keyed by page index, so native tabs get null here and are
        // skipped.
        FragmentWebView fragmentWebView = webMap.get(currentIndex);
        if (fragmentWebView != null) {
            fragmentWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Map<Integer, FragmentWebView> webMap = new HashMap<>();

    /**
     * BIND_AUTO_CREATE creates the service if needed; the connection callbacks keep
     * isServiceConnection current.
     */
    private void doBindService() {
        bindService(new Intent(this, ShutDownService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Big-image flag of tab 0, read whenever the home tab switches between its normal and
     * back-to-top looks.
     */
    boolean isFirstImgOpenBigImgType = false;

    /**
     * When audio recording is not yet granted, the voice dialog is opened later from
     * onRequestPermissionsResult once the prompt is accepted.
     */
    public void doVoiceSearch() {
        int checkPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            showVoiceDialog();
        }
    }

    /**
     * Same target as the payment broadcast: the shop tab if it exists, else KDNewActivity.
     */
    public void checkShop() {
        if (kdIndex != -1) {
            onClickIndex(kdIndex);
        } else {
            Intent intent1 = new Intent(this, KDNewActivity.class);
            startActivity(intent1);
        }
    }

    private InteractiveDialog interactiveDialogLocation;

    /**
     * Not cancelable, so the user must choose; OK opens this app's system settings page and sets
     * the flag that makes onResume ask again.
     */
    private void showLactionDialog() {
        if (interactiveDialogLocation == null) {
            interactiveDialogLocation = new InteractiveDialog(MainActivity.this);
            interactiveDialogLocation.setGravity();
            interactiveDialogLocation.setCancelable(false);
            interactiveDialogLocation.setTitle(SHTApp.getForeign("去授权"));
            interactiveDialogLocation.setSummary(SHTApp.getForeign("您未允许获得定位权限，您可在系统设置中开启"));
            interactiveDialogLocation.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    isJumpSystemPersionPage = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    isJumpSystemPersionPage = false;
                }
            });
        }
        if (!interactiveDialogLocation.isShowing()) {
            interactiveDialogLocation.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Routes by request code: 100 is the audio prompt, 0 a single location permission reported
        // as status type 1, and 1 the location group from requestPermissions reported as type 2;
        // anything else goes to the current web tab and then to super.
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    showVoiceDialog();
                } else {
                    // Permission Denied
                    Toast.makeText(MainActivity.this, "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    EventBus.getDefault().post(new GpsPermissionStatus(1, true));
                } else {
                    // Permission Denied
                    EventBus.getDefault().post(new GpsPermissionStatus(1, false));
                }
                break;
            case PERMISSION_REQUEST_CODE:
                boolean isOk = true;
                // Stops at the first denied permission. For example, if two are requested and the
                // second is denied with "never ask again", the rationale check is false, so the
                // settings dialog opens and a failed status is posted once.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        // 用户选择了禁止不再询问
                        if (!showRequestPermission) {
                            showLactionDialog();
                            EventBus.getDefault().post(new GpsPermissionStatus(2, false));
                        } else {
                            EventBus.getDefault().post(new GpsPermissionStatus(2, false));
                        }
                        isOk = false;
                        break;
                    }
                }
                // The success status is posted only when no entry was denied, which also covers an
                // empty result array.
                if (isOk) {
                    EventBus.getDefault().post(new GpsPermissionStatus(2, true));
                }
                break;
            default:
                FragmentWebView fragmentWebView = webMap.get(currentIndex);
                if (fragmentWebView != null) {
                    fragmentWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reuses one popup and returns if it is already showing. Manual search opens SearchActivity;
     * recognised text goes to SearchInFoActivity as "name" with NO_HISTORY, so that page is not
     * kept on the back stack.
     */
    private void showVoiceDialog() {
        if (popupWindow == null) {
            popupWindow = new VoicePopupWondow(this);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
        popupWindow.setOnclicks(new VoicePopupWondow.Onclicks() {
            @Override
            public void shoudong() {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }

            @Override
            public void seccess(String name) {
                Intent intent = new Intent(MainActivity.this, SearchInFoActivity.class);
                intent.putExtra("name", name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses PERMISSION_REQUEST_CODE, so the answer lands in the location-group branch of
     * onRequestPermissionsResult.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    public String[] getLocatePermissions() {
        return SHTApp.PERMISSIONLOCATE;
    }

    /**
     * On API 33 and up the receiver is registered as not exported; below that, senders must hold
     * SHTApp.RECEIVER_PERMISSION.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        myIntentFilter.addAction(ACTION_NAME2);
        myIntentFilter.addAction(ACTION_NAME4);
        myIntentFilter.addAction(ACTION_NAME5);
        myIntentFilter.addAction(ACTION_NAME6);
        myIntentFilter.addAction("com.kill.app");
        myIntentFilter.addAction(ACTION_GPS);
        // 注册广播
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, SHTApp.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Runs "chmod 644" on the given path so the downloaded file can be read by the installer; the
     * process is started but not waited for, and a failure to start is only logged.
     */
    public static void setPermission(String command) {
        String command2 = "";
        command = "chmod 644 " + command;
        command2 = command;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created by UpdateVersion; the receiver pushes download progress into it only when it exists.
     */
    UpDateDialog chooseAlertDialog;

    /**
     * Reads the offered version, description and download URL from UpdateStore and shows the
     * update dialog; confirming starts UpdateIntentService, whose progress comes back through the
     * ACTION_NAME5 broadcast.
     */
    public void UpdateVersion() {
        UpdateStore updateStore = new UpdateStore(getApplicationContext());
        String android_version_desc = updateStore.getString("android_version_desc", "");
        String new_version = updateStore.getString("android_version", "");
        final String android_download_url = updateStore.getString("android_download_url", "");
        chooseAlertDialog = new UpDateDialog(this, android_version_desc, SHTApp.getForeign("发现新版本"), new_version, R.style.FullDialog);
        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {
            @Override
            public void positive() {
                Toast.makeText(MainActivity.this, SHTApp.getForeign("正在下载新版本，请稍后!"), Toast.LENGTH_LONG).show();
                // Clearing the shared stop flag before starting lets the download run; declining
                // sets it so any running download stops.
                SHTApp.isStopUpdateThread = false;
                Intent updateIntentService = new Intent(MainActivity.this, UpdateIntentService.class);
                updateIntentService.putExtra("name", getResources().getString(R.string.app_name));
                updateIntentService.putExtra("loadUrl", android_download_url);
                startService(updateIntentService);
            }

            @Override
            public void nagative() {
                SHTApp.isStopUpdateThread = true;
            }
        });
        chooseAlertDialog.show();
    }

    /**
     * Passed to setCurrentItem, so tab switches scroll smoothly.
     */
    boolean isHaveAniation = true;
    /**
     * Page index on screen; keys webMap lookups for results, permissions and the back key.
     */
    int currentIndex = 0;

    /**
     * Tapping the active tab only posts FlyToTopEvent, and only on the home tab while it is
     * scrolled away from the top. Any other switch needs a network connection, otherwise it shows
     * a toast and does nothing.
     */
    private void onClickIndex(int index) {
        if (index == currentIndex) {
            if (currentIndex == 0) {
                if (!isTopPlace) {
                    EventBus.getDefault().post(new FlyToTopEvent());
                }
            }
            return;
        }
        if (!SHTApp.isNetworkConnected()) {
            Toast("网络连接不可用");
            return;
        }
        if (hasOpenUserDefinedNavigation) {
            // When arriving at home, its look follows isTopPlace: at the top it shows its image
            // and name, otherwise the tv_top icon and a back-to-top label, with the big-image
            // variant resizing between 40 dp and width25.
            if (index == 0) {
                if (isTopPlace) {
                    tv_top.setVisibility(View.GONE);
                    img_shouye.setVisibility(View.VISIBLE);
                    if (hasOpenUserDefinedNavigation) {
                        te_shouye.setText(getNavigationName(0));
                    } else {
                        te_shouye.setText(SHTApp.getForeign("首页"));
                    }
                    if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                        te_shouye.setVisibility(View.GONE);
                        int w = Utils.dip2px(40.0f);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                        img_shouye.setLayoutParams(layoutParams);
                    }
                } else {
                    tv_top.setVisibility(View.VISIBLE);
                    img_shouye.setVisibility(View.GONE);
                    te_shouye.setText(SHTApp.getForeign("回到顶部"));
                    if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                        te_shouye.setVisibility(View.VISIBLE);
                        int w = getResources().getDimensionPixelSize(R.dimen.width25);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                        img_shouye.setLayoutParams(layoutParams);
                    }
                }
                // In custom mode the newly selected tab gets its hover image here and the tab
                // being left gets its normal image below.
                imageLoader.displayImage(getNavigationImg(0, true), img_shouye, SHTApp.options_cacheOnDisc);
            } else if (index == 1) {
                imageLoader.displayImage(getNavigationImg(1, true), img_shop, SHTApp.options_cacheOnDisc);
            } else if (index == 2) {
                imageLoader.displayImage(getNavigationImg(2, true), img_group, SHTApp.options_cacheOnDisc);
            } else if (index == 3) {
                imageLoader.displayImage(getNavigationImg(3, true), img_wode, SHTApp.options_cacheOnDisc);
            } else if (index == 4) {
                imageLoader.displayImage(getNavigationImg(4, true), img_five, SHTApp.options_cacheOnDisc);
            }
            // Leaving home always restores its normal look, because the back-to-top state only
            // applies while home is selected.
            if (currentIndex == 0) {
                tv_top.setVisibility(View.GONE);
                img_shouye.setVisibility(View.VISIBLE);
                if (hasOpenUserDefinedNavigation) {
                    te_shouye.setText(getNavigationName(0));
                } else {
                    te_shouye.setText(SHTApp.getForeign("首页"));
                }
                if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                    te_shouye.setVisibility(View.GONE);
                    int w = Utils.dip2px(40.0f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                    img_shouye.setLayoutParams(layoutParams);
                }
                imageLoader.displayImage(getNavigationImg(0, false), img_shouye, SHTApp.options_cacheOnDisc);
            } else if (currentIndex == 1) {
                imageLoader.displayImage(getNavigationImg(1, false), img_shop, SHTApp.options_cacheOnDisc);
            } else if (currentIndex == 2) {
                imageLoader.displayImage(getNavigationImg(2, false), img_group, SHTApp.options_cacheOnDisc);
            } else if (currentIndex == 3) {
                imageLoader.displayImage(getNavigationImg(3, false), img_wode, SHTApp.options_cacheOnDisc);
            } else if (currentIndex == 4) {
                imageLoader.displayImage(getNavigationImg(4, false), img_five, SHTApp.options_cacheOnDisc);
            }
        } else {
            // The fixed layout keeps its stock images and only updates the home tab's look.
            if (index == 0) {
                if (isTopPlace) {
                    tv_top.setVisibility(View.GONE);
                    img_shouye.setVisibility(View.VISIBLE);
                    if (hasOpenUserDefinedNavigation) {
                        te_shouye.setText(getNavigationName(0));
                    } else {
                        te_shouye.setText(SHTApp.getForeign("首页"));
                    }
                    if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                        te_shouye.setVisibility(View.GONE);
                        int w = Utils.dip2px(40.0f);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                        img_shouye.setLayoutParams(layoutParams);
                    }
                } else {
                    tv_top.setVisibility(View.VISIBLE);
                    img_shouye.setVisibility(View.GONE);
                    te_shouye.setText(SHTApp.getForeign("回到顶部"));
                    if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                        te_shouye.setVisibility(View.VISIBLE);
                        int w = getResources().getDimensionPixelSize(R.dimen.width25);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                        img_shouye.setLayoutParams(layoutParams);
                    }
                }
            }
            if (currentIndex == 0) {
                tv_top.setVisibility(View.GONE);
                img_shouye.setVisibility(View.VISIBLE);
                if (hasOpenUserDefinedNavigation) {
                    te_shouye.setText(getNavigationName(0));
                } else {
                    te_shouye.setText(SHTApp.getForeign("首页"));
                }
                if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                    te_shouye.setVisibility(View.GONE);
                    int w = Utils.dip2px(40.0f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                    img_shouye.setLayoutParams(layoutParams);
                }
            }
        }
        // Recorded before the page change so that later back-key, result and permission routing
        // target the new tab.
        currentIndex = index;
        mViewPager.setCurrentItem(index, isHaveAniation);
        // Same colouring rule as in ininlayout: the selected tab's label gets the active colour
        // and all others the inactive one.
        for (int i = 0; i < bottom_menu.length; i++) {
            if (index == i) {
                bottom_menu[i].setSelected(true);
                if (i == 0) {
                    changeTextViewColorResources((TextView) bottom_menu[i].getChildAt(2));
                } else {
                    changeTextViewColorResources((TextView) bottom_menu[i].getChildAt(1));
                }
            } else {
                bottom_menu[i].setSelected(false);
                if (i == 0) {
                    reLoadTextViewColor((TextView) bottom_menu[i].getChildAt(2));
                } else {
                    reLoadTextViewColor((TextView) bottom_menu[i].getChildAt(1));
                }
            }
        }
    }

    /**
     * True while the home page is scrolled to its top; kept by showOrHideBottomImg and read by
     * onClickIndex.
     */
    private boolean isTopPlace = true;

    /**
     * Called with the home page's scroll state; the back-to-top look is applied only while home is
     * the current tab, while returning to the top always restores the normal look. The tv_top
     * checks cover calls before the views exist.
     */
    public void showOrHideBottomImg(boolean isTopPlace) {
        this.isTopPlace = isTopPlace;
        if (isTopPlace) {
            if (tv_top == null) return;
            tv_top.setVisibility(View.GONE);
            img_shouye.setVisibility(View.VISIBLE);
            if (hasOpenUserDefinedNavigation) {
                te_shouye.setText(getNavigationName(0));
            } else {
                te_shouye.setText(SHTApp.getForeign("首页"));
            }
            if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                te_shouye.setVisibility(View.GONE);
                int w = Utils.dip2px(40.0f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                img_shouye.setLayoutParams(layoutParams);
            }
        } else {
            if (currentIndex == 0) {
                if (tv_top == null) return;
                tv_top.setVisibility(View.VISIBLE);
                img_shouye.setVisibility(View.GONE);
                te_shouye.setText(SHTApp.getForeign("回到顶部"));
                if (isFirstImgOpenBigImgType && hasOpenUserDefinedNavigation) {
                    te_shouye.setVisibility(View.VISIBLE);
                    int w = getResources().getDimensionPixelSize(R.dimen.width25);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                    img_shouye.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Any message finishes the main activities through AppManager and then this one; it is used
     * one second after handing over to the launcher.
     */
    private Handler mainHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppManager.getAppManager().finishMainActivity();
            finish();
        }
    };

    /********************************
     * 自定义导航条
     ***********************************/
    private boolean hasOpenUserDefinedNavigation = false;

    /**
     * 获取名字
     */
    private String getNavigationName(int i) {
        // Per-tab keys are the field name plus the index, so tab 2's name is stored under "name2".
        return store.getString("name" + i, null);
    }

    /**
     * 是否打开大图类型
     */
    private boolean getNavigationImgType(int i) {
        // Only the exact value "1" selects the big-image style; a missing or other value means the
        // normal style.
        String type = store.getString("type" + i, null);
        if (!TextUtils.isEmpty(type) && type.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * 获取地址
     */
    private String getNavigationUrl(int i) {
        return store.getString("url" + i, null);
    }

    /**
     * 获取图片
     *
     * @param hover true 选中  false未选中
     */
    private String getNavigationImg(int i, boolean hover) {
        // Selected images are stored under "hover_pic_path" plus the index and normal images under
        // "pic_path" plus the index.
        if (!hover) {
            return store.getString("pic_path" + i, null);
        } else {
            return store.getString("hover_pic_path" + i, null);
        }
    }

    /**
     * Checks the URL patterns in order and the first match wins, e.g. "...c=Shop&a=classic_index"
     * becomes the shop fragment and sets kdIndex. Anything unmatched becomes a web fragment
     * loading the URL and is recorded in webMap under its index. The URL must be non-null, since
     * contains is called on it.
     */
    private Fragment marchUrl(String url, int index) {
        if (url.contains("c=Home") && url.contains("a=index")) {
            isHaveFirstPage = true;
            return new ShouYeFragment();
        }
        if (url.equals("https://www.mall-portal.example/wap.php")) {
            isHaveFirstPage = true;
            return new ShouYeFragment();
        }
        if (url.contains("shop_index/index") || ((url.contains("c=Shop") && (url.contains("a=index") || url.contains("classic_index"))))) {
            kdIndex = index;
            return new NewKDFragment_NewVison();
        }
        if (url.contains("c=Group&a=index") || url.contains("c=Group&a=main_page")) {
            return new FragmentNewTG();
        }
        if (url.contains("c=Meal_list") || url.contains("c=Foodshop&a=index")) {
            return new MealFragment();
        }
        // The "My" tab's index becomes centerIndex, the target for payment callbacks that do not
        // ask for the first page.
        if (url.contains("c=My&a=index") || url.contains("plat_menu/my")) {
            centerIndex = index;
            mineFragment = new MineFragment();
            return mineFragment;
        }
        if (url.contains("a=shop_order_list")) {
            return new NewKDDDFragment();
        }
        //others
        if (index == 0) {
            webIndex = 0;
        }
        FragmentWebView webFragment = new FragmentWebView();
        Bundle bundle = new Bundle();
        bundle.putString("homeUrl", url);
        webFragment.setArguments(bundle);
        webMap.put(index, webFragment);
        return webFragment;
    }

    /**
     * Default of 3 matches the "My" page of the fixed four-tab layout.
     */
    private int centerIndex = 3;
    public int webIndex = -1;
    public boolean isHaveFirstPage = false;

    /******
     * 按启动参数或广告地址跳转页面
     **********/
    private void redirectWebViewActivity() {
        String cartid = store.getString("cartid", null);
        if (!TextUtils.isEmpty(cartid)) {
            Intent intent = new Intent(this, SubpackageActivity.class);
            intent.putExtra("cartid", cartid);
            intent.putExtra("store_id", store.getString("store_id", null));
            startActivity(intent);
            return;
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity3.class);
            intent.putExtra("url", url);
            startActivity(intent);
            // Tab 3 is selected under the opened page; like any tab switch, this is skipped when
            // there is no network connection.
            onClickIndex(3);
        } else {
            if (!TextUtils.isEmpty(SHTApp.advUrl)) {
                String advUrl = SHTApp.advUrl;
                if (advUrl.contains("c=Shop")) {
                    handleUrl(advUrl, null);
                } else if (advUrl.contains("c=Group&a=index")) {
                    //团购
                    Intent intent = new Intent(this, TuanGouOtherActivity.class);
                    String catUrl = null;
                    if (advUrl.contains("cat_url=")) {
                        // "cat_url=" is 8 characters, so the text after it is taken, e.g.
                        // "...&cat_url=food" gives "food"; without it a null catUrl is passed.
                        catUrl = advUrl.substring(advUrl.indexOf("cat_url=") + 8, advUrl.length());
                    }
                    intent.putExtra("catUrl", catUrl);
                    startActivity(intent);
                } else if (advUrl.contains("c=Meal_list&a=index")) {
                    //快点
                    Intent intent = new Intent(this, KuaiDianOtherActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WebViewActivity3.class);
                    intent.putExtra("url", advUrl);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Each marker is tested in order and the text after it becomes the category or store id, e.g.
     * "&cat=" (5 characters) in "...&cat=12" gives "12". Empty categories open nothing; a "#shop-"
     * id opens the store order page; otherwise a URL with "a=index" opens the list page and
     * anything else the web page.
     */
    private void handleUrl(String url, String name) {
        if (url.contains("cat_url=")) {
            String catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(catUrl)) {
                trunToInfoActivity(catUrl, name);
            }
        } else if (url.contains("#cat-")) {
            String catUrl = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(catUrl)) {
                trunToInfoActivity(catUrl, name);
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
        } else if (url.contains("&cat-url=")) {
            String catUrl = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(catUrl)) {
                trunToInfoActivity(catUrl, name);
            }
        } else if (url.contains("&cat=")) {
            String catUrl = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(catUrl)) {
                trunToInfoActivity(catUrl, name);
            }
        } else if (url.contains("#shop-")) {
            String store_id = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(this, NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("a=index")) {
            Intent intent = new Intent(this, KuaiDianActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WebViewActivity3.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Opens the category info page with the extracted category and the display name, which may be
     * null.
     */
    private void trunToInfoActivity(String catUrl, String name) {
        Intent intent = new Intent(this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", catUrl);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * True only when tabs 0 to 3 all have both a normal and a hover image stored; it stops at the
     * first one that is missing.
     */
    private boolean isHaveFourImg() {
        for (int i = 0; i < 4; i++) {
            String imgUrl = store.getString("pic_path" + i, null);
            if (TextUtils.isEmpty(imgUrl)) {
                return false;
            } else {
                String hover_imgUrl = store.getString("hover_pic_path" + i, null);
                if (TextUtils.isEmpty(hover_imgUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the text after the first "group_id=", e.g. "x?group_id=42" gives "42", and null when
     * StringUtil.isEmpty reports the URL empty.
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        return url.substring(url.indexOf("group_id=") + 9, url.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first navigates inside the current web tab when it has history; only otherwise does
        // the double-press exit logic run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FragmentWebView fragmentWebView = webMap.get(currentIndex);
            if (fragmentWebView != null && fragmentWebView.canGoback()) {
                fragmentWebView.onKeyDown(keyCode, event);
                return true;
            }
            long secondTime = System.currentTimeMillis();
            // Presses more than 800 ms apart only show the toast: a press at 1000 ms records it, a
            // press at 1500 ms (500 ms later) exits, but one at 2000 ms shows the toast again.
            if (secondTime - firstTime > 800) {
                Toast.makeText(this, SHTApp.getForeign("连续按两次退出程序..."), Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                // On exit it removes the web cache directory, reports the process end to
                // analytics, finishes all activities and stops the VM.
                deleteFile();
                MobclickAgent.onKillProcess(getApplicationContext());
                AppManager.getAppManager().finishAllActivityAndExit();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shop index URLs open KuaiDianActivity and the group main page opens GroupNewActivity;
     * everything else opens WebViewActivity with the URL.
     */
    private void trunToWeb(String url) {
        if (url.contains("c=Shop") && (url.contains("a=index") || url.contains("classic_index"))) {
            Intent intent = new Intent(this, KuaiDianActivity.class);
            startActivity(intent);
        } else if (url.contains("c=Group&a=main_page")) {
            Intent intent = new Intent(this, GroupNewActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    public void setRegisterHandler(Handler RegisterHandler) {
        this.RegisterHandler = RegisterHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws IllegalArgumentException when ininlayout returned before
        // registering; catching it lets the rest of the teardown run.
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (isServiceConnection) {
            unbindService(serviceConnection);
        }
        // the app is left: not at a turn of the screen, nor when a page that handed over to the launcher closes
        if (isFinishing() && AppManager.aliveActivitysMain.contains(this)) {
            AppManager.getAppManager().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void deleteFile() {
        // The cache directory that DownloadPicIntentService names, under external storage; it is
        // removed only when it exists.
        String path = Environment.getExternalStorageDirectory() + "/" + DownloadPicIntentService.downloadDirWebViewCache;
        File file = new File(path);
        if (file.exists()) {
            DeleteFile(file);
        }
    }

    /**
     * Deletes depth first: a file is removed directly, and a directory is emptied by recursion
     * before being removed. When listFiles returns null the directory delete is still tried; no
     * delete result is checked.
     */
    public static void DeleteFile(File file) {
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                } else {
                    for (File f : childFile) {
                        DeleteFile(f);
                    }
                    file.delete();
                }
            }
        }
    }
}
