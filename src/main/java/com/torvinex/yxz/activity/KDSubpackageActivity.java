/*
 * Shows a store's goods page and gates buying behind an age check. Each load posts the store id,
 * location and session fields to a goods endpoint. It puts discount and hot groups at the front of
 * the returned categories, then hands the result to the content, title and paging layouts, which
 * all share one settle layout. The age rules in that result decide whether the user must log in,
 * enter a birthday, or see an allowed or refused dialog. A birthday entry is posted back, and the
 * stored age drives the next check. The paging layout can post message 1 to the handler, which
 * opens the scan screen once camera permission is held.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.business.MerchantContentLayout;
import com.torvinex.yxz.business.MerchantPageLayoutNew;
import com.torvinex.yxz.business.MerchantShopCarLayout;
import com.torvinex.yxz.business.MerchantTitleLayout;
import com.torvinex.yxz.dialog.InputAgeDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.dialog.ShowResutlAgeDialog;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AgeContentModel;
import com.torvinex.yxz.model.AgeModel;
import com.torvinex.yxz.model.AgeResultModel;
import com.torvinex.yxz.model.HotModel;
import com.torvinex.yxz.model.KDGoodsFatherModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.ShopInFoContentModel;
import com.torvinex.yxz.model.ShopInFoResultModel;
import com.torvinex.yxz.model.cModel;
import com.torvinex.yxz.qrcode.CaptureActivity;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KDSubpackageActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Volley tag for the goods request; doAction and onDestroy cancel by it, so at most one goods
     * load is queued at a time.
     */
    private static final String TAG = "NEWKDORDERNEWVISON";
    /**
     * Separate tag for the birthday post, so cancelling one kind of request never drops the other.
     */
    private static final String TAGAGE = "CHANGEAGE";
    private MerchantPageLayoutNew pageLayout;
    private MerchantShopCarLayout laySettle;
    private MerchantContentLayout layContent;
    private MerchantTitleLayout titleView;
    private KDSJModel kdsjModel;
    private String store_id;
    private String goods_id;
    private String sort_id;
    /**
     * Once set in onResume, every later goods response only refreshes ageModel and rechecks the
     * age, skipping the layout rebuild; nothing resets it to false.
     */
    private boolean isRefreshDialog = false;
    /**
     * Set after a JSON goods response is handled, whether it succeeded or not; an HTML body or a
     * network error leaves it false, so the next resume loads again.
     */
    boolean isLoadCompleted = false;
    private InteractiveDialog loginDialog;
    private AgeModel ageModel;
    private InputAgeDialog ageDialog;
    private ShowResutlAgeDialog resutlAgeDialog;
    private UserStore userStore;
    /**
     * Counts how often the allowed-age dialog was shown, so it appears at most once per activity
     * instance; the refused dialog has no such limit.
     */
    private int showTime;
    /**
     * Only what == 1 is acted on; the paging layout receives this handler through setMainHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                jumpSysActivty();
            }
        }
    };

    /**
     * Does nothing until a goods result has asked for an age check. Without a ticket it asks for
     * login. Otherwise it reads the stored age string, where -1 means a birthday must be entered,
     * and compares it with the buy limit. A missing key reads as "0", which falls under any
     * positive limit. Example: with limit 18, a stored "20" shows the variant-0 texts once, and a
     * stored "16" shows the variant-2 texts on every call.
     */
    private void checkAge() {
        if (ageModel != null && ageModel.isCheck_age()) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                showLoginDialog();
            } else {
                double age = Utils.stringToDouble(userStore.getString("age", "0"));
                if (age == -1) {
                    showInputAgeDialog();
                } else {
                    if (age >= ageModel.getAge_limit_buy()) {
                        // Later calls with an allowed age return here, so resumes do not show the
                        // allowed dialog again.
                        if (showTime > 0) return;
                        AgeResultModel resultModel = new AgeResultModel();
                        resultModel.setAge(ageModel.getAge_limit_buy());
                        resultModel.setAge_tips_title(ageModel.getAge_tips_title0());
                        resultModel.setAge_tips_status(ageModel.getAge_tips_status0());
                        resultModel.setAge_tips(ageModel.getAge_tips0());
                        showResultAgeDialog(resultModel);
                        showTime++;
                    } else {
                        AgeResultModel resultModel = new AgeResultModel();
                        resultModel.setAge(ageModel.getAge_limit_buy());
                        resultModel.setAge_tips_title(ageModel.getAge_tips_title2());
                        resultModel.setAge_tips_status(ageModel.getAge_tips_status2());
                        resultModel.setAge_tips(ageModel.getAge_tips2());
                        showResultAgeDialog(resultModel);
                    }
                }
            }
        }
    }

    /**
     * Builds the birthday dialog once, using the variant-1 texts. OK posts the entry through
     * changeAge and cancel closes the activity. It is shown only when neither it nor the result
     * dialog is on screen, so the two never stack.
     */
    private void showInputAgeDialog() {
        if (ageDialog == null) {
            ageDialog = new InputAgeDialog(this);
            ageDialog.setTitle(ageModel.getAge_tips_title1());
            ageDialog.setSummary(ageModel.getAge_tips1());
            ageDialog.setOnDialogClickListener(new InterFaces.OnDialogClickListenerNew() {
                @Override
                public void onOk(String content) {
                    changeAge(content);
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void jumpWeb() {

                }
            });
        }
        if (!ageDialog.isShowing() &&
                (resutlAgeDialog == null || !resutlAgeDialog.isShowing())) {
            ageDialog.show();
        }
    }

    /**
     * Keeps one result dialog and refreshes its texts and model on each call. OK closes the
     * activity unless the content is "0", cancel always closes it, and the web action opens
     * WebViewActivity on a fixed page.
     */
    private void showResultAgeDialog(AgeResultModel resultModel) {
        if (resutlAgeDialog == null) {
            resutlAgeDialog = new ShowResutlAgeDialog(this);
            resutlAgeDialog.setOnDialogClickListener(new InterFaces.OnDialogClickListenerNew() {
                @Override
                public void onOk(String content) {
                    if (!content.equals("0")) {
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void jumpWeb() {
                    Intent intWeb = new Intent(KDSubpackageActivity.this, WebViewActivity.class);
                    String url = "https://www.shop.example/wap.php?c=My&a=birthday_new";
                    intWeb.putExtra("url", url);
                    startActivity(intWeb);
                }
            });
        }
        resutlAgeDialog.setTitle(resultModel.getAge_tips_title());
        resutlAgeDialog.setSummary(resultModel.getAge_tips());
        resutlAgeDialog.setResult(resultModel);
        if (!resutlAgeDialog.isShowing()) {
            resutlAgeDialog.show();
        }
    }

    /**
     * 设定生日
     */
    private void changeAge(final String age) {
        showProgressDialog("设定生日...");
        // Cancels any earlier birthday post, so only the latest answer updates the stored age.
        SHTApp.getHttpQueue().cancelAll(TAGAGE);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.changeAge(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body that contains both DOCTYPE and html is a page, not JSON, so it is dropped
                // before Gson tries to parse it.
                if (response.contains("DOCTYPE") && response.contains("html")) {
                    hideProgressDialog();
                    return;
                }
                AgeContentModel model = SHTApp.gson.fromJson(response, AgeContentModel.class);
                // Success requires error code 0 and the exact message "success"; any other parsed
                // answer reopens the input dialog and toasts the server message.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    AgeResultModel result = model.getResult();
                    if (result != null) {
                        double age = result.getAge();
                        // The age the server returns is stored as text, e.g. 25.0 becomes "25.0",
                        // which checkAge later reads back through Utils.stringToDouble.
                        userStore.putString("age", age + "");
                        userStore.commit();
                        showResultAgeDialog(result);
                    }
                } else {
                    showInputAgeDialog();
                    if (model != null) {
                        Toast(model.getErrorMsg());
                    }
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the same session fields as the goods request, plus the entered text as
                // birthday; ticket and now_lang are added only when they are non-empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");

                params.put("store_id", store_id);
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Log + "");
                params.put("birthday", age);
                return params;
            }
        };
        request.setTag(TAGAGE);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * The dialog is not cancelable, so the user must either go to LoginActivity or leave. The next
     * onResume reruns checkAge, which then sees the new ticket.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new InteractiveDialog(this);
            loginDialog.setTitle(SHTApp.getForeign("登录"));
            loginDialog.setSummary(SHTApp.getForeign("请先登录"));
            loginDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(KDSubpackageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            loginDialog.setCancelable(false);
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    @Override
    public void ininlayout() {
        userStore = new UserStore(this);
        AppManager.getAppManager().addActivity(this);
        layContent = (MerchantContentLayout) findViewById(R.id.layContent);
        laySettle = (MerchantShopCarLayout) findViewById(R.id.laySettle);
        pageLayout = (MerchantPageLayoutNew) findViewById(R.id.layPage);
        titleView = (MerchantTitleLayout)findViewById(R.id.layTitle);
        layContent.laySettle = laySettle;
        pageLayout.layFood.laySettle = laySettle;
        pageLayout.layFood.commentLayout = layContent;
        pageLayout.layFood.titleLayout = titleView;
        kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
        if (kdsjModel != null) {
            layContent.initViewDataFirst(kdsjModel);
            titleView.initViewDataFirst(kdsjModel);
        }
        pageLayout.laySettle = laySettle;
        showProgressDialog(SHTApp.getForeign("加载中..."));
        float titleBarHeight = getResources().getDimensionPixelSize(
                R.dimen.title_height);
        float heightOffset = Utils.getMerchant_offset(this);
        // Scroll height is the merchant offset minus the title bar height in pixels, e.g. an
        // offset of 600 and a title of 120 give 480.
        pageLayout.initScollerHeight(heightOffset - titleBarHeight);
        titleView.vBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageLayout != null&&isLoadCompleted) {
            pageLayout.layFood.onResume();
            if (resutlAgeDialog != null && resutlAgeDialog.isShowing()) {
                isRefreshDialog = true;
                doAction();
            }
        } else {
            doAction();
        }
        checkAge();
    }

    @Override
    public int getConentLayout() {
        store_id = getIntent().getStringExtra("store_id");
        goods_id = getIntent().getStringExtra("goods_id");
        sort_id = getIntent().getStringExtra("sort_id");
        return R.layout.activty_order_kd_newvison_subpackage;
    }

    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAGAGE);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vBack) {
            finish();
        }
    }

    /**
     * Reuses the changeAge parameter set without the birthday. A successful response either
     * refreshes only the age rules or rebuilds all three layouts and then checks the age.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("DOCTYPE") && response.contains("html")) {
                    hideProgressDialog();
                    return;
                }
                ShopInFoContentModel model = SHTApp.gson.fromJson(response, ShopInFoContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    ShopInFoResultModel result = model.getResult();
                    // In refresh mode only the age rules are taken; the layouts stay as they are
                    // and the progress dialog is not hidden on this path.
                    if (isRefreshDialog) {
                        ageModel = result.getCheck_age_object();
                        checkAge();
                        return;
                    }
                    HotModel catHot = result.getCat_hot();
                    HotModel catYouhui = result.getCat_discount();
                    // The result comes in two shapes. When openclassfyindex is not 1, goods arrive
                    // as a flat product list; otherwise they arrive as a left category list. In
                    // both cases a discount or hot group is added only if it has goods.
                    if (result.getOpenclassfyindex() != 1) {
                        ArrayList<KDGoodsFatherModel> product_list = result
                                .getProduct_list();
                        if (product_list == null) {
                            product_list = new ArrayList<KDGoodsFatherModel>();
                        }
                        if (catYouhui != null && catYouhui.getGood_list() != null && catYouhui.getGood_list().size() != 0) {
                            KDGoodsFatherModel kdGoodsFatherModel = new KDGoodsFatherModel();
                            kdGoodsFatherModel.setCat_name(catYouhui.getName());
                            kdGoodsFatherModel.setProduct_list(catYouhui.getGood_list());
                            kdGoodsFatherModel.setCat_id("-888");
                            // The discount group gets id "-888" and goes in at index 0.
                            product_list.add(0, kdGoodsFatherModel);
                        }
                        if (catHot != null && catHot.getGood_list() != null && catHot.getGood_list().size() != 0) {
                            KDGoodsFatherModel kdGoodsFatherModel = new KDGoodsFatherModel();
                            kdGoodsFatherModel.setCat_name(catHot.getName());
                            kdGoodsFatherModel.setCat_id("-999");
                            kdGoodsFatherModel.setProduct_list(catHot.getGood_list());
                            // The hot group gets id "-999" and is inserted at index 0 after the
                            // discount group, so the order is hot, discount, then the server's
                            // categories.
                            product_list.add(0, kdGoodsFatherModel);
                        }
                    } else {

                        ArrayList<cModel> LeftList = result.getCategory_list();
                        if (LeftList == null) {
                            LeftList = new ArrayList<cModel>();
                        }
                        if (catYouhui != null && catYouhui.getGood_list() != null && catYouhui.getGood_list().size() != 0) {
                            cModel cModel = new cModel();
                            cModel.setSort_name(catYouhui.getName());
                            cModel.setYouHui(true);
                            cModel.setLevel(1);
                            cModel.setDesc(catYouhui.getDesc());
                            cModel.setSort_id("-888");
                            LeftList.add(0, cModel);
                        }
                        if (catHot != null && catHot.getGood_list() != null && catHot.getGood_list().size() != 0) {
                            cModel cModel = new cModel();
                            cModel.setSort_name(catHot.getName());
                            cModel.setHot(true);
                            cModel.setLevel(1);
                            cModel.setDesc(catHot.getDesc());
                            cModel.setSort_id("-999");
                            // Same front order as the flat list, with level 1 and the hot or
                            // discount flag set on the entry.
                            LeftList.add(0, cModel);
                        }

                    }
                    layContent.initViewData(result);
                    titleView.initViewData(result);
                    View decorView = getWindow().getDecorView();
                    // With no goods id the page gets only the result and the decor view; otherwise
                    // it also receives the goods and sort ids from the intent.
                    if (TextUtils.isEmpty(goods_id)) {
                        pageLayout.initViewData(result, (ViewGroup) decorView);
                    } else {
                        pageLayout.initViewData(result, (ViewGroup) decorView, goods_id, sort_id);
                    }
                    pageLayout.setMainHandler(handler);
                    // The age rules are read only after the layouts are built, so a dialog opened
                    // by checkAge appears over a filled page.
                    ageModel = result.getCheck_age_object();
                    checkAge();
                }
                hideProgressDialog();
                isLoadCompleted = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");

                params.put("store_id", store_id);
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Log + "");
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onPause() {
        super.onPause();
        SHTApp.saveShopCar();
    }

    /**
     * Starts CaptureActivity with request code 3 if the camera permission is held. Otherwise it
     * only requests the permission, and onRequestPermissionsResult starts the same screen when the
     * permission is granted.
     */
    private void jumpSysActivty() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_SCAN);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 3);
    }

    public static final int REQUEST_CODE_ASK_SCAN = 110;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_SCAN://扫码
                // An empty grant array, which can come from an interrupted request, is treated as
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    Toast.makeText(KDSubpackageActivity.this, "CAMERA Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
