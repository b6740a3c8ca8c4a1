/*
 * Runs a store ordering screen: it reads the store, goods and sort ids and an optional store model
 * from the launching intent, sets the global discount flag, and wires the content, cart, page and
 * title layouts together. `doAction` posts the store-info request, and its response fills those
 * layouts. That response also sets `ageModel` and opens the store-closed dialog when needed.
 * `checkAge` then walks the age gate: a login dialog when there is no ticket, a birthday input
 * dialog (which posts through `changeAge`), or a result dialog. Each request kind has its own tag,
 * so a new call cancels the pending one of that kind and `onDestroy` cancels all three. A
 * main-thread handler passed to the page layout turns message 1 into a camera-permission check
 * followed by the scan screen.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.torvinex.yxz.business.MerchantPageLayout;
import com.torvinex.yxz.business.MerchantShopCarLayout;
import com.torvinex.yxz.business.MerchantTitleLayout;
import com.torvinex.yxz.dialog.InputAgeDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.dialog.ShowResutlAgeDialog;
import com.torvinex.yxz.dialog.StoreStatusDialog;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AgeContentModel;
import com.torvinex.yxz.model.AgeModel;
import com.torvinex.yxz.model.AgeResultModel;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.HotModel;
import com.torvinex.yxz.model.KDGoodsFatherModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.model.NewCaiNiModel;
import com.torvinex.yxz.model.NextTimeModel;
import com.torvinex.yxz.model.ShopInFoContentModel;
import com.torvinex.yxz.model.ShopInFoResultModel;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.cModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.qrcode.CaptureActivity;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ParserUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener only for the title's back view, which is registered in
 * `ininlayout`.
 */
public class NewKDOrderActivity_NewVison extends BaseActivityForSwipeBack implements View.OnClickListener {
    private static final String TAG = "NEWKDORDERNEWVISON";
    private static final String LOGINTAG = "LOGINTAG";
    /**
     * These four views come from the content layout and are cross-linked in `ininlayout`, so the
     * food list, content and title views all share this one cart layout.
     */
    private MerchantContentLayout layContent;
    private MerchantShopCarLayout laySettle;
    private MerchantPageLayout pageLayout;
    private MerchantTitleLayout titleView;
    /**
     * Created in `onCreate` before `ininlayout` runs, so the "loading" call there finds a dialog;
     * every request callback hides it.
     */
    protected CustomProgress dialog;
    /**
     * `store_id` is sent in both the store-info and the birthday requests; a non-empty `goods_id`
     * makes `doAction` pass `goods_id` and `sort_id` to the page layout.
     */
    private String store_id;
    private String sort_id;
    private KDSJModel kdsjModel;
    private String goods_id;
    private static final String TAGAGE = "CHANGEAGE";
    private InputAgeDialog ageDialog;
    private ShowResutlAgeDialog resutlAgeDialog;
    /**
     * Set only in `onResume` while the age result dialog is visible; from then on every `doAction`
     * response only refreshes `ageModel` and reruns `checkAge`, skipping the layouts.
     */
    private boolean isRefreshDialog = false;
    private UserStore userStore;
    private AgeModel ageModel;
    /**
     * Set when the user opens the birthday web page from the result dialog; the next `onResume`
     * clears it and re-runs login to pick up the changed user data.
     */
    private boolean isClickModifyAgeBtn = false;
    private InteractiveDialog loginDialog;
    private StoreStatusDialog storeStatusDialog;
    /**
     * Counts how often the passing age result was shown; once it is above zero, `checkAge` skips
     * the passing dialog, while the failing dialog has no such limit.
     */
    private int showTime;
    /**
     * Decides in `onResume` between a full store load (false) and a resume of the already built
     * page (true); set at the end of every parsed store-info response.
     */
    boolean isLoadCompleted = false;

