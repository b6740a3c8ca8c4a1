/*
 * Checks CommunityPhoneActivity against a StandInServer shared by the class: the office number and
 * the groups loaded from House/house_phone, and the call flow. In that flow a tap opens a confirm
 * dialog, and its OK starts an ACTION_VIEW tel: intent. openLoaded() opens the activity with an
 * empty Intent and waits until li_add has group rows, so every test starts from loaded data. The
 * permission tests grant or deny CALL_PHONE on the application before opening, and either way the
 * same dialer intent is expected.
 */
package com.torvinex.yxz.localservices;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.CommunityPhoneActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community's phone numbers (社区电话), opened from the community home with no extras. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPhoneActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private CommunityPhoneActivity openLoaded() {
        CommunityPhoneActivity activity = Robolectric.buildActivity(CommunityPhoneActivity.class, new Intent()).setup().get();
        LinearLayout groups = activity.findViewById(R.id.li_add);
        // Any child in li_add means the House/house_phone reply has been applied. Tests then
        // assert exact counts.
        assertTrue(Looping.idleUntil(() -> groups.getChildCount() > 0, 10_000));
        return activity;
    }

    @Test
    public void showsTheOfficeAndEachGroupOfNumbers() {
        CommunityPhoneActivity activity = openLoaded();
        assertEquals("物业服务中心", ((TextView) activity.findViewById(R.id.top_call)).getText().toString());
        LinearLayout groups = activity.findViewById(R.id.li_add);
        // Two groups are expected, and the first holds two numbers in its own nested ListView.
        assertEquals(2, groups.getChildCount());
        assertEquals("物业", ((TextView) groups.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ListView numbers = groups.getChildAt(0).findViewById(R.id.mlistview);
        assertEquals(2, numbers.getAdapter().getCount());
        assertTrue(server.last("House/house_phone") != null);
    }

    @Test
    public void eachConfirmedCallDialsTheNumberChosenWithoutDashes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CommunityPhoneActivity activity = openLoaded();

        activity.findViewById(R.id.re_call).performClick();
        // The call only goes ahead after confirmation, so the latest dialog's dialog_ok is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // Only digits follow tel:, so any dashes in the listed number must not reach the intent.
        assertEquals("tel:01088880000", call.getDataString());

        ListView numbers = ((LinearLayout) activity.findViewById(R.id.li_add)).getChildAt(0).findViewById(R.id.mlistview);
        // Item click at position and id 1 of the first group's list, with no row view passed.
        numbers.performItemClick(null, 1, 1);   // 维修电话, after the office
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("tel:01088880002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusingTheCallPermissionStillOpensTheDialer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        CommunityPhoneActivity activity = openLoaded();

        activity.findViewById(R.id.re_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The refusal is delivered straight to onRequestPermissionsResult with the activity's own
        // request code, as the system would after the user declines.
        activity.onRequestPermissionsResult(CommunityPhoneActivity.REQUEST_CODE_ASK_CALL_PHONE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // Even with the permission denied, the started intent is the same ACTION_VIEW tel: intent
        // for the office number.
        assertEquals("tel:01088880000", dial.getDataString());
    }
}
