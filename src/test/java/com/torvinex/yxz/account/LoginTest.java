package com.torvinex.yxz.account;

import android.content.Intent;
import android.widget.EditText;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.InputCodeActivity;
import com.torvinex.yxz.activity.LoginActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** Job #49: log in on LoginActivity, as a "please log in" gate opens it: with phone and password, or with an SMS code on InputCodeActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    }

    @After
    public void reset() {
        AccountTesting.reset();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private void submit(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void passwordLoginSendsPhoneAndPasswordAndReturnsTheTicket() {
        LoginActivity a = open();
        submit(a, "13800000000", StandInState.PASSWORD);

        assertTrue(AccountTesting.until(a::isFinishing));
        StandInServer.Recorded r = server.last("Login/login");
        assertEquals("13800000000", r.param("phone"));
        assertEquals(StandInState.PASSWORD, r.param("passwd"));
        assertEquals(120, shadowOf(a).getResultCode());
        String ticket = shadowOf(a).getResultIntent().getStringExtra("ticket");
        assertTrue(ticket.startsWith("ticket-"));
        assertEquals(ticket, SHTApp.ticket);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity a = open();
        submit(a, "13800000000", "000000");

        assertTrue(AccountTesting.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity a = open();
        int before = server.requests().size();
        submit(a, "", "x");

        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, server.requests().size());
    }

    @Test
    public void smsCodeLoginSendsTheCodeThenLogsInOnTheCodeScreen() {
        LoginActivity a = open();
        a.findViewById(R.id.tv_choose_longin_type).performClick();   // to the code login
        ((EditText) a.findViewById(R.id.phone)).setText("13900000001");
        a.findViewById(R.id.btn_sure).performClick();

        assertTrue(AccountTesting.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        assertEquals("13900000001", server.last("Login/sendCode").param("phone"));
        Intent toCode = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(InputCodeActivity.class.getName(), toCode.getComponent().getClassName());
        assertEquals("13900000001", toCode.getStringExtra("phone"));

        InputCodeActivity code = Robolectric.buildActivity(InputCodeActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.code)).setText(StandInState.SMS_CODE);
        assertTrue(AccountTesting.until(code::isFinishing));
        assertEquals(StandInState.SMS_CODE, server.last("Login/login").param("code"));
        assertEquals(999, shadowOf(code).getResultCode());

        shadowOf(a).receiveResult(toCode, 999, shadowOf(code).getResultIntent());
        assertEquals(120, shadowOf(a).getResultCode());
        assertEquals(SHTApp.ticket, shadowOf(a).getResultIntent().getStringExtra("ticket"));
        assertTrue(a.isFinishing());
    }
}
