package com.torvinex.yxz.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.StandInLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the account tests: a server stand-in of its own for each test (the tests change its accounts), the state the program's
 * start leaves behind (put back after each test), a logged-in user, the Mine tab, and a looper that runs until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
abstract class AccountScreens {
    /**
     * Static so that the static helpers reach it; startServer makes a fresh one before each test.
     */
    static StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting time pass (delayed messages, animations), until the condition holds or 10 s are out. */
    static boolean until(BooleanSupplier condition) {
        // idleFor moves Robolectric's clock 100 ms per round so delayed messages run, and
        // parkNanos gives real threads such as network calls 20 ms. The 10 s limit is wall-clock
        // time.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; LockSupport.parkNanos(20_000_000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** What the start sets before any account screen opens: language and score name of the config (Config/index), the home page's city. */
    @Before
    public void started() {
        SHTApp.now_lang_value = "chinese";
        SHTApp.score_name = "积分";
        SHTApp.area_id = "1";
        SHTApp.area_name = "示例市";
    }

    /** Puts back what started() and the screens changed for the other tests of the run. */
    @After
    public void reset() {
        SHTApp.now_lang_value = null;
        SHTApp.score_name = null;
        SHTApp.area_id = null;
        SHTApp.area_name = null;
        // SHTApp's fields are static and outlive a test; a field not cleared here would carry a
        // login or a language into the next one.
        SHTApp.ticket = null;
        SHTApp.ticketNew = null;
        SHTApp.isLaucherActivity = false;
        SHTApp.register_agreement_url = null;
        SHTApp.isNeedUpdateVersion = false;
        // api is null in every test, so a test that reaches the WeChat SDK has to set it.
        SHTApp.api = null;
        SHTApp.language_list.clear();
    }

    /** The account of the stand-in (Login/login.json) logged in, kept as the login screens keep it (SHTApp.storeUser). */
    static String logIn() throws Exception {
        return StandInLogin.logIn(server);
    }

    /** Logs in on LoginActivity as a user does; true if the server let the user in (else it said 账号或密码错误). */
    static boolean logsIn(String phone, String password) {
        // Without this reset, an error toast from an earlier step would end the wait below at
        // once.
        ShadowToast.reset();
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.phone, phone);
        type(a, R.id.password, password);
        a.findViewById(R.id.btn_sure).performClick();
        assertTrue(until(() -> a.isFinishing() || "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A finished login screen means the server let the user in; otherwise the wait ended on
        // the error toast.
        return a.isFinishing();
    }

    /** MainActivity after the launcher, with a navigation of the Mine tab alone (config footer_menu_list: c=My&a=index). */
    static ActivityController<MainActivity> mineTab() {
        Application app = RuntimeEnvironment.getApplication();
        UserStore store = new UserStore(app);
        store.putInt("mainNavigationCount", 1);
        store.putString("url0", "/wap.php?g=Wap&c=My&a=index");
        // commit writes the navigation synchronously, before MainActivity reads it during setup.
        store.commit();
        SHTApp.isLaucherActivity = true;
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A screen started with this intent, created, started and resumed. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so that destroyFinished can destroy the screens a test finished.
        opened.add(controller);
        return controller.get();
    }

    /** Android destroys a finished screen, which stops its code countdown (a Timer thread that would post into the next test). */
    @After
    public void destroyFinished() {
        for (ActivityController<?> controller : opened) {
            // Screens a test has already destroyed itself, such as through checking.destroy(), are
            // skipped.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        opened.clear();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, intent(screen));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(View view, String text) {
        // Only shown views match, and a hidden group is not searched. The first match in
        // depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a finger does: the nearest view around it that reacts to a click. */
    static void tap(View root, String label) {
        View view = text(root, label);
        // When no shown view has the label, text() returns null and this loop throws
        // NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
