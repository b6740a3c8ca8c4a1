package com.torvinex.yxz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torvinex.yxz.SHTApp;

/**
 * This entry activity receives the WeChat SDK callback after a payment. The result reaches the pay
 * screen (ConfirmOrderActivityNewVersion) through the "com.weixin.pay" broadcast, whose
 * "weixinpaycode" extra is the response's errCode.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the SDK's result from the intent and calls onResp on this activity.
        // SHTApp.api has to be set before this screen opens.
        SHTApp.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onResp: " + resp.errCode);
        //发送支付结果广播
        Intent intent = new Intent("com.weixin.pay");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("weixinpaycode", resp.errCode);
        sendBroadcast(intent);
        // The screen shows nothing of its own, so it finishes as soon as the result is sent.
        finish();
    }
}
