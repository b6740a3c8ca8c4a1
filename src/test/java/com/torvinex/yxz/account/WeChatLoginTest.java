package com.torvinex.yxz.account;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #50: WeChat login through the real WeChat SDK; there is no WeChat app here, and WXEntryActivity gets its answers as the SDK delivers them. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @After
    public void reset() {
        SHTApp.api = null;
    }

    @Test
    public void withoutTheWeChatAppTheLoginButtonSaysItIsNotInstalled() {
        SHTApp.initApi();   // as the home page does once the config has arrived
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_wx).performClick();
        assertEquals(SHTApp.getForeign("您还未安装微信客户端"), ShadowToast.getTextOfLatestToast());
    }

    /** The intent WeChat sends back to WXEntryActivity with a SendAuth answer. */
    private static Intent answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(app, WXEntryActivity.class);
        intent.putExtras(bundle);
        String content = "weixin://sendresp?appid=" + SHTApp.WEIXINAPPID;
        int sdkVersion = Build.VERSION.SDK_INT;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        return intent;
    }

    private static List<Intent> loginResults() {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        all.removeIf(i -> !"com.weixin.huidiao".equals(i.getAction()));
        return all;
    }

    @Test
    public void aCancelledLoginTellsTheLoginScreensItFailed() {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_USER_CANCEL)).create().get();
        assertTrue(a.isFinishing());
        List<Intent> results = loginResults();
        assertEquals(1, results.size());
        assertFalse(results.get(0).getBooleanExtra("isLoginStatus", true));
    }

    @Test
    public void aDeniedLoginOnlyCloses() {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_AUTH_DENIED)).create().get();
        assertTrue(a.isFinishing());
        assertTrue(loginResults().isEmpty());
    }
}
