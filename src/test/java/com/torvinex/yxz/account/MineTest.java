/*
 * Robolectric tests of the Mine tab in MainActivity, checked against the requests the server
 * records. memberCentre logs in, opens the tab and waits until new_name shows the user's name, so
 * each logged-in test starts from a loaded member centre. showing finds, among the dialogs
 * ShadowDialog has recorded, the one a click raised. The tests cover the account fields and the
 * once-a-day sign-in, a visitor's path to LoginActivity, and the customer-service dialog's call
 * and chat intents. The controller is kept in main so text can read views of the current activity.
 */
package com.torvinex.yxz.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.ShowKefuDialog;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: the member centre, the daily sign-in, and customer service (call or chat). */
public class MineTest extends AccountScreens {
    /**
     * Assigned by memberCentre or by the visitor test; text reads through it, so it must be set
     * before text is called.
     */
    private ActivityController<MainActivity> main;   // left open after a test: MainActivity's onDestroy ends the process

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException; a missing
     * view or an unset main ends in a NullPointerException.
     */
    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** The member centre of a logged-in user, once the ticket login and My/my_new have answered. */
    private View memberCentre() throws Exception {
        // The login must come first so the tab opens as a logged-in user; the wait below ends only
        // once the member data has filled new_name.
        logIn();
        main = mineTab();
        assertTrue(until(() -> "示例用户".equals(text(R.id.new_name))));
        // The decor view is returned so callers can search the whole window by text with tap and
        // text.
        return main.get().getWindow().getDecorView();
    }

    /**
     * Walks the recorded dialogs in order and returns the first of the type that is still showing,
     * skipping dismissed ones; null means none is up, which callers assert against or use as a
     * wait condition.
     */
    private static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void theMemberCentreShowsTheAccountAndSignsInOnceADay() throws Exception {
        memberCentre();
        assertEquals("50.00", text(R.id.new_yue));
        assertEquals("100", text(R.id.new_jifen));
        assertEquals("VIP1", text(R.id.new_vip));
        assertEquals("138****0000", text(R.id.new_phone));
        TextView sign = main.get().findViewById(R.id.tv_qiandao);
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals("签到", sign.getText().toString());

        // The click sends My/sign; waiting for the result dialog means the request and the label
        // change can be checked after it.
        sign.performClick();
        assertTrue(until(() -> showing(InteractiveSingleBtnDialog.class) != null));
        assertEquals(SHTApp.ticket, server.last("My/sign").param("ticket"));   // the one the ticket login gave
        View dialog = showing(InteractiveSingleBtnDialog.class).getWindow().getDecorView();
        assertNotNull(text(dialog, "签到成功,已领取5积分"));
        assertEquals("已签到", sign.getText().toString());

        // Counting requests before the second click lets the assert below prove that the repeat
        // reached no endpoint.
        int signs = server.requests().size();
        sign.performClick();   // the same day again: no request, a notice
        // The notice is searched for in the same dialog window as before, so the repeat shows its
        // text there and not in a new dialog.
        assertNotNull(text(dialog, "您已签到过了，请明天再来！"));
        assertEquals(signs, server.requests().size());
    }

    @Test
    public void aVisitorSeesTheCentreWithoutSignInAndIsSentToLogIn() {
        // No logIn here, so the tab loads as a visitor, and the placeholder name is the sign that
        // loading is done.
        main = mineTab();
        assertTrue(until(() -> "立即登录".equals(text(R.id.new_name))));
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_qiandao).getVisibility());

        // Tapping the top block starts LoginActivity, read back from the application's shadow
        // rather than the activity's.
        main.get().findViewById(R.id.re_new_top).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(LoginActivity.class, next);
    }

    @Test
    public void customerServiceOffersItsNumbersAndTheChat() throws Exception {
        View root = memberCentre();
        // tap finds the entry by its text in the whole window; the dialog must be showing at once,
        // with no wait.
        tap(root, "联系客服");
        ShowKefuDialog kefu = showing(ShowKefuDialog.class);
        assertNotNull(kefu);
        View dialog = kefu.getWindow().getDecorView();
        assertNotNull(text(dialog, "0551-1234567"));

        // Tapping a number starts an ACTION_VIEW intent with a tel: URI for that number.
        tap(dialog, "400-123-4567");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:400-123-4567", call.getDataString());

        // getNextStartedActivity consumes each intent it returns, so this one is the chat and not
        // the earlier call.
        tap(dialog, "在线客服");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(ZopimChatActivity.class, chat);
    }
}
