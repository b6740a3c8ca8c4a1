/*
 * Checks `BindPhoneActivity` in its two modes, chosen by what it finds. With platform extras from
 * a WeChat login it sends `platform_login`; with only a stored openid it calls `bind_user` and
 * then an ordinary login. `fill()` types phone, code and password and submits. The successful
 * tests request a code first, since the server accepts `SMS_CODE` only after one was sent. With
 * neither source of a WeChat account, the screen refuses locally and stays open.
 */
package com.torvinex.yxz.account;

import android.content.Intent;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.store.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Bind a phone number on BindPhoneActivity, after a WeChat login (platform_login) or for a stored WeChat account (bind_user). */
public class BindPhoneTest extends AccountScreens {

    /**
     * `fill` also submits, so any code request has to happen before it is called.
     */
    private static void fill(BindPhoneActivity a, String phone, String code, String password) {
        type(a, R.id.phone, phone);
        type(a, R.id.ed_inputvalidcode, code);
        type(a, R.id.ed_psw, password);
        a.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void afterAWeChatLoginTheBoundPhoneLogsTheUserIn() {
        // the extras WXEntryActivity puts when the platform answers 1001 (no phone bound yet)
        Intent intent = intent(BindPhoneActivity.class);
        // These extras select the platform-login mode; `wxopenid` is what reaches the server as
        // `weixin_open_id`.
        intent.putExtra("paltform", SHTApp.platformWX);
        intent.putExtra("wxopenid", "wx-openid");
        intent.putExtra("wxuid", "wx-unionid");
        intent.putExtra("token", "");
        intent.putExtra("name", "微信用户");
        intent.putExtra("avatar", "");
        BindPhoneActivity a = open(BindPhoneActivity.class, intent);

        type(a, R.id.phone, "13800000000");
        a.findViewById(R.id.btn_getcode).performClick();
        assertTrue(until(() -> server.last("Login/sendCode") != null));
        // In this mode the code request must carry type 4.
        assertEquals("4", server.last("Login/sendCode").param("type"));

        fill(a, "13800000000", StandInState.SMS_CODE, "abcdef");
        assertTrue(until(a::isFinishing));
        StandInServer.Recorded r = server.last("Login/platform_login");
        assertEquals("weixin", r.param("platform"));
        assertEquals("wx-openid", r.param("weixin_open_id"));
        assertEquals("abcdef", r.param("passwd"));
        assertEquals("13800000000", SHTApp.phone);   // signed in to the account of the phone bound
    }

    @Test
    public void aStoredWeChatAccountBindsThenLogsInWithThePhone() {
        // The openid is written and committed before the activity is built, so it is already there
        // when the screen reads it.
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        store.putString("openid", "wx-openid");   // kept by the WeChat login (SHTApp.storeUser)
        store.commit();
        ActivityController<BindPhoneActivity> binding = Robolectric.buildActivity(BindPhoneActivity.class, intent(BindPhoneActivity.class))
                .setup();
        BindPhoneActivity a = binding.get();
        type(a, R.id.phone, "13800000000");
        a.findViewById(R.id.btn_getcode).performClick();
        assertTrue(until(() -> server.last("Login/sendCode") != null));

        fill(a, "13800000000", StandInState.SMS_CODE, StandInState.PASSWORD);
        assertTrue(until(a::isFinishing));
        binding.destroy();   // as Android does once it finished: its code countdown stops
        assertEquals("wx-openid", server.last("Login/bind_user").param("openid"));
        // After `bind_user` an ordinary `Login/login` with the typed password follows, and its
        // ticket is returned with result 120, as on the login screen.
        assertEquals(StandInState.PASSWORD, server.last("Login/login").param("passwd"));
        assertEquals(120, shadowOf(a).getResultCode());
        assertEquals(SHTApp.ticket, shadowOf(a).getResultIntent().getStringExtra("ticket"));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAWeChatAccountThereIsNothingToBind() {
        BindPhoneActivity a = open(BindPhoneActivity.class);
        // No openid is stored and no platform extras are given, so the submit is refused before
        // any request is sent.
        fill(a, "13800000000", StandInState.SMS_CODE, StandInState.PASSWORD);
        assertEquals("请使用微信登录后在进行绑定手机号!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
