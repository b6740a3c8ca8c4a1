/*
 * Exercises the three ways into `LoginActivity` and the `WXEntryActivity` callback. Password and
 * code logins end with result 120 carrying the ticket, which also becomes `SHTApp.ticket`. The
 * code login goes through `InputCodeActivity`, whose result 999 the test hands back to the login
 * screen by hand. WeChat answers are built the way the SDK delivers them: `answer()` packs a
 * `SendAuth.Resp` into an Intent with the message extras. `WXEntryActivity` then either broadcasts
 * a failure with action `com.weixin.huidiao`, or logs in through `platform_login`, after which the
 * open login screen finishes.
 */
package com.torvinex.yxz.account;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.InputCodeActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.wxapi.WXEntryActivity;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in on LoginActivity, as a "please log in" gate opens it: with phone and password, with an SMS code on
 * InputCodeActivity, or with WeChat through the real WeChat SDK (no WeChat app here; WXEntryActivity gets answers as the SDK delivers them).
 */
public class LoginTest extends AccountScreens {

    /**
     * `submit` clicks `btn_sure`, which in code-login mode sends a code instead of logging in.
     */
    private void submit(LoginActivity a, String phone, String password) {
        type(a, R.id.phone, phone);
        type(a, R.id.password, password);
        a.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void passwordLoginSendsPhoneAndPasswordAndReturnsTheTicket() {
        LoginActivity a = open(LoginActivity.class);
        for (String label : new String[]{"登录", "验证码登录", "忘记密码"}) {   // the button and both links, on the 360x640 screen
            TextView shown = text(a.getWindow().getDecorView(), label);
            assertNotNull(label, shown);
            OnScreen.shown(shown);
        }
        submit(a, "13800000000", StandInState.PASSWORD);

        assertTrue(until(a::isFinishing));
        StandInServer.Recorded r = server.last("Login/login");
        assertEquals("13800000000", r.param("phone"));
        assertEquals(StandInState.PASSWORD, r.param("passwd"));
        assertEquals(120, shadowOf(a).getResultCode());
        String ticket = shadowOf(a).getResultIntent().getStringExtra("ticket");
        // The server issues tickets starting with "ticket-"; the same value must also be kept in
        // `SHTApp.ticket`.
        assertTrue(ticket.startsWith("ticket-"));
        assertEquals(ticket, SHTApp.ticket);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity a = open(LoginActivity.class);
        // A wrong password brings the server's own message as the toast, so the test waits for it
        // to arrive.
        submit(a, "13800000000", "000000");

        assertTrue(until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity a = open(LoginActivity.class);
        // The empty phone is refused before anything is sent, so the toast is read at once.
        submit(a, "", "x");
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void smsCodeLoginSendsTheCodeThenLogsInOnTheCodeScreen() {
        LoginActivity a = open(LoginActivity.class);
        // Tapping the link switches to code login; `btn_sure` then sends a code to the typed phone
        // and starts `InputCodeActivity` for a result.
        tap(a.getWindow().getDecorView(), "验证码登录");
        type(a, R.id.phone, "13900000001");
        a.findViewById(R.id.btn_sure).performClick();

        assertTrue(until(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        assertEquals("13900000001", server.last("Login/sendCode").param("phone"));
        Intent toCode = shadowOf(a).getNextStartedActivityForResult().intent;
        assertOpens(InputCodeActivity.class, toCode);
        assertEquals("13900000001", toCode.getStringExtra("phone"));

        InputCodeActivity code = open(InputCodeActivity.class, toCode);
        // Typing the full code is enough, because `InputCodeActivity` submits on its own with no
        // button press.
        type(code, R.id.code, StandInState.SMS_CODE);
        assertTrue(until(code::isFinishing));
        assertEquals(StandInState.SMS_CODE, server.last("Login/login").param("code"));
        // The input screen answers the login screen with 999, which the login screen turns into
        // its own 120 result carrying the ticket.
        assertEquals(999, shadowOf(code).getResultCode());

        // The result is delivered to the login screen by hand, with the same Intent and data the
        // input screen set.
        shadowOf(a).receiveResult(toCode, 999, shadowOf(code).getResultIntent());
        assertEquals(120, shadowOf(a).getResultCode());
        assertEquals(SHTApp.ticket, shadowOf(a).getResultIntent().getStringExtra("ticket"));
        assertTrue(a.isFinishing());
    }


    @Test
    public void withoutTheWeChatAppTheLoginButtonSaysItIsNotInstalled() {
        // `initApi` prepares the WeChat API the button uses; with no WeChat app installed it shows
        // the not-installed text, passed through `getForeign`.
        SHTApp.initApi();   // as the start does once the config has arrived (LauncherActivity)
        LoginActivity a = open(LoginActivity.class);
        a.findViewById(R.id.login_wx).performClick();
        assertEquals(SHTApp.getForeign("您还未安装微信客户端"), ShadowToast.getTextOfLatestToast());
    }

    /** The intent WeChat sends back to WXEntryActivity with a SendAuth answer. */
    private static Intent answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        // `errCode` picks the outcome; the code "wx-code" is what the server maps to
        // `openid-wx-code` and `union-openid-wx-code` in the sign-in test.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        Bundle bundle = new Bundle();
        // `toBundle` writes the response under the SDK's own keys, so `WXEntryActivity`'s handler
        // reads it back as a SendAuth answer.
        resp.toBundle(bundle);
        Intent intent = new Intent(app, WXEntryActivity.class);
        intent.putExtras(bundle);
        // The content names this app's `WEIXINAPPID`; together with the SDK version and package it
        // forms the message extras the SDK reads before handing an answer on.
        String content = "weixin://sendresp?appid=" + SHTApp.WEIXINAPPID;
        int sdkVersion = Build.VERSION.SDK_INT;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        // `COMMAND_SENDAUTH` marks the message as a login answer.
        intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        return intent;
    }

    private static List<Intent> loginResults() {
        // `getBroadcastIntents` gives every broadcast sent so far; only those with the
        // login-result action are kept.
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        all.removeIf(i -> !"com.weixin.huidiao".equals(i.getAction()));
        return all;
    }

    @Test
    public void aCancelledLoginTellsTheLoginScreensItFailed() {
        // `create()` alone is enough, because the activity handles the answer and finishes while
        // it is being created.
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_USER_CANCEL)).create().get();
        assertTrue(a.isFinishing());
        List<Intent> results = loginResults();
        assertEquals(1, results.size());
        // The default is true, so the check fails unless the extra is present and false.
        assertFalse(results.get(0).getBooleanExtra("isLoginStatus", true));
    }

    @Test
    public void aWeChatSignInLogsInThroughThePlatformAndClosesTheLoginScreen() {
        LoginActivity a = open(LoginActivity.class);
        // The login screen is already open, so it receives the outcome of the `platform_login`
        // that `WXEntryActivity` makes for an OK answer.
        Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_OK)).create();

        assertTrue(until(a::isFinishing));
        StandInServer.Recorded r = server.last("Login/platform_login");
        assertEquals("openid-wx-code", r.param("weixin_open_id"));   // what WeChat's web API (the stand-in) gave for the code
        assertEquals("union-openid-wx-code", r.param("weixin_union_id"));
        assertEquals("微信用户", r.param("nickname"));
        assertEquals(120, shadowOf(a).getResultCode());
        assertEquals(SHTApp.ticket, shadowOf(a).getResultIntent().getStringExtra("ticket"));
        // it stays logged in: the Mine tab's ticket login keeps the account, which shows its WeChat name
        TextView name = mineTab().get().findViewById(R.id.new_name);
        assertTrue(until(() -> "微信用户".equals(name.getText().toString())));
    }

    @Test
    public void aDeniedLoginTellsTheLoginScreensItFailed() {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_AUTH_DENIED)).create().get();
        assertTrue(a.isFinishing());
        List<Intent> results = loginResults();
        assertEquals(1, results.size());
        assertFalse(results.get(0).getBooleanExtra("isLoginStatus", true));
    }

    @Test
    public void aWeChatErrorClosesAndTellsTheLoginScreensItFailed() {
        // A communication error ends the same way as a cancel or a denial: the activity finishes
        // and sends one broadcast with `isLoginStatus` false.
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_COMM)).create().get();
        assertTrue(a.isFinishing());
        List<Intent> results = loginResults();
        assertEquals(1, results.size());
        assertFalse(results.get(0).getBooleanExtra("isLoginStatus", true));
    }
}
