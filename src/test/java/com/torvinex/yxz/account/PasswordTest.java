package com.torvinex.yxz.account;

import android.content.Intent;
import android.widget.EditText;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ForgetPasswordActivity;
import com.torvinex.yxz.activity.SetUpPswActivity;
import com.torvinex.yxz.activity.UpdatePasswordActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.store.UserStore;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #53: reset a forgotten password (ForgetPassword → verify the SMS code → UpdatePassword) and set a password (SetUpPsw). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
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

    private static void passwords(android.app.Activity a, String one, String two) {
        ((EditText) a.findViewById(R.id.password1)).setText(one);
        ((EditText) a.findViewById(R.id.password2)).setText(two);
        a.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void aVerifiedCodeLeadsToTheNewPasswordWhichLogsOut() throws Exception {
        AccountTesting.logIn(server);
        // the Mine tab's login form opens it with no extras ("忘记密码")
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();
        assertEquals("13800000000", ((EditText) forget.findViewById(R.id.phone)).getText().toString());   // the stored phone
        forget.findViewById(R.id.validcode).performClick();
        assertTrue(AccountTesting.until(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", server.last("Login/sendCode").param("type"));

        ((EditText) forget.findViewById(R.id.inputcode)).setText(StandInState.SMS_CODE);
        forget.findViewById(R.id.btn_sure).performClick();
        assertTrue(AccountTesting.until(() -> shadowOf(forget).peekNextStartedActivity() != null));
        assertEquals(StandInState.SMS_CODE, server.last("Login/verifyCode").param("code"));
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(UpdatePasswordActivity.class.getName(), next.getComponent().getClassName());

        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
        passwords(update, "newpass1", "newpass1");
        assertTrue(AccountTesting.until(update::isFinishing));
        StandInServer.Recorded r = server.last("Login/forget");
        assertEquals("13800000000", r.param("phone"));
        assertEquals(StandInState.SMS_CODE, r.param("code"));
        assertEquals("newpass1", r.param("passwd"));
        assertEquals("密码已重置,请用新密码登录!", ShadowToast.getTextOfLatestToast());
        assertNull(SHTApp.ticket);
        UserStore store = new UserStore(update);
        assertEquals("", store.getString("ticket", null));
        assertTrue(store.getBoolean("isUpdatePsw", false));
    }

    @Test
    public void theTwoPasswordsMustMatchAndHaveSixCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class);
        intent.putExtra("validCode", StandInState.SMS_CODE);
        intent.putExtra("phoneString", "13800000000");
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();
        passwords(a, "abcdef", "abcdeg");
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        passwords(a, "abc", "abc");
        assertEquals("密码长度6-32位", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aLoggedInUserSetsAPassword() throws Exception {
        String ticket = AccountTesting.logIn(server);
        SetUpPswActivity a = Robolectric.buildActivity(SetUpPswActivity.class).setup().get();
        passwords(a, "setpass1", "setpass1");
        assertTrue(AccountTesting.until(a::isFinishing));
        StandInServer.Recorded r = server.last("My/set_passwd");
        assertEquals("setpass1", r.param("password"));
        assertEquals(ticket, r.param("ticket"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }
}
