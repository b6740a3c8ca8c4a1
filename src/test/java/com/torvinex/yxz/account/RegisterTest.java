/*
 * Robolectric tests of RegisterActivity's form, checked against the requests the server records
 * and the toasts and error text the screen shows. The @Before method points
 * SHTApp.register_agreement_url at the server before each test. fill types phone, password and
 * code in one go, and every test ticks the agreement first because btn_sure stays disabled until
 * it is ticked. Refusals from the server appear in login_errortext and leave the screen open,
 * while a password that is too short is refused with a toast.
 */
package com.torvinex.yxz.account;

import android.view.View;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.RegisterActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Register with phone, SMS code and password on RegisterActivity, opened as the community Mine page opens it. */
public class RegisterTest extends AccountScreens {

    @Before
    public void agreement() {
        // Set before every test because the field is static and shared across the whole run.
        SHTApp.register_agreement_url = server.url() + "/wap.php?c=Article&a=register_agreement";   // Config/index
    }

    /**
     * Fills the three fields only; callers tick the agreement and press submit themselves.
     */
    private static void fill(RegisterActivity a, String phone, String password, String code) {
        type(a, R.id.ed_phone, phone);
        type(a, R.id.ed_psw, password);
        type(a, R.id.ed_inputvalidcode, code);
    }

    @Test
    public void theCodeGoesToThePhoneAndTheAgreedFormRegisters() {
        RegisterActivity a = open(RegisterActivity.class);
        View sure = a.findViewById(R.id.btn_sure);
        // on the 360x640 screen: one phone field, the get-code button and the agreement tick
        OnScreen.shown(a.findViewById(R.id.ed_phone));
        // Only ed_phone is visible; the layout also holds a phone view that must stay hidden.
        assertFalse(a.findViewById(R.id.phone).isShown());
        OnScreen.shown(text(a.getWindow().getDecorView(), "获取验证码"));
        OnScreen.shown(a.findViewById(R.id.checked));
        assertFalse(sure.isEnabled());   // the agreement is not yet accepted
        a.findViewById(R.id.checked).performClick();
        assertTrue(sure.isEnabled());
        OnScreen.shown(sure);
        assertEquals("注册", ((TextView) sure).getText().toString());

        type(a, R.id.ed_phone, "13900000002");
        // Asking for a code needs only the phone; the wait ends on the success toast, after which
        // the recorded request carries that phone.
        a.findViewById(R.id.btn_getcode).performClick();
        assertTrue(until(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("13900000002", server.last("Login/sendCode").param("phone"));
        assertFalse(a.findViewById(R.id.btn_getcode).isEnabled());   // the 60 s countdown runs

        // fill types the phone again; submit then sends Login/register and finishes the activity
        // on success.
        fill(a, "13900000002", "abcdef", StandInState.SMS_CODE);
        sure.performClick();
        assertTrue(until(a::isFinishing));
        StandInServer.Recorded r = server.last("Login/register");
        assertEquals("abcdef", r.param("passwd"));
        assertEquals(StandInState.SMS_CODE, r.param("code"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageInTheForm() {
        RegisterActivity a = open(RegisterActivity.class);
        a.findViewById(R.id.checked).performClick();
        // "000000" is not the server's code, so the server refuses the registration and its
        // message fills login_errortext.
        fill(a, "13900000003", "abcdef", "000000");
        a.findViewById(R.id.btn_sure).performClick();

        TextView error = a.findViewById(R.id.login_errortext);
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("验证码错误!", error.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRegisteredPhoneShowsTheServersMessageInTheForm() {
        RegisterActivity a = open(RegisterActivity.class);
        a.findViewById(R.id.checked).performClick();
        type(a, R.id.ed_phone, "13800000000");   // the account of Login/login.json
        a.findViewById(R.id.btn_getcode).performClick();
        // The wait is on the recorded sendCode request, not on a toast, since the code answer for
        // this phone is not asserted.
        assertTrue(until(() -> server.last("Login/sendCode") != null));
        fill(a, "13800000000", "abcdef", StandInState.SMS_CODE);
        a.findViewById(R.id.btn_sure).performClick();

        TextView error = a.findViewById(R.id.login_errortext);
        assertTrue(until(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("该手机号已注册!", error.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnyRequest() {
        RegisterActivity a = open(RegisterActivity.class);
        a.findViewById(R.id.checked).performClick();
        fill(a, "13900000004", "abc", StandInState.SMS_CODE);
        a.findViewById(R.id.btn_sure).performClick();
        // The toast is read straight after the click with no wait, so it comes from the screen's
        // own check.
        assertEquals("密码不能少于6个字符！", ShadowToast.getTextOfLatestToast());
    }
}
