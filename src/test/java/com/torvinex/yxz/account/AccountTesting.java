package com.torvinex.yxz.account;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ParserUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The state the program's start leaves behind, a logged-in user, the Mine tab, and a looper that runs until a condition holds. */
final class AccountTesting {

    private AccountTesting() {
    }

    /** Runs the main looper, letting time pass (delayed messages, animations), until the condition holds or 10 s are out. */
    static boolean until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** What the start sets before any account screen opens: the language of the config (Config/index) and the home page's city. */
    static void started() {
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
        SHTApp.area_name = "示例市";
    }

    /** Puts back what started() and the screens changed for the other tests of the run. */
    static void reset() {
        SHTApp.now_lang_value = null;
        SHTApp.area_id = null;
        SHTApp.area_name = null;
        SHTApp.ticket = null;
        SHTApp.ticketNew = null;
        SHTApp.isLaucherActivity = false;
        SHTApp.register_agreement_url = null;
        SHTApp.isNeedUpdateVersion = false;
    }

    /** The account of the stand-in (Login/login.json) logged in, kept as the login screens keep it (SHTApp.storeUser). */
    static String logIn(StandInServer server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/appapi.php?c=Login&a=login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("phone=13800000000&passwd=" + StandInState.PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream in = c.getInputStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SHTApp.storeUser(ParserUtil.parserUserModel(answer));
        return SHTApp.ticket;
    }

    /** MainActivity after the launcher, with a navigation of the Mine tab alone (config footer_menu_list: c=My&a=index). */
    static ActivityController<MainActivity> mineTab() {
        Application app = RuntimeEnvironment.getApplication();
        UserStore store = new UserStore(app);
        store.putInt("mainNavigationCount", 1);
        store.putString("url0", "/wap.php?g=Wap&c=My&a=index");
        store.commit();
        SHTApp.isLaucherActivity = true;
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger does: the nearest view around it that reacts to a click. */
    static void tap(View root, String label) {
        View view = text(root, label);
        if (view == null) {
            throw new AssertionError("no " + label);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
