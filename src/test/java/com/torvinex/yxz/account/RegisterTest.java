package com.torvinex.yxz.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.RegisterActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job #51: register with phone, SMS code and password on RegisterActivity, opened as the community Mine page opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void started() {
        AccountTesting.started();
        SHTApp.register_agreement_url = server.url() + "/wap.php?c=Article&a=register_agreement";   // Config/index
    }

    @After
    public void reset() {
        AccountTesting.reset();
    }

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
    }

    private static void fill(RegisterActivity a, String phone, String password, String code) {
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_psw)).setText(password);
        ((EditText) a.findViewById(R.id.ed_inputvalidcode)).setText(code);
    }

    @Test
    public void theCodeGoesToThePhoneAndTheAgreedFormRegisters() {
        RegisterActivity a = open();
        View sure = a.findViewById(R.id.btn_sure);
        assertFalse(sure.isEnabled());   // the agreement is not yet accepted
        a.findViewById(R.id.checked).performClick();
        assertTrue(sure.isEnabled());

        ((EditText) a.findViewById(R.id.ed_phone)).setText("13900000002");
        a.findViewById(R.id.btn_getcode).performClick();
        assertTrue(AccountTesting.until(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("13900000002", server.last("Login/sendCode").param("phone"));
        assertFalse(a.findViewById(R.id.btn_getcode).isEnabled());   // the 60 s countdown runs

        fill(a, "13900000002", "abcdef", StandInState.SMS_CODE);
        sure.performClick();
        assertTrue(AccountTesting.until(a::isFinishing));
        StandInServer.Recorded r = server.last("Login/register");
        assertEquals("abcdef", r.param("passwd"));
        assertEquals(StandInState.SMS_CODE, r.param("code"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageInTheForm() {
        RegisterActivity a = open();
        a.findViewById(R.id.checked).performClick();
        fill(a, "13900000003", "abcdef", "000000");
        a.findViewById(R.id.btn_sure).performClick();

        TextView error = a.findViewById(R.id.login_errortext);
        assertTrue(AccountTesting.until(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("验证码错误!", error.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnyRequest() {
        RegisterActivity a = open();
        a.findViewById(R.id.checked).performClick();
        fill(a, "13900000004", "abc", StandInState.SMS_CODE);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码不能少于6个字符！", ShadowToast.getTextOfLatestToast());
    }
}
