/*
 * Builds a group-buying screen: an auto-rotating banner pager, a paged grid of menu icons and a
 * three-to-five tile block sit in a list header, above a paginated merchant list. doAction posts
 * the header request. Its response fills the banners (loadTopImg), the menu (initMainMenu) and the
 * tiles (loadSixImg), stores sort_id and then calls doGetTuanGouList. Scrolling to the list end
 * loads the next page and appends it; pull-to-refresh loads page 1 and replaces the list. Every
 * banner, menu item and tile tap goes through handleUrl, which picks the target screen from
 * substrings of the link. onResume and the header callbacks use headView, userStore and dialog
 * without null checks, so they depend on initlayout having set them.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.GroupHotelActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.KuaiDianOtherActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.SearchActivity;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.NewTuanGouListAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.adapter.TuanGouListAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.NewTGContentModel;
import com.torvinex.yxz.model.NewTGResultModel;
import com.torvinex.yxz.model.SixImgModel;
import com.torvinex.yxz.model.SliderModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.ChooseAddressGPSStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the search and back controls (onClick) and as the
 * pull-to-refresh listener (onRefresh).
 */
public class FragmentNewTG extends BaseFragmentActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Tag set on every header request. doAction cancels all queued requests with this tag before
     * adding a new one, so a repeated call drops a pending header request.
     */
    private static final String TAG = "GroupNewActivity";
    private CanRefreshLayout refresh;
    private ImageLoader imageLoader;
    private RelativeLayout re_back, re_choose;
    private ListView mlistview;
    /**
     * Set from the server's totalPage in doGetTuanGouList's success callback. The scroll listener
     * loads another page only while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Set true before each list request and false on success or failure. It stops repeated
     * idle-scroll events at the list end from starting a second load of the same page.
     */
    private boolean isLoading = false;
    private LinearLayout Points, li_add, li_main, li_progress, menupoints;
    private ViewPager advPager = null;
    /**
     * These are the dot indexes marked as selected. They are reset to 0 when the dots are rebuilt,
     * matching the first dot drawn as selected.
     */
    private int prePosition = 0;
    /**
     * The menu pager's counterpart of prePosition, used for the dots in menupoints. initMainMenu
     * resets it when it installs a new pager adapter.
     */
    private int prePositionMain = 0;
    /**
     * dotSize is the width and height of every dot, in pixels. topImgLength is the banner count
     * and the modulus for auto-advance. cachedActionBarHeight stays 0 until re_top has a measured
     * height.
     */
    private int dotSize, topImgLength, cachedActionBarHeight;
    private View headView, footerView;
    private LinearLayout eightLayout;
    private ImageView[] imageViews = null;
    private ImageView img1, img_back;
    private List<SliderModel> menuList;
    private ViewPager mymenu;
    private View rootView;
    /**
     * Page views of the menu pager, one inflated eight-cell layout per page.
     */
    private List viewListMain;
    /**
     * Banner image views for advPager. It stays null until a non-empty banner list arrives, and
     * loadTopImg returns early while it is null.
     */
    private List viewList;
    private TextView te_address;
    /**
     * Next banner index for the auto-advance loop in viewHandler. GuidePageChangeListener
     * overwrites it when a page is selected, so a manual swipe moves the loop to the shown page.
     */
    private int what = 0;
    /**
     * False while a finger is down or moving on the banner pager. The timer loop keeps running but
     * skips page changes until the finger lifts.
     */
    private boolean isContinue = true;
    /**
     * Category id from the header response, passed to every list request. It stays null until a
     * successful header response sets it.
     */
    private String sort_id;
    private LayoutInflater inflater;
    private UserStore userStore;
    private ActionUtil actionUtil;
    private CustomProgress dialog;
    private NewTuanGouListAdapter adapter;
    private RelativeLayout re_top;
    /**
     * 1-based page of the merchant list. onRefresh resets it to 1 and the scroll listener
     * increments it. doAction leaves it unchanged.
     */
    private int page = 1;
    private boolean isFirstOpenApp = true;
    /**
     * Set true only inside the header request's success callback. A failed request leaves it
     * false, so the next time the screen becomes visible it loads again with the dialog.
     */
    private boolean isLoadCompleted = false;//是否加载完成
    //是否是来自主页面的，是则隐藏返回按钮
    private boolean isComeFromMainActivity;

    /**
     * On each change to visible: before the first response arrives it shows the dialog and loads.
     * After that it reloads only when the stored isChangGroup flag is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (isLoadCompleted) {
                ChooseAddressGPSStore chooseAddressGPSStore = new ChooseAddressGPSStore(getActivity());
                if (chooseAddressGPSStore.getBoolean("isChangGroup", false)) {
                    // The flag is cleared and committed before the reload, so each set of the flag
                    // causes one reload rather than one on every later visibility change.
                    chooseAddressGPSStore.putBoolean("isChangGroup", false);
                    chooseAddressGPSStore.commit();
                    doAction();
                }
            } else {
                // Cancelable, so the user can dismiss the dialog while the header request is still
                // pending.
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doAction();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initlayout reads this flag to hide re_back, so it has to be set before initlayout runs.
        if (activity instanceof MainActivity) {
            isComeFromMainActivity = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstOpenApp = false;
    }

    /**
     * The dialog is created in initlayout. Before that, calls to this method and to the other
     * dialog helpers do nothing.
     */
    private void showProgressDialog(String content, boolean isCancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    private void updateProgressContent(String content) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
    }

    /**
     * The one-argument form always shows a dialog the user cannot cancel.
     */
    private void showProgressDialog(String content) {
        showProgressDialog(content, false);
    }

    private void hideProgressDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        // Reapplies the header label text on every resume through SHTApp.getForeign.
        super.onResume();
        ((TextView) headView.findViewById(R.id.tv_text87)).setText(SHTApp.getForeign("-为您推荐-"));
        // One-shot reload signal stored in UserStore. It is cleared and committed before doAction,
        // so a single set of the flag causes a single reload.
        if (userStore.getBoolean("refreshGroup", false)) {
            userStore.putBoolean("refreshGroup", false);
            userStore.commit();
            //刷新
            doAction();
        }
    }

    /**
     * Wires the list, its header and footer, pull-to-refresh, the scroll-driven paging and fading,
     * and the adapter's item callbacks. Everything later in the class reads the views and helpers
     * assigned here.
     */
    @Override
    public void initlayout(View rootView) {
        this.rootView = rootView;
        userStore = new UserStore(getActivity());
        dialog = new CustomProgress(getActivity());
        inflater = LayoutInflater.from(getActivity());
        // The header holds the banner pager, the menu pager with its dots, li_group_main and the
        // recommendation label. Its views are later found through headView rather than rootView.
        headView = inflater.inflate(R.layout.head_new_group, null);
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
        re_top = (RelativeLayout) this.rootView.findViewById(R.id.re_top);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        img_back = (ImageView) this.rootView.findViewById(R.id.img_back);
        // The footer spinner starts hidden. A list response shows it only when the server reports
        // more pages.
        li_progress.setVisibility(View.GONE);
        refresh = (CanRefreshLayout) this.rootView.findViewById(R.id.refresh);
        re_choose = (RelativeLayout) this.rootView.findViewById(R.id.re_choose);
        re_back = (RelativeLayout) this.rootView.findViewById(R.id.re_back);
        if (isComeFromMainActivity) {
            re_back.setVisibility(View.GONE);
        }
        img1 = (ImageView) this.rootView.findViewById(R.id.img1);
        re_back.setOnClickListener(this);
        te_address = (TextView) this.rootView.findViewById(R.id.te_address);
        li_main = (LinearLayout) this.rootView.findViewById(R.id.li_main);
        li_main.setOnClickListener(this);
        this.rootView.findViewById(R.id.re_choose).setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        // The refresh layout's own load-more is off; paging comes only from the scroll listener
        // below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        mlistview = (ListView) this.rootView.findViewById(R.id.can_content_view);
        adapter = new NewTuanGouListAdapter(getActivity());
        // Header and footer are added before setAdapter. Older ListView versions only accept
        // header views added before the adapter is set.
        mlistview.addHeaderView(headView);
        mlistview.setFooterDividersEnabled(false);
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
        imageLoader = ImageLoader.getInstance();
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        // Dot size comes from a dimension resource and is converted to pixels by getDimension.
        dotSize = (int) getResources().getDimension(R.dimen.margintop6);
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when scrolling stops. getCount includes the header and
                // footer, so the last position is the footer. Example: header, 10 items and footer
                // give a count of 12, and loading starts when position 11 is visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (isHasNextPag) {
                            isLoading = true;
                            // The page is advanced before the request, so the request asks for the
                            // new page number.
                            page++;
                            doGetTuanGouList(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The banner pager's screen y-coordinate, made non-negative by Math.abs, is the
                // scroll measure handed to onNewScroll. It is read on every scroll callback.
                int[] location = new int[2];
                advPager.getLocationOnScreen(location);
                onNewScroll(Math.abs(location[1]), firstVisibleItem);
            }
        });
        adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {
            @Override
            public void topClick(int position) {
                // The position here indexes the adapter's list, not the ListView, so the header
                // row does not shift it. The "appapi" path segment in the link is swapped for
                // "wap" before the web view opens it.
                String s = ((MerchantsFatherModel) adapter.getList().get(position)).url;
                s = s.replaceAll("appapi", "wap");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", s);
                startActivity(intent);
            }

            @Override
            public void turnToWeb(String id, int activityType, String shopType) {
                if (activityType > 0) {
                    Intent intent = new Intent(getActivity(), PGrounpActivity.class);
                    intent.putExtra("group_id", id);
                    startActivity(intent);
                    return;
                }
                if (!TextUtils.isEmpty(shopType) && shopType.equals("hotel")) {
                    Intent intent = new Intent(getActivity(), GroupHotelActivity.class);
                    intent.putExtra("group_id", id);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), GroupInFoActivity.class);
                intent.putExtra("group_id", id);
                startActivity(intent);
            }

        });
        li_add = (LinearLayout) this.rootView.findViewById(R.id.li_add);
    }

    /**
     * Fades the top bar as the header scrolls, but only while the header row is the first visible
     * item. ratio = scrollY / (2 × bar height), capped at 1, and alpha = 255 − 255 × ratio.
     * Example: with a 100 px bar, scrollY 50 gives ratio 0.25 and alpha 192, and scrollY 200 or
     * more gives alpha 0.
     */
    private final void onNewScroll(int scrollY, int firstVisibleItem) {
        if (firstVisibleItem != 0) {
            return;
        }
        float ratio = (float) Math.max(scrollY, 0) / (getActionBarHeight() * 2);
        ratio = Math.min(ratio, 1.0f);
        int alpha = 255 - (int) (255 * ratio);
        img_back.getBackground().setAlpha(alpha);
        li_main.getBackground().setAlpha(alpha);
        te_address.setText(SHTApp.getForeign("请输入店铺名称"));
        te_address.setTextColor(Color.argb(alpha, 255, 255, 255));//这里设置透明度即可
        img1.getBackground().setAlpha(alpha);
        // The cutoff 10 is reached once (int)(255 × ratio) is at least 245, about ratio 0.961, or
        // scrollY ≥ 193 with a 100 px bar. Near full fade the back button is disabled and
        // re_choose is shown. Otherwise the back button is enabled and re_choose is hidden. The
        // state checks skip redundant setter calls.
        if (alpha <= 10) {
            re_back.setEnabled(false);
            if (re_choose.getVisibility() != View.VISIBLE) {
                re_choose.setVisibility(View.VISIBLE);
            }
        } else {
            if (!re_back.isEnabled()) {
                re_back.setEnabled(true);
            }
            if (re_choose.getVisibility() != View.GONE) {
                re_choose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads re_top's height once it is non-zero and reuses it. While the view is not yet laid out
     * its height is 0, so each call tries again.
     */
    private int getActionBarHeight() {
        if (cachedActionBarHeight == 0) {
            cachedActionBarHeight = re_top.getHeight();
        }
        return cachedActionBarHeight;
    }

    private void doAction() {
        // Dropping any earlier tagged request means only the newest response fills the header.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlUtil.getNewGroup(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                // The completion flag and li_group_main's visibility are set before the body is
                // checked. Even an unparsable or error payload marks the first load as done.
                isLoadCompleted = true;
                headView.findViewById(R.id.li_group_main).setVisibility(View.VISIBLE);
                // A body is parsed as JSON unless it contains both "DOCTYPE" and "PUBLIC". A body
                // with both markers, such as an HTML page, is ignored.
                if (!s.contains("DOCTYPE") || !s.contains("PUBLIC")) {
                    NewTGContentModel model = SHTApp.gson.fromJson(s, NewTGContentModel.class);
                    if (model == null) {
                        return;
                    }
                    // Both conditions must hold: error code 0 and the exact message "success".
                    // Anything else leaves the header and list as they were.
                    if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                        NewTGResultModel result = model.getResult();
                        if (result == null) {
                            return;
                        }
                        //顶部广告条
                        List<BannerModel> banner = result.getGroup_adver();
                        int showAd = result.getShow_ad();
                        loadTopImg(banner, showAd);
                        //主菜单
                        List<SliderModel> slider = result.getSlider();
                        initMainMenu(slider);
                        //父id
                        sort_id = result.getSort_id();
                        final int limit = result.getLimit();
                        final int centerType = result.getCenter_type();
                        final List<SixImgModel> centerSlider = result.getCenter_slider();
                        loadSixImg(centerType, centerSlider);
                        // A limit of zero or less is not applied, and the adapter keeps whatever
                        // limit it had.
                        if (limit > 0) {
                            adapter.setLimit(limit);
                        }
                        // The list request follows the header data because it needs sort_id. It
                        // uses the current page, not page 1.
                        doGetTuanGouList(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the dialog is dismissed. isLoadCompleted stays false, so the next time the
                // screen becomes visible it tries again.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Log + "");
                params.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Positive centerType values choose image-only layouts (3, 4, 5) and negative values choose
     * image-and-text layouts (−3, −4, −5). Any other value, or a list too short for the layout,
     * gives null, and li_add is then hidden.
     */
    private void loadSixImg(int centerType, List<SixImgModel> centerSlider) {
        View view = null;
        switch (centerType) {
            case 3:
                view = getThreeImg(centerSlider);
                break;
            case 4:
                view = getFourImg(centerSlider);
                break;
            case 5:
                view = getFiveImg(centerSlider);
                break;
            case -5:
                view = getFiveImgText(centerSlider);
                break;
            case -3:
                view = getThreeImgText(centerSlider);
                break;
            case -4:
                view = getFourImgText(centerSlider);
                break;
        }
        // Old content is removed first, so reloading the header replaces the block rather than
        // stacking a second one.
        li_add.removeAllViews();
        if (view != null) {
            li_add.setVisibility(View.VISIBLE);
            li_add.addView(view);
        } else {
            li_add.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated before the size check. A null list or fewer than five entries returns
     * null, and entries past the fifth are ignored.
     */
    private View getFiveImgText(List<SixImgModel> centerSlider) {
        View layout = inflater.inflate(R.layout.item_five_img_text, null);
        if (centerSlider == null || centerSlider.size() < 5) {
            return null;
        }
        ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
        ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
        ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
        ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
        ImageView img5 = (ImageView) layout.findViewById(R.id.img5);
        TextView tv_title1 = (TextView) layout.findViewById(R.id.tv_title1);
        TextView tv_desc1 = (TextView) layout.findViewById(R.id.tv_desc1);
        TextView tv_title2 = (TextView) layout.findViewById(R.id.tv_title2);
        TextView tv_desc2 = (TextView) layout.findViewById(R.id.tv_desc2);
        TextView tv_title3 = (TextView) layout.findViewById(R.id.tv_title3);
        TextView tv_desc3 = (TextView) layout.findViewById(R.id.tv_desc3);
        TextView tv_title4 = (TextView) layout.findViewById(R.id.tv_title4);
        TextView tv_desc4 = (TextView) layout.findViewById(R.id.tv_desc4);
        TextView tv_title5 = (TextView) layout.findViewById(R.id.tv_title5);
        TextView tv_desc5 = (TextView) layout.findViewById(R.id.tv_desc5);
        View f1 = layout.findViewById(R.id.f1);
        View f2 = layout.findViewById(R.id.f2);
        View f3 = layout.findViewById(R.id.f3);
        View f4 = layout.findViewById(R.id.f4);
        View f5 = layout.findViewById(R.id.f5);
        final SixImgModel sixImgModel1 = centerSlider.get(0);
        final SixImgModel sixImgModel2 = centerSlider.get(1);
        final SixImgModel sixImgModel3 = centerSlider.get(2);
        final SixImgModel sixImgModel4 = centerSlider.get(3);
        final SixImgModel sixImgModel5 = centerSlider.get(4);
        addClickEvent(sixImgModel1, f1, img1, tv_title1, tv_desc1);
        addClickEvent(sixImgModel2, f2, img2, tv_title2, tv_desc2);
        addClickEvent(sixImgModel3, f3, img3, tv_title3, tv_desc3);
        addClickEvent(sixImgModel4, f4, img4, tv_title4, tv_desc4);
        addClickEvent(sixImgModel5, f5, img5, tv_title5, tv_desc5);
        return layout;
    }


    /**
     * Same pattern as the five-tile text layout, but needs at least four entries and uses only the
     * first four.
     */
    private View getFourImgText(List<SixImgModel> centerSlider) {
        View layout = inflater.inflate(R.layout.item_four_img_text, null);
        if (centerSlider == null || centerSlider.size() < 4) {
            return null;
        }
        ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
        ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
        ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
        ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
        TextView tv_title1 = (TextView) layout.findViewById(R.id.tv_title1);
        TextView tv_desc1 = (TextView) layout.findViewById(R.id.tv_desc1);
        TextView tv_title2 = (TextView) layout.findViewById(R.id.tv_title2);
        TextView tv_desc2 = (TextView) layout.findViewById(R.id.tv_desc2);
        TextView tv_title3 = (TextView) layout.findViewById(R.id.tv_title3);
        TextView tv_desc3 = (TextView) layout.findViewById(R.id.tv_desc3);
        TextView tv_title4 = (TextView) layout.findViewById(R.id.tv_title4);
        TextView tv_desc4 = (TextView) layout.findViewById(R.id.tv_desc4);
        View f1 = layout.findViewById(R.id.f1);
        View f2 = layout.findViewById(R.id.f2);
        View f3 = layout.findViewById(R.id.f3);
        View f4 = layout.findViewById(R.id.f4);
        final SixImgModel sixImgModel1 = centerSlider.get(0);
        final SixImgModel sixImgModel2 = centerSlider.get(1);
        final SixImgModel sixImgModel3 = centerSlider.get(2);
        final SixImgModel sixImgModel4 = centerSlider.get(3);
        addClickEvent(sixImgModel1, f1, img1, tv_title1, tv_desc1);
        addClickEvent(sixImgModel2, f2, img2, tv_title2, tv_desc2);
        addClickEvent(sixImgModel3, f3, img3, tv_title3, tv_desc3);
        addClickEvent(sixImgModel4, f4, img4, tv_title4, tv_desc4);
        return layout;
    }

    /**
     * Needs at least three entries and fills three tiles from entries 0 to 2.
     */
    private View getThreeImgText(List<SixImgModel> centerSlider) {
        View layout = inflater.inflate(R.layout.item_three_img_text, null);
        if (centerSlider == null || centerSlider.size() < 3) {
            return null;
        }
        ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
        ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
        ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
        TextView tv_title1 = (TextView) layout.findViewById(R.id.tv_title1);
        TextView tv_desc1 = (TextView) layout.findViewById(R.id.tv_desc1);
        TextView tv_title2 = (TextView) layout.findViewById(R.id.tv_title2);
        TextView tv_desc2 = (TextView) layout.findViewById(R.id.tv_desc2);
        TextView tv_title3 = (TextView) layout.findViewById(R.id.tv_title3);
        TextView tv_desc3 = (TextView) layout.findViewById(R.id.tv_desc3);
        View f1 = layout.findViewById(R.id.f1);
        View f2 = layout.findViewById(R.id.f2);
        View f3 = layout.findViewById(R.id.f3);
        final SixImgModel sixImgModel1 = centerSlider.get(0);
        final SixImgModel sixImgModel2 = centerSlider.get(1);
        final SixImgModel sixImgModel3 = centerSlider.get(2);
        addClickEvent(sixImgModel1, f1, img1, tv_title1, tv_desc1);
        addClickEvent(sixImgModel2, f2, img2, tv_title2, tv_desc2);
        addClickEvent(sixImgModel3, f3, img3, tv_title3, tv_desc3);

        return layout;
    }

    /**
     * Fills one text tile. The click listener goes on the whole tile frame, so a tap anywhere in
     * it opens the entry's link through handleUrl.
     */
    private void addClickEvent(final SixImgModel sixImgModel, View f1, ImageView img, TextView tv_title, TextView tv_desc) {
        imageLoader.displayImage(sixImgModel.getPic(), img, SHTApp.options_cacheOnDisc);
        tv_title.setText(sixImgModel.getName());
        tv_desc.setText(sixImgModel.getSub_name());
        f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUrl(sixImgModel.getUrl(), sixImgModel.getName());
            }
        });
    }

    /**
     * Image-only variant: null for fewer than five entries. Each image is its own click target
     * through loadImg.
     */
    private View getFiveImg(List<SixImgModel> centerSlider) {
        View layout = inflater.inflate(R.layout.item_five_img, null);
        if (centerSlider == null || centerSlider.size() < 5) {
            return null;
        }
        ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
        ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
        ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
        ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
        ImageView img5 = (ImageView) layout.findViewById(R.id.img5);
        final SixImgModel sixImgModel1 = centerSlider.get(0);
        final SixImgModel sixImgModel2 = centerSlider.get(1);
        final SixImgModel sixImgModel3 = centerSlider.get(2);
        final SixImgModel sixImgModel4 = centerSlider.get(3);
        final SixImgModel sixImgModel5 = centerSlider.get(4);
        loadImg(sixImgModel1, img1);
        loadImg(sixImgModel2, img2);
        loadImg(sixImgModel3, img3);
        loadImg(sixImgModel4, img4);
        loadImg(sixImgModel5, img5);
        return layout;
    }

    /**
     * Image-only, four tiles. It returns null for a null list or fewer than four entries.
     */
    private View getFourImg(List<SixImgModel> centerSlider) {
        View layout = inflater.inflate(R.layout.item_four_img, null);
        if (centerSlider == null || centerSlider.size() < 4) {
            return null;
        }
        ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
        ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
        ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
        ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
        final SixImgModel sixImgModel1 = centerSlider.get(0);
        final SixImgModel sixImgModel2 = centerSlider.get(1);
        final SixImgModel sixImgModel3 = centerSlider.get(2);
        final SixImgModel sixImgModel4 = centerSlider.get(3);
        loadImg(sixImgModel1, img1);
        loadImg(sixImgModel2, img2);
        loadImg(sixImgModel3, img3);
        loadImg(sixImgModel4, img4);
        return layout;
    }

    /**
     * Image-only, three tiles. It returns null for a null list or fewer than three entries.
     */
    private View getThreeImg(List<SixImgModel> centerSlider) {
        View layout = inflater.inflate(R.layout.item_three_img, null);
        if (centerSlider == null || centerSlider.size() < 3) {
            return null;
        }
        ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
        ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
        ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
        final SixImgModel sixImgModel1 = centerSlider.get(0);
        final SixImgModel sixImgModel2 = centerSlider.get(1);
        final SixImgModel sixImgModel3 = centerSlider.get(2);
        loadImg(sixImgModel1, img1);
        loadImg(sixImgModel2, img2);
        loadImg(sixImgModel3, img3);
        return layout;
    }

    /**
     * Unlike addClickEvent, the click listener is on the image view itself, since these layouts
     * have no text frame.
     */
    private void loadImg(final SixImgModel sixImgModel, ImageView img1) {
        imageLoader.displayImage(sixImgModel.getPic(), img1, SHTApp.options_cacheOnDisc);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUrl(sixImgModel.getUrl(), sixImgModel.getName());
            }
        });
    }

    /**
     * Requests the page held in page for sort_id. On success it replaces the list (isLoadMore
     * false) or appends to it (isLoadMore true), and it closes the matching refresh state. Failure
     * only resets the loading state and leaves page as it is.
     */
    private void doGetTuanGouList(final boolean isLoadMore) {
        if (actionUtil == null) {
            actionUtil = ActionUtil.getInstance();
        }
        isLoading = true;
        actionUtil.getTuanList(null, null, sort_id, page);
        actionUtil.setGetTuanGouList(new InterFaces.interGetTuanGouList() {
            @Override
            public void success(List list) {
                // Page count is read from the first element. Example: totalPage 3 with page 2 sets
                // isHasNextPag and shows the footer spinner; with page 3 it hides the spinner and
                // stops further paging.
                if (((MerchantsFatherModel) list.get(0)).totalPage > page) {
                    isHasNextPag = true;
                    //显示加载进度
                    if (li_progress.getVisibility() != View.VISIBLE) {
                        li_progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (li_progress.getVisibility() != View.GONE) {
                        li_progress.setVisibility(View.GONE);
                    }
                    isHasNextPag = false;
                }
                if (isLoadMore) {
                    adapter.getList().addAll(list);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(list);
                }
                // When the list grows past the adapter's limit, the spinner is hidden.
                // isHasNextPag is not changed, so scrolling can still load pages. Example: limit
                // 20 and 30 items hides it.
                if (adapter.getLimit() < adapter.getList().size()) {
                    if (li_progress.getVisibility() != View.GONE) {
                        li_progress.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();
                isLoading = false;
            }

            @Override
            public void faild() {
                // Both refresh states are completed, because the callback does not know whether
                // this was a refresh or a load-more.
                hideProgressDialog();
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        });
    }

    /**
     * Splits the menu into pages of 8 cells: two rows of four, with row 0 and row 1 as children 0
     * and 1 of each page layout. Cell j on page i shows menuList[i × 8 + j]. A null or empty list
     * hides the whole menu section.
     */
    private void initMainMenu(List<SliderModel> slider) {
        if (slider == null || slider.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
            return;
        }
        menuList = slider;
        viewListMain = new ArrayList();// 将要分页显示的View装入数组中
        // 主菜单总个数
        int count = slider.size();
        // 每个页面的显示的个数
        int pageSize = 8;
        // 总页数
        int pageCount = (int) Math.floor(count / pageSize);
        int yushu = count % pageSize;
        if (yushu != 0) {
            pageCount = pageCount + 1;
        }
        menupoints.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            // 每一页作为一个View对象添加到ViewPager集合中
            LinearLayout lin = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
            viewListMain.add(lin);
            // 创建小圆点
            View view = new View(getActivity());
            int margin = 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = margin;
            view.setLayoutParams(params);
            // The first dot starts as selected, matching page 0 and the prePositionMain reset
            // below.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.roundred);
            } else {
                view.setBackgroundResource(R.drawable.roundgury);
            }
            menupoints.addView(view);
            // With a single page the dot row is hidden.
            if (pageCount == 1) {
                menupoints.setVisibility(View.GONE);
            }
            if (i == pageCount - 1) {
                if (pageCount > 1) {
                    // On the last of several pages, a remainder of 0 means the page is full.
                    // Example: 16 items gives two pages of 8.
                    if (yushu == 0) {
                        yushu = 8;
                    }
                    for (int j = 0; j < yushu; j++) {
                        // 在布局文件中定义的下标
                        if (j < 4) {
                            // 中上布局的子布局点击
                            int zi = i * pageSize + j;
                            View myItem = myGetView(zi);
                            eightLayout = (LinearLayout) ((LinearLayout) lin.getChildAt(0)).getChildAt(j);
                            eightLayout.setOnClickListener(new onClickItem(zi));
                            eightLayout.addView(myItem);

                        } else {
                            // 中下部分的子布局点击
                            int zi = i * pageSize + j;
                            View myItem = myGetView(zi);
                            eightLayout = (LinearLayout) ((LinearLayout) lin.getChildAt(1)).getChildAt(j % 4);
                            eightLayout.setOnClickListener(new onClickItem(zi));
                            eightLayout.addView(myItem);
                        }
                    }
                } else {
                    // Reached only for the last page when there is exactly one page. It fills
                    // slider.size() cells, at most 8.
                    int count1 = 8;
                    if (pageCount == 1) {
                        count1 = slider.size();
                    }
                    for (int j = 0; j < count1; j++) {
                        // 在布局文件中定义的下标
                        if (j < 4) {
                            // 中上布局的子布局点击
                            int zi = i * pageSize + j;
                            View myItem = myGetView(zi);
                            eightLayout = (LinearLayout) ((LinearLayout) lin.getChildAt(0)).getChildAt(j);
                            eightLayout.setOnClickListener(new onClickItem(zi));
                            eightLayout.addView(myItem);

                        } else {
                            // 中下部分的子布局点击
                            int zi = i * pageSize + j;
                            View myItem = myGetView(zi);
                            eightLayout = (LinearLayout) ((LinearLayout) lin.getChildAt(1)).getChildAt(j % 4);
                            eightLayout.setOnClickListener(new onClickItem(zi));
                            eightLayout.addView(myItem);
                        }
                    }
                }
            } else {
                // Pages before the last are always full, so 8 cells are filled.
                int yushu1 = 8;
                if (pageCount == 1) {
                    yushu1 = slider.size();
                }
                for (int j = 0; j < yushu1; j++) {
                    // 在布局文件中定义的下标
                    if (j < 4) {
                        // 中上布局的子布局点击
                        int zi = i * pageSize + j;
                        View myItem = myGetView(zi);
                        eightLayout = (LinearLayout) ((LinearLayout) lin.getChildAt(0)).getChildAt(j);
                        eightLayout.setOnClickListener(new onClickItem(zi));
                        eightLayout.addView(myItem);
                    } else {
                        int zi = i * pageSize + j;
                        View myItem = myGetView(zi);
                        eightLayout = (LinearLayout) ((LinearLayout) lin.getChildAt(1)).getChildAt(j % 4);
                        eightLayout.setOnClickListener(new onClickItem(zi));
                        eightLayout.addView(myItem);
                    }
                }
            }
        }

        // This local name shadows the merchant list adapter field; it only feeds the menu pager.
        TakeOutAdvAdapter adapter = new TakeOutAdvAdapter(viewListMain);
        prePositionMain = 0;
        mymenu.setAdapter(adapter);
        // Each menu rebuild installs a new adapter and listener. prePositionMain is reset to the first page.
        mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
    }

    /**
     * Builds one menu cell from menuList[position] with its image and name. position must be below
     * menuList's size.
     */
    private View myGetView(int position) {
        myItem item = new myItem();
        View merchant_item = inflater.inflate(R.layout.mymenuitem, null, false);
        item.textView = (TextView) merchant_item.findViewById(R.id.mtext);
        item.imageView = (ImageView) merchant_item.findViewById(R.id.imh1);
        SliderModel menuContent0 = menuList.get(position);
        String linkPage = menuContent0.getPic();
        imageLoader.displayImage(linkPage, item.imageView, SHTApp.options);
        String menuname = menuContent0.getName();
        item.textView.setText(menuname);
        return merchant_item;
    }

    /**
     * 主菜单选项点击
     */
    class onClickItem implements View.OnClickListener {
        private int index;

        public onClickItem(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            SliderModel sliderModel = menuList.get(index);
            String url = sliderModel.getUrl();
            String name = sliderModel.getName();
            handleUrl(url, name);
        }
    }

    /**
     * Builds one full-size image per banner, each opening its link through handleUrl, plus a dot
     * per banner. It then starts the auto-advance timer.
     */
    private void loadTopImg(List<BannerModel> group_adver, int showAd) {
        if (group_adver == null || group_adver.size() == 0) {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        } else {
            topImgLength = group_adver.size();
            viewList = new ArrayList();// 将要分页显示的View装入数组中
            for (BannerModel model : group_adver) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //加载图片
                String pic = model.getPic();
                imageLoader.displayImage(pic, imageView, SHTApp.options_cacheOnDisc);
                final String url = model.getUrl();
                final String name = model.getName();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(url, name);
                    }
                });
                viewList.add(imageView);
            }
        }
        // Returns early only while no non-empty banner list has ever arrived. Otherwise the rest
        // runs with the current viewList.
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        // A single banner gets no dots; the loop ends on its first pass.
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.size() == 1) {
                break;
            }
            View view = new View(getActivity());
            int margin = 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = margin;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);
        }
        // The first dot is drawn as selected, so the selection index restarts at 0 with the new
        // adapter.
        prePosition = 0;
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move pause auto-advance and up resumes it. Other actions leave the flag
                // as it was. Returning false lets the pager still handle the swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Posts message 1 after 3.5 s. viewHandler's case 1 posts it again each time, so this
        // starts a repeating loop.
        if (viewHandler != null) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * The search box and re_choose both open SearchActivity. The back control finishes the host
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_choose:
            case R.id.li_main:
                Intent intent3 = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent3);
                break;
            case R.id.re_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    class myItem {
        TextView textView;
        ImageView imageView;
    }

    /**
     * Picks a destination from substrings of the link, and the first match wins. An empty or null
     * link does nothing.
     */
    private final void handleUrl(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Publish-detail links of type 2 or 3 need a login ticket. Without one, the user sees a
        // toast and no screen opens.
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent quick = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
            startActivity(intent);
        } else if (url.contains("c=Group") && url.contains("a=index")) {
            final String api_name = "cat_url=";
            String templateUrl = null;
            if (url.contains(api_name)) {
                int startIndex = url.indexOf(api_name);
                templateUrl = url.substring(startIndex + api_name.length(), url.length());
            }
            Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
            intent.putExtra("catUrl", templateUrl);
            startActivity(intent);
        } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
            Intent intent = new Intent(getActivity(), KuaiDianOtherActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Reloads only the merchant list from page 1; the header data is not requested again.
     */
    @Override
    public void onRefresh() {
        page = 1;
        doGetTuanGouList(false);
    }

    /**
     * Moves the banner dot highlight and stores the selected page in what. After a manual swipe to
     * page 2, the next timer tick selects page 2 again (no change) and the one after moves to page
     * 3.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            what = position;
            // prePosition must index an existing dot. Dots exist only when there are at least two
            // banners, one per banner.
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;
        }
    }

    /**
     * Moves the red dot on the menu pager. menupoints has one dot per menu page.
     */
    private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
            menupoints.getChildAt(position).setBackgroundResource(R.drawable.roundred);
            prePositionMain = position;
        }
    }

    /**
     * Removes all pending messages so the 3.5-second banner loop stops once the screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Message 1 drives the banner loop, 5 makes the list unfocusable and hides the
     * dialog, and 7 re-enables pull-to-refresh.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 轮播图自动翻页
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem((what % topImgLength));
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 5:
                    mlistview.setFocusable(false);
                    hideProgressDialog();
                    break;
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the layout id for this screen. initlayout looks up refresh, can_content_view,
     * re_top, li_add and the other rootView ids.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.activity_new_tuangou;
    }
}