    /**
     * Request code for the camera permission prompt, matched in `onRequestPermissionsResult` to
     * start the scan once permission is granted.
     */
    private static final int REQUEST_CODE_ASK_SCAN = 110;
    protected void Toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras may be absent; a missing `store_id` is still put into the request maps as
        // null.
        store_id = getIntent().getStringExtra("store_id");
        goods_id = getIntent().getStringExtra("goods_id");
        sort_id = getIntent().getStringExtra("sort_id");
        kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
        dialog = new CustomProgress(this);
        // The take-out model is read only to derive the discount flag when no store model was
        // passed.
        NewCaiNiModel modelTakeOut = (NewCaiNiModel) getIntent().getSerializableExtra("modelCaiNi");
        // Discount flag rules: no coupons gives false; two or more gives true; exactly one coupon
        // whose value or text equals the fixed label gives false. A single coupon with another
        // label leaves the global flag at whatever it already held. With neither model present,
        // the flag is true.
        if (kdsjModel != null) {
            List<CouponModel> couponModels = kdsjModel.getCoupon_list();
            if (couponModels == null || couponModels.size() == 0) {
                SHTApp.isHaveDiscount = false;
            } else {
                if (couponModels.size() > 1) {
                    SHTApp.isHaveDiscount = true;
                } else {
                    CouponModel couponModel = couponModels.get(0);
                    String value = couponModel.getValue();
                    String text = couponModel.getText();
                    // `&&` binds tighter than `||`, so this reads as (value non-empty and equal)
                    // or (text non-empty and equal).
                    if (!TextUtils.isEmpty(value) && value.equals("门店自提") ||
                            (!TextUtils.isEmpty(text) && text.equals("门店自提"))) {
                        SHTApp.isHaveDiscount = false;
                    }
                }
            }
        } else {
            if (modelTakeOut != null) {
                List<CouponModel> couponModels = modelTakeOut.getInfo_arr();
                if (couponModels == null || couponModels.size() == 0) {
                    SHTApp.isHaveDiscount = false;
                } else {
                    if (couponModels.size() > 1) {
                        SHTApp.isHaveDiscount = true;
                    } else {
                        CouponModel couponModel = couponModels.get(0);
                        String value = couponModel.getValue();
                        String text = couponModel.getText();
                        if (!TextUtils.isEmpty(value) && value.equals("门店自提") ||
                                (!TextUtils.isEmpty(text) && text.equals("门店自提"))) {
                            SHTApp.isHaveDiscount = false;
                        }
                    }
                }
            } else {
                SHTApp.isHaveDiscount = true;
            }
        }
        // The content view must be set before `ininlayout`, because every `findViewById` there
        // depends on it.
        setContentView(R.layout.activty_order_kd_newvison);
        ininlayout();
    }

    /**
     * The second argument is passed to `setCancelable`, so true lets the user dismiss the loading
     * dialog; with no dialog the call does nothing.
     */
    public void showProgressDialog(String message, boolean progress) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(progress);
        dialog.show();
    }

    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Defaults to a cancelable dialog.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing until a store-info response has set `ageModel` with the check flag on. Without
     * a ticket it asks for login. A parsed stored age of -1 asks for a birthday, and a missing key
     * reads as the default "0". Example: with a limit of 18, a stored "20.0" shows the tips from
     * set 0 once, and "16.0" shows set 2 on every call.
     */
    private void checkAge() {
        if (ageModel != null) {
            if (ageModel.isCheck_age()) {
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    showLoginDialog();
                } else {
                    // `changeAge` stores the age as a double string, for example "20.0", under
                    // this same key.
                    String dateStr = userStore.getString("age", "0");
                    double date = Utils.stringToDouble(dateStr);
                    if (date == -1) {
                        showInputAgeDialog();
                    } else {
                        if (date >= ageModel.getAge_limit_buy()) {
                            // Stops the passing dialog from reopening on later resumes or
                            // refreshes.
                            if (showTime > 0) {
                                return;
                            }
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
    }

    /**
     * The dialog is built once, so its title and summary come from the `ageModel` present at first
     * use and are not refreshed later.
     */
    private void showInputAgeDialog() {
        if (ageDialog == null) {
            ageDialog = new InputAgeDialog(this);
            ageDialog.setTitle(ageModel.getAge_tips_title1());
            ageDialog.setSummary(ageModel.getAge_tips1());
            ageDialog.setOnDialogClickListener(new InterFaces.OnDialogClickListenerNew() {
                @Override
                public void onOk(String date) {
                    changeAge(date);
                }

                @Override
                public void onCancel() {
                    // Cancelling the birthday prompt closes the whole screen, so ordering stays
                    // behind the age gate.
                    finish();
                }

                @Override
                public void jumpWeb() {

                }
            });
        }

        // The input dialog is held back while the result dialog is showing, so the two never
        // stack.
        if (!ageDialog.isShowing()) {
            if (resutlAgeDialog == null || !resutlAgeDialog.isShowing()) {
                ageDialog.show();
            }
        }
    }

    /**
     * The listener is attached once, but the title, summary and result model are replaced on every
     * call, so one dialog instance serves both the passing and failing outcomes.
     */
    private void showResultAgeDialog(AgeResultModel resultModel) {
        if (resutlAgeDialog == null) {
            resutlAgeDialog = new ShowResutlAgeDialog(this);
            resutlAgeDialog.setOnDialogClickListener(new InterFaces.OnDialogClickListenerNew() {
                @Override
                public void onOk(String code) {
                    // Only the code "0" keeps the user on this screen; any other code closes it.
                    if (!code.equals("0")) {
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void jumpWeb() {
                    // This flag makes `onResume` call `doLogin` instead of `checkAge` when the
                    // user comes back from the web page.
                    isClickModifyAgeBtn = true;
                    Intent intent = new Intent(NewKDOrderActivity_NewVison.this, WebViewActivity.class);
                    intent.putExtra("url", "https://www.shop.example/wap.php?c=My&a=birthday_new");
                    startActivity(intent);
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
     * Posts the chosen birthday. On success it stores the returned age and shows that result. On
     * an error code or a failed message it reopens the input dialog and toasts the server message.
     * Network errors only hide the progress dialog.
     */
    private void changeAge(final String date) {
        showProgressDialog("设定生日...");
        // Cancels any earlier birthday request, so only the latest answer can update the stored
        // age.
        SHTApp.getHttpQueue().cancelAll(TAGAGE);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.changeAge(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body containing both "DOCTYPE" and "html" is treated as a page rather
                        // than JSON and dropped before Gson sees it.
                        if (response.contains("DOCTYPE") && response.contains("html")) {
                            hideProgressDialog();
                            return;
                        }
                        AgeContentModel contentModel = SHTApp.gson.fromJson(response, AgeContentModel.class);
                        // Success needs both error code 0 and the message "success"; a null model
                        // still reopens the input dialog but gives no toast.
                        if (contentModel == null || contentModel.getErrorCode() != 0 || !contentModel.getErrorMsg().equals("success")) {
                            showInputAgeDialog();
                            if (contentModel != null) {
                                Toast(contentModel.getErrorMsg());
                            }
                        } else {
                            AgeResultModel resultModel = contentModel.getResult();
                            if (resultModel != null) {
                                double age = resultModel.getAge();
                                // Concatenating a double keeps the decimal, so an age of 20 is
                                // saved as "20.0"; `commit` writes it before the result dialog
                                // appears.
                                userStore.putString("age", age + "");
                                userStore.commit();
                                showResultAgeDialog(resultModel);
                            }
                        }
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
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
                // Unlike the store-info request, these coordinates are always the general ones and
                // are sent under the key "long".
                params.put("store_id", store_id);
                params.put("lat", "" + SHTApp.Lat);
                params.put("long", "" + SHTApp.Log);
                params.put("birthday", date);
                return params;
            }
        };

        // The tag links this request to the `cancelAll` calls here and in `onDestroy`.
        request.setTag(TAGAGE);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Built once and not cancelable, so the user must pick an option. OK opens the login screen,
     * and on return `onResume` runs `checkAge` again with the new ticket. Cancel closes this
     * screen.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new InteractiveDialog(this);
            loginDialog.setTitle(SHTApp.getForeign("登录"));
            loginDialog.setSummary(SHTApp.getForeign("请先登录"));

            loginDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(NewKDOrderActivity_NewVison.this, LoginActivity.class);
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

    /**
     * Must run after `setContentView`. It links the child layouts, pulls the page down when there
     * is no discount bar, and shows data from the passed store model before the network answer. It
     * opens the loading dialog that the store-info callbacks close, and sizes the page scroller.
     */
    public void ininlayout() {
        userStore = new UserStore(this);
        // Registers this screen with the app's activity manager.
        AppManager.getAppManager().addActivity(this);
        layContent = (MerchantContentLayout) findViewById(R.id.layContent);
        laySettle = (MerchantShopCarLayout) findViewById(R.id.laySettle);
        pageLayout = (MerchantPageLayout) findViewById(R.id.layPage);
        // When the discount flag from `onCreate` is false, the page layout gets an extra top
        // margin from the no-discount offset.
        if (!SHTApp.isHaveDiscount) {
            int margin = getResources().getDimensionPixelSize(R.dimen.merchant_offset_nodiscount);
            Utils.setMargins(pageLayout, 0, margin, 0, 0);
        }
        titleView = (MerchantTitleLayout) findViewById(R.id.layTitle);
        // These links have to be in place before any `initViewData` call, because the food list
        // reports to the cart, content and title layouts through them.
        layContent.laySettle = laySettle;
        pageLayout.layFood.laySettle = laySettle;
        pageLayout.layFood.commentLayout = layContent;
        pageLayout.layFood.titleLayout = titleView;
        pageLayout.laySettle = laySettle;

        if (kdsjModel != null) {
            layContent.initViewDataFirst(kdsjModel);
            titleView.initViewDataFirst(kdsjModel);
        }
        showProgressDialog(SHTApp.getForeign("加载中..."));
        float titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        float max_offset = Utils.getMerchant_offset(this);
        // The scroll range is the maximum merchant offset minus the title height; for example, 600
        // px minus 150 px leaves 450 px.
        pageLayout.initScollerHeight(max_offset - titleHeight);

        titleView.vBack.setOnClickListener(this);
    }

    /**
     * The first resume runs the full store load. Later resumes only resume the food list, plus a
     * refresh request when the age result dialog is open. Every resume then either re-runs login
     * after a birthday edit or re-checks the age gate, which does nothing while `ageModel` is
     * still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pageLayout != null && isLoadCompleted) {
            pageLayout.layFood.onResume();
            if (resutlAgeDialog != null && resutlAgeDialog.isShowing()){
                isRefreshDialog = true;
                doAction();
            }
        } else {
            doAction();
        }
        // Re-login is only possible with a ticket; without one, `checkAge` runs and shows the
        // login dialog.
        if (!TextUtils.isEmpty(SHTApp.ticket) && isClickModifyAgeBtn) {
            isClickModifyAgeBtn = false;
            doLogin();
        } else {
            checkAge();
        }
    }


    /**
     * Re-posts login with the current ticket so that `SHTApp.storeUser` refreshes the stored user
     * before the age gate is checked again. A network error still runs `checkAge` with the old
     * data. A parse failure or a non-"success" message ends the flow with no further check.
     */
    private void doLogin() {
        // Cancels a pending login, so repeated resumes leave at most one in flight.
        SHTApp.getHttpQueue().cancelAll(LOGINTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getLogin(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        UserModel resultModel = ParserUtil.parserUserModel(response);
                        if (resultModel != null) {
                            String errorMsg = resultModel.errorMsg;
                            if (errorMsg != null && errorMsg.equals("success")) {
                                SHTApp.storeUser(resultModel);
                                checkAge();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        checkAge();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    maps.put("ticket", SHTApp.ticket);
                }
                maps.put("client", "2");
                maps.put("app_version", SHTApp.versionCode + "");
                maps.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    maps.put("now_lang", SHTApp.now_lang_value);
                }
                maps.put("app_type", "2");
                maps.put("ticket", SHTApp.ticket);

                return maps;
            }
        };
        request.setTag(LOGINTAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are cleared and the handler is set to null so that no scan can
        // start after the screen is gone. Store-load, login and birthday requests are cancelled here.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(LOGINTAG);
        SHTApp.getHttpQueue().cancelAll(TAGAGE);
        super.onDestroy();
    }

    /**
     * Only the title's back view is registered, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vBack:
                finish();
                break;
        }
    }

    /**
     * Main store load. A valid response fills the layouts, hands over the handler, sets
     * `ageModel`, runs the age check and may show the closed dialog. Hot and discount groups are
     * put at the front of the category data. Example: products [A, B] with both groups present
     * become [hot, discount, A, B], because discount is inserted at 0 first and hot at 0 after it.
     */
    private void doAction() {
        // Cancels an earlier load, so a slow first answer cannot overwrite a newer one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response.contains("DOCTYPE") && response.contains("html")) {
                            hideProgressDialog();
                            return;
                        }
                        ShopInFoContentModel contentModel = SHTApp.gson.fromJson(response, ShopInFoContentModel.class);
                        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                            ShopInFoResultModel resultModel = contentModel.getResult();
                            // In refresh mode only the age data is updated; the early return skips
                            // the layouts, the progress hide and `isLoadCompleted`, none of which
                            // this path needs.
                            if (isRefreshDialog) {
                                ageModel = resultModel.getCheck_age_object();
                                checkAge();
                                return;
                            }
                            HotModel hotModel = resultModel.getCat_hot();
                            HotModel cat_discount = resultModel.getCat_discount();

                            // Any value other than 1 uses the flat product list of goods groups; 1
                            // uses the category list, where the added groups are level-1 entries
                            // flagged as hot or discount.
                            if (resultModel.getOpenclassfyindex() != 1) {
                                ArrayList<KDGoodsFatherModel> foodListModels = resultModel.getProduct_list();
                                if (foodListModels == null) {
                                    foodListModels = new ArrayList<KDGoodsFatherModel>();
                                }

                                if (cat_discount != null && cat_discount.getGood_list() != null && cat_discount.getGood_list().size() != 0) {
                                    KDGoodsFatherModel model = new KDGoodsFatherModel();
                                    model.setCat_name(cat_discount.getName());
                                    model.setProduct_list(cat_discount.getGood_list());
                                    // The fixed ids "-888" and "-999" tell the inserted discount
                                    // and hot groups apart from the server's own categories.
                                    model.setCat_id("-888");
                                    foodListModels.add(0, model);
                                }

                                if (hotModel != null && hotModel.getGood_list() != null && hotModel.getGood_list().size() != 0) {
                                    KDGoodsFatherModel model = new KDGoodsFatherModel();
                                    model.setCat_name(hotModel.getName());
                                    model.setCat_id("-999");
                                    model.setProduct_list(hotModel.getGood_list());
                                    foodListModels.add(0, model);
                                }
                            } else {
                                ArrayList<cModel> foodListModels = resultModel.getCategory_list();

                                if (foodListModels == null) {
                                    foodListModels = new ArrayList<cModel>();
                                }
                                if (cat_discount != null && cat_discount.getGood_list() != null && cat_discount.getGood_list().size() != 0) {
                                    cModel model = new cModel();
                                    model.setSort_name(cat_discount.getName());
                                    model.setYouHui(true);
                                    model.setLevel(1);
                                    model.setDesc(cat_discount.getDesc());
                                    model.setSort_id("-888");
                                    foodListModels.add(0, model);
                                }

                                if (hotModel != null && hotModel.getGood_list() != null && hotModel.getGood_list().size() != 0) {
                                    cModel model = new cModel();
                                    model.setSort_name(hotModel.getName());
                                    model.setHot(true);
                                    model.setLevel(1);
                                    model.setDesc(hotModel.getDesc());
                                    model.setSort_id("-999");
                                    foodListModels.add(0, model);
                                }
                            }
                            layContent.initViewData(resultModel);
                            titleView.initViewData(resultModel);
                            View view = getWindow().getDecorView();
                            // With a target goods id, the page layout also receives `goods_id` and
                            // `sort_id`; the decor view is passed as the root view group in both
                            // forms.
                            if (TextUtils.isEmpty(goods_id)) {
                                pageLayout.initViewData(resultModel, (ViewGroup) view);
                            } else {
                                pageLayout.initViewData(resultModel, (ViewGroup) view, goods_id, sort_id);
                            }
                            // Gives the page layout this screen's handler, whose message 1 starts
                            // the camera scan.
                            pageLayout.setMainHandler(handler);
                            ageModel = resultModel.getCheck_age_object();
                            checkAge();
                            // Missing next-time data is passed as null, and `showBookingDialog`
                            // handles that case.
                            showBookingDialog(resultModel.getClose_reason(), resultModel.getIs_close(), resultModel.isIs_booking(), resultModel.getNext_time());
                        }
                        // This is reached for any parsed response, including a non-zero error
                        // code, so `isLoadCompleted` becomes true even when no layout was filled.
                        hideProgressDialog();
                        isLoadCompleted = true;
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    maps.put("ticket", SHTApp.ticket);
                }
                maps.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    maps.put("now_lang", SHTApp.now_lang_value);
                }
                maps.put("now_city", SHTApp.area_id);
                maps.put("app_version", SHTApp.versionCode + "");
                maps.put("store_id", store_id);
                // The ordering-specific coordinates are used unless their latitude is exactly 0,
                // in which case the general location is sent instead.
                if (SHTApp.LatKD == 0d) {
                    maps.put("lat", SHTApp.Lat + "");
                    maps.put("lng", SHTApp.Log + "");
                } else {
                    maps.put("lat", SHTApp.LatKD + "");
                    maps.put("lng", SHTApp.LogKD + "");
                }
                return maps;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Shows the store-closed dialog when the store is closed or taking bookings. Its text is built
     * only when the dialog is first created, and later calls just reshow it. Example: type 3,
     * closed, reason "R" puts the reason in the title and hides the summary. When booking with
     * both date and time, the summary is the date, the time in red, then the booking text.
     */
    private void showBookingDialog(String reason, int is_close, boolean isbooking, NextTimeModel nextTimeModel) {
        // Without next-time data the type defaults to 0, so the reason-in-title branch cannot
        // apply.
        int type = nextTimeModel != null ? nextTimeModel.getType() : 0;
        // 没有暂停营业的预定标志，不弹窗
        if (!isbooking && is_close == 0) {
            return;
        }
        if (storeStatusDialog == null) {
            storeStatusDialog = new StoreStatusDialog(this);

            storeStatusDialog.setTitle(SHTApp.getForeign("本店休息中~"));
            storeStatusDialog.setCancelable(false);

            boolean retype = false;
            // The content area and summary need both a date and a time; if either is empty, the
            // content stays hidden and no summary is set.
            if (nextTimeModel != null && !TextUtils.isEmpty(nextTimeModel.getDate()) && !TextUtils.isEmpty(nextTimeModel.getTime())) {
                storeStatusDialog.setContentVisible(true);
                retype = true;
            } else {
                storeStatusDialog.setContentVisible(false);
            }

            if (type == 3 && is_close == 1 && !TextUtils.isEmpty(reason)) {
                storeStatusDialog.setTitle(SHTApp.getForeign("本店休息中~（" + reason + "）"));
                storeStatusDialog.setSummaryGone();
            } else {
                if (isbooking) {
                    if (retype) {
                        storeStatusDialog.setSummaryNew(nextTimeModel.getDate() + "<font color=\"#ff372d\">" + nextTimeModel.getTime() + "</font>" + SHTApp.getForeign("开始营业，您现在开始预定哦~"));
                    }
                } else {
                    if (retype) {
                        storeStatusDialog.setSummaryNew(nextTimeModel.getDate() + "<font color=\"#ff372d\">" + nextTimeModel.getTime() + "</font>" + SHTApp.getForeign("恢复营业哦~"));
                    }
                }
            }
            // OK only dismisses the dialog; with `setCancelable(false)` above, it is the way out.
            storeStatusDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    storeStatusDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // The guard stops a repeated store load from showing the same dialog twice.
        if (!storeStatusDialog.isShowing()) {
            storeStatusDialog.show();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread's looper; only message 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    jumpSysActivty();
            }
        }
    };

    /**
     * The cart is saved each time the screen loses focus, including before it is destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        SHTApp.saveShopCar();
    }

    /**
     * Without camera permission, it requests it and the scan starts from
     * `onRequestPermissionsResult`; otherwise it opens the scan screen right away with request
     * code 3.
     */
    private void jumpSysActivty() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_ASK_SCAN);
        } else {
            Intent intent = new Intent(NewKDOrderActivity_NewVison.this, CaptureActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * A grant for the scan code opens the same scan screen as `jumpSysActivty`; an empty result or
     * a denial shows a toast. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(NewKDOrderActivity_NewVison.this, CaptureActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    Toast.makeText(this, "CAMERA Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
