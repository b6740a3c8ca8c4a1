/*
 * Runs the startup chain that ends by opening MainActivity. When offline it goes there at once;
 * otherwise getNetInfos fetches the config, saveConfig writes it into UpdateStore, UserStore,
 * GPSStore and SHTApp fields, getLangPackage loads the language package, and getAdvImg fetches the
 * ad. Each failure path calls openMain, so a failed step does not leave the screen waiting. When
 * an ad is inside its time window, a one-second countdown on mHandler shows it until the time runs
 * out, skip is tapped or the picture is clicked. openMain lets only the first of these through.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AdvImgContentModel;
import com.torvinex.yxz.model.AdvImgResultModel;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.HoverImgModel;
import com.torvinex.yxz.store.UpdateStore;
import com.torvinex.yxz.store.ChooseAddressGPSStore;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页: loads what MainActivity and its tabs read (the app config of getNetInfos into SHTApp,
 * UserStore and UpdateStore, then the language package), shows the full-screen ad when the config
 * has one, and opens MainActivity.
 */
public class LauncherActivity extends BaseActivity {

    private static final String TAG = "LauncherActivity";
    /** The bottom bar has five places. */
    private static final int MAX_NAVIGATION = 5;

    private ImageView iv_adv;
    private TextView tv_skip;
    private UserStore store;
    private ActionUtil actionUtil;
    private Handler mHandler = new Handler();
    /**
     * Seconds left on the ad countdown; set in showAdv and counted down by countDown.
     */
    private int playTime;
    /**
     * Set on the first openMain call; skip, ad click, countdown end and request errors can each
     * arrive, and only the first one starts MainActivity.
     */
    private boolean isOpenMain = false;

    @Override
    public int getConentLayout() {
        return R.layout.activity_launcher;
    }

    @Override
    public void ininlayout() {
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        store = new UserStore(getApplicationContext());
        actionUtil = ActionUtil.getInstance();
        // Without a network no config or ad is fetched; MainActivity opens with whatever the
        // stores and SHTApp already hold.
        if (!SHTApp.isNetworkConnected()) {
            openMain(null, null);
            return;
        }
        getNetInfos();
    }

    /**
     * 获取app配置
     */
    private void getNetInfos() {
        actionUtil.setSparseArray(new InterFaces.interSparseArray() {
            @Override
            public void success(SparseArray result) {
                // saveConfig runs before the language request, so SHTApp.area_id is set before the
                // ad request sends it as now_city.
                saveConfig(result);
                getLangPackage((AdvImgResultModel) result.get(101));
            }

            @Override
            public void faild() {
                openMain(null, null);
            }
        });
        actionUtil.getNetInfos();
    }

    private void saveConfig(SparseArray result) {
        ConfigurationParametersModel model = (ConfigurationParametersModel) result.get(1);
        UpdateStore updateStore = new UpdateStore(getApplicationContext());
        // Version fields go to UpdateStore; the update flag is true when the server's versionCode
        // is higher, so 12 against an installed 11 gives true and 11 gives false.
        updateStore.putString("android_version", model.versionName);
        updateStore.putString("android_version_desc", model.about);
        updateStore.putString("android_download_url", model.android_download_url);
        updateStore.commit();
        SHTApp.isNeedUpdateVersion = model.versionCode > SHTApp.versionCode;

        // 协议
        store.putString("privacy_policy_url", (String) result.get(22));
        store.putString("register_agreement_md5", (String) result.get(23));
        store.putString("privacy_policy_md5", (String) result.get(24));
        Object showDeliverMoney = result.get(16);
        if (showDeliverMoney != null) {
            store.putBoolean("shop_show_delivermoney", (Boolean) showDeliverMoney);
        }
        // 底部导航
        Object footerCount = result.get(20);
        // The footer count is capped at five: a server count of 7 stores 5 and reads hover entries
        // from keys 2 to 6; a missing count stores 0 and no entries.
        int count = footerCount == null ? 0 : Math.min((Integer) footerCount, MAX_NAVIGATION);
        store.putInt("mainNavigationCount", count);
        for (int i = 0; i < count; i++) {
            // Entry i is stored under "name" + i, "url" + i and so on, with i from 0, and its type
            // as text.
            HoverImgModel hover = (HoverImgModel) result.get(i + 2);
            store.putString("name" + i, hover.name);
            store.putString("url" + i, hover.url);
            store.putString("type" + i, String.valueOf(hover.type));
            store.putString("pic_path" + i, hover.pic_path);
            store.putString("hover_pic_path" + i, hover.hover_pic_path);
        }
        store.commit();
        // 默认地区 (the tabs send it with their requests), unless an address was chosen by hand
        GPSStore gpsStore = new GPSStore(getApplicationContext());
        gpsStore.putString("area_id", model.area_id);
        gpsStore.putString("area_name", model.area_name);
        gpsStore.commit();
        ChooseAddressGPSStore addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
        String addressId = addressGPSStore.getString("addressId", null);
        String addressName = addressGPSStore.getString("addressName", null);
        boolean chosen = !StringUtil.isEmpty(addressId) && !StringUtil.isEmpty(addressName);
        // A hand-chosen address wins over the config default only when both its id and name are
        // non-empty; the default is written to GPSStore either way. The 2-suffixed fields get the
        // same value.
        SHTApp.area_id = SHTApp.area_id2 = chosen ? addressId : model.area_id;
        SHTApp.area_name = SHTApp.area_name2 = chosen ? addressName : model.area_name;
        // url 过滤
        List<String> urlCheckList = (List<String>) result.get(15);
        // A missing url list keeps whatever SHTApp.listString held before.
        if (urlCheckList != null) {
            SHTApp.listString = urlCheckList;
        }
        SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;//微信支付
        SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;//密钥
        SHTApp.mch_id = model.pay_weixinapp_mchid;//商户号MCHID
        SHTApp.API_KEY = model.pay_weixinapp_key;//API值
        // initApi runs after the four WeChat values above are set, so it sees this config's
        // values.
        SHTApp.initApi();//初始化微信API
    }

