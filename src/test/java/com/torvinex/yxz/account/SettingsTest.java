/*
 * Drives the settings screen through Robolectric, using helpers inherited from AccountScreens
 * (open, until, logIn, mineTab, assertOpens and server) to build activities, wait on conditions
 * and check started intents. Each test clicks views by id and checks the outcome in toasts,
 * dialogs, switch state, the GPSStore preferences, JPush's stopped flag or the next started
 * activity. Static state such as SHTApp.isNeedUpdateVersion is set directly instead of coming from
 * a server answer.
 */
package com.torvinex.yxz.account;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AboutUsActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.userdefineview.SlideSwitchView;
import com.torvinex.yxz.util.ImageLoader;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, as Mine › settings opens them: check for updates, image cache, switches kept, about. */
public class SettingsTest extends AccountScreens {

    @Test
    public void checkForUpdatesTellsTheVersionIsCurrentOrOffersTheNewOne() {
        SetUpActivity a = open(SetUpActivity.class);
        a.findViewById(R.id.checkupdate).performClick();
        // With the update flag in its starting state, this click must end in the up-to-date toast;
        // the check goes through until, so the toast may appear after the click returns.
        assertTrue(until(() -> "你的版本已经是最新的！".equals(ShadowToast.getTextOfLatestToast())));

        SHTApp.isNeedUpdateVersion = true;   // the config's android_version_code is above this build's
        // The same button now takes the other branch: instead of a toast it shows an UpDateDialog,
        // found as the latest dialog.
        a.findViewById(R.id.checkupdate).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Being the latest dialog is not enough; it must still be showing, not created and then
        // dismissed.
        assertTrue(offer.isShowing());
    }

    @Test
    public void switchesAreKeptAndAnEmptyCacheIsSaidSo() {
        SetUpActivity a = open(SetUpActivity.class);
        SlideSwitchView push = a.findViewById(R.id.switch_notice);
        SlideSwitchView locate = a.findViewById(R.id.switch_locate);
        // The push switch starts on, matching JPush not being stopped.
        assertTrue(push.isChecked());
        assertFalse(JPushInterface.isPushStopped(a));   // started with the app
        // Turning the push switch off must stop JPush at once, not only record the preference.
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(a));
        locate.performClick();
        GPSStore store = new GPSStore(a);
        // The reads pass true as the default, so a false result proves each key was actually
        // written false.
        assertFalse(store.getBoolean("isOpenJpush", true));
        assertFalse(store.getBoolean("isAutoLocate", true));
        // A freshly opened settings screen reads the stored value back, so its push switch shows
        // off; clicking it starts push again for the same context.
        SlideSwitchView again = open(SetUpActivity.class).findViewById(R.id.switch_notice);
        assertFalse(again.isChecked());   // shown so next time
        again.performClick();
        assertFalse(JPushInterface.isPushStopped(a));

        // Nothing has been cached in this test, so clearing reports that there is nothing to clear
        // instead of a size.
        a.findViewById(R.id.clear).performClick();
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.aboutus).performClick();
        assertOpens(AboutUsActivity.class, shadowOf(a).getNextStartedActivity());
    }

    /** The Mine tab's settings gear opens the settings. */
    @Test
    public void theMineTabsGearOpensTheSettings() throws Exception {
        logIn();
        MainActivity main = mineTab().get();
        assertTrue(until(() -> main.findViewById(R.id.mine_set) != null && main.findViewById(R.id.mine_set).isShown()));
        main.findViewById(R.id.mine_set).performClick();
        assertOpens(SetUpActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** A picture the app keeps (a share image) is counted as cache; clearing removes it, so the next visit shows none. */
    @Test
    public void clearingTheCacheRemovesWhatItCounts() {
        // Storage is set as mounted before the fetch, so the settings screen then has a kept
        // picture to count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new ImageLoader(RuntimeEnvironment.getApplication(), true).getBitMapByImageUrl(server.url() + "/static/adv_launch.png");
        SetUpActivity a = open(SetUpActivity.class);
        View size = a.findViewById(R.id.clearcacherighttext);
        // The size label is visible only while something is counted.
        assertEquals(View.VISIBLE, size.getVisibility());
        a.findViewById(R.id.clear).performClick();
        // Clearing hides the label; the wait lets the clear finish after the click returns.
        assertTrue(until(() -> size.getVisibility() == View.GONE));
        // A new screen counts again from scratch, so the cache must really be gone, not only the
        // label hidden.
        assertEquals(View.GONE, open(SetUpActivity.class).findViewById(R.id.clearcacherighttext).getVisibility());
    }

    /** A recycled row asks for a picture not loaded yet, then for one in memory: the first one's late download leaves the second shown. */
    @Test
    public void aRowKeepsTheLastPictureItAskedFor() {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), false);
        // The kept picture is fetched directly first, so the second DisplayImage call below finds
        // it already loaded.
        Bitmap kept = loader.getBitMapByImageUrl(server.url() + "/static/adv_launch.png?kept");
        assertNotNull(kept);
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        // System.nanoTime makes this URL new on every run, so it cannot already be in memory and
        // must download.
        loader.DisplayImage(server.url() + "/static/adv_launch.png?late" + System.nanoTime(), row);
        loader.DisplayImage(server.url() + "/static/adv_launch.png?kept", row);
        // idleUntil must return false, meaning that for 1 second the bitmap never differs from
        // kept: the late download does not replace the newer request's picture.
        assertFalse(Looping.idleUntil(() -> ((BitmapDrawable) row.getDrawable()).getBitmap() != kept, 1_000));
    }
}
