package com.torvinex.yxz.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvinex.yxz.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (mvn -B test -Dtest=StartApp): the host's part of a start. It starts the server stand-in, starts the app
 * from its launcher intent as Android does (and every screen the app then starts), lets it settle, prints the visible texts of the
 * screen it shows and saves a picture of it as target/start-screen.png. Not a test: it fails only when the app does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Settled: no new screen and no request to the server for this long (real time; the app's clock runs twice as fast), or at most MAX_MILLIS. */
    private static final long QUIET_MILLIS = Long.getLong("start.quiet", 5000);
    /**
     * Overridable with -Dstart.max. The run ends here even if it never goes quiet.
     */
    private static final long MAX_MILLIS = Long.getLong("start.max", 40000);

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = null;
            long end = System.currentTimeMillis() + MAX_MILLIS;
            // At the first round both now and quietFrom are 0, so 0 - 0 < QUIET_MILLIS and the
            // loop is entered.
            long quietFrom = 0;
            int requests = 0;
            // Example: a screen started at time t ends the run at t + 5000 if no request or screen
            // follows.
            for (long now = 0; now < end && now - quietFrom < QUIET_MILLIS; now = System.currentTimeMillis()) {
                if (intent != null) {
                    Activity started = launch(intent);
                    // A screen outside the app gives null; the last in-app screen stays the one
                    // shown.
                    shown = started == null ? shown : started;
                    quietFrom = System.currentTimeMillis();
                }
                // Any new request to the server restarts the quiet period.
                if (server.requests().size() != requests) {
                    requests = server.requests().size();
                    quietFrom = System.currentTimeMillis();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // app timers (ad countdown) run in step
                Thread.sleep(50);                                                   // network threads run meanwhile
                // The next screen the app asked for, or null when it asked for none.
                intent = shadowOf(app).getNextStartedActivity();
            }
            report(shown);
        } finally {
            server.stop();
        }
    }

    /** The activity the intent names or resolves to, started; null (and said) for a screen outside the app, as a phone would show another app. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent is resolved the way Android would pick an activity.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // Other packages' screens are not built, only reported.
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("== outside the app: " + intent);
            return null;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void report(Activity shown) throws Exception {
        System.out.println("== shown: " + shown.getClass().getName());
        View screen = shown.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                System.out.println("== dialog: " + dialog.getClass().getName());
                printTexts(view);
                // Dims the screen with black at alpha 0x80 (about half) under each showing dialog.
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.save();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                Rect frame = new Rect();
                // Gravity 0 is taken as centred. The dialog is placed in the screen's frame by its
                // gravity and x/y offsets.
                Gravity.apply(params.gravity == 0 ? Gravity.CENTER : params.gravity, view.getWidth(), view.getHeight(),
                        new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, frame);
                canvas.translate(frame.left, frame.top);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Relative to the working directory, the build's target folder.
        File png = new File("target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** The texts on screen: of views shown and not scrolled out of sight (other pages of a ViewPager). */
    private static void printTexts(View view) {
        // Hidden views and views wholly out of sight (other ViewPager pages) are skipped with all
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
