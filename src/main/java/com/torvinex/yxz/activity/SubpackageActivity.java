/*
 * Runs the multi-person ordering screen for one store: it creates or resumes a shared cart on the
 * server, polls it every five seconds, and lists each orderer with a running total checked against
 * the store's minimum order amount. Each orderer's chosen goods live in the static SHTApp.listMap,
 * keyed by orderer index, and the first orderer's key is kept in FIRSTINDEX. ininlayout reads the
 * intent extras and any saved goods, then either calls doAction to open a cart when there is no
 * cartid, or shows the restore dialog and starts pooling. Checkout runs payDialog, then
 * lockOrder(1) and the submit screen, then a lock dialog that offers lockOrder(0) to unlock.
 * onSaveInstanceState writes cartid, store_id and listMap to UserStore, and leaving through the
 * exit dialog blanks them.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.SubPackageAdapter;
import com.torvinex.yxz.dialog.AddOrderPepopleDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.LockDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.dialog.PayDialog;
import com.torvinex.yxz.dialog.RemoveLockDialog;
import com.torvinex.yxz.events.ChooseCompletedEvent;
import com.torvinex.yxz.model.AddSubPackageContentModle;
import com.torvinex.yxz.model.AddSubPackageModel;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.FenBaoGoodsModel;
import com.torvinex.yxz.model.FenBaoPeopleModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.RestoreContentModel;
import com.torvinex.yxz.model.RestoreResultModel;
import com.torvinex.yxz.model.SubPackagePepopleModel;
import com.torvinex.yxz.model.SubPackagePoolingContentModel;
import com.torvinex.yxz.model.SubPackagePoolingResultModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ClearEvent;
import com.torvinex.yxz.util.ImageLoader;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分包或拼单首页
 */
public class SubpackageActivity extends BaseActivity implements View.OnClickListener {
    //套餐商品
    private List<KDGoodsModel> mList;

    /**
     * Shows one row per orderer through SubPackageAdapter, whose list poolLoadData replaces on
     * each successful poll.
     */
    private ListView mlistview;
    /**
     * The what code of the handler message that runs the next poll; callbacks check hasMessages on
     * it so that at most one delayed poll is queued at a time.
     */
    private static final int POOLINDEX = 0x01;
    /**
     * Checkout button; poolLoadData disables it and shows the shortfall while the total is below
     * start_send_money.
     */
    private TextView tv_btn_sure;
    private SubPackageAdapter adapter;

    protected ImageLoader loader;
    private InteractiveSingleBtnDialog singleBtnDialog;
    private RelativeLayout re_no_data;
    private AddOrderPepopleDialog addOrderPepopleDialog;
    private PayDialog payDialog;
    private RemoveLockDialog removeLockDialog;
    private LockDialog lockDialog;
    private ImageView store_images;
    private boolean ISPOOLING = false;
    /**
     * Goods total plus packaging fee from the latest successful poll; onClick refuses checkout
     * while it is zero or less.
     */
    private double sumsMoney;
    /**
     * Product cart payload that doAction sends as productCart; it comes from the intent or a
     * ChooseCompletedEvent and is cleared before a new orderer is opened.
     */
    private String orderString;
    /**
     * Index of the orderer whose goods are being edited; doAction sends it as index, and the
     * add-orderer path clears it first.
     */
    private String listMapChooseIndex;
    /**
     * Minimum order amount from the intent, 0 when the extra is absent, so by default any positive
     * total enables checkout.
     */
    private double start_send_money;
    private String store_id;
    /**
     * Server cart id. When empty, ininlayout calls doAction and loadData stores the id from the
     * reply; it is saved by onSaveInstanceState and sent with every later request.
     */
    private String cartid;
    private TextView tv_total_price;
    private TextView tv_package_prices;
    private String images;
    /**
     * Link placed in the WeChat share; set by loadData and restoreData.
     */
    private String shareUrl;
    /**
     * Key of the first orderer in SHTApp.listMap. It is set to "1" when resuming a saved cart, and
     * otherwise taken from the first successful doAction reply.
     */
    private String FIRSTINDEX;
    /**
     * Adapter position chosen for deletion. deleteDialog is built once and reused, so its listener
     * reads this field at confirm time to act on the row tapped most recently.
     */
    private int deletePosition;
    private InteractiveDialog deleteDialog;
    private InteractiveDialog btnDialog;
    private InteractiveDialog getOutDialog;
    private UserStore store;
    private String storeName;
    /**
     * Set when the first orderer's goods are edited or deleted; on exit it makes the screen return
     * that orderer's goods to its caller with result code 55.
     */
    private boolean isChangeMainFoods = false;