    /**
     * 多语言, then the ad
     */
    private void getLangPackage(final AdvImgResultModel configAdv) {
        // The ad step follows whether the language package loads or not, so a failed package never
        // stops startup.
        actionUtil.setiLangPackge(new InterFaces.ILangPackge() {
            @Override
            public void success(Map map) {
                getAdvImg(configAdv);
            }

            @Override
            public void faild() {
                getAdvImg(configAdv);
            }
        });
        actionUtil.getLangPackage();
    }

    /**
     * 获取全屏广告, when the config names one
     */
    private void getAdvImg(AdvImgResultModel configAdv) {
        // Config key 101 only decides whether to look for an ad; its content is not used, and the
        // ad itself comes from a separate request.
        if (configAdv == null) {
            openMain(null, null);
            return;
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getAdvImg(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AdvImgResultModel adv = null;
                try {
                    AdvImgContentModel content = SHTApp.gson.fromJson(response, AdvImgContentModel.class);
                    // A parse failure or a non-zero error code leaves adv null, which showAdv
                    // treats as no ad.
                    if (content != null && content.getErrorCode() == 0) {
                        adv = content.getResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAdv(adv);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                openMain(null, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id == null ? "" : SHTApp.area_id);
                map.put("client", "2");
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private void showAdv(final AdvImgResultModel adv) {
        long now = System.currentTimeMillis() / 1000;
        // Times are compared in seconds: with begin 1000 and end 2000, the ad shows for any now
        // from 1000 to 2000 inclusive and is skipped otherwise, as is an ad without an Android
        // picture.
        if (adv == null || TextUtils.isEmpty(adv.getAndroid_pic()) || now < adv.getBegin_time() || now > adv.getEnd_time()) {
            openMain(null, null);
            return;
        }
        iv_adv.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(adv.getAndroid_pic(), iv_adv, SHTApp.options_cacheOnDisc);
        iv_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when the ad has no url; otherwise the url is left in
                // SHTApp.advUrl and MainActivity receives "click" with the ad id.
                if (TextUtils.isEmpty(adv.getUrl())) {
                    return;
                }
                SHTApp.advUrl = adv.getUrl();
                openMain("click", adv.getId());
            }
        });
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain(null, null);
            }
        });
        // A play time of 0 or less falls back to 3 seconds.
        playTime = adv.getPlay_time() > 0 ? adv.getPlay_time() : 3;
        tv_skip.setVisibility(View.VISIBLE);
        mHandler.post(countDown);
    }

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // With playTime 3 the label reads 3, 2 and 1 a second apart, and the fourth run, about
            // three seconds in, opens MainActivity.
            if (playTime <= 0) {
                openMain(null, null);
                return;
            }
            tv_skip.setText(SHTApp.getForeign("跳过") + " " + playTime);
            playTime--;
            mHandler.postDelayed(this, 1000);
        }
    };

    private void openMain(String advType, String advId) {
        if (isOpenMain) {
            return;
        }
        isOpenMain = true;
        // The pending countdown is removed so it cannot fire again after MainActivity has been
        // started.
        mHandler.removeCallbacks(countDown);
        SHTApp.isLaucherActivity = true;
        Intent intent = new Intent(this, MainActivity.class);
        // The ad extras go along only when both are non-empty, which happens only through the ad
        // click.
        if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
            intent.putExtra("advType", advType);
            intent.putExtra("advId", advId);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and drops the ad request so neither calls openMain on a destroyed
        // screen.
        mHandler.removeCallbacks(countDown);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }
}
