/*
 * Drives a home screen hosted by MainActivity: a list whose header holds banner pagers, a paged
 * menu grid, a headline ticker and promotion blocks, followed by paged items held in
 * xiHuanAdapter. doFirstStep asks ActionUtil for one data map, and initLayout lays that map out,
 * asks for location permission and loads the first item page once coordinates are known. Scrolling
 * to the footer loads further pages, guarded by page, isLoading and isHasNextPag. viewHandler
 * times banner rotation and the flying message bar, while mHandler, handed to the host in
 * onAttach, runs door opening, area switching, reloads and update prompts. Tapped URLs are routed
 * to screens by substring matching in doEventClick, handleUrl and trunToWeb.
 */
package com.torvinex.yxz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AppointActivity;
import com.torvinex.yxz.activity.BaiDuMapActivity;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.CZYHActivity;
import com.torvinex.yxz.activity.ChangeCityActivity;
import com.torvinex.yxz.activity.CommunityListActivity;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.GroupNewActivity;
import com.torvinex.yxz.activity.HotelListActivity;
import com.torvinex.yxz.activity.KDSearchActivity_DIANWAI;
import com.torvinex.yxz.activity.KuaiDianOtherActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.OrderDetailActivityNewVersion;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.ScanActivity;
import com.torvinex.yxz.activity.SearchActivity;
import com.torvinex.yxz.activity.TopNewsActivity;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.CZQGAdapter;
import com.torvinex.yxz.adapter.CaiNiXiHuanNewAdapter;
import com.torvinex.yxz.adapter.FourBtnAdapter;
import com.torvinex.yxz.adapter.FourImgAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.dialog.ChooseCouponFirstPageDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.dialog.ShowCodeDialog;
import com.torvinex.yxz.events.ErWeiMaCodeEvent;
import com.torvinex.yxz.events.FlyToTopEvent;
import com.torvinex.yxz.events.GpsEvent;
import com.torvinex.yxz.events.GpsPermissionStatus;
import com.torvinex.yxz.events.OpenDoorStatus;
import com.torvinex.yxz.events.RefreashShopEvent;
import com.torvinex.yxz.events.RefreshOpenDoorImg;
import com.torvinex.yxz.events.ShowCodeDialogEvent;
import com.torvinex.yxz.events.ShowOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CZQGModel;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.DPYXModel;
import com.torvinex.yxz.model.DispalyModel;
import com.torvinex.yxz.model.FenLeiInFosModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.model.MainMenuModel;
import com.torvinex.yxz.model.MallModel;
import com.torvinex.yxz.model.NewCaiNiCotentModel;
import com.torvinex.yxz.model.NewCaiNiModel;
import com.torvinex.yxz.model.NewCaiNiResultModel;
import com.torvinex.yxz.model.NewCouponModel;
import com.torvinex.yxz.model.NewGoodModel;
import com.torvinex.yxz.model.NewGoodeModel;
import com.torvinex.yxz.model.NewMallListContentModel;
import com.torvinex.yxz.model.NewsModel;
import com.torvinex.yxz.model.ScrollMsgModel;
import com.torvinex.yxz.model.TopImgModel;
import com.torvinex.yxz.popupwindow.FirstPagePopupNewWindow;
import com.torvinex.yxz.popupwindow.OpenDoorPopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.qrcode.CaptureActivity;
import com.torvinex.yxz.store.ChooseAddressGPSStore;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.DragFloatActionButton;
import com.torvinex.yxz.userdefineview.ListViewForUpDownLeftRight;
import com.torvinex.yxz.userdefineview.MImageView;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.userdefineview.ScrollTopViewNew;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.OpenDoorUtil;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Strs;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;
import com.zy.lib.countdown.CountDownView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The refresh layout calls onRefresh on pull, but hideTopView and showTopView are only called
 * after setHideTopView registers this object, which initlayout and initLayout do in the
 * is_app_adver style.
 */
public class ShouYeFragmentCopy extends BaseFragmentActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnShowOrHideTopView {

    /**
     * Volley tag for the item-list request. onDestroy cancels by the same literal, so renaming one
     * without the other leaves list requests alive after the screen is gone.
     */
    private static final String TAG = "cainixihuan";
    private LayoutInflater inflater;
    private View headView;
    private View footerView;

    private RelativeLayout re_top;
    private View re_fly_1;
    private View re_fly_2;
    private ListViewForUpDownLeftRight mlistview;
    /**
     * Raw map delivered by ActionUtil in doAction's success callback; initLayout casts its values
     * by key. It stays null until the first success, which makes initLayout and showPopupWindow
     * return early.
     */
    private Map mainMap;
    private CaiNiXiHuanNewAdapter xiHuanAdapter;
    private InteractiveDialog chooseCity;
    /**
     * Cached pixel height of the width50 dimension; 0 means it has not been read yet, see
     * getActionBarHeight.
     */
    private int actionBarHeight;
    /**
     * ColorDrawable behind re_top in the is_app_adver style. Its alpha starts at 0 so the bar is
     * see-through over the big banner, and onNewScroll raises it toward 255 as the banner scrolls
     * away.
     */
    private Drawable mActionBarBackgroundDrawable;
    private View mView;
    private CommunityStore communityStore;
    private CanRefreshLayout refresh;
    private View re_choose_style;
    private ImageView img_arrow_style;
    private TextView tv_style1;
    private TextView tv_style2;
    private TextView tv_style3;
    private TextView tv_fly_1;
    private TextView tv_fly_2;
    private TextView tv_first_top;
    private RoundImageView img_fly_1;
    private RoundImageView img_fly_2;
    private RelativeLayout layout_viewpager_middle;

    /**
     * Request code for the camera permission asked from the erweima tap;
     * onRequestPermissionsResult opens the camera when it is granted.
     */
    private static final int REQUEST_CODE_ASK_OPENCAMERA = 979;
    /**
     * Request code used by jumpSysActivty. onRequestPermissionsResult has no case for it, so its
     * result is passed on to the base class.
     */
    public static final int REQUEST_CODE_ASK_SCAN = 110;
    /**
     * Each Volley tag below belongs to one request method, which cancels its own pending request
     * by tag before queuing a new one, so a newer request of the same kind replaces an older one.
     */
    private static final String AREATAG = "AREATAG";
    private static final String GOODSTAG = "GOODSTAG";
    private static final String GETDISCOUNTCARDTAG="GETDISCOUNTCARD";
    private static final String GETCITY="GETCITY";
    private static final String SEARCHTAG= "SEARCHTAG";

    private FourBtnAdapter fourBtnAdapter;
    private FourImgAdapter fourImgAdapter;
    private RelativeLayout layout_viewpager;
    private ViewPager advPager = null;
    private LinearLayout Points;
    private ViewPager mvp_Ad_middle;
    private LinearLayout ll_points_middle;
    /**
     * Auto-rotation gate for the top banner: the pager's touch listener clears it on ACTION_DOWN
     * and ACTION_MOVE and sets it on ACTION_UP, and viewHandler only advances the page while it is
     * true.
     */
    private boolean isContinue = true;
    /**
     * Same gate for the middle banner, driven by its own touch listener in loadMiddleImg.
     */
    private boolean isContinue_middle = true;
    private LinearLayout eightLayout;
    private ViewPager mymenu;
    private LinearLayout menupoints;
    /**
     * Index of the highlighted top-banner dot; the page listener resets that dot before marking
     * the new one, and loadTopImg sets it back to 0 when dots are rebuilt.
     */
    private int prePosition = 0;
    private int prePosition_middle = 0;
    /**
     * Index of the highlighted menu-page dot, reset to 0 by initMainMenu.
     */
    private int prePositionMain = 0;
    private GPSStore gpsStore;
    private ChooseAddressGPSStore addressGPSStore;
    private UserStore userStore;
    /**
     * True while a refresh pass is pending: onRefresh, the area switch in mHandler case 4 and
     * getCity set it. While it is true initLayout keeps the existing banners and style and skips
     * the location-permission request, and doAction's success shows the refreshed toast and
     * restores the top bar; initLayout clears it at its end.
     */
    private boolean isRefreshing = false;
    /**
     * Although initialized with a resource id, initlayout overwrites it with a resolved color int,
     * or with SHTApp.mobile_head_color when that is non-zero, and that int is what the
     * ColorDrawable is built from.
     */
    private int mActionBarBackgroundResId = R.color.bg_mycenter_text_hl;
    /**
     * 1-based page number sent with the item-list request. Refreshes and area changes set it to 1;
     * the scroll listener increments it before each load-more.
     */
    private int page = 1;
    /**
     * Set by callBack when the server's count is greater than page; the scroll listener only loads
     * more while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Blocks a second load-more while one is in flight; set by the scroll listener and cleared by
     * callBack and by the list request's error listener.
     */
    private boolean isLoading = false;
    private LinearLayout leftname;
    private RelativeLayout research;
    private ImageView img_more;
    private DragFloatActionButton img_open_door;
    private OpenDoorUtil doorUtil;
    private OpenDoorPopupWindow doorPopupWindow;
    private FirstPagePopupNewWindow popupWindow;
    private ActionUtil actionUtil;
    private ImageLoader loader;
    private TextView cityname;
    private InteractiveDialog bindCommunitePepopleDialog;
    private InteractiveDialog bindPhoneDialog;
    private ImageView img_voice_new;
    private ShowCodeDialog codeDialog;
    /**
     * Messages for the flying bar, read from the "scroll_msg" key in initLayout and indexed by
     * flyIndex.
     */
    private List<ScrollMsgModel> scrollMsgModelList;

    private ChooseCouponFirstPageDialog chooseCouponFirstPageDialog;
    private CountDownView tv_djs;
    private MyGridView czqgGridview;
    private MyGridView fourBtnGridview;
    private MyGridView fourImgGridview;

    private TextView btn_reload;
    private LinearLayout tip_nodata;
    private FrameLayout loading;

    boolean isOpenGpsBtnClick =  false;                                     //是否点击了打开GPS的按钮
    /**
     * Cached popup offset, 0 until getHeight computes it.
     */
    private int topOffsetHeight;

    /**
     * Toggles SHTApp.is_app_adver between its two header styles and rebuilds the header. The label
     * texts and arrow image change with the style; leaving the big-banner style hides both flying
     * bars, and entering it starts the message cycle. isFlying is cleared in both cases so
     * onScroll shows no bar until the next message has flown in.
     */
    private void changeStyle() {
        tv_style3.setText(SHTApp.getForeign("版"));
        if (SHTApp.is_app_adver) {
            SHTApp.is_app_adver = false;
            tv_style1.setText(SHTApp.getForeign("标"));
            tv_style2.setText(SHTApp.getForeign("准"));
            re_fly_1.setVisibility(View.GONE);
            re_fly_2.setVisibility(View.GONE);
            // The pending step message is dropped so no new message is queued for the style being
            // left.
            viewHandler.removeMessages(2);
            img_arrow_style.setBackground(getActivity().getResources().getDrawable(R.drawable.you));
            isFlying = false;
        } else {
            SHTApp.is_app_adver = true;
            tv_style1.setText(SHTApp.getForeign("清"));
            tv_style2.setText(SHTApp.getForeign("新"));
            // Sending message 2 at once makes viewHandler call begFlyMsg, which starts the fly-in
            // chain for the new style.
            viewHandler.sendEmptyMessage(2);
            img_arrow_style.setBackground(getActivity().getResources().getDrawable(R.drawable.zuo));
            isFlying = false;
        }
        // initLayout reapplies margins, the top bar background and the banner for the new value of
        // is_app_adver; it does nothing if mainMap has not arrived yet.
        initLayout();

        // The list is switched to stacking from the bottom and straight back to top-down stacking;
        // the FlyToTopEvent handler uses the same pair.
        if (!mlistview.isStackFromBottom()) {
            mlistview.setStackFromBottom(true);
        }
        mlistview.setStackFromBottom(false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Texts are set again on each resume because they go through SHTApp.getForeign, so a
        // language change made while away shows up here.
        tv_first_top.setText(SHTApp.getForeign(getActivity().getResources().getString(R.string.shouyesearch)));
        ((TextView) headView.findViewById(R.id.tv_more_desc)).setText(SHTApp.getForeign("更多"));
        // A chosen sub-area name (areaIdNewName) takes priority over the city name; with neither
        // set, a placeholder prompt is shown.
        if (!TextUtils.isEmpty(SHTApp.areaIdNewName)) {
            cityname.setText(SHTApp.areaIdNewName);
        } else {
            cityname.setText(TextUtils.isEmpty(SHTApp.area_name) ? SHTApp.getForeign("请选择") : SHTApp.area_name);
        }
        ((TextView) footerView.findViewById(R.id.loadstate_tv)).setText(getActivity().getResources().getString(R.string.loading));
        SHTApp.isComeFromCommunity = false;

        if (addressGPSStore == null) addressGPSStore = new ChooseAddressGPSStore(getActivity());
        // isChangShouYe is a one-shot flag kept in ChooseAddressGPSStore. It is cleared and
        // committed before message 4 is sent, so a second return to this screen does not repeat
        // the area refresh.
        if (addressGPSStore.getBoolean("isChangShouYe", false)) {
            addressGPSStore.putBoolean("isChangShouYe", false);
            addressGPSStore.commit();
            mHandler.sendEmptyMessage(4);
        }


        // onPause removes every viewHandler message, so the banner timer (1) and the fly-message
        // step (2) are re-posted here, both after 3500 ms; the hasMessages checks keep a second
        // resume from queueing a duplicate.
        if (viewHandler != null && !viewHandler.hasMessages(1)) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }
        if (viewHandler != null && !viewHandler.hasMessages(2)) {
            viewHandler.sendEmptyMessageDelayed(2, 3500);
        }

        // The headline ticker is started here and stopped in onPause, matching the time the screen
        // is visible.
        myheadlines.startScoll();

        // OpenDoorUtil is a shared instance, so its pause flag is cleared here and set again in
        // onPause.
        if (doorUtil != null)
            doorUtil.isPause = false;

        // isFirstOpenApp stays true until the first onPause, so the resume right after creation
        // skips this block; initlayout has already run doFirstStep then. Later resumes reload
        // everything once when the refreshShouye flag was set in UserStore, clearing the flag
        // first.
        if (!isFirstOpenApp) {
            if (userStore.getBoolean("refreshShouye", false)) {
                showProgressDialog(SHTApp.getForeign("刷新中..."), true);
                userStore.putBoolean("refreshShouye", false);
                userStore.commit();
                doFirstStep();
            }
        }

    }