    /**
     * Request tags: each request method cancels its own pending request before sending a new one,
     * and onDestroy cancels them by tag.
     */
    private static final String TAG = "FENBAOFIRSTONE";
    private static final String TAG2 = "POOLING";
    private static final String TAG3 = "DELETESUBPACKAGE";
    private static final String TAG4 = "LOCKORDER";
    private static final String TAG5 = "RESTROEDATA";

    //轮训时间
    private static final int TIME = 5 * 1000;
    /**
     * Main-thread handler. POOLINDEX runs the next poll, 0x02 shows the lock dialog after a
     * successful lock, and 3, posted four seconds after setup, copies goods from SHTApp.kdList
     * into mList on a background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POOLINDEX:
                    pooling();
                    break;
                case 0x02:
                    showLockDialog();
                    break;
                case 3:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only goods whose store_id matches this screen's store are copied.
                            // mList is the same list object that loadData stores under FIRSTINDEX,
                            // so the copied goods show up there as well.
                            if (SHTApp.kdList != null && SHTApp.kdList.size() != 0 && !TextUtils.isEmpty(store_id)) {
                                for (KDGoodsModel item : SHTApp.kdList) {
                                    if (item.getStore_id().equals(store_id)) {
                                        mList.add(item);
                                    }
                                }
                            }
                        }
                    }).start();

                    break;
            }
        }
    };

    /**
     * Saves the cart id, store id and every orderer's goods so that a restarted screen can offer
     * to restore them. listMap is stored as a map from orderer index to a JSON array string of
     * that orderer's goods, the same shape that ininlayout parses back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (store == null) {
            store = new UserStore(getApplicationContext());
        }
        store.putString("cartid", cartid);
        store.putString("store_id", store_id);

        if (SHTApp.listMap != null && SHTApp.listMap.size() != 0) {
            Map<String, String> maps = new HashMap<>();
            for (Map.Entry<String, List<KDGoodsModel>> item : SHTApp.listMap.entrySet()) {
                maps.put(item.getKey(), new Gson().toJson(item.getValue()));
            }
            // listMapString is only written when at least one orderer exists; otherwise the value
            // stored earlier is left as it is.
            if (maps.size() != 0) {
                store.putString("listMapString", new Gson().toJson(maps));
            }
        }
        store.commit();
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_subpackage;
    }

    /**
     * Runs when goods selection finishes on another screen. It resends the cart with the new
     * orderString, and the reply handled by loadData starts a poll that refreshes the rows.
     */
    public void onEventMainThread(ChooseCompletedEvent event) {
        showProgressDialog(SHTApp.getForeign("刷新中..."), false);
        orderString = event.getOrderString();
        doAction();
    }

