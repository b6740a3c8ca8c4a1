/*
 * Turns WeChat SDK callbacks for sharing and login into toasts, broadcasts and follow-up login
 * calls. onCreate builds the IWXAPI and hands the launching intent to it, and the SDK calls onResp
 * on this activity. A share response shows a result toast. A failed login sends a failure
 * broadcast on action "com.weixin.huidiao". A successful login trades the auth code through
 * ActionUtil for user info, then runs a third-party login whose result opens BindPhoneActivity,
 * stores the user or shows the server's message. Each of the five handled error codes finishes the
 * activity, while ActionUtil callbacks may run after that.
 */
package com.torvinex.yxz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.events.ShareEvent;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.WeiXinUserInfoModel;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /**
     * Built in onCreate and used only there to parse the incoming intent.
     */
    private IWXAPI api;
    /**
     * Kept in a field so the nested login callbacks can reach the same ActionUtil instance to
     * start and listen for the third-party login.
     */
    private ActionUtil actionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, SHTApp.WEIXINAPPID, false);
        // The intent is parsed before super.onCreate, and the SDK reports the result by calling
        // onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests started from WeChat are ignored; only responses to this app's own share or login
     * calls are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * The response type separates a share (COMMAND_SENDMESSAGE_TO_WX) from anything else, which is
     * treated as a login. Error codes outside the five cases leave the activity open.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onResp: " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancelled share only shows a toast, while a cancelled login also tells
                // listeners that login failed.
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
                    Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    sendLandBroadcast();
                    finish();
                }
                break;
            // A denied authorization sends the failure broadcast for a login, like a cancel, and
            // closes the activity.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX != resp.getType()) {
                    sendLandBroadcast();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    // finish only schedules the close, so the ShareEvent below is still posted.
                    finish();
                    // 分享成功后回调
                    EventBus.getDefault().post(new ShareEvent());
                } else {
                    // Non-share responses are cast to SendAuth.Resp, whose code is the one-time
                    // auth code sent on to ActionUtil.
                    String code = ((SendAuth.Resp) resp).code;
                    actionUtil = ActionUtil.getInstance();
                    actionUtil.getAccess_token(code);
                    // success receives the WeChat user info and starts the app's own login; faild
                    // sends the same failure broadcast as sendLandBroadcast.
                    actionUtil.setWeiXinLogin(new InterFaces.interWeiXinLogin() {

                        @Override
                        public void success(final WeiXinUserInfoModel weiXinUserInfoModel) {
                            //发送授权成功广播
                            Intent intent = new Intent("com.weixin.huidiao");
                            intent.putExtra("isLoginStatus", true);
                            // isShowPro 1 marks that authorization succeeded; the bind-phone
                            // branch below sends 2 on the same action.
                            intent.putExtra("isShowPro", 1);
                            WXEntryActivity.this.sendBroadcast(intent);
                            // The openid and unionid identify the WeChat account; the token and
                            // the other trailing fields are sent as empty strings.
                            actionUtil.thirdLogin(SHTApp.platformWX, weiXinUserInfoModel.openid, weiXinUserInfoModel.unionid, "",
                                    weiXinUserInfoModel.nickname, weiXinUserInfoModel.headimgurl, "", "", "");
                            actionUtil.setThirdLogin(new InterFaces.IThirdLogin() {

                                @Override
                                public void success(UserModel user) {
                                    // "1001" sends the user to phone binding, "0" completes login,
                                    // and any other code only shows the server's message.
                                    if (user.errorCode.equals("1001")) {
                                        Intent intent = new Intent(
                                                "com.weixin.huidiao");
                                        intent.putExtra("isLoginStatus", true);
                                        intent.putExtra("isShowPro", 2);
                                        WXEntryActivity.this.sendBroadcast(intent);
                                        if (user.errorMsg != null) {
                                            ToastUtils.showToast(WXEntryActivity.this,
                                                    user.errorMsg);
                                        }
                                        Intent intentBind = new Intent(
                                                WXEntryActivity.this, BindPhoneActivity.class);
                                        // The key is spelled "paltform", so the receiving activity
                                        // must read that exact spelling.
                                        intentBind.putExtra("paltform",
                                                SHTApp.platformWX);
                                        intentBind.putExtra("wxopenid",
                                                weiXinUserInfoModel.openid);
                                        intentBind.putExtra("wxuid",
                                                weiXinUserInfoModel.unionid);
                                        intentBind.putExtra("token", "");
                                        intentBind.putExtra("name",
                                                weiXinUserInfoModel.nickname);
                                        intentBind.putExtra("avatar",
                                                weiXinUserInfoModel.headimgurl);
                                        startActivity(intentBind);
                                    } else if (user.errorCode.equals("0")) {
                                        // Both ticket fields get the same value before the user is
                                        // stored and success is broadcast.
                                        SHTApp.ticket = user.ticket;
                                        SHTApp.ticketNew = user.ticket;
                                        SHTApp.storeUser(user);
                                        // This calls SHTApp's broadcast helper, not the private
                                        // one in this class.
                                        SHTApp.sendLandBroadcast(true);
                                    } else {
                                        if (user.errorMsg != null) {
                                            ToastUtils.showToast(WXEntryActivity.this,
                                                    user.errorMsg);
                                        }
                                    }
                                }

                                @Override
                                public void faild() {
                                    SHTApp.sendLandBroadcast(false);
                                }
                            });
                        }

                        @Override
                        public void faild() {
                            //发送授权失败广播
                            Intent intent = new Intent("com.weixin.huidiao");
                            intent.putExtra("isLoginStatus", false);
                            WXEntryActivity.this.sendBroadcast(intent);
                        }
                    });
                    // The activity finishes right after the listener is registered, so the
                    // callbacks above run later with this activity as their Context.
                    finish();
                }
                break;
            // ERR_UNSUPPORT and ERR_COMM send the failure broadcast for a login and close this
            // activity.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                /**不支持错误(发送请求时)**/
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX != resp.getType()) {
                    sendLandBroadcast();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                /**一般错误**/
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX != resp.getType()) {
                    sendLandBroadcast();
                }
                finish();
                break;
        }
    }

    /**
     * Success and failure share this action name, and receivers tell them apart by the
     * isLoginStatus extra.
     */
    private void sendLandBroadcast() {
        Intent intent = new Intent("com.weixin.huidiao");
        intent.putExtra("isLoginStatus", false);
        WXEntryActivity.this.sendBroadcast(intent);
    }
}
