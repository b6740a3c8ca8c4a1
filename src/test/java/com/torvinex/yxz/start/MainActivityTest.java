package com.torvinex.yxz.start;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.LauncherActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.MainActivity222;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.KownDialog;
import com.torvinex.yxz.dialog.PermissionDialog;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.fragment.FragmentNewTG;
import com.torvinex.yxz.fragment.FragmentWebView;
import com.torvinex.yxz.fragment.MineFragment;
import com.torvinex.yxz.fragment.NewKDFragment_NewVison;
import com.torvinex.yxz.fragment.ShouYeFragment;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.service.DownloadPicIntentService;
import com.torvinex.yxz.service.ShutDownService;
import com.torvinex.yxz.service.UpdateIntentService;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.util.FileUtil;
import com.torvinex.yxz.util.Strs;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity as the launcher opens it: its tabs, the privacy dialog, deep links, the services it starts and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;
    private Application app;
    private UserStore store;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        app = RuntimeEnvironment.getApplication();
        store = new UserStore(app);
    }

    @After
    public void tearDown() {
        server.stop();
        SHTApp.isLaucherActivity = false;
        SHTApp.advUrl = null;
        SHTApp.area_id = null;
        SHTApp.isNeedUpdateVersion = false;
        SHTApp.isStopUpdateThread = false;
        System.setSecurityManager(null);
    }

    /** The program's start: the launcher intent, the launcher, then MainActivity from the intent the launcher sent. */
    private MainActivity start() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent main = null;
        long end = System.currentTimeMillis() + 10_000;
        while (main == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            main = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("the launcher opened nothing", main);
        return open(main);
    }

    /** MainActivity from an intent, once the launcher has run (the config is in UserStore). */
    private MainActivity open(Intent intent) {
        SHTApp.isLaucherActivity = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The first activity started since the last look whose class is the given one (others skipped), or null. */
    private Intent started(String className) {
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static Object page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Start path: the four default tabs, switching tabs, and what the start sets going (services, receiver). */
    @Test
    public void startShowsDefaultTabsAndStartsServices() throws Exception {
        MainActivity main = start();

        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(page(main, 0) instanceof ShouYeFragment);
        assertTrue(page(main, 1) instanceof NewKDFragment_NewVison);
        assertTrue(page(main, 2) instanceof FragmentNewTG);
        assertTrue(page(main, 3) instanceof MineFragment);
        assertEquals("快店", ((TextView) main.findViewById(R.id.shop_alias_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_tab_menu4).getVisibility());

        main.findViewById(R.id.tv_tab_menu3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_tab_menu3).isSelected());
        assertFalse(main.findViewById(R.id.tv_tab_menu0).isSelected());

        assertEquals(DownloadPicIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.webview.pay.huidiao")));
        // Analytics started with the manifest's key and channel, pages counted from BaseActivity's onResume/onPause
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        assertTrue(UMConfigure.getInitStatus());
        assertEquals(meta.getString("UMENG_APPKEY"), UMConfigure.sAppkey);
        assertEquals(meta.getString("UMENG_CHANNEL"), UMConfigure.sChannel);
        assertEquals(MobclickAgent.PageMode.LEGACY_AUTO, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION);
    }

    /** Custom navigation from the config: each URL picks its page, the rest is a web page. */
    @Test
    public void customNavigationPicksPagesByUrl() {
        store.putInt("mainNavigationCount", 3);
        store.putString("url0", "/wap.php?g=Wap&c=Home&a=index");
        store.putString("url1", "/wap.php?c=Group&a=main_page");
        store.putString("url2", "/wap.php?c=Article&a=list");
        store.commit();

        MainActivity main = open(new Intent(app, MainActivity.class));

        assertTrue(page(main, 0) instanceof ShouYeFragment);
        assertTrue(page(main, 1) instanceof FragmentNewTG);
        FragmentWebView web = (FragmentWebView) page(main, 2);
        assertEquals("/wap.php?c=Article&a=list", web.getArguments().getString("homeUrl"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_tab_menu3).getVisibility());
    }

    /** A big-image first tab (type0 1): when the home page leaves its top, the icon takes the layout's 25dp, converted once. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bigImageHomeIconKeepsItsSizeOffTheTop() {
        store.putInt("mainNavigationCount", 2);
        store.putString("url0", "/wap.php?g=Wap&c=Home&a=index");
        store.putString("url1", "/wap.php?c=Group&a=main_page");
        store.putString("type0", "1");
        store.commit();
        MainActivity main = open(new Intent(app, MainActivity.class));

        main.showOrHideBottomImg(false);   // as the home page calls it when scrolled away from the top
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.width25),
                main.findViewById(R.id.img_shouye).getLayoutParams().width);
    }

    /** The agreement dialog when the config names one; refusing shows KownDialog over it, agreeing is kept for the next start. */
    @Test
    public void privacyDialogRefuseThenAgree() throws Exception {
        start();
        PermissionDialog dialog = showing(PermissionDialog.class);
        assertNotNull(dialog);

        dialog.findViewById(R.id.dialog_cancel).performClick();
        KownDialog kown = showing(KownDialog.class);
        assertNotNull(kown);
        assertEquals("若不同意协议则无法使用本软件！", ((TextView) kown.findViewById(R.id.dialog_description)).getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(store.getString("privacy_policy_md5Local", null));

        kown.findViewById(R.id.dialog_ok).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("d4ee78f2258a46130d560613bcdb46cd", store.getString("privacy_policy_md5Local", null));
        open(new Intent(app, MainActivity.class));
        assertNull(showing(PermissionDialog.class));
    }

    /** Location refused for good → InteractiveDialog, whose OK opens the app's system settings. */
    @Test
    public void locationRefusedForGoodOpensSettings() {
        MainActivity main = open(new Intent(app, MainActivity.class));

        main.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        InteractiveDialog dialog = showing(InteractiveDialog.class);
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_ok).performClick();

        Intent settings = shadowOf(main).getNextStartedActivity();
        while (settings != null && settings.getAction() == null) {
            settings = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** With the default tabs a new version is offered once (by the home page), after the home page has loaded. */
    @Test
    public void updateIsOfferedOnce() throws Exception {
        SHTApp.isNeedUpdateVersion = true;   // the config's android_version_code above this build's
        MainActivity main = open(new Intent(app, MainActivity.class));
        TextView deals = main.findViewById(R.id.tv_czqg_name);
        assertTrue(Looping.idleUntil(() -> "超值优惠".equals(deals.getText().toString()), 10_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpDateDialog && d.isShowing()).count());
    }

    /** The update dialog downloads from the address the config gave, also after an earlier 以后再说. */
    @Test
    public void updateDownloadsFromConfigAddress() throws Exception {
        MainActivity main = start();

        main.UpdateVersion();
        showing(UpDateDialog.class).findViewById(R.id.btn_nagative).performClick();
        main.UpdateVersion();
        UpDateDialog dialog = showing(UpDateDialog.class);
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse("the download stops at once", SHTApp.isStopUpdateThread);

        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !UpdateIntentService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        assertEquals(server.url() + "/static/app.apk", service.getStringExtra("loadUrl"));
    }

    /** A push link opens WebViewActivity3; an ad link to group-buying opens TuanGouOtherActivity with its category. */
    @Test
    public void deepLinksOpenTheirScreens() {
        open(new Intent(app, MainActivity.class).putExtra("url", "http://h/wap.php?c=Article"));
        Intent web = started("com.torvinex.yxz.activity.WebViewActivity3");
        assertEquals("http://h/wap.php?c=Article", web.getStringExtra("url"));

        SHTApp.advUrl = "http://h/wap.php?c=Group&a=index&cat_url=food";
        open(new Intent(app, MainActivity.class));
        Intent group = started("com.torvinex.yxz.activity.TuanGouOtherActivity");
        assertEquals("food", group.getStringExtra("catUrl"));
    }

    /** An unfinished group order (cartid kept) reopens SubpackageActivity. */
    @Test
    public void unfinishedGroupOrderResumes() {
        store.putString("cartid", "77");
        store.putString("store_id", "9");
        store.commit();

        open(new Intent(app, MainActivity.class));

        Intent resumed = started("com.torvinex.yxz.activity.SubpackageActivity");
        assertEquals("77", resumed.getStringExtra("cartid"));
        assertEquals("9", resumed.getStringExtra("store_id"));
    }

    /** Voice search asks for the microphone first; once granted the voice popup shows, and typing instead opens SearchActivity. */
    @Test
    public void voiceSearchAsksMicrophoneThenShowsPopup() {
        MainActivity main = open(new Intent(app, MainActivity.class));

        main.doVoiceSearch();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.doVoiceSearch();

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) popup.getContentView()).getChildAt(1);
        buttons.getChildAt(1).performClick();
        assertNotNull(started("com.torvinex.yxz.activity.SearchActivity"));
    }

    /** The prefetch service reports the tapped ad and fetches the errand categories and the web packages. */
    @Test
    public void prefetchServiceReportsTappedAd() throws Exception {
        open(new Intent(app, MainActivity.class).putExtra("advType", "click").putExtra("advId", "1"));
        Intent intent = shadowOf(app).getNextStartedService();
        SHTApp.area_id = "1";   // the city chosen on the home tab: the service sends it (Volley can't send a null parameter)
        DownloadPicIntentService service = Robolectric.buildIntentService(DownloadPicIntentService.class, intent).create().get();

        Method handle = DownloadPicIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        long end = System.currentTimeMillis() + 10_000;
        while (server.last("Packapp/pack_all") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        StandInServer.Recorded collect = server.last("Adver/app_fullscreen_data_collect");
        assertEquals("click", collect.param("type"));
        assertEquals("1", collect.param("adver_id"));
        assertEquals(2, SHTApp.cidList.size());
        assertNotNull(server.last("Packapp/pack_all"));
    }

    /** Back once warns, back again within 800 ms leaves the app (System.exit, caught here). */
    @Test
    public void backTwiceLeaves() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("连续按两次退出程序...", ShadowToast.getTextOfLatestToast());
        ExitGuard guard = ExitGuard.install();
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("did not leave");
        } catch (SecurityException expected) {
            assertEquals(Integer.valueOf(0), guard.status);
        }
    }

    /** ShutDownService ends the process after six minutes in the background, not when the app comes back first. */
    @Test
    public void shutDownServiceEndsBackgroundProcess() {
        ShutDownService service = Robolectric.buildService(ShutDownService.class).create().get();
        service.onBind(new Intent(app, ShutDownService.class));
        ExitGuard guard = ExitGuard.install();

        app.sendBroadcast(new Intent(Strs.APPSTATUS).putExtra("isForeground", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.sendBroadcast(new Intent(Strs.APPSTATUS).putExtra("isForeground", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNull(guard.status);

        app.sendBroadcast(new Intent(Strs.APPSTATUS).putExtra("isForeground", false));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
            fail("did not end");
        } catch (SecurityException expected) {
            assertEquals(Integer.valueOf(0), guard.status);
        }
    }

    /** A finished update download: the APK stays unwritable by others, and the installer is opened on it. */
    @Test
    public void finishedUpdateOpensInstallerOnUnwritableApk() throws Exception {
        open(new Intent(app, MainActivity.class));
        FileUtil.createFile("com.bahl.lifepass");
        File apk = new File(FileUtil.appFileName);
        Files.write(apk.toPath(), new byte[]{1});
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));

        app.sendBroadcast(new Intent("com.update.huidiao").putExtra("data", 100));

        assertTrue(Looping.idleUntil(() -> !mode(apk).equals("rw-------"), 2_000));
        assertEquals("rw-r--r--", mode(apk));
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static String mode(File file) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Turning the screen, or a MainActivity opened before the launcher ran closing once it handed over, leaves the app running. */
    @Test
    public void turnAndHandOverKeepTheAppRunning() {
        ExitGuard guard = ExitGuard.install();
        open(new Intent(app, MainActivity.class));
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().recreate();

        SHTApp.isLaucherActivity = false;
        ActivityController<MainActivity> handOver = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertNotNull(started(LauncherActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(handOver.get().isFinishing());
        handOver.pause().stop().destroy();
        assertNull(guard.status);
    }

    /** The older main page takes its callbacks (update, door, payment, sign-in) from this app only. */
    @Test
    public void olderMainPageReceiverIsNotExported() {
        SHTApp.isLaucherActivity = true;
        Robolectric.buildActivity(MainActivity222.class, new Intent(app, MainActivity222.class)).create();
        int found = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getName().startsWith(MainActivity222.class.getName())) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
                found++;
            }
        }
        assertEquals(1, found);
    }

    /** Stops System.exit (the app's way to leave) and keeps its status; allows everything else. */
    static final class ExitGuard extends SecurityManager {
        volatile Integer status;

        static ExitGuard install() {
            ExitGuard guard = new ExitGuard();
            System.setSecurityManager(guard);
            return guard;
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }
}
