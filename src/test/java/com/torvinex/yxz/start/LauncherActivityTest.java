/*
 * Runs LauncherActivity against a StandInServer on the local machine. It checks the order of the
 * requests, what ends up in UserStore, UpdateStore and the static SHTApp fields, and which
 * activity the launcher opens next. Each test gets a fresh server in startServer; restartWith
 * replaces it with one that OwnData starts and that answers first from a temporary folder. launch
 * and next alternate looper idling with real sleeps until an activity start is recorded. reset
 * stops whichever server is current and restores the SHTApp fields the launcher sets.
 */
package com.torvinex.yxz.start;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.LauncherActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.store.UpdateStore;
import com.torvinex.yxz.store.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen: the config into the stores, the language package, the full-screen ad, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * MainActivity is compared by its class name as text, so its class is never loaded here.
     */
    private static final String MAIN = "com.torvinex.yxz.activity.MainActivity";

    private StandInServer server;

    /**
     * JUnit deletes the folder and its answer files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void reset() {
        // If restartWith ran, this stops the replacement server; the first one was already stopped
        // there.
        server.stop();
        // The launcher sets these statics, for example isLaucherActivity to true and WEIXINAPPID
        // from the config, and they would carry into the next test.
        SHTApp.isLaucherActivity = false;
        SHTApp.advUrl = null;
        SHTApp.isNeedUpdateVersion = false;
        SHTApp.WEIXINAPPID = "";
        SHTApp.api = null;
        // the analytics SDK checks the share SDK at the JVM's first start (whichever test runs first): no warning on the screen
        assertFalse(ShadowToast.showedToast("基础组件库9.3.x版本仅支持6.2.0及更高版本推送SDK、7.1.0及更高版本分享SDK。"));
    }

    /** Starts the launcher from the launcher intent and runs it (ad countdown included) until it opens the next screen. */
    private static Intent launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the package's launch intent also checks that the manifest points the
        // launcher at LauncherActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
        return next(app, 10_000);
    }

    private static Intent next(Application app, long millis) throws InterruptedException {
        // The deadline uses the wall clock. Each round moves the looper's clock forward 200 ms, so
        // the countdown's delayed steps run, then sleeps 50 ms of real time so answers handled off
        // the main thread can post back. The result is null if nothing starts before the deadline.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private List<String> endpoints() {
        List<String> list = new ArrayList<>();
        // requests() is read in the order kept by the server, so indexOf in the test gives request
        // order.
        for (StandInServer.Recorded r : server.requests()) {
            list.add(r.endpoint());
        }
        return list;
    }

    @Test
    public void loadsConfigLanguageAndAdThenOpensMain() throws Exception {
        Intent main = launch();

        assertEquals(MAIN, main.getComponent().getClassName());
        assertNull(main.getStringExtra("advType"));
        assertTrue(SHTApp.isLaucherActivity);
        List<String> endpoints = endpoints();
        // indexOf compares first occurrences; the endpoint list becomes the failure message.
        assertTrue(endpoints.toString(), endpoints.indexOf("Config/index") < endpoints.indexOf("Lang/get"));
        assertTrue(endpoints.toString(), endpoints.indexOf("Lang/get") < endpoints.indexOf("Adver/app_fullscreen_get"));
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        assertTrue(store.getString("privacy_policy_url", "").endsWith("c=Article&a=privacy_policy"));
        assertEquals("d4ee78f2258a46130d560613bcdb46cd", store.getString("privacy_policy_md5", null));
        assertEquals("99dd3ac6c8ecb721252d3598ebe747f6", store.getString("register_agreement_md5", null));
        // The default config has an empty footer_menu_list, so the count is 0. The -1 default
        // shows the key was written at all.
        assertEquals(0, store.getInt("mainNavigationCount", -1));
        UpdateStore update = new UpdateStore(RuntimeEnvironment.getApplication());
        assertEquals("1.0", update.getString("android_version", null));
        assertTrue(update.getString("android_download_url", "").endsWith("/static/app.apk"));
        assertEquals("wx0000000000000000", SHTApp.WEIXINAPPID);   // WeChat set up from the config
        assertNotNull(SHTApp.api);
    }

    /** A config of the platform's own: custom navigation, and an ad with a link that the user taps. */
    @Test
    public void customNavigationAndTappedAd() throws Exception {
        File data = folder.newFolder("data");
        // server.data gives the default answer for an endpoint. The replace only works if that
        // text contains "\"footer_menu_list\": []" with exactly this spacing, or the config keeps
        // no navigation.
        String config = server.data("Config/index")
                .replace("\"footer_menu_list\": []", "\"footer_menu_list\": ["
                        + "{\"name\":\"首页\",\"url\":\"/wap.php?c=Home&a=index\",\"type\":0,\"pic_path\":\"p0\",\"hover_pic_path\":\"h0\"},"
                        + "{\"name\":\"我的\",\"url\":\"/wap.php?c=My&a=index\",\"type\":1,\"pic_path\":\"p1\",\"hover_pic_path\":\"h1\"}]");
        String ad = server.data("Adver/app_fullscreen_get").replace("\"url\": \"\"", "\"url\": \"/wap.php?c=Group&a=index\"");
        // Answers are looked up by endpoint path plus .json under the folder, which is why Config
        // and Adver get subfolders.
        write(new File(data, "Config/index.json"), config);
        write(new File(data, "Adver/app_fullscreen_get.json"), ad);
        // This must run before the launcher is built, so the launcher's requests reach the new
        // server.
        restartWith(data);
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View adv = launcher.findViewById(R.id.iv_adv);
        long end = System.currentTimeMillis() + 10_000;
        // idle() runs only tasks already due and does not move the looper clock, so the ad
        // countdown does not expire and open MainActivity before the tap.
        while (adv.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        adv.performClick();
        // The tap starts the next screen at once, so no further idling is needed before reading
        // it.
        Intent main = shadowOf(app).getNextStartedActivity();

        assertNotNull(main);
        assertEquals("click", main.getStringExtra("advType"));
        assertEquals("1", main.getStringExtra("advId"));
        assertEquals("/wap.php?c=Group&a=index", SHTApp.advUrl);
        UserStore store = new UserStore(app);
        // Two menu entries give a count of 2. Each field is stored under its name plus the entry
        // index, for example url1, type1 (the number 1 kept as "1") and hover_pic_path0.
        assertEquals(2, store.getInt("mainNavigationCount", 0));
        assertEquals("/wap.php?c=My&a=index", store.getString("url1", null));
        assertEquals("1", store.getString("type1", null));
        assertEquals("h0", store.getString("hover_pic_path0", null));
    }

    /** The config can't be had (the server answers an error): MainActivity opens all the same, with no ad. */
    @Test
    public void configErrorStillOpensMain() throws Exception {
        File data = folder.newFolder("bad");
        // A nonzero errorCode makes the config fail, yet launch() must still return an intent for
        // MainActivity.
        write(new File(data, "Config/index.json"), "{\"errorCode\":1,\"errorMsg\":\"closed\"}");
        restartWith(data);

        Intent main = launch();

        assertEquals(MAIN, main.getComponent().getClassName());
        assertTrue(SHTApp.isLaucherActivity);
        // When the config fails the launcher never asks for the full-screen ad.
        assertFalse(endpoints().contains("Adver/app_fullscreen_get"));
    }

    /** The stand-in again, answering from the given folder first. */
    private void restartWith(File data) throws Exception {
        server.stop();
        // OwnData.start takes the folder path and returns the server that replaces the old one,
        // which was stopped just before.
        server = OwnData.start(data.getPath());
    }

    private static void write(File file, String text) throws Exception {
        // Creates the endpoint subfolder, such as Config or Adver, before the file is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
