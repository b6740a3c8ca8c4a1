package com.torvinex.yxz.account;

import android.app.Dialog;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AboutUsActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.dialog.UpDateDialog;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.userdefineview.SlideSwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job #57: settings, as Mine › settings opens them: check for updates, image cache, switches kept, about. */
public class SettingsTest extends AccountScreens {

    @Test
    public void checkForUpdatesTellsTheVersionIsCurrentOrOffersTheNewOne() {
        SetUpActivity a = open(SetUpActivity.class);
        a.findViewById(R.id.checkupdate).performClick();
        assertTrue(until(() -> "你的版本已经是最新的！".equals(ShadowToast.getTextOfLatestToast())));

        SHTApp.isNeedUpdateVersion = true;   // the config's android_version_code is above this build's
        a.findViewById(R.id.checkupdate).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
    }

    @Test
    public void switchesAreKeptAndAnEmptyCacheIsSaidSo() {
        SetUpActivity a = open(SetUpActivity.class);
        SlideSwitchView push = a.findViewById(R.id.switch_notice);
        SlideSwitchView locate = a.findViewById(R.id.switch_locate);
        assertTrue(push.isChecked());
        push.performClick();
        locate.performClick();
        GPSStore store = new GPSStore(a);
        assertFalse(store.getBoolean("isOpenJpush", true));
        assertFalse(store.getBoolean("isAutoLocate", true));
        assertFalse(open(SetUpActivity.class).<SlideSwitchView>findViewById(R.id.switch_notice).isChecked());   // shown so next time

        a.findViewById(R.id.clear).performClick();
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.aboutus).performClick();
        assertOpens(AboutUsActivity.class, shadowOf(a).getNextStartedActivity());
    }
}