    @Override
    public void ininlayout() {
        ((TextView)findViewById(R.id.tv_text153)).setText(SHTApp.getForeign("添加订购人"));
        ((TextView)findViewById(R.id.textView)).setText(SHTApp.getForeign("如需分开打包或邀请好友多人点单请点击添加订购人；操作时如返回上一页，则已选数据会被清空"));
        ((TextView)findViewById(R.id.tv_text154)).setText(SHTApp.getForeign("拼单列表"));
        ((TextView)findViewById(R.id.tv_text155)).setText(SHTApp.getForeign("还没有订购人，赶紧去添加吧"));

        // The flag is raised and a fresh map is created before anything below reads them; the map
        // is then refilled from storage.
        SHTApp.isSubPackage = true;
        SHTApp.listMap = new HashMap<>();

        if (store == null) {
            store = new UserStore(getApplicationContext());
        }
        // Holds a map from orderer index to a JSON array of KDGoodsModel, as written by
        // onSaveInstanceState. Exiting through either dialog stores a blank string here instead of
        // removing the key.
        String listMapString = store.getString("listMapString", null);

        if (listMapString != null) {
            try {
                //保存值不为空
                Map<String, String> maps = SHTApp.gson.fromJson(listMapString, Map.class);
                if (maps != null && maps.size() != 0) {
                    //map不为空
                    for (Map.Entry<String, String> item : maps.entrySet()) {
                        String key = item.getKey();
                        String value = item.getValue();

                        // Entries with an empty key or an empty value are skipped rather than
                        // stored as empty lists.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            JSONArray array = new JSONArray(value);
                            List<KDGoodsModel> goodsModelList = new ArrayList<>();

                            int len = array.length();

                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                goodsModelList.add(SHTApp.gson.fromJson(jsonObject.toString(), KDGoodsModel.class));
                            }

                            SHTApp.listMap.put(key, goodsModelList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        changeBackgroundResources(findViewById(R.id.li_main));
        // Needed to receive ChooseCompletedEvent through onEventMainThread; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        mList = new ArrayList<>();
        loader = new ImageLoader(this, true);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("多人点单"));
        store_images = (ImageView) findViewById(R.id.store_images);

        findViewById(R.id.top_backs).setOnClickListener(this);
        re_no_data = (RelativeLayout) findViewById(R.id.re_no_data);
        findViewById(R.id.re_add).setOnClickListener(this);

        tv_btn_sure = (TextView) findViewById(R.id.tv_btn_sure);
        tv_btn_sure.setOnClickListener(this);
        tv_btn_sure.setText(SHTApp.getForeign("去结算"));

        // Extras from the opening screen: the chosen products, the store, an existing cart id if
        // any, and the minimum order amount.
        orderString = getIntent().getStringExtra("orderString");
        store_id = getIntent().getStringExtra("store_id");
        cartid = getIntent().getStringExtra("cartid");
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0.00d);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_package_prices = (TextView) findViewById(R.id.tv_package_prices);
        adapter = new SubPackageAdapter(getApplicationContext());
        mlistview = (ListView) findViewById(R.id.mlistview);
        mlistview.setAdapter(adapter);

        // With no cart id this is a new session, so doAction creates the cart. With a cart id the
        // screen resumes: the first orderer is taken as index "1", the restore dialog is shown and
        // polling starts at once, without a doAction.
        if (TextUtils.isEmpty(cartid)) {
            showProgressDialog(SHTApp.getForeign("正在加载..."), true);
            doAction();
        } else {
            FIRSTINDEX = "1";
            showRestoreDialog();
            pooling();
        }

        // Row buttons: delete asks for confirmation before calling deleteItem, and add opens goods
        // selection for that orderer.
        adapter.setSubPackageBtnEvent(new SubPackageAdapter.clickSubPackageBtnEvent() {
            @Override
            public void delete(int position) {
                deletePosition = position;
                SubPackagePepopleModel item = adapter.getList().get(position);
                // Deleting the first orderer marks its goods as changed and posts ClearEvent,
                // before the user confirms in the dialog.
                if (!TextUtils.isEmpty(item.getIndex())) {
                    if (item.getIndex().equals(FIRSTINDEX)) {
                        //修改完商品需要刷新第一个data
                        isChangeMainFoods = true;
                        EventBus.getDefault().post(new ClearEvent());
                    }
                }

                // The dialog and its listener are created on the first delete only; later deletes
                // reuse them, and deletePosition tells the listener which row is meant.
                if (deleteDialog == null) {
                    deleteDialog = new InteractiveDialog(SubpackageActivity.this);
                    deleteDialog.setTitle(SHTApp.getForeign("删除订购人"));
                    deleteDialog.setSummary(SHTApp.getForeign("订购人被删除之后不可恢复哦"));
                    deleteDialog.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            SubPackagePepopleModel item = adapter.getList().get(deletePosition);
                            deleteItem(item.getIndex());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                deleteDialog.show();
            }

            // Opens goods selection for the row's orderer. SHTApp receives "-1" for the first
            // orderer and the row's own index for the others, while listMapChooseIndex keeps the
            // real index for the next doAction.
            @Override
            public void add(int position) {
                Intent intent = new Intent(SubpackageActivity.this, KDSubpackageActivity.class);
                intent.putExtra("store_id", store_id);

                SubPackagePepopleModel item = adapter.getList().get(position);
                listMapChooseIndex = item.getIndex();
                //判断当前index是不是第一个
                if (listMapChooseIndex.equals(FIRSTINDEX)) {
                    //说明添加的是第一个
                    isChangeMainFoods = true;
                    SHTApp.listMapChooseIndex = "-1";
                } else {
                    SHTApp.listMapChooseIndex = listMapChooseIndex;
                }
                startActivity(intent);
            }
        });
        // Fills mList from SHTApp.kdList four seconds after setup, through handler message 3.
        handler.sendEmptyMessageDelayed(3, 4000);
    }

    /**
     * 显示恢复弹窗
     */
    private void showRestoreDialog() {
        // Built once. OK does nothing, so the resumed cart simply stays on screen. Cancel blanks
        // the stored cart id and goods, so the next launch offers no restore, and then closes the
        // screen.
        if (btnDialog == null) {
            btnDialog = new InteractiveDialog(this);
            btnDialog.setTitle(SHTApp.getForeign("意外退出"));
            btnDialog.setCancelTitle(SHTApp.getForeign("否，不点了"));
            btnDialog.setGravity();
            btnDialog.setSummary(SHTApp.getForeign("检测到【多人点单】意外退出，现在将恢复到退出前状态"));
            btnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {
                    if (store == null) {
                        store = new UserStore(getApplicationContext());
                    }
                    store.putString("cartid", "");
                    store.putString("listMapString", "");
                    store.commit();

                    finish();
                }
            });
        }

        if (!btnDialog.isShowing()) {
            btnDialog.show();
        }
    }

    /**
     * 恢复分包或拼单数据
     */
    private void restoreData() {
        // Fetches the saved cart from the server and rebuilds SHTApp.listMap on a background
        // thread, converting each orderer's FenBaoGoodsModel entries into KDGoodsModel. Orderers
        // with no goods are left out of the map.
        SHTApp.getHttpQueue().cancelAll(TAG5);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.restore(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        RestoreContentModel restoreContentModel = SHTApp.gson.fromJson(response, RestoreContentModel.class);

                        // A reply counts as successful only when errorCode is 0 and errorMsg is
                        // exactly "success"; anything else is ignored without a message.
                        if (restoreContentModel != null && restoreContentModel.getErrorCode() == 0 && restoreContentModel.getErrorMsg().equals("success")) {

                            RestoreResultModel result = restoreContentModel.getResult();

                            if (result != null) {
                                shareUrl = result.getShare_url();

                                final List<FenBaoPeopleModel> data = result.getData();

                                if (data != null && data.size() != 0) {
                                    //数据不为空
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (FenBaoPeopleModel item : data) {
                                                List<FenBaoGoodsModel> list = item.getList();
                                                if (list != null && list.size() != 0) {
                                                    //需要赋值
                                                    List<KDGoodsModel> mLists = new ArrayList<>();

                                                    for (FenBaoGoodsModel json : list) {
                                                        if (json == null) {
                                                            continue;
                                                        }

                                                        // Copies the product fields one by one; detail gets
                                                        // a trailing "-" appended.
                                                        KDGoodsModel kdGoodsModel = new KDGoodsModel();
                                                        kdGoodsModel.setTypeList1(json.getStandardList());
                                                        kdGoodsModel.setProduct_id(json.getProduct_id());
                                                        kdGoodsModel.setCounts(json.getCounts());
                                                        kdGoodsModel.setDetail(json.getDetail() + "-");
                                                        kdGoodsModel.setProduct_price(json.getProductPrice());
                                                        kdGoodsModel.setHas_format(json.isHas_format());
                                                        List<String> indexMap = json.getIndexMap();
                                                        kdGoodsModel.setTypeList2(json.getJardiniereList());

                                                        // The list of selected options becomes a map with
                                                        // each entry as a key and "1" as its value, for
                                                        // example ["a","b"] gives {a=1, b=1}.
                                                        if (indexMap != null && indexMap.size() != 0) {
                                                            //格式化的list集合不为空
                                                            Map<String, String> stringStringMap = new HashMap<>();
                                                            for (String item2 : indexMap) {
                                                                stringStringMap.put(item2, "1");
                                                            }
                                                            kdGoodsModel.setIndexMap(stringStringMap);
                                                        }
                                                        mLists.add(kdGoodsModel);
                                                    }
                                                    // Replaces any goods already stored for that orderer
                                                    // index.
                                                    SHTApp.listMap.put(item.getIndex(), mLists);
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("数据请求失败,请查看网络连接是否正常！"));
                hideProgressDialog();
            }
        }) {
            // The shared request fields are also sent by the other requests; ticket and now_lang
            // are only added when they are non-empty.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid)) {
                    map.put("cartid", cartid);
                }
                return map;
            }
        };
        request.setTag(TAG5);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * 发起分包或拼单
     */
    private void doAction() {
        // Creates the cart when cartid is empty, or sends goods for an orderer in it. productCart
        // and index are only sent when they are set, and the add-orderer path clears both before
        // calling this.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.fendai(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("数据请求失败！"));
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);

                if (!TextUtils.isEmpty(cartid)) {
                    map.put("cartid", cartid);
                }
                if (!TextUtils.isEmpty(orderString)) {
                    map.put("productCart", orderString);
                }
                if (!TextUtils.isEmpty(listMapChooseIndex)) {
                    map.put("index", listMapChooseIndex);
                }
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * 设置数据
     *
     * @param response
     */
    private void loadData(String response) {
        // Hides the progress dialog and stores the cart id and share URL from the reply. On the
        // first success it records the returned index as FIRSTINDEX and binds mList to it in
        // listMap, then starts a poll. A failure shows the empty view and a dialog whose OK closes
        // the screen.
        hideProgressDialog();
        AddSubPackageContentModle base = SHTApp.gson.fromJson(response, AddSubPackageContentModle.class);
        if (base != null && base.getErrorCode() == 0 && base.getErrorMsg().equals("success")) {
            AddSubPackageModel result = base.getResult();
            if (result != null) {
                cartid = result.getCartid();
                shareUrl = result.getShare_url();
                // FIRSTINDEX is only taken from the first reply, so later doAction calls for other
                // orderers do not move the first orderer's key.
                if (TextUtils.isEmpty(FIRSTINDEX)) {
                    FIRSTINDEX = result.getIndex();
                    //保存进第一拼单项
                    if (mList != null) {
                        SHTApp.listMap.put(FIRSTINDEX, mList);
                    }
                }
                pooling();
            }
        } else {
            showOrHide(true);
            showNoDataDialog(base != null ? base.getErrorMsg() : SHTApp.getForeign("数据请求失败！"));
        }
    }

    /**
     * 商店无数据
     */
    private void showNoDataDialog(String msg) {
        // Built once, so its summary is the message of the first failure; later calls only show it
        // again.
        if (singleBtnDialog == null) {
            singleBtnDialog = new InteractiveSingleBtnDialog(this);
            singleBtnDialog.setTitle(SHTApp.getForeign("温馨提示"));
            singleBtnDialog.setSummary(msg);
            singleBtnDialog.setGravity();
            // The user must press OK, which finishes the screen, to leave this dialog.
            singleBtnDialog.setCancelable(false);
            singleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    SubpackageActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!singleBtnDialog.isShowing()) {
            singleBtnDialog.show();
        }
    }

    /**
     * 轮训接口
     */
    private synchronized void pooling() {
        // Fetches the current cart state. Whether the request succeeds or fails, another poll is
        // scheduled TIME (5000 ms) later unless one is already queued, so the loop runs until
        // onDestroy removes the handler messages.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.fendaipooling(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        poolLoadData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // The hasMessages check keeps direct calls to pooling, for example from loadData
                // or deleteItem, from adding a second delayed poll.
                if (!handler.hasMessages(POOLINDEX)) {
                    handler.sendEmptyMessageDelayed(POOLINDEX, TIME);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                // Unlike the other requests, cartid is sent here even when it is empty or null.
                map.put("cartid", cartid);

                return map;
            }
        };
        request.setTag(TAG2);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * 设置数据
     *
     * @param response
     */
    private void poolLoadData(String response) {
        // Updates the rows, totals, store image and name from a successful reply, then schedules
        // the next poll.
        SubPackagePoolingContentModel base = SHTApp.gson.fromJson(response, SubPackagePoolingContentModel.class);
        if (base != null && base.getErrorCode() == 0 && base.getErrorMsg().equals("success")) {
            SubPackagePoolingResultModel result = base.getResult();
            //显示空数据界面
            if (result.getData() != null && result.getData().size() != 0) {
                //判空
                showOrHide(false);
            } else {
                showOrHide(true);
            }
            adapter.setList(result.getData());
            adapter.notifyDataSetChanged();
            // Total = goods price + packaging fee, added by Utils.sum; for example 38.5 goods and
            // 2 packaging give 40.5.
            sumsMoney = result.getTotalPrice();
            sumsMoney = Utils.sum(sumsMoney, result.getTotalPack());

            // Below the minimum the button shows the shortfall and is disabled: with
            // start_send_money 50 and a total of 40.5, sub(50, 40.5) gives 9.5.
            if (sumsMoney < start_send_money) {
                tv_btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans(sub(start_send_money, sumsMoney)));
                tv_btn_sure.setBackgroundColor(getResources().getColor(R.color.light_gruy));
                tv_btn_sure.setEnabled(false);
            } else {
                tv_btn_sure.setText("去结算");
                tv_btn_sure.setEnabled(true);
                tv_btn_sure.setBackgroundColor(getResources().getColor(R.color.bg_mycenter_text_hl_new));
            }

            tv_total_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sumsMoney));
            images = result.getStore().getImages();
            if (!TextUtils.isEmpty(images)) {
                loader.DisplayImage(images, store_images);
            }

            storeName = result.getStore().getName();

            // The packaging fee line is only shown when the fee is positive.
            if (result.getTotalPack() > 0) {
                tv_package_prices.setVisibility(View.VISIBLE);
                tv_package_prices.setText("另需打包费" + SHTApp.urrency_symbol + Utils.doubleTrans(result.getTotalPack()) + SHTApp.getForeign("元"));
            } else {
                tv_package_prices.setVisibility(View.GONE);
            }
        }