    @Override
    public void onPause() {

        // Passing null removes every pending message and callback, which stops banner rotation and
        // the fly-message chain while the screen is hidden.
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        myheadlines.stopScroll();

        if (doorUtil != null)
            doorUtil.isPause = true;

        // From now on onResume acts on the refreshShouye flag.
        isFirstOpenApp = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in initlayout; without it EventBus would keep delivering
        // events to a destroyed screen.
        EventBus.getDefault().unregister(this);
        mActivity = null;
        mHandler.removeCallbacksAndMessages(null);
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        // Only requests tagged with TAG's literal are cancelled here; requests queued under the
        // other tags stay in the queue.
        SHTApp.getHttpQueue().cancelAll("cainixihuan");
        super.onDestroy();
    }

    /**
     * Shows the door button when the app-wide flag allows it; this handler does not hide it.
     */
    public void onEventMainThread(ShowOpenDoorImg showOpenDoorImg) {
        if (SHTApp.isShowOpenDoorImg) {
            if (img_open_door != null && img_open_door.getVisibility() != View.VISIBLE) {
                img_open_door.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same stack-from-bottom toggle as changeStyle, guarded against a null list for events that
     * arrive before initlayout.
     */
    public void onEventMainThread(FlyToTopEvent event) {
        if (mlistview != null && !mlistview.isStackFromBottom()) {
            mlistview.setStackFromBottom(true);
        }

        if (mlistview != null) {
            mlistview.setStackFromBottom(false);
        }
    }

    /**
     * Without a login ticket the door button is hidden unless show_open_door_btn is 1, which keeps
     * it. With a ticket the door list is fetched again through the shared OpenDoorUtil.
     */
    public void onEventMainThread(RefreshOpenDoorImg refreshOpenDoorImg) {
        if (TextUtils.isEmpty(SHTApp.ticket)) {
            if (SHTApp.show_open_door_btn == 1) return;
            if (img_open_door.getVisibility() != View.GONE) {
                img_open_door.setVisibility(View.GONE);
            }
        } else {
            if (doorUtil != null)
                doorUtil.getDoorList(getActivity());
        }
    }

    /**
     * Only a non-empty code of exactly 13 characters starts a product search: "6901234567892" is
     * searched, while a 12-character code or an empty code gets the barcodes-only toast.
     */
    public void onEventMainThread(ErWeiMaCodeEvent event) {
        if (!TextUtils.isEmpty(event.getCode())) {
            if (event.getCode().length() == 13) {
                showProgressDialog(SHTApp.getForeign("加载中..."), false);
                doSearch(event.getCode());
            } else {
                Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks a scanned barcode up on the server, cancelling any earlier SEARCHTAG request first. A
     * result object with a non-empty "name" opens KDSearchActivity_DIANWAI with the barcode and
     * that name and returns early; an empty body, a missing result, an empty name or a
     * JSONException all fall through to the no-product toast. A network error only hides the
     * progress dialog.
     */
    private void doSearch(final String sysCode) {
        SHTApp.getHttpQueue().cancelAll(SEARCHTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.doSearch(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        JSONObject result = object.optJSONObject("result");
                        if (result != null) {
                            String product_name = result.optString("name");
                            if (!TextUtils.isEmpty(product_name)) {
                                Intent intent = new Intent(getActivity(), KDSearchActivity_DIANWAI.class);
                                intent.putExtra("sysCode", sysCode);
                                intent.putExtra("name", product_name);
                                startActivity(intent);
                                return;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(getActivity(), SHTApp.getForeign("没有搜索到商品"), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters: the device id, the ticket only when logged in, app_type "2" and the
                // barcode. The ticket-only-when-present pattern repeats in the other requests on
                // this screen.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("barcode", sysCode);
                return params;
            }
        };
        request.setTag(SEARCHTAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Acts only while the more-menu popup is open and the user is logged in: the popup is closed
     * and the pay-code dialog opens in its place.
     */
    public void onEventMainThread(ShowCodeDialogEvent showCodeDialogEvent) {
        if (popupWindow != null && popupWindow.isShowing() && !TextUtils.isEmpty(SHTApp.ticket)) {
            popupWindow.dismiss();
            PAYCODE2();
        }

    }

    /**
     * Door status goes to the open-door popup when it is showing; otherwise a non-empty status
     * text is shown as a long toast and an empty one is dropped.
     */
    public void onEventMainThread(OpenDoorStatus event) {
        if (doorPopupWindow != null && doorPopupWindow.isShowing()) {
            doorPopupWindow.refreshPopupWindow(event.getStatus(), event.getText());
        } else {
            if (!TextUtils.isEmpty(event.getText())) {
                Toast.makeText(getActivity(), event.getText(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Set by getAreaInfos just before it shows the city-switch prompt and read by getCity when the
     * switch succeeds; both are nulled on each area response, so a value from an earlier prompt is
     * not saved.
     */
    private String chooseAreaName;
    private String chooseAreaId;
    /**
     * Page count of the top banner. viewHandler uses it as the modulus for rotation and skips
     * rotation while it is 0.
     */
    private int topImgLength;
    private int topImgLength_middle;

    @Override
    public void onClick(View v) {
        // Header, top-bar and offline-view taps arrive here and are told apart by view id.
        switch (v.getId()) {
            case R.id.li_news:
            case R.id.myheadlines:
                startActivity(new Intent(getActivity(), TopNewsActivity.class));
                break;
            case R.id.erweima:
                // Without the camera permission the request is made and the method returns;
                // onRequestPermissionsResult opens the camera once it is granted under
                // REQUEST_CODE_ASK_OPENCAMERA.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_ASK_OPENCAMERA);
                    return;
                } else {
                    openCamera();
                }
                break;
            case R.id.leftname:
                Intent city = new Intent(getActivity(), ChangeCityActivity.class);
                startActivity(city);
                break;
            case R.id.img_more:
                showPopupWindow();
                break;
            // The door button checks, in order, the login ticket, a bound phone number and a
            // non-empty lock list, sending the user to login, the phone dialog or the
            // owner-binding dialog at the first failed check. Only then is the device map checked
            // before the popup opens.
            case R.id.img_open_door:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                    return;
                }

                if (TextUtils.isEmpty(SHTApp.phone)) {
                    showNoPhoneDialog();
                    return;
                }

                if (doorUtil == null || doorUtil.lockList == null || doorUtil.lockList.size() == 0) {
                    showBindCpDialog();
                    return;
                }

                if (doorUtil != null && doorUtil.getMap() != null && !doorUtil.getMap().isEmpty()) {
                    // The popup is built once and kept. Its jump callback closes it and sends shop
                    // URLs to handleUrl, group URLs to TuanGouOtherActivity, meal URLs to
                    // KuaiDianOtherActivity and other URLs to the web view.
                    if (doorPopupWindow == null) {
                        doorPopupWindow = new OpenDoorPopupWindow(getActivity());
                        doorPopupWindow.setJumpToWebView(new OpenDoorPopupWindow.interJumpToWebView() {
                            @Override
                            public void jump(String url) {
                                doorPopupWindow.dismiss();
                                if (url.contains("c=Shop")) {
                                    handleUrl(url, null);
                                } else if (url.contains("c=Group&a=index")) {
                                    Intent tuiActivity = new Intent(getActivity(), TuanGouOtherActivity.class);
                                    // catUrl is everything after "cat_url=" (8 characters), or
                                    // null when the key is absent; for
                                    // "...c=Group&a=index&cat_url=food" it is "food".
                                    tuiActivity.putExtra("catUrl", url.contains("cat_url=") ? url.substring(url.indexOf("cat_url=") + 8, url.length()) : null);
                                    startActivity(tuiActivity);
                                } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
                                    startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
                                } else {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // reset prepares the popup for a new attempt; 400 ms after it is shown,
                    // mHandler message 1 calls doorUtil.positive().
                    doorPopupWindow.reset();
                    doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    mHandler.sendEmptyMessageDelayed(1, 400);
                } else {
                    Toast.makeText(getActivity(), SHTApp.getForeign("未发现门禁设备"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.research:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;

            // Voice search is carried out by the host activity; mActivity is set to null in
            // onDestroy, hence the check.
            case R.id.img_voice_new:
                if (mActivity != null) {
                    mActivity.doVoiceSearch();
                }
                break;

            // Logged-out users go to login with isShowCodeDialog set to true; logged-in users get
            // the pay-code dialog directly.
            case R.id.li_new_fkm:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();

                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    login.putExtra("isShowCodeDialog", true);
                    startActivity(login);
                    return;
                }
                PAYCODE2();
                break;
            case R.id.li_new_sys:
                jumpSysActivty();
                break;
            case R.id.li_new_frqb:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                Intent myFR = new Intent(getActivity(), WebViewActivity.class);
                myFR.putExtra("url", SHTApp.fenrun_money_url);
                startActivity(myFR);

                break;
            case R.id.li_new_yj:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                Intent yjIntent = new Intent(getActivity(), WebViewActivity.class);
                yjIntent.putExtra("url", SHTApp.fenrun_award_url);
                startActivity(yjIntent);
                break;

            // Hides the offline tip and fetches configuration again; getNetInfos falls back to
            // doFirstStep, which shows the tip again, when there is still no connection.
            case R.id.btn_reload:
                tip_nodata.setVisibility(View.GONE);
                getNetInfos();
                break;
        }
    }

    /**
     * Built once and reused; OK opens the community list and cancel does nothing. It is shown only
     * when not already on screen, so repeated taps do not stack dialogs.
     */
    private void showBindCpDialog() {
        if (bindCommunitePepopleDialog == null) {
            bindCommunitePepopleDialog = new InteractiveDialog(getActivity());
            bindCommunitePepopleDialog.setTitle(SHTApp.getForeign("绑定业主"));
            bindCommunitePepopleDialog.setGravity();
            bindCommunitePepopleDialog.setSummary(SHTApp.getForeign("您没有门禁权限，请检查是否绑定为小区业主或家属！"));
            bindCommunitePepopleDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(getActivity(), CommunityListActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!bindCommunitePepopleDialog.isShowing())
            bindCommunitePepopleDialog.show();
    }

    /**
     * Same build-once pattern as showBindCpDialog; OK opens the phone-binding screen.
     */
    private void showNoPhoneDialog() {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new InteractiveDialog(getActivity());
            bindPhoneDialog.setTitle(SHTApp.getForeign("绑定手机"));
            bindPhoneDialog.setSummary(SHTApp.getForeign("开门请先注册手机号哦"));
            bindPhoneDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!bindPhoneDialog.isShowing())
            bindPhoneDialog.show();
    }

    /**
     * The scan screen is started through the activity's startActivityForResult with request code
     * 100, so its result reaches the activity rather than this fragment. Without the permission it
     * asks for it under REQUEST_CODE_ASK_SCAN instead.
     */
    private void jumpSysActivty() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_SCAN);
        } else {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }
    }

    /**
     * The pay-code dialog is created once with a 500 ms slide-right effect and reused on later
     * calls.
     */
    private void PAYCODE2() {
        if (codeDialog == null) {
            codeDialog = new ShowCodeDialog(getActivity());
            codeDialog.setmDuration(500);
            codeDialog.setEffect(Effectstype.Slideright);
        }
        codeDialog.show();
    }

    /**
     * Vertical offset for the more-menu popup: the width50 dimension plus the status bar height,
     * computed once. With width50 at 150 px and a 72 px status bar it is 222.
     */
    private int getHeight() {
        if (topOffsetHeight == 0) {
            topOffsetHeight =(int) getActivity().getResources().getDimension(R.dimen.width50) + Utils.getStatusBarHeight(getActivity());
        }
        return topOffsetHeight;

    }

    /**
     * The popup is built from the "plat_index_more_slider" list once that list has entries; while
     * the list is empty the popup stays null, nothing is shown and the next tap tries again. It is
     * anchored at the top right of re_top, 2 px in and getHeight() minus 15 px down.
     */
    private void showPopupWindow() {
        if (mainMap == null) return;
        if (popupWindow == null) {
            List data = (List) mainMap.get("plat_index_more_slider");
            if (data != null && data.size() != 0) {
                popupWindow = new FirstPagePopupNewWindow(getActivity(), data);
                popupWindow.setOnclickItems(new FirstPagePopupNewWindow.OnclickItems() {
                    @Override
                    public void handUrl(final String url, final String name) {
                        trunToWeb(url);
                    }
                });
            }
        }

        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(re_top, Gravity.TOP | Gravity.RIGHT, 2, getHeight() - 15);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated with no parent because the list takes them over in
        // initlayout through addHeaderView and addFooterView.
        this.headView = inflater.inflate(R.layout.shouye_new, null);
        this.inflater = inflater;
        this.footerView = this.inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        // The footer spinner stays hidden until callBack learns that another page exists.
        li_progress.setVisibility(View.GONE);

        return super.onCreateView(this.inflater, container, savedInstanceState);
    }

    /**
     * Wires the views of a created root: stores, EventBus, the list with header, footer, adapter
     * and listeners, the top bar style, banners and grids, and then starts the first load through
     * doFirstStep. The style chooser and flying bar lookups come after that call.
     */
    @Override
    public void initlayout(View v) {
        mView = v;
        tv_first_top = (TextView) v.findViewById(R.id.tv_first_top);
        userStore = new UserStore(getActivity().getApplicationContext());
        // Registration pairs with the unregister in onDestroy; the onEventMainThread methods
        // receive events from this point.
        EventBus.getDefault().register(this);
        // OpenDoorUtil is a shared instance; onResume and onPause flip its isPause flag.
        doorUtil = OpenDoorUtil.getInstance();
        dialog = new CustomProgress(getActivity());
        loader = ImageLoader.getInstance();
        communityStore = new CommunityStore(getActivity().getApplicationContext());
        gpsStore = new GPSStore(getActivity().getApplicationContext());

        li_news = headView.findViewById(R.id.li_news);
        myheadlines = (ScrollTopViewNew) headView.findViewById(R.id.myheadlines);
        myheadlines.setOnClickListener(this);
        li_news.setOnClickListener(this);
        te_guess_u_like = (TextView) headView.findViewById(R.id.te_guess_u_like);
        mlistview = (ListViewForUpDownLeftRight) v.findViewById(R.id.can_content_view);
        // Header and footer are added before setAdapter below; older ListView versions reject
        // addHeaderView once an adapter is set.
        mlistview.addHeaderView(headView);
        mlistview.addFooterView(footerView);
        mlistview.setFooterDividersEnabled(false);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header as row 0, so one is subtracted to index the adapter
                // list: tapping the first item gives position 1 and index 0. A header tap becomes
                // -1 and is ignored, and a footer tap lands at list.size() and fails the range
                // check.
                --position;
                if (position < 0) return;
                List<NewCaiNiModel> list = xiHuanAdapter.getList();
                if (list == null) return;
                if (position >= 0 && position < list.size()) {
                    NewCaiNiModel caiNiModel = list.get(position);
                    String re_type = caiNiModel.getRe_type();
                    // "group", "pin_group" and "shop" open native screens with the item id, and
                    // "shop" also passes the whole model. Other types, including "hotel", "meal"
                    // and "store", go to trunToWeb with the item URL.
                    if (re_type.equals("group")) {
                        Intent intent = new Intent(getActivity(), GroupInFoActivity.class);
                        intent.putExtra("group_id", caiNiModel.getRe_id());
                        startActivity(intent);
                    } else if (re_type.equals("pin_group")) {
                        openActivity(PGrounpActivity.class, "group_id", caiNiModel.getRe_id());
                    } else if (re_type.equals("hotel")) {
                        trunToWeb(caiNiModel.getUrl());
                    } else if (re_type.equals("meal")) {
                        trunToWeb(caiNiModel.getUrl());
                    } else if (re_type.equals("shop")) {
                        Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                        intent.putExtra("modelCaiNi", caiNiModel);
                        intent.putExtra("store_id", caiNiModel.getRe_id());
                        startActivity(intent);
                    } else if (re_type.equals("store")) {
                        trunToWeb(caiNiModel.getUrl());
                    } else {
                        trunToWeb(caiNiModel.getUrl());
                    }
                }
            }
        });
        // The adapter is created once here; initLayout checks again in case it is still missing.
        if (xiHuanAdapter == null) {
            xiHuanAdapter = new CaiNiXiHuanNewAdapter(getActivity());
            mlistview.setAdapter(xiHuanAdapter);
        }


        img_voice_new = (ImageView) v.findViewById(R.id.img_voice_new);
        // The voice button is shown only when SHTApp.open_voice_search is 1.
        if (SHTApp.open_voice_search != 1) {
            img_voice_new.setVisibility(View.GONE);
        }
        img_voice_new.setOnClickListener(this);
        View erweima = v.findViewById(R.id.erweima);
        leftname = (LinearLayout) v.findViewById(R.id.leftname);
        research = (RelativeLayout) v.findViewById(R.id.research);
        cityname = (TextView) v.findViewById(R.id.cityname);
        erweima.setOnClickListener(this);
        leftname.setOnClickListener(this);
        img_more = (ImageView) v.findViewById(R.id.img_more);
        img_more.setOnClickListener(this);
        img_open_door = (DragFloatActionButton) v.findViewById(R.id.img_open_door);
        img_open_door.setOnClickListener(this);
        research.setOnClickListener(this);

        refresh = (CanRefreshLayout) v.findViewById(R.id.refresh);
        // In the standard style the refresh layout is pushed down by the top bar height and the
        // cover image is hidden, so content starts below the solid bar. The big-banner style keeps
        // no margin so the banner runs under the see-through bar.
        if (!SHTApp.is_app_adver) {
            Utils.setMargins(refresh, 0, getResources().getDimensionPixelSize(R.dimen.width50), 0, 0);
            headView.findViewById(R.id.imgcover).setVisibility(View.GONE);
        }
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        // Only the big-banner style registers the hide and show top view callbacks.
        if (SHTApp.is_app_adver) {
            refresh.setHideTopView(this);
            refresh.setStyle(2, 1);
        } else {
            refresh.setStyle(1, 1);
        }


        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        // Side length in px of each page dot, used by both banners and the menu.
        wDistence = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        actionUtil = ActionUtil.getInstance();

        // Area-change flags from an earlier session are cleared on creation, and the chosen
        // sub-area id and name are restored into SHTApp.
        addressGPSStore = new ChooseAddressGPSStore(getActivity());
        addressGPSStore.putBoolean("isRefreshPage", false);
        addressGPSStore.putBoolean("isChangShouYe", false);
        addressGPSStore.putBoolean("isChangShop", false);
        addressGPSStore.putBoolean("isChangGroup", false);
        addressGPSStore.commit();
        SHTApp.areaIdNew = addressGPSStore.getString("areaIdNew", null);
        SHTApp.areaIdNewName = addressGPSStore.getString("areaIdNewName", null);

        re_top = (RelativeLayout) v.findViewById(R.id.re_top);
        layout_viewpager = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);

        // getColor resolves the resource to a color int; a non-zero mobile_head_color from the
        // server replaces it.
        mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
        if (SHTApp.mobile_head_color != 0) {
            mActionBarBackgroundResId = SHTApp.mobile_head_color;
        }

        // Banner height follows screen width: 0.528125 of it in the big-banner style, 0.21802
        // otherwise. On a 720 px wide screen that gives 380 px and 156 px, the cast dropping the
        // fraction.
        if (SHTApp.is_app_adver) {
            if (mActionBarBackgroundDrawable == null) {
                mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
            }
            re_top.setBackground(mActionBarBackgroundDrawable);
            mActionBarBackgroundDrawable.setAlpha(0);
            layout_viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SHTApp.screenWidth * 0.528125)));

        } else {
            layout_viewpager = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);
            layout_viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SHTApp.screenWidth * 0.21802)));
        }


        fourBtnGridview = (MyGridView) headView.findViewById(R.id.fourBtnGridview);
        fourBtnAdapter = new FourBtnAdapter(getActivity());
        fourBtnGridview.setAdapter(fourBtnAdapter);
        changeBackgroundResources(re_top);
        changeBackgroundResources(fourBtnGridview);
        // Both small grids map a tapped cell to the same position in their adapter's list and hand
        // its URL to trunToWeb.
        fourBtnGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<TopImgModel> topImgModelList = fourBtnAdapter.getList();
                if (topImgModelList != null && topImgModelList.size() != 0) {
                    TopImgModel topImgModel = topImgModelList.get(position);
                    trunToWeb(topImgModel.url);
                }
            }
        });

        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll slides the style chooser away and coming to rest slides it back;
                // see Translate.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Translate(false);
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    Translate(true);
                }

                // The next page loads when scrolling stops with the footer as the last visible
                // row, no load running and another page known. With one header, 10 items and the
                // footer the count is 12, so the last visible position must be 11.
                if (scrollState == SCROLL_STATE_IDLE && !isLoading && view.getLastVisiblePosition() == view.getCount() - 1 && isHasNextPag) {
                    isLoading = true;
                    ++page;
                    getCaiNiXiHuanList(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the top banner's position on screen decides which flying message bar is used
                int[] location = new int[2];
                advPager.getLocationOnScreen(location);

                // The banner counts as out of view when its top is more than 170 px above the
                // screen top or the header row has scrolled off. The header bar re_fly_1 is used
                // near the top and the root bar re_fly_2 otherwise, and the host activity is told
                // which case holds.
                if (location[1] < -170 || firstVisibleItem != 0) {
                    isTopPlace = false;
                    mActivity.showOrHideBottomImg(isTopPlace);
                    if (re_fly_1 != null) {
                        re_fly_1.clearAnimation();
                        re_fly_1.setVisibility(View.GONE);
                    }
                    if (SHTApp.is_app_adver && isFlying) {
                        if (re_fly_2 != null) {
                            re_fly_2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    isTopPlace = true;
                    mActivity.showOrHideBottomImg(isTopPlace);
                    if (re_fly_2 != null) {
                        re_fly_2.clearAnimation();
                        re_fly_2.setVisibility(View.GONE);
                    }
                    if (SHTApp.is_app_adver && isFlying) {
                        if (re_fly_1 != null) {
                            re_fly_1.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The top bar fade runs only in the big-banner style and only when big banner
                // images exist.
                if (!SHTApp.is_app_adver) return;
                if (!isHaveTopImgData) return;
                onNewScroll(Math.abs(location[1]), firstVisibleItem);

            }

        });
        // The out animation leaves re_top GONE when it ends and the enter animation leaves it
        // VISIBLE; hideTopView, showTopView and doAction's refresh path start them.
        topViewEnterAni = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_enter);
        topViewOutAni = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_out);
        topViewOutAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                re_top.setVisibility(View.GONE);
            }
        });
        topViewEnterAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                re_top.setVisibility(View.VISIBLE);

            }
        });


        fourImgGridview = (MyGridView) headView.findViewById(R.id.fourImgGridview);
        fourImgAdapter = new FourImgAdapter(getActivity());
        fourImgGridview.setAdapter(fourImgAdapter);
        fourImgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<TopImgModel> topImgModelList = fourImgAdapter.getList();
                if (topImgModelList != null && topImgModelList.size() != 0) {
                    TopImgModel topImgModel = topImgModelList.get(position);
                    trunToWeb(topImgModel.url);
                }
            }
        });

        //中间层公告下面
        layout_viewpager_middle = (RelativeLayout) headView.findViewById(R.id.layout_viewpager_middle);
        mvp_Ad_middle = (ViewPager) headView.findViewById(R.id.mvp_Ad_middle);
        ll_points_middle = (LinearLayout) headView.findViewById(R.id.ll_points_middle);
        // The middle banner uses the same 0.21802 width ratio as the standard top banner, with 10
        // dp margins left and right.
        layout_viewpager_middle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SHTApp.screenWidth * 0.21802)));
        Utils.setMargins(layout_viewpager_middle, Utils.dip2px(10), 0, Utils.dip2px(10), 0);

        // Starts the first data load: doAction and the coupon check when online, the offline tip
        // otherwise.
        doFirstStep();

        re_choose_style = v.findViewById(R.id.re_choose_style);
        // The style chooser appears only on the demo domain.
        if (SHTApp.is_demo_domain) {
            re_choose_style.setVisibility(View.VISIBLE);
        }
        img_arrow_style = (ImageView) v.findViewById(R.id.img_arrow_style);
        tv_style1 = (TextView) v.findViewById(R.id.tv_style1);
        tv_style2 = (TextView) v.findViewById(R.id.tv_style2);
        tv_style3 = (TextView) v.findViewById(R.id.tv_style3);
        re_choose_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStyle();
            }
        });


        // re_fly_2 sits in the root view and stays put while the list scrolls; re_fly_1 lives in
        // the header and scrolls with it.
        re_fly_2 = v.findViewById(R.id.re_fly_2);
        img_fly_2 = (RoundImageView) v.findViewById(R.id.img_fly_2);
        tv_fly_2 = (TextView) v.findViewById(R.id.tv_fly_2);

        re_fly_1 = headView.findViewById(R.id.re_fly_1);
        img_fly_1 = (RoundImageView) headView.findViewById(R.id.img_fly_1);
        tv_fly_1 = (TextView) headView.findViewById(R.id.tv_fly_1);
    }

    /**
     * Index of the next message to show; begFlyMsg wraps it and the fly-in end handler advances
     * it.
     */
    private int flyIndex = 0;
    /**
     * Becomes true once a message has finished flying in; onScroll shows the bar of the other
     * position only while it is true, and changeStyle resets it.
     */
    private boolean isFlying = false;

    /**
     * One step of the flying message cycle. The bar for the position not in use is hidden first.
     * An empty or missing list hides both bars and returns, and since TranslateFly's end handler
     * is what schedules the next step, the cycle stops until message 2 is sent again.
     */
    private void begFlyMsg() {
        if (isTopPlace) {
            re_fly_2.setVisibility(View.GONE);
        } else {
            re_fly_1.setVisibility(View.GONE);
        }
        if (scrollMsgModelList == null || scrollMsgModelList.size() == 0) {
            re_fly_2.setVisibility(View.GONE);
            re_fly_1.setVisibility(View.GONE);
            return;
        }

        // Wrap back to the first message once the index runs past the last position, before the
        // next animation reads it.
        if (flyIndex >= scrollMsgModelList.size()) {
            flyIndex = 0;
        }

        TranslateFly();
    }

    /**
     * Slides the bar for the current position in over 2000 ms. When it ends both bars get the same
     * avatar and text, so a position change during the pause still shows the current message, and
     * message 2 is posted 3000 ms later; one message therefore takes about 5 seconds before the
     * next starts.
     */
    public void TranslateFly() {

        AnimationSet set = new AnimationSet(true);

        // The start is given RELATIVE_TO_SELF, so -SHTApp.screenWidth is a multiple of the bar's
        // own width and places the bar far to the left of its resting x.
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -SHTApp.screenWidth, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(2000);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // flyIndex is read when the animation ends, not when it starts. begFlyMsg has
                // already wrapped it to 0 when it reached size. With four messages the indices
                // shown run 0, 1, 2, 3, 0, and so on.
                ScrollMsgModel msgModel = scrollMsgModelList.get(flyIndex);
                re_fly_1.setVisibility(View.VISIBLE);
                loader.displayImage(msgModel.avatar, img_fly_1, SHTApp.options_cacheOnDisc_HeadImg);
                tv_fly_1.setText(msgModel.nickname + msgModel.type_txt);
                re_fly_2.setVisibility(View.VISIBLE);
                loader.displayImage(msgModel.avatar, img_fly_2, SHTApp.options_cacheOnDisc_HeadImg);
                tv_fly_2.setText(msgModel.nickname + msgModel.type_txt);
                isFlying = true;
                ++flyIndex;
                viewHandler.sendEmptyMessageDelayed(2, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fill-after keeps the bar at its end position once the slide has finished.
        set.setFillAfter(true);

        set.setFillBefore(false);
        set.setStartOffset(0);

        // Only the bar matching isTopPlace is animated; the other one gets its content from the
        // end handler.
        if (isTopPlace) {
            re_fly_1.startAnimation(set);
        } else {
            re_fly_2.startAnimation(set);
        }
    }

    /**
     * Slides the style chooser sideways over 1000 ms, out when isVisible is false and back to rest
     * when true. Offsets are in units of its own width, so 20 means twenty widths. At the end it
     * stays visible only when sliding back on the demo domain, otherwise it is GONE.
     */
    public void Translate(final boolean isVisible) {

        AnimationSet set = new AnimationSet(true);

        Animation translateAnimation;
        if (isVisible) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 20, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
        } else {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 20,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);

        }
        translateAnimation.setDuration(1000);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVisible && SHTApp.is_demo_domain) {
                    re_choose_style.setVisibility(View.VISIBLE);
                } else {
                    re_choose_style.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.setStartOffset(0);
        re_choose_style.startAnimation(set);
    }

    /**
     * Maps banner scroll to top bar opacity. The first 78 px change nothing, and full opacity is
     * reached after two more top-bar heights. With a 100 px bar and top at 178, progress is 100 /
     * 200 = 0.5 and alpha 127; at 278 or more it is 255.
     */
    private void onNewScroll(int top, int firstVisibleItem) {
        // Only takes first visible item into account
        if (firstVisibleItem != 0) return;
        int actionbarStart = 78;
        int actionbarEnd = getActionBarHeight() * 2;
        top = Math.max(top - actionbarStart, 0);
        float progress = (float) top / actionbarEnd;
        progress = Math.min(progress, 1);
        final int alpha = (int) (255 * progress);
        if (mActionBarBackgroundDrawable != null) {
            mActionBarBackgroundDrawable.setAlpha(alpha);
        }
    }

    /**
     * Read on first use and cached; the value is the width50 dimension in px.
     */
    private int getActionBarHeight() {
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getActivity().getResources().getDimension(R.dimen.width50);
        }
        return actionBarHeight;
    }

    private Animation topViewEnterAni;
    private Animation topViewOutAni;
    /**
     * True until the first onPause; see onResume.
     */
    private boolean isFirstOpenApp = true;
    /**
     * True while the top banner is near the screen top; it picks which flying bar is used and is
     * reported to the host activity.
     */
    private boolean isTopPlace = true;

    /**
     * With no connection it shows the offline tip instead of loading; the reload button there goes
     * through getNetInfos back to this method.
     */
    private void doFirstStep() {
        if (SHTApp.isNetworkConnected()) {

            doAction();

            getDiscountCard();

        } else {
            showDialog();
        }

    }

    /**
     * Asks the server for coupons to offer on this screen. Network errors and JSON errors are
     * silent.
     */
    private void getDiscountCard() {
        SHTApp.getHttpQueue().cancelAll(GETDISCOUNTCARDTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getDiscountCard(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    int errorCode = result.optInt("errorCode");
                    String erroMsg = result.optString("errorMsg");
                    // Both errorCode 0 and the literal "success" are required, and the coupon
                    // array must have entries, before the dialog opens.
                    if (errorCode == 0 && erroMsg.equals("success")) {
                        JSONObject resultInfo = result.optJSONObject("result");
                        if (resultInfo != null) {
                            JSONArray couponArray = resultInfo.optJSONArray("coupon");
                            // The count is passed to the dialog beside the parsed list, so it can
                            // differ from the array length.
                            int coupon_count = resultInfo.optInt("coupon_count");
                            if (couponArray != null && couponArray.length() != 0) {
                                List<NewCouponModel> newCouponModels = new ArrayList<>();
                                for (int i = 0, size = couponArray.length(); i < size; ++i) {
                                    JSONObject obj = couponArray.optJSONObject(i);
                                    NewCouponModel model = new NewCouponModel();
                                    model.setDays(obj.optString("days"));
                                    model.setDiscount(obj.optString("discount"));
                                    model.setName(obj.optString("name"));
                                    model.setOrder_money(obj.optString("order_money"));
                                    newCouponModels.add(model);
                                }

                                showCouponDialog(newCouponModels, coupon_count);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                return params;
            }
        };
        request.setTag(GETDISCOUNTCARDTAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * The dialog is constructed from the first list it receives and then reused; later calls show
     * that same dialog when it is not already showing.
     */
    private void showCouponDialog(List<NewCouponModel> couponModels, int coupon_count) {
        if (chooseCouponFirstPageDialog == null) {
            chooseCouponFirstPageDialog = new ChooseCouponFirstPageDialog(getActivity(), couponModels, coupon_count);
        }
        if (!chooseCouponFirstPageDialog.isShowing()) {
            chooseCouponFirstPageDialog.show();
        }
    }

    /**
     * The offline view is inflated from this stub on first use; tip_nodata, btn_reload and loading
     * are set only after that.
     */
    private ViewStub vs_vs;

    private void showDialog() {
        if (vs_vs == null) {
            vs_vs = (ViewStub) mView.findViewById(R.id.vs_vs);
            vs_vs.inflate();
            tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
            btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
            loading = (FrameLayout) mView.findViewById(R.id.loading);
            btn_reload.setOnClickListener(this);
        }
        // The tip and the connection-failed toast appear on every offline call, not just the
        // first.
        tip_nodata.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), SHTApp.getForeign("网络连接失败"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests the home data map and registers the callback on the shared ActionUtil. On success
     * the loading cover is hidden; a refresh pass also hides the progress dialog, shows the
     * refreshed toast when Utils.isOPen is true and brings back a hidden top bar. On failure only
     * the progress dialog is hidden.
     */
    private void doAction() {
        actionUtil.getShouYeAllInfosNew();
        actionUtil.setAllInfos(new InterFaces.getShouYeAllInfos() {
            @Override
            public void success(Map map) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (isRefreshing) {

                    hideProgressDialog();
                    if (Utils.isOPen(getActivity())) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("已刷新..."), Toast.LENGTH_SHORT).show();
                    }

                    if (re_top != null && re_top.getVisibility() != View.VISIBLE) {
                        re_top.setVisibility(View.VISIBLE);
                        re_top.clearAnimation();
                        re_top.startAnimation(topViewEnterAni);
                    }
                }
                // initLayout reads mainMap, so the map is stored before the call.
                mainMap = map;
                initLayout();
            }

            @Override
            public void faild() {
                hideProgressDialog();
            }
        });
    }

    private HorizontalScrollView hs_gundong;

    /**
     * Rebuilds the top banner from the list; a null or empty list hides it. Each image sends group
     * and meal URLs to native screens and other non-empty URLs to trunToWeb. Dots are drawn only
     * for two or more images, and what and prePosition restart at 0 so rotation begins on the
     * first page.
     */
    private void loadTopImg(List<TopImgModel> topImgModelList) {
        if (topImgModelList == null || topImgModelList.size() == 0) {
            layout_viewpager.setVisibility(View.GONE);
            return;
        }
        layout_viewpager.setVisibility(View.VISIBLE);
        topImgLength = topImgModelList.size();
        viewList = new ArrayList<View>();
        for (final TopImgModel topImgModel : topImgModelList) {
            ImageView img = new ImageView(getActivity());
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The standard style uses rounded image options, the big-banner style plain ones.
            if (!SHTApp.is_app_adver) {
                loader.displayImage(topImgModel.pic, img, SHTApp.options_cacheOnDiscWithRound);
            } else {
                loader.displayImage(topImgModel.pic, img, SHTApp.options_cacheOnDisc);
            }
            final String url = topImgModel.url;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url == null || url.equals("")) return;

                    if (url.contains("c=Group&a=index")) {
                        Intent tuiActivity = new Intent(getActivity(), TuanGouOtherActivity.class);
                        tuiActivity.putExtra("catUrl", url.contains("cat_url=") ? url.substring(url.indexOf("cat_url=") + 8, url.length()) : null);
                        startActivity(tuiActivity);
                    } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
                        startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
                    } else {
                        trunToWeb(url);
                    }
                }
            });
            viewList.add(img);
        }
        if (viewList == null) return;
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        what = 0;
        prePosition = 0;
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.size() == 1) break;
            View dotView = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wDistence, wDistence);
            params.leftMargin = 10;
            dotView.setLayoutParams(params);
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                dotView.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(dotView);
        }
        final TakeOutAdvAdapter takeOutAdvAdapter = new TakeOutAdvAdapter(viewList);
        advPager.setAdapter(takeOutAdvAdapter);
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Touching the pager pauses auto-rotation and lifting the finger resumes it; returning
        // false lets the pager still handle the swipe.
        advPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

    }

    /**
     * Splits the menu into pages of mainPage (10) items, each page two rows of five. 23 items give
     * 23 / 10 = 2 with remainder 3, so three pages, the last holding 3. Item index is mainPage *
     * page + k; k below 5 goes to row 0, larger k to row 1 at k % 5, so page 1 with k 7 is item 17
     * in row 1, cell 2. An empty list hides the menu.
     */
    private void initMainMenu(List<MainMenuModel> list) {
        if (list == null || list.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
            return;
        }
        viewListMain = new ArrayList<View>();
        int myNum = list.size();
        // mainPage is set to 10 here and copied into SHTApp.silder_limit, which selects the
        // ten-cell page layout below.
        mainPage =10;
        SHTApp.silder_limit = mainPage;
        int myRemain = myNum % mainPage;
        int j = myNum / mainPage;
        if (myRemain != 0) {
            j++;
        }
        menupoints.removeAllViews();
        prePositionMain = 0;
        for (int i = 0; i < j; i++) {
            LinearLayout ln;

            if (SHTApp.silder_limit == 10) {
                ln = (LinearLayout) inflater.inflate(R.layout.activity_tenmenu, null);
            } else {
                ln = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
            }
            // A single page with at most five items keeps one row and the shorter width100 height;
            // otherwise the second row shows and the menu is width180 tall. The height is set on
            // each loop pass, so the last pass decides.
            if (j == 1 && myNum <= mainPage / 2) {
                ln.findViewById(R.id.halfView).setVisibility(View.GONE);
                headView.findViewById(R.id.main_menu).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.width100)));
            } else {
                ln.findViewById(R.id.halfView).setVisibility(View.VISIBLE);
                headView.findViewById(R.id.main_menu).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.width180)));
            }
            viewListMain.add(ln);
            final View dotView = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wDistence, wDistence);
            params.leftMargin = 10;
            dotView.setLayoutParams(params);
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.roundred);
            } else {
                dotView.setBackgroundResource(R.drawable.roundgury);
            }
            menupoints.addView(dotView);
            // With one page the dot strip is hidden.
            if (j == 1) {
                menupoints.setVisibility(View.GONE);
            }
            // The last page of several holds only the remainder, or a full page when the count
            // divides evenly: 20 items give two full pages.
            if (i == j - 1 && j > 1) {
                int myrl = mainPage;
                if (myNum % mainPage != 0) {
                    myrl = myNum % mainPage;
                }
                for (int k = 0; k < myrl; k++) {
                    if (k < mainPage / 2) {
                        View view = myGetView(mainPage * i + k);
                        LinearLayout eachLauout = (LinearLayout) ln.getChildAt(0);
                        eightLayout = (LinearLayout) eachLauout.getChildAt(k);
                        eightLayout.setOnClickListener(new onClickItem(mainPage * i + k));
                        eightLayout.addView(view);
                    } else {
                        View view = myGetView(mainPage * i + k);
                        LinearLayout eachLauout = (LinearLayout) ln.getChildAt(1);
                        eightLayout = (LinearLayout) eachLauout.getChildAt(k % (mainPage / 2));
                        eightLayout.setOnClickListener(new onClickItem(mainPage * i + k));
                        eightLayout.addView(view);
                    }
                }
            } else {
                // Earlier pages hold mainPage items; a lone page holds the whole list, which is at
                // most mainPage items.
                int myrl = mainPage;
                if (j == 1) {
                    myrl = list.size();
                }
                for (int k = 0; k < myrl; k++) {
                    if (k < mainPage / 2) {
                        View view = myGetView(mainPage * i + k);
                        LinearLayout eachLauout = (LinearLayout) ln.getChildAt(0);
                        eightLayout = (LinearLayout) eachLauout.getChildAt(k);
                        eightLayout.setOnClickListener(new onClickItem(mainPage * i + k));
                        eightLayout.addView(view);
                    } else {
                        View view = myGetView(mainPage * i + k);
                        LinearLayout eachLauout = (LinearLayout) ln.getChildAt(1);
                        eightLayout = (LinearLayout) eachLauout.getChildAt(k % (mainPage / 2));
                        eightLayout.setOnClickListener(new onClickItem(mainPage * i + k));
                        eightLayout.addView(view);
                    }
                }
            }
        }
        final TakeOutAdvAdapter takeOutAdvAdapter = new TakeOutAdvAdapter(viewListMain);
        mymenu.setAdapter(takeOutAdvAdapter);
        mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
    }

    class myItem {
        TextView textView;
        ImageView imageView;
    }

    /**
     * Builds one menu cell from menuList at the given index, so menuList must be set before
     * initMainMenu runs; initLayout assigns it just before. The badge text shows only when
     * mark_name is non-empty.
     */
    private View myGetView(final int position) {

        View view = inflater.inflate(R.layout.mymenuitem_new, null, false);
        TextView text = (TextView) view.findViewById(R.id.mtext);
        TextView discountText = (TextView) view.findViewById(R.id.tv_discount);
        ImageView image = (ImageView) view.findViewById(R.id.imh1);
        MainMenuModel item = menuList.get(position);
        String reUrl = item.pic;
        Glide.with(getActivity()).load(reUrl).into(image);
        text.setText(item.name);
        if (!TextUtils.isEmpty(item.mark_name)) {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(item.mark_name);
        } else {
            discountText.setVisibility(View.GONE);
        }
        return view;
    }

    private LinearLayout li_progress;
    private List<MainMenuModel> menuList;
    private List viewListMain;
    //导航点击事件
    class onClickItem implements View.OnClickListener {
        /**
         * Absolute index into menuList; the URL is read at click time, so a cell follows whatever
         * list menuList holds then.
         */
        private int index;

        public onClickItem(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            String url = menuList.get(index).url;
            doEventClick(url);

        }

    }

    /**
     * Routes a menu URL by the first matching substring, so order matters: publish_detail with
     * type 2 or 3 is checked before the general shop test and needs login. House plus village
     * opens the community main screen or the list depending on whether a community was chosen.
     * Unmatched URLs open the web view unchanged, and empty URLs are ignored.
     */
    private void doEventClick(final String url) {
        if (TextUtils.isEmpty(url)) return;
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), UniversalPapTuiActivity.class));
            }
        } else if (url.contains("c=Shop")) {
            handleUrl(url, null);
        } else if (url.contains("c=Merchant&a=around")) {
            Intent mapIntent = new Intent(getActivity(), BaiDuMapActivity.class);
            mapIntent.putExtra("url", Strs.locateUrl);
            startActivity(mapIntent);
        } else if (url.contains("c=Hotel&a=index")) {
            startActivity(new Intent(getActivity(), HotelListActivity.class));
        } else if (url.contains("c=Group&a=index")) {
            Intent tuiActivity = new Intent(getActivity(), TuanGouOtherActivity.class);
            tuiActivity.putExtra("catUrl", url.contains("cat_url=") ? url.substring(url.indexOf("cat_url=") + 8, url.length()) : null);
            startActivity(tuiActivity);
        } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
            startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
        } else if (url.contains("c=Group&a=main_page")) {
            startActivity(new Intent(getActivity(), GroupNewActivity.class));
        } else if (url.contains("c=House") && url.contains("village")) {
            if (communityStore == null) {
                communityStore = new CommunityStore(getActivity());
            }
            Intent village = communityStore.getBoolean("isChooseCommunity", false) ? new Intent(getActivity(), CommunityMainActivity.class) : new Intent(getActivity(), CommunityListActivity.class);
            startActivity(village);
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Turns a shop URL into a native screen by testing fragment forms in a fixed order and taking
     * the first match. "...c=Shop&cat_url=abc" opens the category screen with "abc";
     * "...c=Shop&good_id=5&shop_id=9&x=1" opens goods detail for store 9 and goods 5. A plain shop
     * index goes to the host through checkShop, and other URLs open the web view.
     */
    private void handleUrl(final String url, String alias_name) {
        String catUrl;
        if (url.contains("c=Shop") && url.contains("cat_url=")) {
            catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(catUrl))
                trunToInfoActivity(catUrl, alias_name);
        } else if (url.contains("c=Shop") && url.contains("#cat-")) {
            catUrl = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(catUrl))
                trunToInfoActivity(catUrl, alias_name);
        } else if (url.contains("c=Shop") && url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
        } else if (url.contains("c=Shop") && url.contains("&cat-url=")) {
            catUrl = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(catUrl))
                trunToInfoActivity(catUrl, alias_name);
        } else if (url.contains("c=Shop") && url.contains("&cat=")) {
            catUrl = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(catUrl))
                trunToInfoActivity(catUrl, alias_name);
        } else if (url.contains("c=Shop") && url.contains("good_id=") && url.contains("shop_id=")) {
            catUrl = url.substring(url.indexOf("good_id=") + 8, url.length());
            if (catUrl.contains("&")) {
                catUrl = catUrl.split("&")[0];
            }
            String[] shopAndGoodId = url.split("shop_id=");
            if (shopAndGoodId != null && shopAndGoodId.length == 2) {
                shopAndGoodId = shopAndGoodId[1].split("&");
                if (shopAndGoodId != null && shopAndGoodId.length > 0) {
                    String shopId = shopAndGoodId[0];
                    String goodId = catUrl;
                    if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(goodId)) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivityNewVersion.class);
                        intent.putExtra("store_id", shopId);
                        intent.putExtra("id", goodId);
                        intent.putExtra("isJumpToOrderInfo", true);
                        startActivity(intent);
                    }
                }
            }
        } else if (url.contains("c=Shop") && url.contains("#shop-")) {
            // The store id is everything after "#shop-" (6 characters). The shop_id= and shop-id=
            // branches below take it after 8 characters and cut it at the next "&".
            String storeId = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", alias_name);
            intent.putExtra("store_id", storeId);
            startActivity(intent);

        } else if (url.contains("c=Shop") && url.contains("shop_id=")) {
            String storeId = url.substring(url.indexOf("shop_id=") + 8, url.length());
            if (storeId.contains("&")) {
                storeId = storeId.substring(0, storeId.indexOf("&"));
            }
            Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", alias_name);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
        } else if (url.contains("c=Shop") && url.contains("shop-id=")) {
            String storeId = url.substring(url.indexOf("shop-id=") + 8, url.length());
            if (storeId.contains("&")) {
                storeId = storeId.substring(0, storeId.indexOf("&"));
            }
            Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", alias_name);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
        } else if (url.contains("c=Shop") && url.contains("index#good-")) {
            String[] getStoreAndGoodId = url.split("index#good-");
            if (getStoreAndGoodId != null && getStoreAndGoodId.length == 2) {
                getStoreAndGoodId = getStoreAndGoodId[1].split("-");
                if (getStoreAndGoodId != null && getStoreAndGoodId.length == 2) {
                    String store_id = getStoreAndGoodId[0];
                    String good_id = getStoreAndGoodId[1];
                    if (!TextUtils.isEmpty(store_id) && !TextUtils.isEmpty(good_id)) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivityNewVersion.class);
                        intent.putExtra("store_id", store_id);
                        intent.putExtra("id", good_id);
                        intent.putExtra("isJumpToOrderInfo", true);
                        startActivity(intent);
                    }
                }
            }
        } else if (url.contains("c=Shop") && (url.contains("a=index") || url.contains("classic_index"))) {
            mActivity.checkShop();
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Opens the category screen with the extracted category key and an optional title; callers
     * pass null for the title except the all-category branch.
     */
    private void trunToInfoActivity(String catUrl, String alias_name) {
        Intent goodsInfo = new Intent(getActivity(), NewKDInfoActivity.class);
        goodsInfo.putExtra("cat_url", catUrl);
        goodsInfo.putExtra("name", alias_name);
        startActivity(goodsInfo);
    }

    /**
     * General URL router for banners, grids and list items; url must not be null, as the first
     * test calls contains on it. Location, community, publish-detail, shop, appointment, group and
     * meal URLs open native screens, village_list and publish_detail asking for login first. A
     * home-index URL does nothing. Other URLs open the web view with each "appapi" replaced by
     * "wap", so ".../appapi.php?c=X" becomes ".../wap.php?c=X".
     */
    private void trunToWeb(final String url) {
        if (url.contains("c=Merchant&a=around")) {
            Intent mapIntent = new Intent(getActivity(), BaiDuMapActivity.class);
            mapIntent.putExtra("url", Strs.locateUrl);
            startActivity(mapIntent);
        } else if (url.contains("c=House&a=village_list")) {
            boolean isChooseCommunity = communityStore.getBoolean("isChooseCommunity", false);
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
            } else {
                Intent village = isChooseCommunity ? new Intent(getActivity(), CommunityMainActivity.class) : new Intent(getActivity(), CommunityListActivity.class);
                startActivity(village);
            }
        } else if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent login = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show();
                startActivity(login);
            } else {
                startActivity(new Intent(getActivity(), UniversalPapTuiActivity.class));
            }
        } else if (url.contains("c=Shop")) {
            handleUrl(url, null);
        } else if (url.contains("c=Appoint&a=index")) {
            startActivity(new Intent(getActivity(), AppointActivity.class));
        } else if (url.contains("c=Group&a=index")) {
            Intent tuiActivity = new Intent(getActivity(), TuanGouOtherActivity.class);
            tuiActivity.putExtra("catUrl", url.contains("cat_url=") ? url.substring(url.indexOf("cat_url=") + 8, url.length()) : null);
            startActivity(tuiActivity);
        } else if (url.contains("c=Group&a=main_page")) {
            startActivity(new Intent(getActivity(), GroupNewActivity.class));
        } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
            startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
        } else if (!StringUtil.isEmpty(url) && url.contains("c=Home&a=index")) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url.replaceAll("appapi", "wap"));
            startActivity(intent);
        }
    }

    private boolean canGoWebView(String url) {
        return url != null && !url.equals("") && !url.contains("c=Home&a=index") && !url.equals("https://www.mall.example/wap.php");

    }

    private View getFeiLeiItemView(final FenLeiInFosModel model) {
        View view = inflater.inflate(R.layout.fenleiitem, null);
        TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        loader.displayImage(model.cat_pic, img, SHTApp.options);
        textView.setText(model.cat_name);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", model.url.replaceAll("appapi", "wap"));
                startActivity(intent);
            }
        });
        return view;
    }

    private ScrollTopViewNew myheadlines;
    private View li_news;
    /**
     * Initial value only; initMainMenu sets it to 10 before use.
     */
    private int mainPage = 8;
    private int wDistence;

    /**
     * The host must be MainActivity or the cast throws. mHandler is handed over through
     * setmHandler, so the message codes handled there can come from the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
        mActivity.setmHandler(mHandler);
    }

    /**
     * The headline strip shows only when the list is present and the server flag is true;
     * otherwise it is hidden.
     */
    private void pigHeadLines(List<NewsModel> news, boolean mobile_index_plat_news) {
        if (news != null && mobile_index_plat_news) {
            li_news.setVisibility(View.VISIBLE);
            myheadlines.setData(news);
        } else {
            li_news.setVisibility(View.GONE);
        }
    }

    /**
     * Message codes: 1 runs the door open 400 ms after the popup appears, 2 closes the popup, 200
     * opens it without the button, 4 applies an area change, 5 reloads page 1, 11 refetches
     * configuration, 155 handles a scan result and 15 starts the version update.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    doorUtil.positive();
                    break;
                case 2:
                    if (doorPopupWindow != null)
                        doorPopupWindow.dismiss();
                    break;
                // Unlike the button path, this builds the popup with a callback that opens every
                // URL in the web view. The popup is created once, so whichever path builds it
                // first decides which callback it keeps. A popup already on screen is left alone.
                case 200:
                    if (doorUtil == null || doorUtil.getMap() == null || doorUtil.getMap().isEmpty()) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("未发现门禁设备"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (doorPopupWindow == null) {
                        doorPopupWindow = new OpenDoorPopupWindow(getActivity());
                        doorPopupWindow.setJumpToWebView(new OpenDoorPopupWindow.interJumpToWebView() {
                            @Override
                            public void jump(String url) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        });
                    }

                    if (doorPopupWindow.isShowing()) return;
                    doorPopupWindow.reset();
                    doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    mHandler.sendEmptyMessageDelayed(1, 400);
                    break;
                // Shows the chosen sub-area or the city name, then, if the one-shot isRefreshPage
                // flag was set, clears it and reloads from page 1 with a progress dialog and the
                // list scrolled to the top.
                case 4:

                    if (!TextUtils.isEmpty(SHTApp.areaIdNewName)) {
                        cityname.setText(SHTApp.areaIdNewName);
                    } else {
                        cityname.setText(SHTApp.area_name);
                    }

                    if (addressGPSStore.getBoolean("isRefreshPage", false)) {
                        addressGPSStore.putBoolean("isRefreshPage", false);
                        addressGPSStore.commit();
                        showProgressDialog(SHTApp.getForeign("正在切换地区..."), true);
                        if (mlistview != null) mlistview.setSelection(0);
                        isRefreshing = true;
                        page = 1;
                        doAction();
                    }
                    break;
                // Posted 400 ms after getCity succeeds; it reloads the map, and initLayout then
                // fetches list page 1.
                case 5:
                    page = 1;
                    doAction();
                    break;
                case 11:
                    getNetInfos();
                    break;
                // msg.obj must be non-null; text containing "http" opens in the web view and other
                // text gets a mismatch toast.
                case 155:
                    String ratingResult = msg.obj.toString();
                    if (ratingResult.contains("http")) {
                        Intent goresult = new Intent(getActivity(), WebViewActivity.class);
                        goresult.putExtra("url", ratingResult);
                        startActivity(goresult);
                    } else {
                        Toast.makeText(getActivity(), SHTApp.getForeign("扫描结果不匹配"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 15:
                    UpdateVersion();
                    break;
            }
        }
    };

    private List viewList;
    private List viewList_middle;
    /**
     * Next page index for the top banner; the page listener syncs it to manual swipes so rotation
     * continues from where the user left it. what_middle does the same for the middle banner.
     */
    int what = 0;
    int what_middle = 0;

    /**
     * Moves the highlighted dot from the previous page to the selected one and records the page in
     * what and prePosition.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            what = arg0;
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = arg0;
        }
    }

    /**
     * Middle banner version of GuidePageChangeListener, using its own dot strip and counters.
     */
    private final class GuidePageChangeListenerMiddle implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            what_middle = arg0;
            ll_points_middle.getChildAt(prePosition_middle).setBackgroundResource(R.drawable.dot_blur);
            ll_points_middle.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
            prePosition_middle = arg0;

        }
    }

    /**
     * Created in initLocation; the listener stops it as soon as a fix arrives.
     */
    LocationClient locationClient;
    MainActivity mActivity;
    /**
     * Location-settings prompt built once in showOpenGPSDialog.
     */
    InteractiveDialog mInteractiveDlg;
    BDLocationListener myListener = new MyLocationListener();

    /**
     * Moves the red menu-page dot using prePositionMain; it touches no banner counter.
     */
    private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
            menupoints.getChildAt(arg0).setBackgroundResource(R.drawable.roundred);
            prePositionMain = arg0;
        }
    }

    /**
     * Timing handler on the main thread. Message 1 ticks every 3500 ms: the top banner goes to
     * what % topImgLength and what grows, so with three images the pages run 0, 1, 2, 0. The tick
     * is re-posted even while paused by touch, so rotation resumes after release. The middle
     * banner advances on the same tick without a timer of its own.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem(what % topImgLength);
                        what += 1;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }

                    if (isContinue_middle && topImgLength_middle > 0) {
                        mvp_Ad_middle.setCurrentItem(what_middle % topImgLength_middle);
                        what_middle += 1;
                    }


                    break;
                case 2:
                    // The message being handled is already off the queue, so another pending
                    // message 2 means a step is already scheduled and this one is dropped, which
                    // keeps a single fly-in cycle running.
                    if (!hasMessages(2)) {
                        if (isTopPlace) {
                            re_fly_2.setVisibility(View.GONE);
                            re_fly_2.clearAnimation();
                        } else {
                            re_fly_1.setVisibility(View.GONE);
                            re_fly_1.clearAnimation();
                        }
                        begFlyMsg();
                    }
                    break;
            }
        }
    };

    private boolean isLoadCompleted = false;
    /**
     * True when the big-banner style has top images; it gates the opacity fade and the top bar
     * hide and show.
     */
    private boolean isHaveTopImgData = false;

    /**
     * The client is stopped as soon as a fix arrives, so one start of initLocation is meant to
     * yield one fix despite the 5000 ms scan span.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            // A missing or zero fix asks for the GPS setting when Utils.isOPen is false; otherwise
            // the list loads only if earlier coordinates exist, and the area check is skipped.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                if (!Utils.isOPen(getActivity())) {
                    showOpenGPSDialog();
                    return;
                }
                if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                    getCaiNiXiHuanList(false);
                }
                return;
            }
            LocateModel locateModel = new LocateModel();
            String address = location.getLocationDescribe();
            String city = location.getCity();
            locateModel.cityName = city;
            // A latitude whose string form contains "4.9E" is stored as 0 for both coordinates.
            if ((location.getLatitude() + "").contains("4.9E")) {
                locateModel.lat = 0;
                locateModel.lng = 0;
            } else {
                locateModel.lat = location.getLatitude();
                locateModel.lng = location.getLongitude();
            }
            locateModel.locateName = address;
            // Coordinates are saved before the list and area requests because both read them from
            // SHTApp.
            stroeGPSData(locateModel);
            getCaiNiXiHuanList(false);
            getAreaInfos();
        }
    }

    /**
     * Persists the fix in GPSStore, turning the numbers into strings, and mirrors it into the
     * SHTApp statics that the requests read.
     */
    private void stroeGPSData(LocateModel locateModel) {
        gpsStore.putString("cityName", locateModel.cityName);
        gpsStore.putString("lat", "" + locateModel.lat);
        gpsStore.putString("lng", "" + locateModel.lng);
        gpsStore.putString("locateName", locateModel.locateName);
        gpsStore.commit();
        SHTApp.CityName = locateModel.cityName;
        SHTApp.Lat = locateModel.lat;
        SHTApp.Log = locateModel.lng;
        SHTApp.LocateName = locateModel.locateName;
    }


    /**
     * Loads one page of list items. Cancelling by TAG first drops a request still in flight, so a
     * refresh replaces a pending load-more. The request carries page, coordinates, city ids and
     * language; the response goes to callBack, and an error ends the refresh and load-more states
     * and clears isLoading.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getCaiNiXiHuanNew(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack(s, isLoadMore);
                isLoadCompleted = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();
                isLoadCompleted = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("lat", SHTApp.Lat + "");
                params.put("lng", SHTApp.Log + "");
                params.put("page", "" + page);
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    params.put("city_id", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    params.put("city_id2", SHTApp.area_id2);
                }
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Built once. isOpenGpsBtnClick is set each time it is shown and cleared on cancel, so
     * GpsEvent can tell whether the user went to the location settings from here.
     */
    private void showOpenGPSDialog() {
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(getActivity());
            mInteractiveDlg.setTitle(SHTApp.getForeign("请开启定位"));
            mInteractiveDlg.setOkTitle(SHTApp.getForeign("去开启"));
            mInteractiveDlg.setGravity();
            mInteractiveDlg.setSummary(SHTApp.getForeign("您的位置信息将用于位置接口的相关距离计算"));
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // This action string opens the system location settings.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCancel() {
                    isOpenGpsBtnClick = false;
                }
            });
        }
        isOpenGpsBtnClick = true;
        mInteractiveDlg.show();
    }

    private void loadGoodView(List<NewGoodModel> goodModels, LinearLayout li_content) {
        li_content.removeAllViews();
        li_content.setVisibility(View.VISIBLE);
        for (NewGoodModel goodModel : goodModels) {
            li_content.addView(getGoodView(goodModel));
        }
    }

    private View getGoodView(final NewGoodModel sonModel) {
        View view = inflater.inflate(R.layout.item_mall_son, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        loader.displayImage(sonModel.getImage(), img, SHTApp.options_cacheOnDisc);
        ((TextView) view.findViewById(R.id.haoping)).setText(SHTApp.getForeign("好评率") + sonModel.getScore_mean());
        ((TextView) view.findViewById(R.id.name)).setText(sonModel.getName());
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView yishou = (TextView) view.findViewById(R.id.yishou);
        price.setText(SHTApp.urrency_symbol + sonModel.getPrice());
        yishou.setText(sonModel.getSell_count() + sonModel.getUnit() + SHTApp.getForeign("已售"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = sonModel.getUrl();
                handleUrl(url, null);
            }
        });
        return view;
    }

    private View getTitleView(final MallModel mallModel, int position, final LinearLayout li_title, final LinearLayout li_content) {
        View view = inflater.inflate(R.layout.item_mall_title, null);
        final TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(mallModel.getName());
        if (position == 0) {
            name.setSelected(true);
        }
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.isSelected()) return;
                int childCount = li_title.getChildCount();
                if (childCount == 0) return;
                for (int i = 0; i < childCount; i++) {
                    li_title.getChildAt(i).findViewById(R.id.name).setSelected(false);
                }
                name.setSelected(true);
                getgoodsAction(mallModel.getId(), li_content);
            }
        });
        return view;
    }

    private void getgoodsAction(final String cateId, final LinearLayout li_content) {
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(GOODSTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.GOODSTAG(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                NewMallListContentModel contentModel = SHTApp.gson.fromJson(s, NewMallListContentModel.class);
                if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                    List<NewGoodModel> data = contentModel.getResult().getData();
                    if (data != null && data.size() != 0) {
                        loadGoodView(data, li_content);
                    } else {
                        li_content.removeAllViews();
                        li_content.setVisibility(View.GONE);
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("cateId", cateId);
                return params;
            }
        };
        request.setTag(GOODSTAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Parses a list page and applies it; success needs errorCode 0 and errorMsg "success". count
     * is compared with page: count 3 at page 2 leaves one more and shows the footer spinner, at
     * page 3 it stops. Load-more appends to the adapter's list; a first page replaces it and shows
     * the description row only when it has items. A failed first page empties the list and hides
     * the title; a failed load-more keeps what is shown. isLoading is cleared at the end.
     */
    private void callBack(String s, boolean isLoadMore) {
        NewCaiNiCotentModel contentModel = SHTApp.gson.fromJson(s, NewCaiNiCotentModel.class);
        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
            if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.VISIBLE) {
                te_guess_u_like.setVisibility(View.VISIBLE);
            }
            NewCaiNiResultModel result = contentModel.getResult();
            if (result != null) {
                if (result.getCount() > page) {
                    isHasNextPag = true;
                    if (li_progress.getVisibility() != View.VISIBLE) {
                        li_progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (li_progress.getVisibility() != View.GONE) {
                        li_progress.setVisibility(View.GONE);
                    }
                    isHasNextPag = false;
                }
                List<NewCaiNiModel> list = result.getList();
                if (isLoadMore) {
                    xiHuanAdapter.getList().addAll(list);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    xiHuanAdapter.setList(list);
                    if (list != null && list.size() != 0) {
                        headView.findViewById(R.id.li_cini_desc).setVisibility(View.VISIBLE);
                    } else {
                        headView.findViewById(R.id.li_cini_desc).setVisibility(View.GONE);
                    }
                }
                xiHuanAdapter.notifyDataSetChanged();
            }
        } else if (!isLoadMore) {
            xiHuanAdapter.setList(null);
            xiHuanAdapter.notifyDataSetChanged();
            if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.GONE) {
                te_guess_u_like.setVisibility(View.GONE);
            }
        }
        isLoading = false;
    }


    /**
     * Asks the server which area the current coordinates fall in, skipping when both are 0. The
     * prompt appears when neither the located top-level name nor SHTApp.area_name contains the
     * other, or, with a sub-area chosen, also when the located area_id differs from areaIdNew.
     * "Hangzhou" against "Hangzhou City" counts as the same city.
     */
    private void getAreaInfos() {
        if (SHTApp.Lat == 0 && SHTApp.Log == 0) return;
        SHTApp.getHttpQueue().cancelAll(AREATAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getAreaInfos(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject result = object.optJSONObject("result");
                    if (result != null) {
                        String top_area_id = result.optString("top_area_id");
                        String top_area_name = result.optString("top_area_name");
                        String area_id = result.optString("area_id");
                        String area_name = result.optString("area_name");

                        // Cleared before deciding, so getCity saves a sub-area only when this
                        // response asked for a switch.
                        chooseAreaName = null;
                        chooseAreaId = null;

                        if (TextUtils.isEmpty(SHTApp.areaIdNewName)) {
                            if (!SHTApp.area_name.contains(top_area_name) && !top_area_name.contains(SHTApp.area_name)) {
                                chooseAreaName = area_name;
                                chooseAreaId = area_id;
                                showChangeCity(top_area_name, area_name);
                            }
                        } else {
                            if (!SHTApp.area_name.contains(top_area_name) && !top_area_name.contains(SHTApp.area_name)) {
                                chooseAreaName = area_name;
                                chooseAreaId = area_id;
                                showChangeCity(top_area_name, area_name);
                            } else if (!area_id.equals(SHTApp.areaIdNew)) {
                                chooseAreaName = area_name;
                                chooseAreaId = area_id;
                                showChangeCity(top_area_name, area_name);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("lat", SHTApp.Lat + "");
                params.put("lng", SHTApp.Log + "");
                return params;
            }
        };
        request.setTag(AREATAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * The dialog is built once, but its summary and action are refreshed on every call.
     * Single-city builds never prompt.
     */
    private void showChangeCity(final String meLocateCity, final String area_name) {

        if (SHTApp.isSingleCity) return;

        if (chooseCity == null) {
            chooseCity = new InteractiveDialog(getActivity());
            chooseCity.setTitle(SHTApp.getForeign("切换城市"));
            chooseCity.setGravity();
        }
        if (TextUtils.isEmpty(area_name)) {
            chooseCity.setSummary(SHTApp.getForeign("当前定位到您在") + "," + SHTApp.getForeign("是否进行切换？"));
        } else {
            chooseCity.setSummary(SHTApp.getForeign("当前定位到您在") + area_name + "," + SHTApp.getForeign("是否进行切换？"));
        }
        chooseCity.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onOk() {
                showProgressDialog(SHTApp.getForeign("正在切换城市..."), true);
                // The top-level city name goes to getCity, while the area name only appears in the
                // summary.
                getCity(meLocateCity);
            }

            @Override
            public void onCancel() {

            }
        });
        if (!chooseCity.isShowing())
            chooseCity.show();
    }


    /**
     * Resolves a city name to a city_id and switches to it. On success the city becomes current, a
     * pending sub-area choice is saved and shown instead of the city name, the list scrolls to the
     * top and message 5 reloads 400 ms later with isRefreshing set; RefreashShopEvent informs
     * other subscribers. A response without a city_id changes nothing beyond closing the progress
     * dialog.
     */
    private void getCity(final String name) {
        SHTApp.getHttpQueue().cancelAll(GETCITY);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getCity(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(s);
                    int errorCode = object.optInt("errorCode");
                    String errorMsg = object.optString("errorMsg");
                    if (errorCode == 0 && errorMsg.equals("success")) {
                        JSONObject result = object.optJSONObject("result");
                        if (result != null) {
                            String city_id = result.optString("city_id");
                            if (!TextUtils.isEmpty(city_id)) {
                                SHTApp.area_name = name;
                                SHTApp.area_id = city_id;
                                cityname.setText(SHTApp.area_name);
                                if (!TextUtils.isEmpty(chooseAreaName) && !TextUtils.isEmpty(chooseAreaId)) {
                                    addressGPSStore.putString("areaIdNewName", chooseAreaName);
                                    addressGPSStore.putString("areaIdNew", chooseAreaId);
                                    cityname.setText(chooseAreaName);
                                    SHTApp.areaIdNewName = chooseAreaName;
                                    SHTApp.areaIdNew = chooseAreaId;
                                }
                                if (addressGPSStore == null)
                                    addressGPSStore = new ChooseAddressGPSStore(getActivity());
                                // The saved address is read back by getNetInfos, where it
                                // overrides the server's default area.
                                addressGPSStore.putString("addressName", name);
                                addressGPSStore.putString("addressId", city_id);
                                addressGPSStore.putBoolean("isChangGroup", true);
                                addressGPSStore.commit();
                                if (mlistview != null) mlistview.setSelection(0);
                                isRefreshing = true;
                                mHandler.sendEmptyMessageDelayed(5, 400);
                                EventBus.getDefault().post(new RefreashShopEvent());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(
                        "Device-Id",
                        SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("now_city", name);
                return params;
            }
        };
        request.setTag(GETCITY);
        SHTApp.getHttpQueue().add(request);
    }

    private TextView te_guess_u_like;

    /**
     * Root layout resource supplied to the base class.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_shouye_new2;
    }

    /**
     * Applies mainMap to the header; with no map it only clears isRefreshing. On a normal pass it
     * chooses between the big-banner and standard top sections and rebuilds the top banner, while
     * a refresh pass leaves those as they are. Menu, headlines, grids, middle banner and promotion
     * blocks are rebuilt on each pass, then the list, permission and door steps follow and
     * isRefreshing is cleared.
     */
    private void initLayout() {
        if (mainMap == null) {
            isRefreshing = false;
            return;
        }
        if (xiHuanAdapter == null) {
            xiHuanAdapter = new CaiNiXiHuanNewAdapter(getActivity());
            mlistview.setAdapter(xiHuanAdapter);
        }

        scrollMsgModelList = (List<ScrollMsgModel>) mainMap.get("scroll_msg");

        if (!isRefreshing) {
            if (SHTApp.is_app_adver) {
                begFlyMsg();

                refresh.setHideTopView(this);
                refresh.setStyle(2, 1);

                fourBtnGridview.setVisibility(View.GONE);
                headView.findViewById(R.id.imgcover).setVisibility(View.VISIBLE);
                // With big banner images the refresh layout gets no top margin and the see-through
                // bar sits over the banner; without them the solid bar and the width50 margin
                // return and isHaveTopImgData turns the fade off.
                List<TopImgModel> app_index_top_adver_big = (List<TopImgModel>) mainMap.get("app_index_top_adver_big");
                if (app_index_top_adver_big != null && app_index_top_adver_big.size() != 0) {
                    Utils.setMargins(refresh, 0, 0, 0, 0);
                    if (mActionBarBackgroundDrawable == null) {
                        mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
                    }
                    re_top.setBackground(mActionBarBackgroundDrawable);
                    mActionBarBackgroundDrawable.setAlpha(0);
                    isHaveTopImgData = true;
                } else {
                    changeBackgroundResources(re_top);
                    isHaveTopImgData = false;
                    Utils.setMargins(refresh, 0, getResources().getDimensionPixelSize(R.dimen.width50), 0, 0);
                }
                loadTopImg((List<TopImgModel>) mainMap.get("app_index_top_adver_big"));
                layout_viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SHTApp.screenWidth * 0.528125)));
                Utils.setMargins(layout_viewpager, 0, 0, 0, 0);
                Utils.setMargins(advPager, 0, 0, 0, 0);
            } else {
                refresh.setStyle(2, 1);
                changeBackgroundResources(re_top);
                Utils.setMargins(refresh, 0, getResources().getDimensionPixelSize(R.dimen.width50), 0, 0);
                headView.findViewById(R.id.imgcover).setVisibility(View.GONE);
                fourBtnGridview.setVisibility(View.VISIBLE);
                List<TopImgModel> topImgs = (List<TopImgModel>) mainMap.get("app_index_top_btn_slider");
                if (topImgs != null && topImgs.size() != 0) {
                    fourBtnAdapter.setList(topImgs);
                    fourBtnAdapter.notifyDataSetChanged();
                }
                loadTopImg((List<TopImgModel>) mainMap.get("app_index_top_adver_small"));
                layout_viewpager = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);
                layout_viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SHTApp.screenWidth * 0.21802)));
                Utils.setMargins(layout_viewpager, 0, Utils.dip2px(6), 0, 0);
                Utils.setMargins(advPager, Utils.dip2px(12), 0, Utils.dip2px(12), 0);
            }
        }

        List ystMenuList = (List) mainMap.get("plat_index_more_slider");
        if (ystMenuList != null && ystMenuList.size() != 0) {
            img_more.setVisibility(View.VISIBLE);
        } else {
            img_more.setVisibility(View.GONE);
        }
        menuList = (List<MainMenuModel>) mainMap.get("slider");
        initMainMenu(menuList);
        // The cast unboxes the flag, so the map must hold "mobile_index_plat_news"; the title and
        // description keys below must be present too, as toString is called on them.
        pigHeadLines((List<NewsModel>) mainMap.get("news_list"), (Boolean) mainMap.get("mobile_index_plat_news"));

        List<TopImgModel> fourImgList = (List<TopImgModel>) mainMap.get("app_index_center_four_adver");
        if (fourImgList != null && fourImgList.size() != 0) {
            fourImgGridview.setVisibility(View.VISIBLE);
            fourImgAdapter.setList(fourImgList);
            fourImgAdapter.notifyDataSetChanged();
        } else {
            fourImgGridview.setVisibility(View.GONE);
        }

        loadMiddleImg((List<TopImgModel>) mainMap.get("app_index_center_adver"));
        initGrabImmediately((DispalyModel) mainMap.get("dispalyModel"));
        initCZQG((CZQGModel) mainMap.get("plat_buy_active_info"));
        initDPYX((List<DPYXModel>) mainMap.get("plat_five_adver_info"));

        te_guess_u_like.setText(mainMap.get("index_guess_like_title").toString());
        String desc = mainMap.get("index_guess_like_desc").toString();
        ((TextView) headView.findViewById(R.id.te_guess_u_like_litle)).setText(desc);

        // The update prompt goes through mHandler message 15 after 3 seconds, after the page
        // content is laid out.
        if (SHTApp.isNeedUpdateVersion) {
            mHandler.sendEmptyMessageDelayed(15, 3000);
        }
        // The first list page loads only once coordinates exist; otherwise the refresh spinner is
        // ended and the location callback or GpsPermissionStatus loads the list later.
        if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
            getCaiNiXiHuanList(false);
        } else {
            refresh.refreshComplete();
        }

        // Location permission is asked on normal passes only, not on refreshes.
        if (!isRefreshing) {
            requestPermissions(getLocatePermissions());
        }

        if (SHTApp.show_open_door_btn == 1) {
            img_open_door.setVisibility(View.VISIBLE);
        }

        // Logged-in users get the door list fetched again on each pass.
        if (!TextUtils.isEmpty(SHTApp.ticket))
            doorUtil.getDoorList(getActivity());

        hideProgressDialog();
        System.gc();
        isRefreshing = false;
    }

    /**
     * Only type 1 events are handled: a grant starts location, and a denial with no coordinates
     * loads the list with zero coordinates.
     */
    public void onEventMainThread(GpsPermissionStatus event) {
        if (event != null) {
            if (event.getType() == 1) {
                if (event.isOpenStatus()) {
                    initLocation();
                } else {
                    if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
                        getCaiNiXiHuanList(false);
                    }
                }
            }
        }
    }

    /**
     * Goes through ActivityCompat with the activity, so the result reaches the activity's callback
     * with code 0, unlike the camera request made through the fragment.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CODE);
    }

    public String[] getLocatePermissions() {
        return SHTApp.PERMISSIONLOCATE;
    }

    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Starts a high-accuracy fix with address and location description in bd09ll coordinates. When
     * Utils.isOPen is false it shows the settings prompt instead, and GpsEvent calls back here
     * later.
     */
    private void initLocation() {
        if (!Utils.isOPen(getActivity())) {
            showOpenGPSDialog();
            return;
        }
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.disableCache(true);// 设置禁止启用缓存定位
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setLocationNotify(true); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); //可选，设置是否需要周边POI信息,可以通过BDLocation.getPoiList()获取
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * After the user tapped the settings button the prompt is closed and location restarts once;
     * at other times location restarts only while no coordinates are known.
     */
    public void onEventMainThread(GpsEvent event) {
        if (isOpenGpsBtnClick) {
            if (mInteractiveDlg != null && mInteractiveDlg.isShowing()) {
                mInteractiveDlg.dismiss();
            }
            initLocation();
            isOpenGpsBtnClick = false;

        } else {
            if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
                initLocation();
            }
        }

    }

    /**
     * Rebuilds the promotion groups, one inflated view per model; a null or empty list hides the
     * block.
     */
    private void initDPYX(List<DPYXModel> dpyxModelList) {

        if (dpyxModelList == null || dpyxModelList.size() == 0) {
            headView.findViewById(R.id.li_dpyx).setVisibility(View.GONE);
            return;
        }

        LinearLayout li_dpyx = (LinearLayout) headView.findViewById(R.id.li_dpyx);
        li_dpyx.setVisibility(View.VISIBLE);
        li_dpyx.removeAllViews();
        for (DPYXModel dpyxModel : dpyxModelList) {
            li_dpyx.addView(getView(dpyxModel));
        }
    }

    /**
     * Builds one promotion group view. group_from 1 uses the image-only layout; other values use
     * the layout that also shows names, descriptions and prices. Up to four adver_list entries
     * fill img2 to img5 in order and extra entries are ignored; with one entry or none the second
     * part is hidden.
     */
    private View getView(final DPYXModel dpyxModel) {

        View item = null;
        if (dpyxModel.group_from == 1) {
            item = inflater.inflate(R.layout.item_dpyx, null);
        } else {
            item = inflater.inflate(R.layout.item_dpyx2, null);
        }

        final View li_part2 = item.findViewById(R.id.li_part2);

        TextView tv_dpyx_name = (TextView) item.findViewById(R.id.tv_dpyx_name);
        tv_dpyx_name.setText(dpyxModel.group_name);
        ((TextView) item.findViewById(R.id.tv_more_ddxy)).setText(SHTApp.getForeign("更多"));
        item.findViewById(R.id.tv_more_ddxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trunToWeb(dpyxModel.group_link);
            }
        });

        ImageView imgMian = (ImageView) item.findViewById(R.id.imgMian);
        if (imgMian != null) {
            loader.displayImage(dpyxModel.group_pic, imgMian, SHTApp.options_cacheOnDiscWithRound);
        }
        giveClickEvent(imgMian, dpyxModel.group_pic_link, dpyxModel.group_name);

        final List<NewGoodeModel> adver_list = dpyxModel.adver_list;

        ImageView img2 = (ImageView) item.findViewById(R.id.img2);
        ImageView img3 = (ImageView) item.findViewById(R.id.img3);
        ImageView img4 = (ImageView) item.findViewById(R.id.img4);
        ImageView img5 = (ImageView) item.findViewById(R.id.img5);

        if (adver_list != null && adver_list.size() != 0) {
            int size = adver_list.size();
            if (size == 1) {
                li_part2.setVisibility(View.GONE);
                giveClickEvent(img2, adver_list.get(0).active_link, adver_list.get(0).active_name);
                loader.displayImage(adver_list.get(0).active_img, img2, SHTApp.options_cacheOnDiscWithRound);
                if (dpyxModel.group_from != 1) {
                    ((TextView) item.findViewById(R.id.name2)).setText(adver_list.get(0).active_name);
                    ((TextView) item.findViewById(R.id.desc2)).setText(adver_list.get(0).active_desc);
                    ((TextView) item.findViewById(R.id.price2)).setText("¥" + adver_list.get(0).active_price);
                    // The old price appears struck through only when it is above 0 and differs
                    // from the active price: 100 against 80 shows both, 100 against 100 shows only
                    // the active price.
                    if (adver_list.get(0).old_price > 0 && adver_list.get(0).old_price != adver_list.get(0).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice2)).setText("¥" + adver_list.get(0).old_price);
                        ((TextView) item.findViewById(R.id.oldprice2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }
            } else if (size == 2) {
                giveClickEvent(img2, adver_list.get(0).active_link, adver_list.get(0).active_name);
                giveClickEvent(img3, adver_list.get(1).active_link, adver_list.get(1).active_name);
                loader.displayImage(adver_list.get(0).active_img, img2, SHTApp.options_cacheOnDiscWithRound);
                loader.displayImage(adver_list.get(1).active_img, img3, SHTApp.options_cacheOnDiscWithRound);
                if (dpyxModel.group_from != 1) {
                    ((TextView) item.findViewById(R.id.name2)).setText(adver_list.get(0).active_name);
                    ((TextView) item.findViewById(R.id.desc2)).setText(adver_list.get(0).active_desc);
                    ((TextView) item.findViewById(R.id.price2)).setText("¥" + adver_list.get(0).active_price);
                    if (adver_list.get(0).old_price > 0 && adver_list.get(0).old_price != adver_list.get(0).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice2)).setText("¥" + adver_list.get(0).old_price);
                        ((TextView) item.findViewById(R.id.oldprice2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    ((TextView) item.findViewById(R.id.name3)).setText(adver_list.get(1).active_name);
                    ((TextView) item.findViewById(R.id.desc3)).setText(adver_list.get(1).active_desc);
                    ((TextView) item.findViewById(R.id.price3)).setText("¥" + adver_list.get(1).active_price);
                    if (adver_list.get(1).old_price > 0 && adver_list.get(1).old_price != adver_list.get(1).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice3)).setText("¥" + adver_list.get(1).old_price);
                        ((TextView) item.findViewById(R.id.oldprice3)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }

            } else if (size == 3) {
                giveClickEvent(img2, adver_list.get(0).active_link, adver_list.get(0).active_name);
                giveClickEvent(img3, adver_list.get(1).active_link, adver_list.get(1).active_name);
                giveClickEvent(img4, adver_list.get(2).active_link, adver_list.get(2).active_name);
                loader.displayImage(adver_list.get(0).active_img, img2, SHTApp.options_cacheOnDiscWithRound);
                loader.displayImage(adver_list.get(1).active_img, img3, SHTApp.options_cacheOnDiscWithRound);
                loader.displayImage(adver_list.get(2).active_img, img4, SHTApp.options_cacheOnDiscWithRound);
                if (dpyxModel.group_from != 1) {
                    ((TextView) item.findViewById(R.id.name2)).setText(adver_list.get(0).active_name);
                    ((TextView) item.findViewById(R.id.desc2)).setText(adver_list.get(0).active_desc);
                    ((TextView) item.findViewById(R.id.price2)).setText("¥" + adver_list.get(0).active_price);
                    if (adver_list.get(0).old_price > 0 && adver_list.get(0).old_price != adver_list.get(0).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice2)).setText("¥" + adver_list.get(0).old_price);
                        ((TextView) item.findViewById(R.id.oldprice2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    ((TextView) item.findViewById(R.id.name3)).setText(adver_list.get(1).active_name);
                    ((TextView) item.findViewById(R.id.desc3)).setText(adver_list.get(1).active_desc);
                    ((TextView) item.findViewById(R.id.price3)).setText("¥" + adver_list.get(1).active_price);
                    if (adver_list.get(1).old_price > 0 && adver_list.get(1).old_price != adver_list.get(1).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice3)).setText("¥" + adver_list.get(1).old_price);
                        ((TextView) item.findViewById(R.id.oldprice3)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    ((TextView) item.findViewById(R.id.name4)).setText(adver_list.get(2).active_name);
                    ((TextView) item.findViewById(R.id.desc4)).setText(adver_list.get(2).active_desc);
                    ((TextView) item.findViewById(R.id.price4)).setText("¥" + adver_list.get(2).active_price);
                    if (adver_list.get(2).old_price > 0 && adver_list.get(2).old_price != adver_list.get(2).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice4)).setText("¥" + adver_list.get(2).old_price);
                        ((TextView) item.findViewById(R.id.oldprice4)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }

            } else if (size >= 4) {
                giveClickEvent(img2, adver_list.get(0).active_link, adver_list.get(0).active_name);
                giveClickEvent(img3, adver_list.get(1).active_link, adver_list.get(1).active_name);
                giveClickEvent(img4, adver_list.get(2).active_link, adver_list.get(2).active_name);
                giveClickEvent(img5, adver_list.get(3).active_link, adver_list.get(3).active_name);
                loader.displayImage(adver_list.get(0).active_img, img2, SHTApp.options_cacheOnDiscWithRound);
                loader.displayImage(adver_list.get(1).active_img, img3, SHTApp.options_cacheOnDiscWithRound);
                loader.displayImage(adver_list.get(2).active_img, img4, SHTApp.options_cacheOnDiscWithRound);
                loader.displayImage(adver_list.get(3).active_img, img5, SHTApp.options_cacheOnDiscWithRound);
                if (dpyxModel.group_from != 1) {
                    ((TextView) item.findViewById(R.id.name2)).setText(adver_list.get(0).active_name);
                    ((TextView) item.findViewById(R.id.desc2)).setText(adver_list.get(0).active_desc);
                    ((TextView) item.findViewById(R.id.price2)).setText("¥" + adver_list.get(0).active_price);
                    if (adver_list.get(0).old_price > 0 && adver_list.get(0).old_price != adver_list.get(0).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice2)).setText("¥" + adver_list.get(0).old_price);
                        ((TextView) item.findViewById(R.id.oldprice2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    ((TextView) item.findViewById(R.id.name3)).setText(adver_list.get(1).active_name);
                    ((TextView) item.findViewById(R.id.desc3)).setText(adver_list.get(1).active_desc);
                    ((TextView) item.findViewById(R.id.price3)).setText("¥" + adver_list.get(1).active_price);
                    if (adver_list.get(1).old_price > 0 && adver_list.get(1).old_price != adver_list.get(1).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice3)).setText("¥" + adver_list.get(1).old_price);
                        ((TextView) item.findViewById(R.id.oldprice3)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    ((TextView) item.findViewById(R.id.name4)).setText(adver_list.get(2).active_name);
                    ((TextView) item.findViewById(R.id.desc4)).setText(adver_list.get(2).active_desc);
                    ((TextView) item.findViewById(R.id.price4)).setText("¥" + adver_list.get(2).active_price);
                    if (adver_list.get(2).old_price > 0 && adver_list.get(2).old_price != adver_list.get(2).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice4)).setText("¥" + adver_list.get(2).old_price);
                        ((TextView) item.findViewById(R.id.oldprice4)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    ((TextView) item.findViewById(R.id.name5)).setText(adver_list.get(3).active_name);
                    ((TextView) item.findViewById(R.id.desc5)).setText(adver_list.get(3).active_desc);
                    ((TextView) item.findViewById(R.id.price5)).setText("¥" + adver_list.get(3).active_price);
                    if (adver_list.get(3).old_price > 0 && adver_list.get(3).old_price != adver_list.get(3).active_price) {
                        ((TextView) item.findViewById(R.id.oldprice5)).setText("¥" + adver_list.get(3).old_price);
                        ((TextView) item.findViewById(R.id.oldprice5)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }

            }

        } else {
            li_part2.setVisibility(View.GONE);
        }

        return item;
    }

    /**
     * Taps on the view go to trunToWeb with the given URL.
     */
    private void giveClickEvent(final View view, final String url, final String name) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trunToWeb(url);
            }
        });
    }

    /**
     * Shows the timed sale block when the model exists and its have flag is true, otherwise hides
     * it. A new adapter is built on each pass; cells route their active_link through trunToWeb,
     * the more link opens CZYHActivity with the block name, and the countdown runs to end_time.
     */
    private void initCZQG(final CZQGModel czqgModel) {
        if (czqgModel == null || !czqgModel.have) {
            headView.findViewById(R.id.li_czqg).setVisibility(View.GONE);
            return;
        }
        tv_djs = (CountDownView) headView.findViewById(R.id.tv_djs);
        czqgGridview = (MyGridView) headView.findViewById(R.id.czqgGridview);
        final CZQGAdapter czqgAdapter = new CZQGAdapter(getActivity());
        czqgAdapter.setList(czqgModel.active_list);
        czqgGridview.setAdapter(czqgAdapter);
        TextView tv_more_desc2 = (TextView) headView.findViewById(R.id.tv_more_desc2);
        tv_more_desc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent czyhIntent = new Intent(getActivity(), CZYHActivity.class);
                czyhIntent.putExtra("name", czqgModel.name);
                startActivity(czyhIntent);
            }
        });
        tv_more_desc2.setText(SHTApp.getForeign("更多"));
        ((TextView) headView.findViewById(R.id.tv_czqg_name)).setText(czqgModel.name);
        czqgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<NewGoodeModel> czqg = czqgAdapter.getList();
                if (czqg != null && czqg.size() != 0) {
                    NewGoodeModel goodeModel = czqg.get(position);
                    trunToWeb(goodeModel.active_link);
                }
            }
        });

        headView.findViewById(R.id.li_czqg).setVisibility(View.VISIBLE);
        tv_djs.setStopTime(czqgModel.end_time);
        tv_djs.setTextViewBgColor(Color.parseColor("#343434"));
        tv_djs.setTextViewPadding(10, 2, 10, 2);
    }

    /**
     * Middle banner counterpart of loadTopImg, with rounded images in both styles and its own
     * counters, dots and touch gate.
     */
    private void loadMiddleImg(List<TopImgModel> app_index_center_adver) {
        if (app_index_center_adver == null || app_index_center_adver.size() == 0) {
            layout_viewpager_middle.setVisibility(View.GONE);
            return;
        }
        layout_viewpager_middle.setVisibility(View.VISIBLE);
        topImgLength_middle = app_index_center_adver.size();
        viewList_middle = new ArrayList<View>();
        for (final TopImgModel topImgModel : app_index_center_adver) {
            ImageView img = new ImageView(getActivity());
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            loader.displayImage(topImgModel.pic, img, SHTApp.options_cacheOnDiscWithRound);
            final String url = topImgModel.url;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (url == null || url.equals("")) return;

                    if (url.contains("c=Group&a=index")) {
                        Intent tuiActivity = new Intent(getActivity(), TuanGouOtherActivity.class);
                        tuiActivity.putExtra("catUrl", url.contains("cat_url=") ? url.substring(url.indexOf("cat_url=") + 8, url.length()) : null);
                        startActivity(tuiActivity);
                    } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
                        startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
                    } else {
                        trunToWeb(url);
                    }
                }
            });
            viewList_middle.add(img);
        }
        if (viewList_middle == null) return;
        if (ll_points_middle.getChildCount() > 0) {
            ll_points_middle.removeAllViews();
        }
        what_middle = 0;
        prePosition_middle = 0;
        for (int i = 0; i < viewList_middle.size(); i++) {
            if (viewList_middle.size() == 1) break;
            View dotView = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wDistence, wDistence);
            params.leftMargin = 10;
            dotView.setLayoutParams(params);
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                dotView.setBackgroundResource(R.drawable.dot_blur);
            }
            ll_points_middle.addView(dotView);
        }
        final TakeOutAdvAdapter takeOutAdvAdapter = new TakeOutAdvAdapter(viewList_middle);
        mvp_Ad_middle.setAdapter(takeOutAdvAdapter);
        mvp_Ad_middle.setOnPageChangeListener(new GuidePageChangeListenerMiddle());
        mvp_Ad_middle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue_middle = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue_middle = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue_middle = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Shows the promotion card when the model exists; a null model returns without touching
     * re_grab's visibility. The button needs login, and the URL loses each "amp;", so
     * "a=1&amp;b=2" becomes "a=1&b=2".
     */
    private void initGrabImmediately(final DispalyModel dispalyModel) {
        if (dispalyModel == null) return;

        headView.findViewById(R.id.re_grab).setVisibility(View.VISIBLE);
        MImageView grabImg = (MImageView) headView.findViewById(R.id.grabImg);
        TextView btn = (TextView) headView.findViewById(R.id.tv_grab_btn);
        TextView desc = (TextView) headView.findViewById(R.id.tv_grab_desc);

        Glide.with(getActivity()).load(dispalyModel.img).into(grabImg);
        btn.setText(dispalyModel.name);
        desc.setText(dispalyModel.des);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    startActivity(login);
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", dispalyModel.url.replaceAll("amp;", ""));
                startActivity(intent);

            }
        });


    }

    private void UpdateVersion() {
        mActivity.UpdateVersion();
    }

    /**
     * Fetches configuration, then reruns doFirstStep; without a connection it goes straight to
     * doFirstStep, which shows the offline tip. On success the server area is stored, the tab
     * labels get their alias names, payment settings are copied into UserStore and SHTApp, and
     * SHTApp.initApi runs before loading.
     */
    private void getNetInfos() {
        if (!SHTApp.isNetworkConnected()) {
            doFirstStep();
            return;
        }
        actionUtil.getNetInfos();
        actionUtil.setSparseArray(new InterFaces.interSparseArray() {
            @Override
            public void success(SparseArray sparseArray) {
                // The configuration model is read from key 1 of the returned SparseArray.
                ConfigurationParametersModel configurationParametersModel = (ConfigurationParametersModel) sparseArray.get(1);
                String area_id = configurationParametersModel.area_id;
                String area_name = configurationParametersModel.area_name;
                gpsStore.putString("area_id", area_id);
                gpsStore.putString("area_name", area_name);
                gpsStore.commit();
                if (addressGPSStore == null) {
                    addressGPSStore = new ChooseAddressGPSStore(getActivity());
                }
                String addressName = addressGPSStore.getString("addressName", null);
                String addressId = addressGPSStore.getString("addressId", null);

                SHTApp.pay_alipay_app_open = configurationParametersModel.pay_alipay_app_open;

                TextView te_group = (TextView) mView.findViewById(R.id.te_group);
                te_group.setText(SHTApp.getForeign("附近")+(TextUtils.isEmpty(SHTApp.group_alias_name) ? SHTApp.getForeign("团购") : SHTApp.group_alias_name));
                TextView te_shop = (TextView) mView.findViewById(R.id.te_shop);
                te_shop.setText(SHTApp.getForeign("附近")+(TextUtils.isEmpty(SHTApp.shop_alias_name) ? SHTApp.getForeign("快店") : SHTApp.shop_alias_name));
                if (SHTApp.pay_alipay_app_open == 1) {
                    userStore.putString("pay_alipay_app_pid", configurationParametersModel.pay_alipay_app_pid);
                    userStore.putString("pay_alipay_app_count", configurationParametersModel.pay_alipay_app_count);
                    userStore.putString("pay_alipay_app_private_key", configurationParametersModel.pay_alipay_app_private_key);
                    userStore.putString("new_pay_alipay_app_pid", configurationParametersModel.new_pay_alipay_app_pid);
                    userStore.putString("new_pay_alipay_app_private_key", configurationParametersModel.new_pay_alipay_app_private_key);
                    userStore.commit();
                }
                SHTApp.area_id = area_id;
                SHTApp.area_name = area_name;
                SHTApp.area_id2 = area_id;
                SHTApp.area_name2 = area_name;

                SHTApp.areaIdNew = addressGPSStore.getString("areaIdNew", null);
                SHTApp.areaIdNewName = addressGPSStore.getString("areaIdNewName", null);

                // A saved address overrides area_id, area_name and their second copies in SHTApp
                // only; GPSStore keeps the server area.
                if (!StringUtil.isEmpty(addressName) && !StringUtil.isEmpty(addressId)) {
                    SHTApp.area_id = addressId;
                    SHTApp.area_name = addressName;
                    SHTApp.area_id2 = addressId;
                    SHTApp.area_name2 = addressName;
                }
                SHTApp.WEIXINAPPID = configurationParametersModel.pay_weixinapp_appid;
                SHTApp.WEIXINAppSecret = configurationParametersModel.pay_weixinapp_appsecret;
                SHTApp.mch_id = configurationParametersModel.pay_weixinapp_mchid;
                SHTApp.API_KEY = configurationParametersModel.pay_weixinapp_key;

                SHTApp.initApi();
                doFirstStep();
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Progress dialog created in initlayout; the show and hide helpers do nothing before then.
     */
    private CustomProgress dialog;

    private void showProgressDialog(String message, boolean canBack) {
        if (dialog == null) return;
        dialog.setMessage(message);
        dialog.setCancelable(canBack);
        dialog.show();
    }

    private void updateProgressContent(String message) {
        if (dialog != null)
            dialog.setMessage(message);
    }


    private void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    private void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Pull to refresh reloads the map from page 1; initLayout keeps the banners because
     * isRefreshing is set.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefreshing = true;
        doAction();
    }


    /**
     * Hides the top bar with the out animation, only in the big-banner style with top images and
     * when the bar is not already gone.
     */
    @Override
    public void hideTopView() {
        if (re_top.getVisibility() == View.GONE || !SHTApp.is_app_adver || !isHaveTopImgData) return;
        re_top.clearAnimation();
        re_top.startAnimation(topViewOutAni);
    }


    /**
     * Replays the enter animation under the same style and data conditions.
     */
    @Override
    public void showTopView() {
        if (re_top == null || !SHTApp.is_app_adver || !isHaveTopImgData) return;
        re_top.clearAnimation();
        re_top.startAnimation(topViewEnterAni);

    }


    /**
     * Only the camera code is handled here; REQUEST_CODE_ASK_SCAN and other codes go to the base
     * class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_OPENCAMERA:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), "CAMERA Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 打开相机，直接跳转到相应的Activity
     */
    public void openCamera() {
        // The fragment's startActivityForResult is used with request code 3, so the capture result
        // returns through the fragment; the extra code 99 goes to the capture screen.
        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
        openCameraIntent.putExtra("code", 99);
        startActivityForResult(openCameraIntent, 3);

    }

}
