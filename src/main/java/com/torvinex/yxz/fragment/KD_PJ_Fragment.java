/*
 * Shows a store's reviews: a score summary with counts, and a paged list that can be filtered and
 * is loaded by POST. The first time the fragment becomes visible, setUserVisibleHint starts a
 * load. The three tabs set the filter in type and start a refresh, and the refresh layout's
 * callbacks reset or advance page before calling doAction. Each response fills the header,
 * replaces or appends list rows, switches the empty view and enables load-more while pages remain.
 * isLoading and isLoadComplete guard the automatic first load.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity2;
import com.torvinex.yxz.adapter.RecyclePJListAdapter;
import com.torvinex.yxz.model.KDPJContentModel;
import com.torvinex.yxz.model.PJModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.DividerLine;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KD_PJ_Fragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private static final String TAG = "KD_PJ_KFragment";
    private View rootView;
    private String store_id;
    NewKDOrderActivity mActivity;
    NewKDOrderActivity2 mActivity2;
    private CustomProgress dialog; //加载对话框
    private int Height;

    private int page = 1;
    private String type = null;
    private TextView te_all;
    private TextView te_my;
    private TextView te_bmy;
    private RecyclerView listview;
    private RecyclePJListAdapter adapter;
    private CanRefreshLayout refresh;
    private RelativeLayout no_data;
    /**
     * True from the moment doAction sends a request until its success or error callback runs.
     */
    private boolean isLoading = false;
    /**
     * Set on the first response, whether or not it succeeded, so later visibility changes no
     * longer start the automatic load.
     */
    private boolean isLoadComplete = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when shown and when no request is in flight or has already come back; after
        // one response, further tab switches in the pager do not reload.
        if (getUserVisibleHint()) {
            if (!isLoading && !isLoadComplete) {
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doAction(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Empty string when there are no arguments; the value is sent as the store_id parameter on
        // every request.
        store_id = arguments != null ? (arguments.getString("store_id")) : ("");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kd_pj, null);
        te_all = rootView.findViewById(R.id.te_all);
        te_my = rootView.findViewById(R.id.te_my);
        te_bmy = rootView.findViewById(R.id.te_bmy);

        ((TextView) rootView.findViewById(R.id.tv_text9)).setText(SHTApp.getForeign("配送评分"));
        ((TextView) rootView.findViewById(R.id.tv_text10)).setText(SHTApp.getForeign("暂时还没有人评论咦"));
        te_all.setOnClickListener(this);
        te_my.setOnClickListener(this);
        Height = Utils.dip2px(50);
        te_bmy.setOnClickListener(this);
        // Runs before refresh is assigned, so onClick's null check skips autoRefresh here; the
        // call only marks the "all" tab as selected and clears type.
        te_all.performClick();
        dialog = new CustomProgress(getActivity());
        //初始化数据
        listview = rootView.findViewById(R.id.can_content_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listview.setLayoutManager(layoutManager);
        DividerLine divider = new DividerLine(1);
        divider.setSize(1);
        divider.setColor(Color.parseColor("#f4f4f4"));
        listview.addItemDecoration(divider);
        adapter = new RecyclePJListAdapter(getActivity());
        listview.setAdapter(adapter);

        refresh = rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Pull to refresh and pull to load more both start disabled; load-more is switched on only
        // by a response that reports further pages.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(false);
        refresh.setStyle(1, 1);
        no_data = rootView.findViewById(R.id.no_data);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps a typed reference to whichever of the two host activities this fragment is
        // attached to; the other field stays null.
        if (activity instanceof NewKDOrderActivity)
            mActivity = (NewKDOrderActivity) activity;
        else if (activity instanceof NewKDOrderActivity2) {
            mActivity2 = (NewKDOrderActivity2) activity;
        }
        super.onAttach(activity);
    }

    private void doAction(final boolean isLoadMore) {
        isLoading = true;
        // Cancels any pending request with this tag, so a reply for an earlier tab or page cannot
        // overwrite the list after a newer request was sent.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.KD_Pj(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // Loading flags and the refresh or load-more animation are cleared before parsing,
                // so they end even when the body turns out empty or reports an error.
                isLoadComplete = true;
                isLoading = false;
                if (isLoadMore)
                    refresh.loadMoreComplete();
                else
                    refresh.refreshComplete();
                hideProgressDialog();
                KDPJContentModel contentModel = SHTApp.gson.fromJson(json, KDPJContentModel.class);
                // A null model, as Gson gives for an empty body, ends handling with the header and
                // list left as they were.
                if (contentModel == null)
                    return;
                // The payload counts only when the error code is 0 and the message is exactly
                // "success"; any other reply changes nothing on screen.
                if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                    te_all.setText(SHTApp.getForeign("全部") + "(" + contentModel.getResult().getAll_count() + ")");
                    float score_mean = contentModel.getResult().getScore_mean();
                    ((TextView) rootView.findViewById(R.id.tv_pf_huang)).setText(score_mean + "");
                    ((RatingBar) rootView.findViewById(R.id.ratingbar)).setRating(score_mean);
                    ((TextView) rootView.findViewById(R.id.tv_pf_desc)).setText(SHTApp.getForeign("店铺综合评分") + SHTApp.getForeign("共") + contentModel.getResult().getAll_count() + SHTApp.getForeign("人评价"));
                    ((TextView) rootView.findViewById(R.id.tv_pf_hei)).setText(contentModel.getResult().getReply_deliver_score());
                    te_my.setText(SHTApp.getForeign("满意") + "(" + contentModel.getResult().getGood_count() + ")");
                    te_bmy.setText(SHTApp.getForeign("不满意") + "(" + contentModel.getResult().getWrong_count() + ")");
                    List<PJModel> list = contentModel.getResult().getList();
                    // A non-empty page replaces the rows on refresh and is appended on load-more.
                    if (list != null && list.size() != 0) {
                        if (no_data.getVisibility() != View.GONE)
                            no_data.setVisibility(View.GONE);
                        if (isLoadMore)
                            adapter.getList().addAll(list);
                        else
                            adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list and shows the empty view; an empty
                        // later page keeps the rows already loaded and hides the empty view.
                        if (page == 1) {
                            adapter.setList(new ArrayList<PJModel>());
                            adapter.notifyDataSetChanged();
                            if (no_data.getVisibility() != View.VISIBLE)
                                no_data.setVisibility(View.VISIBLE);
                        } else {
                            if (no_data.getVisibility() != View.GONE)
                                no_data.setVisibility(View.GONE);
                        }
                    }
                    // total is compared with the page number. With total 3, page 2 enables
                    // load-more; once page reaches 3 it is disabled.
                    if (contentModel.getResult().getTotal() > page)
                        refresh.setLoadMoreEnabled(true);
                    else
                        refresh.setLoadMoreEnabled(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The activity can already be gone when the error arrives, so the toast is shown
                // only while it is attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
                isLoading = false;
                if (isLoadMore)
                    refresh.loadMoreComplete();
                else
                    refresh.refreshComplete();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> par = new HashMap<>();
                par.put("Device-Id", SHTApp.deviceUuid);
                // ticket is added only when it is non-empty, and tab only when a filter is set;
                // the "all" tab sends no tab parameter.
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    par.put("ticket", SHTApp.ticket);
                par.put("app_type", "2");
                if (!TextUtils.isEmpty(type))
                    par.put("tab", type);
                par.put("store_id", store_id);
                par.put("page", "" + page);
                return par;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.te_all:
                // Only this case checks for null, because it is also reached through performClick
                // in onCreateView before refresh exists.
                if (refresh != null)
                    refresh.autoRefresh();
                te_all.setSelected(true);
                te_my.setSelected(false);
                te_bmy.setSelected(false);
                // type is set after autoRefresh; the new filter still applies because getParams
                // reads the field only when the request body is built.
                type = null;
                break;
            case R.id.te_my:
                refresh.autoRefresh();
                te_my.setSelected(true);
                te_all.setSelected(false);
                te_bmy.setSelected(false);
                type = "good";
                break;
            case R.id.te_bmy:
                refresh.autoRefresh();
                te_bmy.setSelected(true);
                te_all.setSelected(false);
                te_my.setSelected(false);
                type = "wrong";
                break;
        }
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog(String message, boolean cancelable) {
        // Returns silently if called before onCreateView has created the dialog, for example from
        // a visibility callback that comes first.
        if (dialog == null)
            return;
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 更新对话框内容
     */
    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * 隐藏加载对话框
     */
    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so that getParams sends the next page number.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the response then replaces the list instead of appending to
        // it.
        page = 1;
        doAction(false);
    }
}