        // Runs after every reply, successful or not, so that polling keeps going.
        if (!handler.hasMessages(POOLINDEX)) {
            handler.sendEmptyMessageDelayed(POOLINDEX, TIME);
        }
    }

    /**
     * Subtracts through BigDecimal values built from the decimal strings, so sub(0.3, 0.1) gives
     * 0.2 where 0.3 - 0.1 in double arithmetic gives 0.19999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 删除订购人
     *
     * @param index
     */
    private void deleteItem(final String index) {
        // Removes the orderer with this index on the server. On success it drops that orderer's
        // goods locally and polls for the new list. The adapter still holds the old rows at that
        // point, so a size of 1 or less means the deleted row was the last one.
        SHTApp.getHttpQueue().cancelAll(TAG3);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.deletesubpackage(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseModel2 base = SHTApp.gson.fromJson(response, BaseModel2.class);
                        if (base != null && base.getErrorCode() == 0 && base.getErrorMsg().equals("success")) {
                            SHTApp.listMap.remove(index);
                            if (adapter.getList() != null && adapter.getList().size() <= 1) {
                                //只要没有一条就直接显示空数据界面
                                showOrHide(true);
                            } else {
                                //显示数据界面
                                showOrHide(false);
                            }
                            pooling();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast("删除失败！");
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");

                map.put("store_id", store_id);
                map.put("cartid", cartid);
                map.put("index", index);

                return map;
            }
        };
        request.setTag(TAG3);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * true shows the empty-data view and false hides it; visibility is only changed when it
     * differs from the current state.
     */
    private void showOrHide(boolean visible) {
        if (visible) {
            if (re_no_data.getVisibility() != View.VISIBLE) {
                re_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            if (re_no_data.getVisibility() != View.GONE) {
                re_no_data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses the lock dialog, unregisters from EventBus, cancels the tagged requests and
     * removes every handler message, which ends the poll loop. It then clears and nulls
     * SHTApp.listMap and lowers isSubPackage.
     */
    @Override
    public void onDestroy() {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG3);
        SHTApp.getHttpQueue().cancelAll(TAG4);

        handler.removeMessages(POOLINDEX);
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(SubpackageActivity.class);
        SHTApp.listMap.clear();
        SHTApp.listMap = null;
        SHTApp.isSubPackage = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                showGetOutDialog();
                break;
            case R.id.re_add://添加拼单

                // Add-orderer dialog, built once. OK clears orderString and listMapChooseIndex and
                // calls doAction for a new orderer; cancel shares the cart link to a WeChat chat.
                if (addOrderPepopleDialog == null) {
                    addOrderPepopleDialog = new AddOrderPepopleDialog(this);
                    addOrderPepopleDialog.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            showProgressDialog(SHTApp.getForeign("正在刷新..."), true);
                            orderString = null;
                            listMapChooseIndex = null;
                            //这里需要另开一个单子
                            doAction();
                        }

                        @Override
                        public void onCancel() {
                            doShare(0);
                        }
                    });
                }
                addOrderPepopleDialog.show();
                break;

            case R.id.tv_btn_sure://结算

                // Checkout is refused while the polled total is zero or less; poolLoadData also
                // disables the button while the total is below the minimum.
                if (sumsMoney <= 0) {
                    Toast(SHTApp.getForeign("请先添加商品"));
                    return;
                }
                showPayDialog();
                break;
        }
    }

    /**
     * 显示确认支付弹窗
     */
    private void showPayDialog() {
        // Built once. Confirming locks the cart through lockOrder(1).
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    showProgressDialog(SHTApp.getForeign("锁定中..."), true);
                    lockOrder(1);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    private void showRemoveLock() {
        // Offered from the lock dialog. OK unlocks the cart with lockOrder(0); cancel opens the
        // submit screen for the still-locked cart.
        if (removeLockDialog == null) {
            removeLockDialog = new RemoveLockDialog(this);
            removeLockDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    showProgressDialog(SHTApp.getForeign("解锁中..."), true);
                    lockOrder(0);
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(SubpackageActivity.this, KDSubmitActivityNewVersion.class);
                    intent.putExtra("cartid", cartid);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);
                }
            });
        }

        if (!removeLockDialog.isShowing()) {
            removeLockDialog.show();
        }
    }

    private void showLockDialog() {
        // Cannot be dismissed by the user and is shown one second after a successful lock, so it
        // is already up when the user comes back from the submit screen. Its OK leads to the
        // unlock choice, and a successful unlock dismisses it.
        if (lockDialog == null) {
            lockDialog = new LockDialog(this);
            lockDialog.setCancelable(false);
            lockDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    showRemoveLock();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!lockDialog.isShowing()) {
            lockDialog.show();
        }
    }

    /**
     * 锁定或解锁
     *
     * @param status 0为解锁，1为锁定
     */
    private void lockOrder(final int status) {
        // status 1 locks the cart: on success it opens the submit screen and queues message 0x02
        // to show the lock dialog. status 0 unlocks it: on success the lock dialog is dismissed
        // and a toast says ordering can continue. Failures only hide the progress dialog.
        SHTApp.getHttpQueue().cancelAll(TAG4);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.lockorder(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel2 base = SHTApp.gson.fromJson(response, BaseModel2.class);
                        if (base != null && base.getErrorCode() == 0 && base.getErrorMsg().equals("success")) {
                            if (status == 1) {
                                Intent intent = new Intent(SubpackageActivity.this, KDSubmitActivityNewVersion.class);
                                intent.putExtra("cartid", cartid);
                                intent.putExtra("store_id", store_id);
                                startActivity(intent);
                                handler.sendEmptyMessageDelayed(0x02, 1000);
                            } else {
                                if (lockDialog != null) {
                                    lockDialog.dismiss();
                                }
                                Toast(SHTApp.getForeign("解锁成功,您可以和好友继续点单啦！."));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //请求完毕
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");

                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid)) {
                    map.put("cartid", cartid);
                }
                map.put("status", status + "");

                return map;
            }
        };
        request.setTag(TAG4);
        SHTApp.getHttpQueue().add(request);
    }

    private void doShare(int share) {
        // Shares shareUrl as a WeChat web page: share 0 goes to a chat, any other value to
        // Moments. The thumbnail is the store image scaled to 99x99, or null when no bitmap is
        // available.
        if (SHTApp.api != null) {

            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();

            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            String tempStr = SHTApp.getForeign("有人一起拼单么？");
            msg.title = tempStr;
            // storeName and images come from the latest successful poll, so before the first one
            // they are null.
            tempStr = "我正在【" + storeName + "】拼单，有一起的么？";
            msg.description = tempStr;

            Bitmap thumb = loader.getBitMapByImageUrl(images);
            msg.setThumbImage(createBitmapThumbnail(thumb));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id of the request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;

            if (share == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
            }

            SHTApp.api.sendReq(req);
        } else {
            Toast(SHTApp.getForeign("微信初始化失败，分享失败！"));
        }
    }

    private void showGetOutDialog() {
        // Built once. Confirming blanks the stored cart id and goods so the next launch offers no
        // restore. If the first orderer's goods changed, it posts ClearEvent and returns them in
        // the "list" extra with result code 55, then finishes.
        if (getOutDialog == null) {
            getOutDialog = new InteractiveDialog(this);
            getOutDialog.setTitle(SHTApp.getForeign("确定退出"));
            getOutDialog.setGravity();
            getOutDialog.setSummary(SHTApp.getForeign("退出点单后，选购的商品会被清空，将无法和好友继续一起点单"));
            getOutDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    SHTApp.isSubPackage = false;

                    if (store == null) {
                        store = new UserStore(getApplicationContext());
                    }
                    store.putString("cartid", "");
                    store.putString("listMapString", "");
                    store.commit();

                    //为第一个点单人
                    List<KDGoodsModel> mLists = SHTApp.listMap.get(FIRSTINDEX);

                    if (isChangeMainFoods) {
                        //有更改过第一拼单项的值
                        Intent intent = new Intent();
                        EventBus.getDefault().post(new ClearEvent());
                        intent.putExtra("list", (Serializable) mLists);
                        setResult(55, intent);
                    }
                    SubpackageActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        getOutDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the exit confirmation and is consumed, so the screen only
        // closes from the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showGetOutDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生成缩略图片
     *
     * @param bmp
     * @return
     */
    public Bitmap createBitmapThumbnail(Bitmap bmp) {
        // Scales to exactly 99x99 whatever the aspect ratio; a 198x396 image, for example, gets
        // scales 0.5 and 0.25. The input bitmap is recycled, so the caller must not use it
        // afterwards.
        if (bmp == null) {
            return null;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        //想要缩放的目标尺寸
        int newWidth = 99;
        int newHeight = 99;
        //计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        //得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

        bmp.recycle();
        return newBitmap;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument of 100 has no effect.
     * The input is recycled only when needRecycle is true.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
