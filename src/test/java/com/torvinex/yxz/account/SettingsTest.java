package com.torvinex.yxz.account;

import android.app.Dialog;
import android.content.Intent;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AboutUsActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.userdefineview.SlideSwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #57: settings, as Mine › settings opens them: check for updates, image cache, switches kept, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void reset() {
        AccountTesting.reset();
    }

    private static SetUpActivity open() {
        return Robolectric.buildActivity(SetUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetUpActivity.class)).setup().get();
    }

    @Test
    public void checkForUpdatesTellsTheVersionIsCurrentOrOffersTheNewOne() {
        SetUpActivity a = open();
        a.findViewById(R.id.checkupdate).performClick();
        assertTrue(AccountTesting.until(() -> "你的版本已经是最新的！".equals(ShadowToast.getTextOfLatestToast())));

        SHTApp.isNeedUpdateVersion = true;   // the config's android_version_code is above this build's
        a.findViewById(R.id.checkupdate).performClick();
        assertTrue(AccountTesting.until(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
    }

    @Test
    public void switchesAreKeptAndAnEmptyCacheIsSaidSo() {
        SetUpActivity a = open();
        SlideSwitchView push = a.findViewById(R.id.switch_notice);
        SlideSwitchView locate = a.findViewById(R.id.switch_locate);
        assertTrue(push.isChecked());
        push.performClick();
        locate.performClick();
        GPSStore store = new GPSStore(a);
        assertFalse(store.getBoolean("isOpenJpush", true));
        assertFalse(store.getBoolean("isAutoLocate", true));
        assertFalse(open().<SlideSwitchView>findViewById(R.id.switch_notice).isChecked());   // shown so next time

        a.findViewById(R.id.clear).performClick();
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.aboutus).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
