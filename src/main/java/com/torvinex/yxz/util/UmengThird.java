/*
 * Runs third-party OAuth login through UMShareAPI for WeChat, Sina Weibo or Facebook, then submits
 * the returned identity to ActionUtil's thirdLogin. thiredLogin starts authorization, and
 * onComplete dispatches by platform to a get...data method. That method sends the request, then
 * calls loginCallBack to register the result listener. The handler gets message 0 when
 * authorization completes and 2 on error, cancel, failure or any server reply. A reply opens
 * BindPhoneActivity, stores the user and broadcasts login, or shows the error text.
 */
package com.torvinex.yxz.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.store.UserStore;

import java.util.Map;

public class UmengThird {

    /**
     * Shared ActionUtil instance from getInstance; loginCallBack registers the third-login result
     * listener on it.
     */
    private ActionUtil actionUtil = ActionUtil.getInstance();

    private static final String TAG = "UmengThird";

    private Activity activity;

    private Handler mHandler;

    /**
     * Filled from UserStore keys "phone" and "psd" each time authorization completes.
     */
    private String phone, psd;

    private UserStore store;


    public UmengThird(Activity activity,Handler mHandler) {
        this.activity = activity;
        store = new UserStore(activity);
        this.mHandler = mHandler;
    }


    public void thiredLogin(final SHARE_MEDIA share_media) {
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {


            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map <String, String> map) {
                // Message 0 marks the start of the server login step; the later paths send 2.
                if(mHandler!=null){
                    //显示滚动条
                    mHandler.sendEmptyMessage(0);
                }
                phone = store.getString("phone", "");
                psd = store.getString("psd", "");
                // Any other platform falls through the switch with no request sent and no further
                // message to the handler.
                switch (share_media) {
                    case WEIXIN:
                        getWXdata(map);
                        break;
                    case SINA:
                        getSINAdata(map);
                        break;
                    case FACEBOOK:
                        getFaceBookdata(map);
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mHandler.sendEmptyMessage(2);
            }
        };

        UMShareAPI.get(activity).doOauthVerify(activity, share_media, umAuthListener);

    }

    private void getWXdata(Map <String, String> map) {
        String wxopenid = map.get("openid");
        String wxuid = map.get("uid");
        String unionid = map.get("unionid");//微信独有的值，用于同一开发者账号
        // A missing name or avatar becomes an empty string, while missing openid or uid values
        // stay null.
        String name = map.get("name") != null ? map.get("name") : "";
        String avatar = map.get("iconurl") != null ? map.get("iconurl") : "";
        // The same six values go to loginCallBack so a phone-binding screen can receive them;
        // WeChat supplies openid and uid and an empty fourth value.
        actionUtil.thirdLogin(SHTApp.platformWX, wxopenid, wxuid, "", name, avatar, "", "", "");
        loginCallBack(SHTApp.platformWX, wxopenid, wxuid, "", name, avatar);
    }

    private void getSINAdata(Map <String, String> map) {
        String wxuid = map.get("uid");
        String name = map.get("name") != null ? map.get("name") : "";
        String avatar = map.get("iconurl") != null ? map.get("iconurl") : "";
        // Weibo and Facebook put their uid in the fourth position, the one loginCallBack calls
        // token, and leave the openid and wxuid positions empty.
        actionUtil.thirdLogin(SHTApp.platformWB, "", "", wxuid, name, avatar, "", "", "");
        loginCallBack(SHTApp.platformWB, "", "", wxuid, name, avatar);
    }

    private void getFaceBookdata(Map <String, String> map) {
        String wxuid = map.get("uid");
        String name = map.get("name") != null ? map.get("name") : "";
        String avatar = map.get("iconurl") != null ? map.get("iconurl") : "";
        actionUtil.thirdLogin(SHTApp.platformFB, "", "", wxuid, name, avatar, "", "", "");
        loginCallBack(SHTApp.platformFB, "", "", wxuid, name, avatar);
    }

    public void loginCallBack(final String paltform, final String wxopenid, final String wxuid, final String token, final String name, final String avatar) {
        actionUtil.setThirdLogin(new InterFaces.IThirdLogin() {
            @Override
            public void success(UserModel userModel) {
                // 2 is sent before the reply is inspected, so the handler gets it for every server
                // answer, whatever the code.
                mHandler.sendEmptyMessage(2);
                // Code "1001" leads to BindPhoneActivity, with all six login values passed as
                // extras under the keys below, including the "paltform" spelling the receiving
                // activity has to read.
                if(userModel.errorCode.equals("1001")){
                    if(userModel.errorMsg!=null){
                        ToastUtils.showToast(activity,userModel.errorMsg);
                    }
                    Intent intent = new Intent(activity, BindPhoneActivity.class);
                    intent.putExtra("paltform", paltform);
                    intent.putExtra("wxopenid", wxopenid);
                    intent.putExtra("wxuid", wxuid);
                    intent.putExtra("token", token);
                    intent.putExtra("name", name);
                    intent.putExtra("avatar", avatar);
                    activity.startActivity(intent);
                }else if(userModel.errorCode.equals("0")){
                    //正常登录返回
                    SHTApp.ticket = userModel.ticket;
                    // The same ticket is written to both ticket and ticketNew before the user is
                    // stored and a login broadcast is sent with true.
                    SHTApp.ticketNew = userModel.ticket;
                    SHTApp.storeUser(userModel);
                    SHTApp.sendLandBroadcast(true);
                }else if(userModel.errorMsg!=null){
                    ToastUtils.showToast(activity,userModel.errorMsg);
                }
            }

            @Override
            public void faild() {
                mHandler.sendEmptyMessage(2);
            }
        });
    }

}
