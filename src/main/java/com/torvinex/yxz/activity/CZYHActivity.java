/*
 * Shows a paged list of promotion items with a countdown to the promotion's end, fetched by POST
 * through the app's shared Volley queue. onCreate sets up the pull-to-refresh layout and the list,
 * shows a progress dialog and starts the first load. onRefresh and onLoadMore change the shared
 * page counter before calling doAction, whose response either replaces or appends to the adapter's
 * list and switches load-more on or off by comparing the server's page total with that counter.
 * Tapping an item picks a native screen from its active_type, or passes its link to trunToWeb,
 * which matches URL substrings to screens, hands shop links to handleUrl and falls back to a web
 * view.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.CZYHAdapter;
import com.torvinex.yxz.model.NewCZYHContentModel;
import com.torvinex.yxz.model.NewCZYHResultModel;
import com.torvinex.yxz.model.NewGoodeModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;
import com.zy.lib.countdown.CountDownView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CZYHActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    protected CustomProgress dialog;
    private CanRefreshLayout refresh;
    private ListView mlistview;
    private CZYHAdapter adapter;
    /**
     * One-based page number sent as "page" with every request. It is reset to 1 on refresh and
     * incremented before a load-more, and it is read again when the response decides whether
     * load-more stays enabled.
     */
    private int page = 1;
    private static final String TAG = "CZYHActivity";
    private CountDownView tv_djs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_czyh);
        String name = getIntent().getStringExtra("name");
        TextView textView = (TextView) this.findViewById(R.id.title);
        textView.setText(name);

        findViewById(R.id.top_backs).setOnClickListener(this);

        dialog = new CustomProgress(this);

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts off and is only switched on after a response reports more pages than
        // the current one.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        mlistview = (ListView) findViewById(R.id.can_content_view);

        adapter = new CZYHAdapter(this);
        mlistview.setAdapter(adapter);

        tv_djs = (CountDownView) findViewById(R.id.tv_djs);
        // Besides the user cancelling it, this dialog is dismissed by a parsed response with a
        // non-null result, by a network error, or in onDestroy.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);

        doAction(false);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) {
                    return;
                }
                List<NewGoodeModel> mList = adapter.getList();
                if (mList == null) {
                    return;
                }
                // position is used directly as an index into the adapter's list.
                NewGoodeModel model = mList.get(position);

                String active_type =  model.active_type;

                // Each known type maps to its own screen; "hotel", "meal", "store" and any
                // unrecognised type all go through trunToWeb with the item's link.
                if (active_type.equals("group")){//团购

                    Intent intent = new Intent(CZYHActivity.this, GroupInFoActivity.class);
                    intent.putExtra("group_id", model.other_id);
                    startActivity(intent);

                }else if (active_type.equals("pin_group")){//拼团

                    Intent intent = new Intent(CZYHActivity.this, PGrounpActivity.class);
                    intent.putExtra("group_id",model.other_id);
                    startActivity(intent);

                }else if (active_type.equals("hotel")){//酒店

                    trunToWeb(model.active_link);

                }else if (active_type.equals("meal")){//餐饮

                    trunToWeb(model.active_link);

                }else if (active_type.equals("shop")){//快店

                    String goodsId = model.other_id;
                    // A shop item without a goods id opens the store page; with one it opens order
                    // detail for that goods id and passes isJumpToOrderInfo.
                    if (TextUtils.isEmpty(goodsId)) {//未带商品id
                        Intent intent = new Intent(CZYHActivity.this, NewKDOrderActivity_NewVison.class);
                        intent.putExtra("store_id", model.store_id);
                        startActivity(intent);

                    } else {//带商品id
                        Intent intent = new Intent(CZYHActivity.this, OrderDetailActivityNewVersion.class);
                        intent.putExtra("store_id", model.store_id);
                        intent.putExtra("id", goodsId);
                        intent.putExtra("isJumpToOrderInfo", true);
                        startActivity(intent);
                    }

                }else if(active_type.equals("store")){//店铺

                    trunToWeb(model.active_link);

                }else {

                    trunToWeb(model.active_link);

                }

            }
        });
    }

    /**
     * The checks run in order and the first match wins, so a link containing "c=Shop" never
     * reaches the Group or Meal checks below.
     */
    private void trunToWeb(String active_link){

        // Service publish-detail links of type 2 or 3 need a login ticket; without one a toast
        // asks the user to log in and no screen opens.
        if (active_link.contains("c=Service&a=publish_detail") && (active_link.contains("type=3") || active_link.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent intent = new Intent(this, LoginActivity.class);
                Toast.makeText(this, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, UniversalPapTuiActivity.class);
            startActivity(intent);
        } else if (active_link.contains("c=Shop")) {
            //快店
            handleUrl(active_link, null);
        } else if (active_link.contains("c=Appoint&a=index")) {
            Intent intent1 = new Intent(this, AppointActivity.class);
            startActivity(intent1);
        } else if (active_link.contains("c=Group&a=index")) {
            //团购
            Intent intent1 = new Intent(CZYHActivity.this, TuanGouOtherActivity.class);
            String catUrl;
            if (active_link.contains("cat_url=")) {
                // Offset 8 is the length of "cat_url=", so the value runs to the end of the link,
                // including any later parameters; for example "c=Group&a=index&cat_url=food" gives
                // "food".
                catUrl = active_link.substring(active_link.indexOf("cat_url=") + 8, active_link.length());
            } else {
                catUrl = null;
            }
            intent1.putExtra("catUrl", catUrl);
            startActivity(intent1);
        } else if (active_link.contains("c=Group&a=main_page")) {
            //团购
            Intent intent1 = new Intent(CZYHActivity.this, GroupNewActivity.class);
            startActivity(intent1);
        } else if (active_link.contains("c=Meal_list&a=index") || active_link.contains("c=Foodshop&a=index")) {
            //快店(外卖)
            Intent intent1 = new Intent(CZYHActivity.this, KuaiDianOtherActivity.class);
            startActivity(intent1);
        } else if (!StringUtil.isEmpty(active_link)&& active_link.contains("c=Home&a=index")){
            return;
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            // Any other link opens in the web view with every "appapi" replaced by "wap";
            // replaceAll treats the first argument as a regex, which here holds no special
            // characters.
            intent.putExtra("url", active_link.replaceAll("appapi", "wap"));
            startActivity(intent);
        }
    }


    /**
     * Parses a shop link in a fixed order, and the first matching pattern wins. Category patterns
     * go to NewKDInfoActivity, store and goods patterns go to NewKDOrderActivity_NewVison, plain
     * shop index links go to KuaiDianActivity, and the rest open in the web view without the
     * appapi rewrite. The only caller passes a null shopName.
     */
    private void handleUrl(String url, String shopName) {

        if (url.contains("c=Shop") && url.contains("cat_url=")) {
            // Offset 8 is the length of "cat_url="; an empty remainder opens nothing.
            String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, shopName);
            }
        } else if (url.contains("c=Shop") && url.contains("#cat-")) {
            // Offset 5 is the length of "#cat-"; for example "...#cat-12" gives "12".
            String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, shopName);
            }
        } else if (url.contains("c=Shop") && url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
        } else if (url.contains("c=Shop") && url.contains("&cat-url=")) {
            String cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, shopName);
            }
        } else if (url.contains("c=Shop") && url.contains("&cat=")) {
            //店铺列表页
            String cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, shopName);
            }
        } else if (url.contains("c=Shop") && url.contains("good_id=") && url.contains("shop_id=")) {
            // goodsId is everything after "good_id=", so good_id must be the last parameter. The
            // shop id lies between "shop_id=" and the next "&", and each split must give exactly
            // two parts. Example: "c=Shop&shop_id=5&good_id=9" splits into "c=Shop&" and
            // "5&good_id=9", then into "5" and "good_id=9", giving shop "5" and goods "9".
            String goodsId = url.substring(url.indexOf("good_id=") + 8, url.length());
            String[] urlArr = url.split("shop_id=");
            if (urlArr != null && urlArr.length == 2) {
                urlArr = urlArr[1].split("&");
                if (urlArr != null && urlArr.length == 2) {
                    String shopId = urlArr[0];
                    if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(goodsId)) {
                        Intent intent = new Intent(this, NewKDOrderActivity_NewVison.class);
                        intent.putExtra("store_id", shopId);
                        intent.putExtra("goods_id", goodsId);
                        intent.putExtra("isJumpToOrderInfo", true);
                        startActivity(intent);
                    }
                }
            }

        } else if (url.contains("c=Shop") && url.contains("#shop-")) {
            // Offset 6 is the length of "#shop-"; the rest of the link becomes the store id, with
            // no emptiness check.
            String cat_url = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(this, NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", shopName);
            intent.putExtra("store_id", cat_url);
            startActivity(intent);

        } else if (url.contains("c=Shop") && url.contains("shop_id=")) {
            // The offset 8 matches both "shop_id=" and "shop-id="; the store id ends at the next
            // parameter.
            String cat_url = url.substring(url.indexOf("shop_id=") + 8, url.length());
            if (cat_url.contains("&")) {
                cat_url = cat_url.substring(0, cat_url.indexOf("&"));
            }
            Intent intent = new Intent(this, NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", shopName);
            intent.putExtra("store_id", cat_url);
            startActivity(intent);

        } else if (url.contains("c=Shop") && url.contains("shop-id=")) {
            String cat_url = url.substring(url.indexOf("shop-id=") + 8, url.length());
            if (cat_url.contains("&")) {
                cat_url = cat_url.substring(0, cat_url.indexOf("&"));
            }
            Intent intent = new Intent(this, NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", shopName);
            intent.putExtra("store_id", cat_url);
            startActivity(intent);

        } else if (url.contains("c=Shop") && url.contains("index#good-")) {
            //店铺信息页中的商品详情，形如 ...index#good-店铺id-商品id
            String[] index = url.split("index#good-");
            if (index != null && index.length == 2) {
                String[] ids = index[1].split("-");
                if (ids != null && ids.length == 2) {
                    String shop_id = ids[0];
                    String goods_id = ids[1];
                    if (!TextUtils.isEmpty(shop_id) && !TextUtils.isEmpty(goods_id)) {
                        Intent intent = new Intent(this, NewKDOrderActivity_NewVison.class);
                        intent.putExtra("store_id", shop_id);
                        intent.putExtra("goods_id", goods_id);
                        intent.putExtra("isJumpToOrderInfo", true);
                        startActivity(intent);
                    }
                }
            }
        } else if (url.contains("c=Shop") && (url.contains("a=index") || url.contains("classic_index"))) {
            //快店
            Intent intent = new Intent(this, KuaiDianActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }


    }


    /**
     * Opens the shop category list for cat_url, which is "all" for the all-categories case, with
     * shopName as its title extra.
     */
    private void trunToInfoActivity(String cat_url, String shopName) {

        Intent intent = new Intent(this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", shopName);
        startActivity(intent);

    }

    /**
     * First cancels any pending request with this activity's tag, so an older page's response
     * cannot arrive after a newer request. The page value is read when Volley calls getParams, so
     * it reflects the counter as changed by onRefresh or onLoadMore.
     */
    private void doAction(final boolean loadMore) {

        SHTApp.getHttpQueue().cancelAll("CZYHActivity");
        final String url = UrlUtil.getCZYHData();
        VolleyRequest VolleyRequest = new VolleyRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both spinners are stopped before parsing, so the layout leaves its
                        // refreshing state even when the response is rejected below.
                        refresh.loadMoreComplete();
                        refresh.refreshComplete();
                        findViewById(R.id.li_main).setVisibility(View.VISIBLE);

                        NewCZYHContentModel contentModel = SHTApp.gson.fromJson(response, NewCZYHContentModel.class);
                        // A response is only used when errorCode is 0 and errorMsg is exactly
                        // "success"; otherwise the list, countdown and dialog stay as they are.
                        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                            NewCZYHResultModel resultModel = contentModel.getResult();
                            if (resultModel != null) {

                                tv_djs.setStopTime(resultModel.getEnd_time());
                                tv_djs.setTextViewBgColor(Color.parseColor("#343434"));
                                tv_djs.setTextViewPadding(10, 2, 10, 2);

                                // For example, with totalPage 3, page 2 keeps load-more enabled
                                // and page 3 disables it.
                                if (resultModel.getTotalPage() > page) {
                                    refresh.setLoadMoreEnabled(true);
                                } else {
                                    refresh.setLoadMoreEnabled(false);
                                }

                                List<NewGoodeModel> nData = resultModel.getActive_list();
                                // Load-more appends the new items to the adapter's existing list
                                // in place, while a refresh replaces the whole list.
                                if (loadMore) {
                                    adapter.getList().addAll(nData);
                                    refresh.loadMoreComplete();
                                } else {
                                    refresh.refreshComplete();
                                    adapter.setList(nData);
                                }

                                hideProgressDialog();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the list is left unchanged; only the dialog and both spinners
                // are cleared.
                hideProgressDialog();
                refresh.loadMoreComplete();
                refresh.refreshComplete();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form body of the POST. ticket, now_lang, city_id and city_id2 are only added
                // when non-empty, while now_city is always sent with area_id.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("lat", "" + SHTApp.Lat);
                params.put("lng", "" + SHTApp.Log);
                params.put("page", page + "");

                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    params.put("city_id", SHTApp.area_id);
                }

                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    params.put("city_id2", SHTApp.area_id2);
                }

                return params;
            }
        };
        // This tag matches the one cancelled at the start of doAction.
        VolleyRequest.setTag("CZYHActivity");
        SHTApp.getHttpQueue().add(VolleyRequest);
    }

    /**
     * Does nothing until onCreate has created the dialog.
     */
    public void showProgressDialog(String content, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }



    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs: //返回
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left showing over a finished activity.
        hideProgressDialog();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(CZYHActivity.class);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page and replaces the list.
        page = 1;
        doAction(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so getParams sends the next page number.
        page++;
        doAction(true);
    }

}
