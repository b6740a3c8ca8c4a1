/*
 * Robolectric tests of resetting and setting a password, checked against the requests the server
 * records and by logging in again with logsIn. The reset test walks the whole chain:
 * ForgetPasswordActivity sends Login/sendCode and Login/verifyCode, the intent it then starts
 * opens UpdatePasswordActivity, and that screen's submit sends Login/forget and logs the user out.
 * passwords fills both password fields and presses btn_sure, the submit button on both password
 * screens. Further tests check the local refusal of mismatched or short passwords, the help dialog
 * on the login screen and setting a password while logged in.
 */
package com.torvinex.yxz.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ForgetPasswordActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.SetUpPswActivity;
import com.torvinex.yxz.activity.UpdatePasswordActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reset a forgotten password (ForgetPassword → verify the SMS code → UpdatePassword) and set a password (SetUpPsw);
 * the next login takes the new password and no longer the old one.
 */
public class PasswordTest extends AccountScreens {

    /**
     * Types both fields before the click because the screens compare the two values; taking the
     * activity lets the same helper drive UpdatePasswordActivity and SetUpPswActivity.
     */
    private static void passwords(android.app.Activity a, String one, String two) {
        type(a, R.id.password1, one);
        type(a, R.id.password2, two);
        a.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void aVerifiedCodeLeadsToTheNewPasswordWhichLogsOut() throws Exception {
        // Logging in first puts the phone in storage, and the forget screen prefills it from
        // there.
        logIn();
        // the Mine tab's login form opens it with no extras ("忘记密码")
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        assertEquals("13800000000", ((EditText) forget.findViewById(R.id.phone)).getText().toString());   // the stored phone
        forget.findViewById(R.id.validcode).performClick();
        assertTrue(until(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", server.last("Login/sendCode").param("type"));

        type(forget, R.id.inputcode, StandInState.SMS_CODE);
        forget.findViewById(R.id.btn_sure).performClick();
        // The verify request answers asynchronously; peekNextStartedActivity waits without
        // consuming the intent, so getNextStartedActivity below still returns it.
        assertTrue(until(() -> shadowOf(forget).peekNextStartedActivity() != null));
        assertEquals(StandInState.SMS_CODE, server.last("Login/verifyCode").param("code"));
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertOpens(UpdatePasswordActivity.class, next);

        // The started intent is reused as it is, so UpdatePasswordActivity receives exactly the
        // extras the forget screen put in it.
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, next);
        passwords(update, "newpass1", "newpass1");
        // Finishing marks the end of the reset; the request, toast and logout state are checked
        // only after it.
        assertTrue(until(update::isFinishing));
        StandInServer.Recorded r = server.last("Login/forget");
        assertEquals("13800000000", r.param("phone"));
        assertEquals(StandInState.SMS_CODE, r.param("code"));
        assertEquals("newpass1", r.param("passwd"));
        assertEquals("密码已重置,请用新密码登录!", ShadowToast.getTextOfLatestToast());
        // The logout is checked in memory and in storage: the ticket is null in SHTApp, UserStore
        // holds an empty ticket, and isUpdatePsw is true.
        assertNull(SHTApp.ticket);
        UserStore store = new UserStore(update);
        assertEquals("", store.getString("ticket", null));
        assertTrue(store.getBoolean("isUpdatePsw", false));
        // The forget screen is finishing too, so the whole chain closes once the reset succeeds.
        assertTrue(forget.isFinishing());
        // The old password must now fail and the new one succeed, which shows the server's account
        // changed and not only the local state.
        assertFalse(logsIn("13800000000", StandInState.PASSWORD));
        assertTrue(logsIn("13800000000", "newpass1"));
    }

    @Test
    public void theTwoPasswordsMustMatchAndHaveSixCharacters() {
        // Built by hand with the two extras the forget screen passes, so the validation can be
        // tested without the verify step.
        Intent intent = intent(UpdatePasswordActivity.class);
        intent.putExtra("validCode", StandInState.SMS_CODE);
        intent.putExtra("phoneString", "13800000000");
        UpdatePasswordActivity a = open(UpdatePasswordActivity.class, intent);
        // The two values differ only in their last character; each case leaves its own toast, and
        // the screen stays open throughout.
        passwords(a, "abcdef", "abcdeg");
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        passwords(a, "abc", "abc");
        assertEquals("密码长度6-32位", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void forgotPasswordOnTheLoginScreenExplainsClosesAndLeadsToTheCodeLogin() {
        LoginActivity login = open(LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        // The help dialog opens twice: the first time it is closed by its back button, the second
        // by its link, which also switches the login screen to code login.
        tap(screen, "忘记密码");
        Dialog help = ShadowDialog.getLatestDialog();
        OnScreen.shown(help.findViewById(R.id.top_backs));
        help.findViewById(R.id.top_backs).performClick();
        assertFalse(help.isShowing());

        tap(screen, "忘记密码");
        Dialog again = ShadowDialog.getLatestDialog();
        tap(again.getWindow().getDecorView(), "使用手机验证码登录 >");
        assertFalse(again.isShowing());
        OnScreen.shown(text(screen, "获取短信验证码"));   // the login screen now asks for a code
    }

    @Test
    public void aLoggedInUserSetsAPassword() throws Exception {
        // The ticket returned here is compared with the one My/set_passwd carries.
        String ticket = logIn();
        SetUpPswActivity a = open(SetUpPswActivity.class);
        passwords(a, "setpass1", "setpass1");
        assertTrue(until(a::isFinishing));
        StandInServer.Recorded r = server.last("My/set_passwd");
        assertEquals("setpass1", r.param("password"));
        assertEquals(ticket, r.param("ticket"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // As after the reset, the old password is refused and only the new one logs in.
        assertFalse(logsIn("13800000000", StandInState.PASSWORD));
        assertTrue(logsIn("13800000000", "setpass1"));
    }
}
