/*
 * Shows the home screen: a pull-to-refresh list whose header holds banners, a paged icon menu and
 * promotion blocks, and whose rows are a paged recommendation feed. doFirstStep asks ActionUtil
 * for a map of sections. Its callback keeps the map in mainMap, initLayout renders the header
 * sections from it, and getCaiNiXiHuanList then loads feed pages. viewHandler rotates the banners
 * and a fly-in message strip on timers that onResume restarts and onPause clears, while mHandler,
 * which is shared with MainActivity, takes numbered commands. Location fixes go into SHTApp and
 * may lead to a prompt to switch city. Taps are routed by URL substrings to native screens, with a
 * web view as the fallback.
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CanRefreshLayout.OnRefreshListener;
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
import com.torvinex.yxz.util.GlideRoundTransform;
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
 * Behaves as a fragment whatever its base class is called: it overrides onCreateView, onAttach and
 * onPause and calls getActivity, and onAttach casts the host to MainActivity. It handles clicks on
 * its own views, the pull-to-refresh callback, and the hide/show hooks that CanRefreshLayout calls
 * for the title bar.
 */
public class ShouYeFragment extends BaseFragmentActivity implements OnClickListener, OnRefreshListener,
        CanRefreshLayout.OnShowOrHideTopView {
    /**
     * Host activity. It is set in onAttach and cleared in onDestroy. Scroll handling, shop routing
     * and version updates call it directly, so those paths expect the fragment to be attached.
     */
    MainActivity mActivity;
    private ViewPager advPager = null;
    private ImageLoader loader;
    InteractiveDialog mInteractiveDlg;
    private InteractiveDialog chooseCity;
    /**
     * One listener instance serves every LocationClient that initLocation creates.
     */
    BDLocationListener myListener = new MyLocationListener();
    private LinearLayout li_progress;
    private GPSStore gpsStore;
    private CommunityStore communityStore;
    private LinearLayout tip_nodata, leftname;
    private LinearLayout Points, ll_points_middle, menupoints;
    private ViewPager mymenu;
    private LinearLayout eightLayout;
    /**
     * topImgLength is the number of top banner pages and is the modulus for autoplay. wDistence is
     * the indicator dot size in pixels, read from a dimension in initlayout.
     */
    private int topImgLength, wDistence;
    private FrameLayout loading;
    private MyGridView fourImgGridview, fourBtnGridview;
    private FourImgAdapter fourImgAdapter;
    private FourBtnAdapter fourBtnAdapter;
    private TextView btn_reload, cityname;
    private CountDownView tv_djs;
    /**
     * Page views of the top banner. loadTopImg rebuilds the list on every render.
     */
    private List viewList;
    /**
     * One inflated page per ten menu entries, rebuilt by initMainMenu.
     */
    private List viewListMain;
    /**
     * Autoplay skips a tick while the matching pager is being touched. The touch listeners set
     * these to false on down or move and to true on up.
     */
    private boolean isContinue = true, isContinue_middle = true;
    /**
     * Index of the dot that is currently highlighted, so the page listener can un-highlight it on
     * the next page change. It is reset to 0 whenever the dots are rebuilt.
     */
    private int prePosition = 0, prePosition_middle = 0;
    /**
     * True from the moment a reload is requested (a pull, a city switch, a district refresh) until
     * initLayout finishes. While true, a successful load shows the refresh toast and brings back
     * the title bar, and the location permission request is skipped.
     */
    private boolean isRefreshing = false;
    /**
     * Feed adapter. Its list is replaced on page 1 and extended on later pages.
     */
    private CaiNiXiHuanNewAdapter xiHuanAdapter;
    private ActionUtil actionUtil;
    private CanRefreshLayout refresh;
    private ChooseAddressGPSStore addressGPSStore;
    /**
     * District taken from the last area lookup. getCity applies it only when both the id and the
     * name are non-empty, and getAreaInfos resets both before each decision.
     */
    private String chooseAreaId;
    private String chooseAreaName;
    private RelativeLayout re_top, layout_viewpager, layout_viewpager_middle;
    private TextView te_guess_u_like, tv_first_top;
    private MyGridView czqgGridview;
    private ViewStub vs_vs;
    /**
     * Despite the name, once initlayout runs this holds a colour value, not a resource id, and is
     * handed to ColorDrawable as such.
     */
    private int mActionBarBackgroundResId = R.color.bg_mycenter_text_hl;
    /**
     * Feed paging state. page is the 1-based page to request, isHasNextPag follows the server's
     * page total, and isLoading blocks a second load-more while one is in flight.
     */
    private int page = 1;
    private boolean isHasNextPag = false;
    private boolean isLoading = false;
    private boolean isLoadCompleted = false;
    /**
     * Menu entries from the last render. onClickItem and myGetView index into this list.
     */
    private List<MainMenuModel> menuList;
    private ListViewForUpDownLeftRight mlistview;
    private UserStore userStore;
    /**
     * Volley tags. Each request kind cancels its own tag before enqueueing, so this screen has at
     * most one request of each kind pending.
     */
    private static final String GETDISCOUNTCARDTAG = "GETDISCOUNTCARD";
    private static final String AREATAG = "AREATAG";
    private static final String GETCITY = "GETCITY";
    private static final String GOODSTAG = "GOODSTAG";
    private ChooseCouponFirstPageDialog chooseCouponFirstPageDialog;
    private View re_fly_1, re_fly_2;
    private HorizontalScrollView hs_gundong;
    private TextView tv_fly_1, tv_fly_2;
    private RoundImageView img_fly_1, img_fly_2;
    private ImageView img_arrow_style, img_voice_new, img_more;
    private TextView tv_style1, tv_style2, tv_style3;
    private View re_choose_style;
    private DragFloatActionButton img_open_door;
    private View mView;
    /**
     * Section data from the last successful ActionUtil load, keyed by server section names. It is
     * null until the first load, and then initLayout and the more-popup do nothing.
     */
    private Map mainMap;
    private InteractiveDialog bindCommunitePepopleDialog, bindPhoneDialog;
    /**
     * Messages for the fly-in strip, taken from the scroll_msg entry of mainMap. The list may be
     * null or empty, and begFlyMsg then hides both fly views.
     */
    private List<ScrollMsgModel> scrollMsgModelList;
    private Animation topViewEnterAni, topViewOutAni;
    private RelativeLayout research;
    /**
     * Cleared in the first onPause. Because of that, onResume honours the refreshShouye flag only
     * on later resumes and not on the launch that initlayout already loads.
     */
    private boolean isFirstOpenApp = true;
    /**
     * True while the top banner is near the top of the screen. It decides which of the two fly-in
     * views is used: re_fly_1 in the list header or re_fly_2 in the fixed layout.
     */
    private boolean isTopPlace = true;
    public static final int PERMISSION_REQUEST_CODE = 0;// 定位权限请求码
    /**
     * Request codes: 110 for the scanner page's camera permission and 979 for the capture camera.
     * onRequestPermissionsResult here handles only 979.
     */
    public static final int REQUEST_CODE_ASK_SCAN = 110;
    private static final int REQUEST_CODE_ASK_OPENCAMERA = 979;
    /**
     * headView holds most sections, footerView carries the load-more spinner, and li_news is the
     * news row inside the header.
     */
    private View headView, footerView, li_news;
    private LayoutInflater inflater;
    /**
     * Pixel heights cached on first use. Zero means they have not been computed yet.
     */
    private int actionBarHeight;
    private int topBarHeight;
    //地图定位
    LocationClient locationClient;
    /**
     * More-menu popup. It is created on the first tap that finds menu data and is reused
     * afterwards.
     */
    private FirstPagePopupNewWindow popupWindow;
    private static final String SEARCHTAG = "SEARCHTAG";
    private CustomProgress dialog;
    /**
     * Shared door helper from OpenDoorUtil.getInstance. Its lock list and device map decide
     * whether the door popup can open.
     */
    private OpenDoorUtil doorUtil;
    private OpenDoorPopupWindow doorPopupWindow;
    /**
     * Set each time the open-location dialog is shown and cleared on cancel. A GpsEvent that
     * arrives while it is set dismisses that dialog and starts locating.
     */
    boolean isOpenGpsBtnClick = false;

    /**
     * Flips between the full-width banner mode (is_app_adver true) and the compact mode, then
     * re-renders from mainMap. Turning the mode off hides both fly-in views and drops any queued
     * message 2, which stops the message strip. Turning it on sends message 2 at once to start the
     * strip.
     */
    private void changeStyle() {
        tv_style3.setText(SHTApp.getForeign("版"));
        if (SHTApp.is_app_adver) {
            SHTApp.is_app_adver = false;
            tv_style1.setText(SHTApp.getForeign("标"));
            tv_style2.setText(SHTApp.getForeign("准"));
            re_fly_1.setVisibility(View.GONE);
            re_fly_2.setVisibility(View.GONE);
            viewHandler.removeMessages(2);
            img_arrow_style.setBackground(getActivity().getResources().getDrawable(R.drawable.you));
            isFlying = false;
        } else {
            SHTApp.is_app_adver = true;
            tv_style1.setText(SHTApp.getForeign("清"));
            tv_style2.setText(SHTApp.getForeign("新"));
            viewHandler.sendEmptyMessage(2);
            img_arrow_style.setBackground(getActivity().getResources().getDrawable(R.drawable.zuo));
            isFlying = false;
        }
        // Re-renders the header for the new mode. With no data loaded yet, this only clears
        // isRefreshing.
        initLayout();
        // Sets stack-from-bottom on and then off again, the same flip the FlyToTopEvent handler
        // performs, so the list lays itself out again after the mode change.
        if (!mlistview.isStackFromBottom()) {
            mlistview.setStackFromBottom(true);
        }
        mlistview.setStackFromBottom(false);
    }

    /**
     * Refreshes labels that depend on the language and the city name, then restarts the timers
     * that onPause cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_first_top.setText(SHTApp.getForeign(getActivity().getResources().getString(R.string.shouyesearch)));
        ((TextView) headView.findViewById(R.id.tv_more_desc)).setText(SHTApp.getForeign("更多"));
        // A chosen district name takes precedence over the city name. With neither set, a
        // placeholder prompt is shown.
        if (!TextUtils.isEmpty(SHTApp.areaIdNewName)) {
            cityname.setText(SHTApp.areaIdNewName);
        } else {
            cityname.setText(
                    TextUtils.isEmpty(SHTApp.area_name) ? SHTApp.getForeign("请选择") : SHTApp.area_name);
        }
        ((TextView) footerView.findViewById(R.id.loadstate_tv)).setText(getActivity().getResources()
                .getString(R.string.loading));
        SHTApp.isComeFromCommunity = false;
        if (addressGPSStore == null) {
            addressGPSStore = new ChooseAddressGPSStore(getActivity());
        }
        // isChangShouYe is a one-shot flag. It is cleared and committed before message 4 runs, so
        // the same change is not applied again on the next resume.
        if (addressGPSStore.getBoolean("isChangShouYe", false)) {
            addressGPSStore.putBoolean("isChangShouYe", false);
            addressGPSStore.commit();
            mHandler.sendEmptyMessage(4);
        }
        // The hasMessages checks stop a resume from queueing a second copy of a loop. Both loops
        // start 3.5 s after resume.
        if (viewHandler != null && !viewHandler.hasMessages(1)) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }
        if (viewHandler != null && !viewHandler.hasMessages(2)) {
            viewHandler.sendEmptyMessageDelayed(2, 3500);
        }
        myheadlines.startScoll();
        if (doorUtil != null) doorUtil.isPause = false;
        // A pending refreshShouye request triggers a full reload with a progress dialog. The flag
        // is cleared first so the reload happens once.
        if (!isFirstOpenApp && userStore.getBoolean("refreshShouye", false)) {
            showProgressDialog(SHTApp.getForeign("刷新中..."), true);
            userStore.putBoolean("refreshShouye", false);
            userStore.commit();
            doFirstStep();
        }
    }

    /**
     * Command handler on the main thread. onAttach gives it to MainActivity, so the activity
     * drives this screen through the message codes below.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starts opening the door. It is sent 400 ms after the door popup is shown.
                    doorUtil.positive();
                    break;
                case 2:
                    if (doorPopupWindow != null) {
                        doorPopupWindow.dismiss();
                    }
                    break;
                case 4:
                    // Handles a city or district chosen elsewhere. It updates the label, and if
                    // isRefreshPage is set it clears that flag, scrolls to the top and reloads
                    // from page 1 with a progress dialog.
                    if (!TextUtils.isEmpty(SHTApp.areaIdNewName)) {
                        cityname.setText(SHTApp.areaIdNewName);
                    } else {
                        cityname.setText(SHTApp.area_name);
                    }
                    if (addressGPSStore.getBoolean("isRefreshPage", false)) {
                        addressGPSStore.putBoolean("isRefreshPage", false);
                        addressGPSStore.commit();
                        showProgressDialog(SHTApp.getForeign("正在切换地区..."), true);
                        if (mlistview != null) {
                            mlistview.setSelection(0);
                        }
                        isRefreshing = true;
                        page = 1;
                        doAction();
                    }
                    break;
                case 5:
                    // Sent 400 ms after getCity succeeds, to reload the sections for the new city
                    // from page 1.
                    page = 1;
                    doAction();
                    break;
                case 11:
                    getNetInfos();
                    break;
                case 15:
                    UpdateVersion();
                    break;
                case 155://处理二维码代码
                    // Scan result. Any text containing http opens in the web view, and anything
                    // else is rejected with a toast. msg.obj must be non-null.
                    String code = msg.obj.toString();
                    if (code.contains("http")) {
                        Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                        intent3.putExtra("url", code);
                        ShouYeFragment.this.startActivity(intent3);
                    } else {
                        Toast.makeText(getActivity(), SHTApp.getForeign("扫描结果不匹配"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 200:

                    // Same popup flow as the door button, but without the login, phone and
                    // lock-list checks, and with a guard against re-showing an open popup. The
                    // jump callback of a popup first built here sends every link to the web view.
                    if (doorUtil != null && doorUtil.getMap() != null && !doorUtil.getMap().isEmpty()) {
                        if (doorPopupWindow == null) {
                            doorPopupWindow = new OpenDoorPopupWindow(ShouYeFragment.this.getActivity());
                            doorPopupWindow.setJumpToWebView(new OpenDoorPopupWindow.interJumpToWebView() {
                                @Override
                                public void jump(String url) {
                                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                                    i.putExtra("url", url);
                                    startActivity(i);
                                }
                            });
                        }
                        if (doorPopupWindow.isShowing()) return;
                        doorPopupWindow.reset();
                        doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                        mHandler.sendEmptyMessageDelayed(1, 400);
                    } else {
                        Toast.makeText(getActivity(), SHTApp.getForeign("未发现门禁设备"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * Tag for feed requests. onDestroy cancels it as well.
     */
    private static final String TAG = "cainixihuan";
    /**
     * Next entry of scrollMsgModelList to show. TranslateFly advances it after each message and
     * begFlyMsg wraps it.
     */
    private int flyIndex = 0;
    /**
     * True once a fly-in message has been shown. While true, scrolling may reveal the fly view for
     * the current position.
     */
    private boolean isFlying = false;
    int what = 0;//头部maViewPager滑动到的位置
    int what_middle = 0;//中部ViewPager滑动到的位置
    /**
     * Timer handler. Message 1 drives banner autoplay every 3.5 s and message 2 drives the fly-in
     * strip. onPause removes every message and onResume re-arms both.
     */
    private final Handler viewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Example with 3 banners: what values 0, 1, 2, 3 show pages 0, 1, 2, 0.
                    // setCurrentItem fires onPageSelected, which sets what to the page before the
                    // increment. So after a manual swipe to page 2, the next tick stays on page 2
                    // and the tick after that moves to page 0.
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    // The middle banner rides on the same tick and has no message of its own, so
                    // it advances only while message 1 keeps running.
                    if (isContinue_middle && topImgLength_middle > 0) {
                        mvp_Ad_middle.setCurrentItem(what_middle % topImgLength_middle);
                        what_middle++;
                    }
                    break;
                case 2:
                    // If another message 2 is already queued, this one does nothing. This keeps
                    // overlapping sends from onResume, changeStyle and TranslateFly from starting
                    // two slide animations at once.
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

    /**
     * Stops both timer loops and the news ticker and pauses the door helper. onResume undoes each
     * of these. It also marks that the first launch is over.
     */
    @Override
    public void onPause() {
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        myheadlines.stopScroll();
        if (doorUtil != null) doorUtil.isPause = true;
        isFirstOpenApp = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initlayout. Only feed requests are cancelled here;
        // requests under other tags are left to finish.
        EventBus.getDefault().unregister(this);
        mActivity = null;
        mHandler.removeCallbacksAndMessages(null);
        if (viewHandler != null) viewHandler.removeCallbacksAndMessages(null);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    // 接收从activity回调的eventbus事件
    public void onEventMainThread(ShowOpenDoorImg eventBus) {
        // Shows the floating door button only when the app flag allows it and the button is not
        // already visible.
        if (SHTApp.isShowOpenDoorImg && img_open_door != null && img_open_door.getVisibility() != View.VISIBLE) {
            img_open_door.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(FlyToTopEvent event) {
        // Flips stack-from-bottom on and then off so the list lays out again. The null checks
        // cover events that arrive before initlayout has found the list.
        if (mlistview != null && !mlistview.isStackFromBottom()) {
            mlistview.setStackFromBottom(true);
        }
        if (mlistview != null) {
            mlistview.setStackFromBottom(false);
        }
    }

    public void onEventMainThread(RefreshOpenDoorImg event) {
        // Logged out: the door button is hidden unless configuration keeps it always shown
        // (show_open_door_btn 1). Logged in: the door list is fetched again instead.
        if (TextUtils.isEmpty(SHTApp.ticket)) {
            if (SHTApp.show_open_door_btn == 1) {
                return;
            }
            if (img_open_door.getVisibility() != View.GONE) {
                img_open_door.setVisibility(View.GONE);
            }
        } else {
            if (doorUtil != null) doorUtil.getDoorList(getActivity());
        }
    }

    public void onEventMainThread(ErWeiMaCodeEvent event) {
        // Only codes exactly 13 characters long are searched. An empty code and any other length
        // get the same toast.
        if (!TextUtils.isEmpty(event.getCode())) {
            if (event.getCode().length() == 13) {
                showProgressDialog(SHTApp.getForeign("加载中..."), false);
                doSearch(event.getCode());
            } else {
                Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getActivity(), SHTApp.getForeign("暂时只支持扫描商品条形码"), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Looks up a scanned barcode and, on a match, opens the search result screen with the barcode
     * and the product name. Any earlier search is cancelled first, so only the latest scan can
     * navigate.
     */
    private void doSearch(final String sysCode) {
        SHTApp.getHttpQueue().cancelAll(SEARCHTAG);
        VolleyRequest req = new VolleyRequest(Request.Method.POST, UrlUtil.doSearch(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        hideProgressDialog();
                        // Stays false for an empty body, malformed JSON, a missing result or an
                        // empty name. Each of these ends in the not-found toast.
                        boolean is_success = false;
                        try {
                            if (!TextUtils.isEmpty(arg0)) {
                                JSONObject object = new JSONObject(arg0);
                                JSONObject result = object.optJSONObject("result");//result表示最外面的
                                if (result != null) {
                                    String name = result.optString("name");
                                    if (!TextUtils.isEmpty(name)) {
                                        is_success = true;
                                        Intent i = new Intent(getActivity(), KDSearchActivity_DIANWAI.class);
                                        i.putExtra("sysCode", sysCode);
                                        i.putExtra("name", name);
                                        startActivity(i);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!is_success) {
                            Toast.makeText(getActivity(), SHTApp.getForeign("没有搜索到商品"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure only closes the progress dialog and shows no not-found toast.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Every request in this class sends the device id, and the ticket only when logged
                // in. app_type 2 and the barcode complete this one.
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("app_type", "2");
                parames.put("barcode", sysCode);
                return parames;
            }
        };
        req.setTag(SEARCHTAG);
        SHTApp.getHttpQueue().add(req);
    }

    // 接收从activity回调的eventbus事件
    public void onEventMainThread(ShowCodeDialogEvent eventBus) {
        // Replaces the more-popup with the payment code dialog, but only when the popup is open
        // and a login ticket now exists.
        if (popupWindow != null && popupWindow.isShowing() && !TextUtils.isEmpty(SHTApp.ticket)) {
            popupWindow.dismiss();
            PAYCODE2();
        }
    }

    /**
     * Builds the code dialog once with a 500 ms slide-in from the right and reuses it on every
     * later call.
     */
    private void PAYCODE2() {
        if (codeDialog == null) {
            codeDialog = new ShowCodeDialog(getActivity());
            codeDialog.setmDuration(500);
            codeDialog.setEffect(Effectstype.Slideright);
        }
        codeDialog.show();
    }

    private ShowCodeDialog codeDialog;

    public void onEventMainThread(OpenDoorStatus eventBus) {
        // The status goes into the door popup when it is open. Otherwise a non-empty text is shown
        // as a long toast and an empty one is ignored.
        if (doorPopupWindow != null && doorPopupWindow.isShowing()) {
            doorPopupWindow.refreshPopupWindow(eventBus.getStatus(), eventBus.getText());
        } else if (!TextUtils.isEmpty(eventBus.getText())) {
            Toast.makeText(getActivity(), eventBus.getText(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_shouye_new2;
    }

    /**
     * Routes taps on the header, title bar and floating door button by view id. Ids not listed
     * here do nothing.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_reload:
                // Hides the failure page and retries the configuration load. While still offline,
                // that falls back to doFirstStep and shows the failure page again.
                tip_nodata.setVisibility(View.GONE);
                getNetInfos();
                break;
            case R.id.research:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.leftname:
                startActivity(new Intent(getActivity(), ChangeCityActivity.class));
                break;
            case R.id.li_news:
            case R.id.myheadlines:
                Intent intent = new Intent(getActivity(), TopNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.erweima:
                // The two-argument request is the fragment's own, so its result comes back to
                // onRequestPermissionsResult below under code 979.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //没有相机权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPENCAMERA);
                } else {
                    openCamera();
                }
                break;
            case R.id.li_new_yj:
                // li_new_yj and li_new_frqb open their configured URL only when logged in.
                // Otherwise they show a toast and open the login screen.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("url", SHTApp.fenrun_award_url);
                    startActivity(i);
                }
                break;
            case R.id.li_new_frqb:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("url", SHTApp.fenrun_money_url);
                    startActivity(i);
                }
                break;
            case R.id.li_new_fkm:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    // Unlike the other login redirects here, this one passes isShowCodeDialog true
                    // along with the login intent.
                    i.putExtra("isShowCodeDialog", true);
                    startActivity(i);
                } else {
                    PAYCODE2();
                }
                break;
            case R.id.img_open_door:
                // Checks run in order: login, phone number, then whether any lock is known. Each
                // failure stops with its own prompt or screen. Only after all three pass is the
                // device map checked before the popup is shown.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                    return;
                }
                if (TextUtils.isEmpty(SHTApp.phone)) {
                    showNoPhoneDialog();
                    return;
                }
                if (doorUtil == null || doorUtil.lockList == null || doorUtil.lockList.size() == 0) {
                    showBindCpDialog();
                    return;
                } else {
                    if (doorUtil != null && doorUtil.getMap() != null && !doorUtil.getMap().isEmpty()) {
                        if (doorPopupWindow == null) {
                            doorPopupWindow = new OpenDoorPopupWindow(this.getActivity());
                            doorPopupWindow.setJumpToWebView(new OpenDoorPopupWindow.interJumpToWebView() {
                                @Override
                                public void jump(String url) {
                                    doorPopupWindow.dismiss();
                                    // Popup links are routed like menu links: shop URLs go to
                                    // handleUrl, group and meal index pages to native lists, and
                                    // everything else to the web view. For example, a link ending
                                    // in c=Group&a=index&cat_url=food gives catUrl food, since 8
                                    // is the length of cat_url=.
                                    if (url.contains("c=Shop") || url.contains("pages/shop")) {
                                        handleUrl(url, null);
                                    } else if (url.contains("c=Group&a=index")) {
                                        Intent i = new Intent(getActivity(), TuanGouOtherActivity.class);
                                        String catUrl = null;
                                        if (url.contains("cat_url=")) {
                                            catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
                                        }
                                        i.putExtra("catUrl", catUrl);
                                        startActivity(i);
                                    } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
                                        Intent i = new Intent(getActivity(), KuaiDianOtherActivity.class);
                                        startActivity(i);
                                    } else {
                                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                                        i.putExtra("url", url);
                                        startActivity(i);
                                    }
                                }
                            });
                        }
                        doorPopupWindow.reset();
                        doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                        // Door opening starts 400 ms after the popup appears, through message 1 of
                        // mHandler.
                        mHandler.sendEmptyMessageDelayed(1, 400);
                    } else {
                        Toast.makeText(getActivity(), SHTApp.getForeign("未发现门禁设备"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_more:
                showPopupWindow();
                break;
            case R.id.img_voice_new:
                if (mActivity != null) {
                    mActivity.doVoiceSearch();
                }
                break;
            case R.id.li_new_sys:
                jumpSysActivty();
                break;
        }
    }

    /**
     * Built once and reused. OK opens the community list and cancel does nothing. show is skipped
     * while the dialog is already visible.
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
                    Intent i = new Intent(getActivity(), CommunityListActivity.class);
                    startActivity(i);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!bindCommunitePepopleDialog.isShowing()) {
            bindCommunitePepopleDialog.show();
        }
    }

    /**
     * Built once and reused. OK opens BindPhoneActivity. The door button reaches this when
     * SHTApp.phone is empty.
     */
    private void showNoPhoneDialog() {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new InteractiveDialog(getActivity());
            bindPhoneDialog.setTitle(SHTApp.getForeign("绑定手机"));
            bindPhoneDialog.setSummary(SHTApp.getForeign("开门请先注册手机号哦"));
            bindPhoneDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent a = new Intent(getActivity(), BindPhoneActivity.class);
                    startActivity(a);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!bindPhoneDialog.isShowing()) {
            bindPhoneDialog.show();
        }
    }

    /**
     * 跳转到扫码页面
     */
    private void jumpSysActivty() {
        // Scanner page entry. The page is started through the host activity with request code 100,
        // so its result is delivered to the activity and not to this fragment. A missing camera
        // permission is requested under code 110.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //没有相机权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_SCAN);
        } else {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }
    }

    /**
     * 标题栏与状态栏的总高度
     */
    private int getHeight() {
        // Cached after the first call: the title bar dimension width50 plus the status bar height.
        // It places the more-popup just below the title bar.
        if (topBarHeight == 0) {
            topBarHeight = (int) getActivity().getResources().getDimension(
                    R.dimen.width50)
                    + Utils.getStatusBarHeight(getActivity());
        }
        return topBarHeight;
    }

    /**
     * 首页更多弹出框
     */
    private void showPopupWindow() {
        // Needs loaded data and a non-empty plat_index_more_slider list. If the list is missing,
        // no popup is created and the next tap tries again. Once built, the popup keeps the list
        // it was created with.
        if (mainMap == null) return;
        if (popupWindow == null) {
            List planModel = (List) mainMap.get("plat_index_more_slider");
            if (planModel == null || planModel.size() == 0) return;
            popupWindow = new FirstPagePopupNewWindow(getActivity(), planModel);
            popupWindow.setOnclickItems(new FirstPagePopupNewWindow.OnclickItems() {
                @Override
                public void handUrl(String url, String name) {
                    trunToWeb(url);
                }
            });
        }
        // Anchored at the top right, 2 px in from the right edge and 15 px above the bottom of the
        // title bar and status bar.
        if (popupWindow != null && !popupWindow.isShowing())
            popupWindow.showAtLocation(re_top, Gravity.TOP | Gravity.RIGHT, 2, getHeight() - 15);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        // Header and footer are inflated here, before the base class builds the main layout,
        // because initlayout adds them to the list. The footer spinner starts hidden, and callBack
        // shows it only while more pages exist.
        headView = paramLayoutInflater.inflate(R.layout.shouye_new, null);
        inflater = paramLayoutInflater;
        footerView = this.inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        return super.onCreateView(inflater, paramViewGroup, paramBundle);
    }

    @Override
    public void initlayout(View paramView) {
        // Receives the root view and wires everything up: stores, EventBus registration (undone in
        // onDestroy), list header and footer, click listeners, banner sizes, scroll behaviour and
        // animations. Then it starts the first load through doFirstStep.
        mView = paramView;
        tv_first_top = (TextView) paramView.findViewById(R.id.tv_first_top);
        userStore = new UserStore(getActivity().getApplicationContext());
        EventBus.getDefault().register(this);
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
        mlistview = (ListViewForUpDownLeftRight) paramView.findViewById(R.id.can_content_view);
        mlistview.addHeaderView(headView);
        mlistview.addFooterView(footerView);
        mlistview.setFooterDividersEnabled(false);
        mlistview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the header view, so feed row k sits at position k+1, and position
                // 1 maps to list index 0. The bounds check also drops taps on the footer, whose
                // position is one past the last row.
                if (position - 1 < 0) return;
                List<NewCaiNiModel> list = xiHuanAdapter.getList();
                if (list == null) return;
                if (position - 1 >= 0 && position - 1 < list.size()) {
                    NewCaiNiModel model = list.get(position - 1);
                    String type = model.getRe_type();//group表示普通团购，pin_group表示拼团
                    // Rows are routed by re_type. group and pin_group open native group pages with
                    // the id, and shop opens the store page with the whole model. Every other
                    // type, including hotel, meal and store, goes through trunToWeb with the row
                    // URL. The type must be non-null.
                    if (type.equals("group")) {
                        Intent i = new Intent(getActivity(), GroupInFoActivity.class);
                        i.putExtra("group_id", model.getRe_id());
                        startActivity(i);
                    } else if (type.equals("pin_group")) {
                        openActivity(PGrounpActivity.class, "group_id", model.getRe_id());
                    } else if (type.equals("hotel")) {
                        trunToWeb(model.getUrl());
                    } else if (type.equals("meal")) {
                        trunToWeb(model.getUrl());
                    } else if (type.equals("shop")) {
                        Intent intent = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
                        intent.putExtra("modelCaiNi", model);
                        intent.putExtra("store_id", model.getRe_id());
                        startActivity(intent);
                    } else if (type.equals("store")) {
                        trunToWeb(model.getUrl());
                    } else {
                        trunToWeb(model.getUrl());
                    }
                }
            }
        });
        // The adapter is created once. initLayout has the same guard, so either path can create it
        // first.
        if (xiHuanAdapter == null) {
            xiHuanAdapter = new CaiNiXiHuanNewAdapter(getActivity());
            mlistview.setAdapter(xiHuanAdapter);
        }
        img_voice_new = (ImageView) paramView.findViewById(R.id.img_voice_new);
        // Voice search is offered only when open_voice_search is 1.
        if (SHTApp.open_voice_search != 1) {
            img_voice_new.setVisibility(View.GONE);
        }
        img_voice_new.setOnClickListener(this);
        View img_right = paramView.findViewById(R.id.erweima);
        leftname = (LinearLayout) paramView.findViewById(R.id.leftname);
        research = (RelativeLayout) paramView.findViewById(R.id.research);
        cityname = (TextView) paramView.findViewById(R.id.cityname);
        img_right.setOnClickListener(this);
        leftname.setOnClickListener(this);
        img_more = (ImageView) paramView.findViewById(R.id.img_more);
        img_more.setOnClickListener(this);
        paramView.findViewById(R.id.li_new_sys).setOnClickListener(this);
        paramView.findViewById(R.id.li_new_fkm).setOnClickListener(this);
        paramView.findViewById(R.id.li_new_yj).setOnClickListener(this);
        paramView.findViewById(R.id.li_new_frqb).setOnClickListener(this);
        img_open_door = (DragFloatActionButton) paramView.findViewById(R.id.img_open_door);
        img_open_door.setOnClickListener(this);
        research.setOnClickListener(this);
        refresh = (CanRefreshLayout) paramView.findViewById(R.id.refresh);
        // In compact mode the list is pushed down by the title bar height and the banner cover is
        // hidden. In full-width mode the list starts underneath a title bar that begins
        // transparent.
        if (!SHTApp.is_app_adver) {
            Utils.setMargins(refresh, 0, getResources().getDimensionPixelSize(R.dimen.width50), 0, 0);
            headView.findViewById(R.id.imgcover).setVisibility(View.GONE);
        }
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        // Only full-width mode lets the refresh layout hide and show the title bar through
        // hideTopView and showTopView.
        if (SHTApp.is_app_adver) {
            refresh.setHideTopView(ShouYeFragment.this);
            refresh.setStyle(2, 1);
        } else {
            refresh.setStyle(1, 1);
        }
        //内容部分
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        // Size of each indicator dot in pixels.
        wDistence = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        actionUtil = ActionUtil.getInstance();
        // The four change flags are reset and committed on every start, so flags left from an
        // earlier run are not acted on. The chosen district is then restored into SHTApp.
        addressGPSStore = new ChooseAddressGPSStore(getActivity());
        addressGPSStore.putBoolean("isRefreshPage", false);
        addressGPSStore.putBoolean("isChangShouYe", false);
        addressGPSStore.putBoolean("isChangShop", false);
        addressGPSStore.putBoolean("isChangGroup", false);
        addressGPSStore.commit();
        SHTApp.areaIdNew = addressGPSStore.getString("areaIdNew", null);
        SHTApp.areaIdNewName = addressGPSStore.getString("areaIdNewName", null);
        re_top = (RelativeLayout) paramView.findViewById(R.id.re_top);
        layout_viewpager = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);
        // mobile_head_color, when non-zero, is passed to ColorDrawable as a colour value; the
        // default is the themed colour.
        mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
        if (SHTApp.mobile_head_color != 0) {
            mActionBarBackgroundResId = SHTApp.mobile_head_color;
        }
        // Full-width mode: the title bar gets a colour drawable with alpha 0, which onNewScroll
        // fades in. The banner height is 0.528125 of the screen width, for example 570 px on a
        // 1080 px wide screen.
        if (SHTApp.is_app_adver) {
            if (mActionBarBackgroundDrawable == null) {
                mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
            }
            re_top.setBackground(mActionBarBackgroundDrawable);
            mActionBarBackgroundDrawable.setAlpha(0);
            LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (SHTApp.screenWidth * 0.528125));
            layout_viewpager.setLayoutParams(l_params);
        } else {
            // Compact mode: the banner height is 0.21802 of the screen width, for example 235 px
            // on a 1080 px wide screen.
            layout_viewpager = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);
            LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (SHTApp.screenWidth * 0.21802));
            layout_viewpager.setLayoutParams(l_params);
        }
        fourBtnGridview = (MyGridView) headView.findViewById(R.id.fourBtnGridview);
        fourBtnAdapter = new FourBtnAdapter(getActivity());
        fourBtnGridview.setAdapter(fourBtnAdapter);
        changeBackgroundResources(re_top);
        changeBackgroundResources(fourBtnGridview);
        // Tapping one of the top buttons opens its URL through trunToWeb. Taps are ignored while
        // the adapter has no data.
        fourBtnGridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                List<TopImgModel> list = fourBtnAdapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                TopImgModel model = list.get(position);
                trunToWeb(model.url);
            }
        });
        mlistview.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {//SCROLL_STATE_IDLE：停止状态，ie:滚动停止| SCROLL_STATE_TOUCH_SCROLL：触摸滚动 | SCROLL_STATE_FLING:惯性滚动
                    // A touch-driven scroll slides the style switch out of view, and it slides
                    // back when scrolling stops.
                    Translate(false);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Translate(true);
                }
                // Load-more fires when scrolling stops (state 0) with the last row, the footer, in
                // view, no load running and another page available. Example: 10 rows plus header
                // and footer give a count of 12, so last visible position 11 requests page 2.
                if (scrollState == 0 && !isLoading && view.getLastVisiblePosition() == view.getCount() - 1 && isHasNextPag) {
                    isLoading = true;
                    page++;
                    getCaiNiXiHuanList(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int[] location = new int[2];
                advPager.getLocationOnScreen(location);
                // The banner counts as scrolled away once its top is more than 170 px above the
                // screen top or the first row is no longer the header. The fly-in strip then moves
                // from the header view to the fixed view, and the activity is told through
                // showOrHideBottomImg.
                if (location[1] < -170 || firstVisibleItem != 0) {
                    isTopPlace = false;
                    mActivity.showOrHideBottomImg(isTopPlace);
                    if (re_fly_1 != null) {
                        re_fly_1.clearAnimation();
                        re_fly_1.setVisibility(View.GONE);
                    }
                    if (SHTApp.is_app_adver && isFlying && re_fly_2 != null) {
                        re_fly_2.setVisibility(View.VISIBLE);
                    }
                } else {
                    isTopPlace = true;
                    mActivity.showOrHideBottomImg(isTopPlace);
                    if (re_fly_2 != null) {
                        re_fly_2.clearAnimation();
                        re_fly_2.setVisibility(View.GONE);
                    }
                    if (SHTApp.is_app_adver && isFlying && re_fly_1 != null) {
                        re_fly_1.setVisibility(View.VISIBLE);
                    }
                }
                // The title bar fade applies only in full-width mode, and only when big banner
                // data exists.
                if (!SHTApp.is_app_adver) return;
                if (!isHaveTopImgData) return;
                onNewScroll(Math.abs(location[1]), firstVisibleItem);
            }
        });
        //设置动画
        topViewEnterAni = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_enter);
        topViewOutAni = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_out);
        // The exit animation ends by hiding the title bar and the enter animation by showing it,
        // so the bar's visibility follows whichever animation finished last.
        topViewOutAni.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                re_top.setVisibility(View.GONE);
            }
        });
        topViewEnterAni.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                re_top.setVisibility(View.VISIBLE);
            }
        });
        fourImgGridview = (MyGridView) headView.findViewById(R.id.fourImgGridview);
        fourImgAdapter = new FourImgAdapter(getActivity());
        fourImgGridview.setAdapter(fourImgAdapter);
        // Same routing as the top buttons: the tapped item's URL goes to trunToWeb.
        fourImgGridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                List<TopImgModel> list = fourImgAdapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                TopImgModel model = list.get(position);
                trunToWeb(model.url);
            }
        });
        layout_viewpager_middle = (RelativeLayout) headView.findViewById(R.id.layout_viewpager_middle);
        mvp_Ad_middle = (ViewPager) headView.findViewById(R.id.mvp_Ad_middle);
        ll_points_middle = (LinearLayout) headView.findViewById(R.id.ll_points_middle);
        // The middle banner uses the compact height ratio 0.21802, with 10 dp side margins.
        LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (SHTApp.screenWidth * 0.21802));
        layout_viewpager_middle.setLayoutParams(l_params);
        Utils.setMargins(layout_viewpager_middle, Utils.dip2px(10), 0, Utils.dip2px(10), 0);
        // Starts the first load: a network check, then the section and coupon requests, or the
        // failure page when offline.
        doFirstStep();
        re_choose_style = paramView.findViewById(R.id.re_choose_style);
        // The style switch is shown only on the demo domain.
        if (SHTApp.is_demo_domain) {
            re_choose_style.setVisibility(View.VISIBLE);
        }
        img_arrow_style = (ImageView) paramView.findViewById(R.id.img_arrow_style);
        tv_style1 = (TextView) paramView.findViewById(R.id.tv_style1);
        tv_style2 = (TextView) paramView.findViewById(R.id.tv_style2);
        tv_style3 = (TextView) paramView.findViewById(R.id.tv_style3);
        re_choose_style.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStyle();
            }
        });
        // re_fly_2 lives in the fixed layout and re_fly_1 in the list header. Both are filled with
        // the same message, so either can be revealed as the list scrolls.
        re_fly_2 = paramView.findViewById(R.id.re_fly_2);
        img_fly_2 = (RoundImageView) paramView.findViewById(R.id.img_fly_2);
        tv_fly_2 = (TextView) paramView.findViewById(R.id.tv_fly_2);
        re_fly_1 = headView.findViewById(R.id.re_fly_1);
        img_fly_1 = (RoundImageView) headView.findViewById(R.id.img_fly_1);
        tv_fly_1 = (TextView) headView.findViewById(R.id.tv_fly_1);
    }

    /**
     * Starts the next fly-in message on the view that matches the scroll position, after hiding
     * the other view. With no messages both views are hidden, and the loop waits until onResume or
     * changeStyle sends message 2 again.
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
        } else {
            // The index wraps once it passes the last entry, and is incremented after each shown
            // message, so with 3 messages the order is 0,1,2,0,1,2….
            if (flyIndex >= scrollMsgModelList.size()) {
                flyIndex = 0;
            }
            TranslateFly();
        }
    }

    /**
     * Slides the active fly view in from the left over 2 s. When the slide ends, both views are
     * filled with the same message, isFlying is set, the index moves on, and message 2 is queued
     * for 3 s later, so each message takes about 5 s. fillAfter keeps the view at its end
     * position.
     */
    public void TranslateFly() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -SHTApp.screenWidth,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(2000);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScrollMsgModel model = scrollMsgModelList.get(flyIndex);
                re_fly_1.setVisibility(View.VISIBLE);
                loader.displayImage(model.avatar, img_fly_1, SHTApp.options_cacheOnDisc_HeadImg);
                tv_fly_1.setText(model.nickname + model.type_txt);
                re_fly_2.setVisibility(View.VISIBLE);
                loader.displayImage(model.avatar, img_fly_2, SHTApp.options_cacheOnDisc_HeadImg);
                tv_fly_2.setText(model.nickname + model.type_txt);
                isFlying = true;
                flyIndex++;
                viewHandler.sendEmptyMessageDelayed(2, 3000);
            }
        });
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.setStartOffset(0);
        if (isTopPlace) {
            re_fly_1.startAnimation(animationSet);
        } else {
            re_fly_2.startAnimation(animationSet);
        }
    }

    /**
     * Slides the style switch 20 of its own widths to the right to hide it, or back from there to
     * show it, over 1 s. At the end it becomes visible only when showing on the demo domain, so
     * elsewhere it stays gone either way.
     */
    public void Translate(final boolean isVisible) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        if (isVisible) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 20f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
        } else {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 20f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
        }
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVisible && SHTApp.is_demo_domain) {
                    re_choose_style.setVisibility(View.VISIBLE);
                } else {
                    re_choose_style.setVisibility(View.GONE);
                }
            }
        });
        animationSet.setStartOffset(0);
        re_choose_style.startAnimation(animationSet);
    }

    private Drawable mActionBarBackgroundDrawable;

    /**
     * Maps scroll distance to title bar alpha. The first 78 px change nothing, then alpha rises
     * linearly to 255 over twice the title bar height. Example with a 150 px bar: the maximum is
     * 300, and a banner 228 px above the top gives 150/300 = 0.5, so alpha 127. Once the header
     * leaves, the method returns and the last alpha stays.
     */
    private void onNewScroll(int currentY, int firstVisibleItem) {
        if (firstVisibleItem != 0) {
            return;
        }
        final int maxScrollY = getActionBarHeight() * 2;
        currentY = Math.max(currentY - 78, 0);
        currentY = (int) (255 * (Math.min((float) currentY / maxScrollY, 1)));
        Drawable dr = mActionBarBackgroundDrawable;
        if (dr != null) {
            dr.setAlpha(currentY);
        }
    }

    /**
     * Title bar height from the width50 dimension, cached after the first read.
     */
    private int getActionBarHeight() {
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getActivity().getResources().getDimension(R.dimen.width50);
        }
        return actionBarHeight;
    }

    /**
     * Entry point for every full load. Online it requests the section map and the coupon offer
     * together; offline it shows the failure page instead.
     */
    private void doFirstStep() {
        if (SHTApp.isNetworkConnected()) {
            doAction();
            getDiscountCard();
        } else {
            showDialog();
        }
    }

    // 第一次进来获取代金券信息
    private void getDiscountCard() {
        // The coupon dialog appears only when errorCode is 0, errorMsg is success and the coupon
        // array is non-empty. Failures and empty offers show nothing.
        SHTApp.getHttpQueue().cancelAll(GETDISCOUNTCARDTAG);
        VolleyRequest req = new VolleyRequest(Request.Method.POST,
                UrlUtil.getDiscountCard(), new Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    int errorCode = obj.optInt("errorCode");
                    String errorMsg = obj.optString("errorMsg");
                    if (errorCode == 0 && errorMsg.equals("success")) {
                        JSONObject result = obj.optJSONObject("result");
                        if (result != null) {
                            JSONArray array = result.optJSONArray("coupon");
                            int coupon_count = result.optInt("coupon_count");
                            if (array != null && array.length() != 0) {
                                List<NewCouponModel> modelList = new ArrayList<>();
                                for (int i = 0, length = array.length(); i < length; i++) {
                                    JSONObject jsonObject = array.optJSONObject(i);
                                    NewCouponModel model = new NewCouponModel();
                                    model.setDays(jsonObject.optString("days"));
                                    model.setDiscount(jsonObject.optString("discount"));
                                    model.setName(jsonObject.optString("name"));
                                    model.setOrder_money(jsonObject.optString("order_money"));
                                    modelList.add(model);
                                }
                                showCouponDialog(modelList, coupon_count);
                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                return parames;
            }
        };

        req.setTag(GETDISCOUNTCARDTAG);
        SHTApp.getHttpQueue().add(req);
    }

    /**
     * 通用弹出优惠券dialog
     *
     * @param count
     */
    private void showCouponDialog(List<NewCouponModel> modelList, int count) {
        // The dialog is built once with the first list and count. Later calls only show it again,
        // and the data it holds stays the original.
        if (chooseCouponFirstPageDialog == null) {
            chooseCouponFirstPageDialog = new ChooseCouponFirstPageDialog(
                    getActivity(), modelList, count);
        }
        if (!chooseCouponFirstPageDialog.isShowing()) {
            chooseCouponFirstPageDialog.show();
        }
    }

    /**
     * 显示加载失败的页面
     */
    private void showDialog() {
        // A ViewStub can be inflated only once, so a non-null vs_vs also marks that the failure
        // page and its reload button already exist.
        if (vs_vs == null) {
            vs_vs = (ViewStub) mView.findViewById(R.id.vs_vs);
            vs_vs.inflate();
            tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
            btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
            loading = (FrameLayout) mView.findViewById(R.id.loading);
            btn_reload.setOnClickListener(this);
        }
        tip_nodata.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), SHTApp.getForeign("网络连接失败"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the section request and registers its result listener. Success stores the map and
     * renders it; failure only closes the progress dialog.
     */
    private void doAction() {
        actionUtil.getShouYeAllInfosNew();
        actionUtil.setAllInfos(new InterFaces.getShouYeAllInfos() {

            @Override
            public void success(Map map) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                // For reloads only: close the progress dialog, show a toast when location is on,
                // and bring the title bar back if a scroll hid it.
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
                mainMap = map;
                initLayout();
            }

            @Override
            public void faild() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Renders the header sections from mainMap for the current mode, then loads feed page 1 if a
     * location is known. The entries index_guess_like_title, index_guess_like_desc and
     * mobile_index_plat_news must be present, because they are dereferenced or unboxed directly.
     * It ends by closing the progress dialog and clearing isRefreshing.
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
        scrollMsgModelList = (List) mainMap.get("scroll_msg");
        // Full-width mode: big banners and no top buttons. The title bar is made transparent only
        // when big banners exist; without them the bar keeps its normal background and the list is
        // pushed below it.
        if (SHTApp.is_app_adver) {
            begFlyMsg();
            refresh.setHideTopView(ShouYeFragment.this);
            refresh.setStyle(2, 1);
            fourBtnGridview.setVisibility(View.GONE);
            headView.findViewById(R.id.imgcover).setVisibility(View.VISIBLE);
            List bigAdverList = (List) mainMap.get("app_index_top_adver_big");
            if (bigAdverList != null && bigAdverList.size() != 0) {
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
            loadTopImg((List) mainMap.get("app_index_top_adver_big"));
            LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (SHTApp.screenWidth * 0.528125));
            layout_viewpager.setLayoutParams(l_params);
            Utils.setMargins(layout_viewpager, 0, 0, 0, 0);
            Utils.setMargins(advPager, 0, 0, 0, 0);
        } else {
            refresh.setStyle(2, 1);
            changeBackgroundResources(re_top);
            Utils.setMargins(refresh, 0, getResources().getDimensionPixelSize(R.dimen.width50), 0, 0);
            headView.findViewById(R.id.imgcover).setVisibility(View.GONE);
            fourBtnGridview.setVisibility(View.VISIBLE);
            List btnList = (List) mainMap.get("app_index_top_btn_slider");
            // An empty or missing button list leaves the previous buttons in place instead of
            // clearing them.
            if (btnList != null && btnList.size() != 0) {
                fourBtnAdapter.setList(btnList);
                fourBtnAdapter.notifyDataSetChanged();
            }
            loadTopImg((List) mainMap.get("app_index_top_adver_small"));
            layout_viewpager = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);
            LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (SHTApp.screenWidth * 0.21802));
            layout_viewpager.setLayoutParams(l_params);
            Utils.setMargins(layout_viewpager, 0, Utils.dip2px(6), 0, 0);
            Utils.setMargins(advPager, Utils.dip2px(12), 0, Utils.dip2px(12), 0);
        }
        List moreList = (List) mainMap.get("plat_index_more_slider");
        if (moreList != null && moreList.size() != 0) {
            img_more.setVisibility(View.VISIBLE);
        } else {
            img_more.setVisibility(View.GONE);
        }
        menuList = (List) mainMap.get("slider");
        initMainMenu(menuList);
        pigHeadLines((List) mainMap.get("news_list"), (Boolean) mainMap.get("mobile_index_plat_news"));
        List fourAdverList = (List) mainMap.get("app_index_center_four_adver");
        if (fourAdverList != null && fourAdverList.size() != 0) {
            fourImgGridview.setVisibility(View.VISIBLE);
            fourImgAdapter.setList(fourAdverList);
            fourImgAdapter.notifyDataSetChanged();
        } else {
            fourImgGridview.setVisibility(View.GONE);
        }
        loadMiddleImg((List) mainMap.get("app_index_center_adver"));
        // The grab, timed-sale and promotion sections each show, fill or hide themselves from
        // their own map entry.
        initGrabImmediately((DispalyModel) mainMap.get("dispalyModel"));
        initCZQG((CZQGModel) mainMap.get("plat_buy_active_info"));
        initDPYX((List) mainMap.get("plat_five_adver_info"));
        te_guess_u_like.setText(mainMap.get("index_guess_like_title").toString());
        ((TextView) headView.findViewById(R.id.te_guess_u_like_litle))
                .setText(mainMap.get("index_guess_like_desc").toString());
        if (SHTApp.isNeedUpdateVersion) {
            mHandler.sendEmptyMessageDelayed(15, 3000);
        }
        // Without a location the feed is not requested yet and the refresh spinner is stopped. A
        // later location fix, or a denied permission, requests it.
        if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
            getCaiNiXiHuanList(false);
        } else {
            refresh.refreshComplete();
        }
        // Location permission is asked through the activity on first loads and style changes, but
        // not on reloads.
        if (!isRefreshing) {
            requestPermissions(getLocatePermissions());
        }
        // This only ever shows the door button; hiding it is handled by RefreshOpenDoorImg.
        if (SHTApp.show_open_door_btn == 1) {
            img_open_door.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            doorUtil.getDoorList(getActivity());
        }
        hideProgressDialog();
        System.gc();
        isRefreshing = false;
    }

    /**
     * Builds one image page per banner, the indicator dots, and the touch pause for the top pager.
     * An empty list hides the banner area and leaves the old pager as it was.
     */
    private void loadTopImg(List<TopImgModel> list) {
        if (list == null || list.size() == 0) {
            layout_viewpager.setVisibility(View.GONE);
            return;
        } else {
            layout_viewpager.setVisibility(View.VISIBLE);
        }
        topImgLength = list.size();
        viewList = new ArrayList<>();
        for (TopImgModel model : list) {
            ImageView image = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            image.setScaleType(ScaleType.FIT_XY);
            // Compact mode crops the image and rounds its corners with radius 6; full-width mode
            // loads the image as it is.
            if (!SHTApp.is_app_adver) {
                Glide.with(getActivity()).load(model.pic).
                        transform(new CenterCrop(getActivity()), new GlideRoundTransform(getActivity(), 6)).into(image);
            } else {
                Glide.with(getActivity()).load(model.pic).into(image);
            }
            final String url = model.url;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner tap sends group and meal index URLs to native lists and everything
                    // else to trunToWeb. An empty URL does nothing.
                    if (url == null || url.equals("")) return;
                    if (url.contains("c=Group&a=index")) {
                        Intent i = new Intent(getActivity(), TuanGouOtherActivity.class);
                        String catUrl = null;
                        if (url.contains("cat_url=")) {
                            catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
                        }
                        i.putExtra("catUrl", catUrl);
                        startActivity(i);
                    } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
                        Intent i = new Intent(getActivity(), KuaiDianOtherActivity.class);
                        startActivity(i);
                    } else {
                        trunToWeb(url);
                    }
                }
            });
            viewList.add(image);
        }
        if (viewList == null) return;
        // Old dots are removed so repeated renders do not stack them.
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        // The autoplay counter and the highlighted dot restart at the first page, matching dot 0
        // below.
        what = 0;
        prePosition = 0;
        for (int i = 0; i < viewList.size(); i++) {
            // A single banner gets no dots.
            if (viewList.size() == 1) {
                break;
            }
            LinearLayout.LayoutParams params;
            View view = new View(getActivity());
            params = new LinearLayout.LayoutParams(wDistence, wDistence);
            params.leftMargin = 10;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);
        }
        // A fresh adapter and listener replace the previous ones on every render.
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        advPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false lets the pager still handle the swipe. The flags only pause
                // autoplay.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                }
                return false;
            }
        });
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Moves the highlight from the previous dot to the new page and keeps the autoplay counter
         * in step. With one banner no dots exist, but a single page never changes selection.
         */
        public void onPageSelected(int arg0) {
            what = arg0;
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = arg0;
        }
    }

    /**
     * Splits the menu into pages of ten, each with two rows of five. Example: 23 entries give 2
     * full pages and a third page with 3 (23/10 = 2, remainder 3). Entry m on page i is menuList
     * index i*10+m, placed in row 0 slot m when m < 5, otherwise in row 1 slot m % 5.
     */
    private void initMainMenu(List<MainMenuModel> menuList) {
        if (menuList == null || menuList.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
            return;
        }
        viewListMain = new ArrayList<View>();
        int modelLength = menuList.size();
        int page = 0;
        int subSize = 0;
        // The page size is fixed at 10 here, overriding the field's initial 8, and published to
        // SHTApp.silder_limit, so the ten-item layout below is always the one chosen.
        mainPage = 10;
        SHTApp.silder_limit = mainPage;
        subSize = modelLength % mainPage;
        page = modelLength / mainPage;
        if (subSize != 0) {
            page = page + 1;
        }
        menupoints.removeAllViews();
        prePositionMain = 0;
        for (int i = 0; i < page; i++) {
            LinearLayout.LayoutParams params;
            LinearLayout parentTemp = null;
            if (SHTApp.silder_limit == 10) {
                parentTemp = (LinearLayout) inflater.inflate(R.layout.activity_tenmenu, null);
            } else {
                parentTemp = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
            }
            // A single page with at most five entries drops the second row and uses the shorter
            // height width100. Otherwise the menu is width180 tall.
            if (page == 1 && modelLength <= mainPage / 2) {
                parentTemp.findViewById(R.id.halfView).setVisibility(View.GONE);
                headView.findViewById(R.id.main_menu).setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.width100)));
            } else {
                parentTemp.findViewById(R.id.halfView).setVisibility(View.VISIBLE);
                headView.findViewById(R.id.main_menu).setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.width180)));
            }
            viewListMain.add(parentTemp);
            View view = new View(getActivity());
            params = new LinearLayout.LayoutParams(wDistence, wDistence);
            params.leftMargin = 10;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.roundred);
            } else {
                view.setBackgroundResource(R.drawable.roundgury);
            }
            menupoints.addView(view);
            // With only one page, the dot strip is hidden.
            if (page == 1) {
                menupoints.setVisibility(View.GONE);
            } 
            
            // The last of several pages may be partial, so j is the remainder, or a full 10 when
            // the count divides evenly. Example: 20 entries give j = 10 on page 2.
            if (i == page - 1 && page > 1) {
                int j = mainPage;
                if (modelLength % mainPage != 0) {
                    j = modelLength % mainPage;
                }
                for (int m = 0; m < j; m++) {
                    if (m < mainPage / 2) {
                        View view_item = myGetView(i * mainPage + m);
                        eightLayout = (LinearLayout) ((LinearLayout) parentTemp
                                .getChildAt(0)).getChildAt(m);
                        eightLayout
                                .setOnClickListener(new onClickItem(i * mainPage + m));
                        eightLayout.addView(view_item);
                        continue;
                    }
                    View view_item = myGetView(i * mainPage + m);
                    eightLayout = (LinearLayout) ((LinearLayout) parentTemp
                            .getChildAt(1)).getChildAt(m % (mainPage / 2));
                    eightLayout
                            .setOnClickListener(new onClickItem(i * mainPage + m));
                    eightLayout.addView(view_item);
                    continue;
                }
            } else {
                // Full pages take 10 entries. A single page takes all entries, which is at most 10
                // when there is only one page.
                int j = mainPage;
                if (page == 1) {
                    j = menuList.size();
                }
                for (int m = 0; m < j; m++) {
                    if (m < mainPage / 2) {
                        View view_item = myGetView(i * mainPage + m);
                        eightLayout = (LinearLayout) ((LinearLayout) parentTemp
                                .getChildAt(0)).getChildAt(m);
                        eightLayout
                                .setOnClickListener(new onClickItem(i * mainPage + m));
                        eightLayout.addView(view_item);
                        continue;
                    }
                    View view_item = myGetView(i * mainPage + m);
                    eightLayout = (LinearLayout) ((LinearLayout) parentTemp
                            .getChildAt(1)).getChildAt(m % (mainPage / 2));
                    eightLayout
                            .setOnClickListener(new onClickItem(i * mainPage + m));
                    eightLayout.addView(view_item);
                    continue;
                }
            }
        }
        mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
        mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
    }

    private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // prePositionMain is reset to 0 when the menu is rebuilt, matching the first dot.
            menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
            menupoints.getChildAt(arg0).setBackgroundResource(R.drawable.roundred);
            prePositionMain = arg0;
        }
    }

    private int prePositionMain = 0;
    private int mainPage = 8;

    /**
     * Builds one menu cell for menuList[paramInt] with an icon, a name, and a badge that is
     * visible only when mark_name is non-empty.
     */
    private View myGetView(int paramInt) {
        View view = inflater.inflate(R.layout.mymenuitem_new, null, false);
        TextView textView = (TextView) view.findViewById(R.id.mtext);
        TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        ImageView imageView = (ImageView) view.findViewById(R.id.imh1);
        MainMenuModel menuModel = menuList.get(paramInt);
        String path = menuModel.pic;
        Glide.with(getActivity()).load(path).into(imageView);
        textView.setText(menuModel.name);
        if (!TextUtils.isEmpty(menuModel.mark_name)) {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText(menuModel.mark_name);
        } else {
            tv_discount.setVisibility(View.GONE);
        }
        return view;
    }

    // 主菜单列表内部类
    class myItem {
        ImageView imageView;
        TextView textView;
    }

    //点击菜单，跳转如果是外链就会去跳转到h5页面
	private void doEventClick(String url) {
        // Routes a menu URL by substring, and the first match wins, so a URL containing both
        // c=Shop and c=Group goes to handleUrl. Empty URLs do nothing, and unmatched ones open the
        // web view unchanged.
        if (TextUtils.isEmpty(url)) return;
        // Publish-detail pages of type 2 or 3 open a native screen but need a login first.
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT)
                        .show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(),
                        UniversalPapTuiActivity.class));
            }
        } else if (url.contains("c=Shop") || url.contains("pages/shop")) {
            handleUrl(url, null);
        } else if (url.contains("c=Merchant&a=around")) {
            Intent intent = new Intent(getActivity(), BaiDuMapActivity.class);
            intent.putExtra("url", Strs.locateUrl);
            startActivity(intent);
        } else if (url.contains("c=Hotel&a=index")) {
            startActivity(new Intent(getActivity(), HotelListActivity.class));
        } else if (url.contains("c=Group&a=index")) {
            Intent i = new Intent(getActivity(), TuanGouOtherActivity.class);
            String catUrl = null;
            if (url.contains("cat_url=")) {
                catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
            }
            i.putExtra("catUrl", catUrl);
            startActivity(i);
        } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
            startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
        } else if (url.contains("c=Group&a=main_page")) {
            startActivity(new Intent(getActivity(), GroupNewActivity.class));
        } else if (url.contains("c=House") && url.contains("village")) {
            if (communityStore == null) communityStore = new CommunityStore(getActivity());
            Boolean isChooseCommunity = communityStore.getBoolean("isChooseCommunity", false);
            if (isChooseCommunity) {
                startActivity(new Intent(getActivity(), CommunityMainActivity.class));
            } else {
                startActivity(new Intent(getActivity(), CommunityListActivity.class));
            }
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    //处理内部url H5跳转到对应的店铺页面
    private void handleUrl(String url, String name) {
        // Turns shop URLs into native destinations. Checks run top to bottom, the first match
        // wins, and the web view is the fallback. The numbers added to indexOf are the marker
        // lengths: store_id= is 9 characters, so a URL ending in shopDetail&store_id=42&from=a
        // yields 42 once cut at the next &. name may be null and is passed through unchanged.
        if (url.contains("shop_index/index")) {
            mActivity.checkShop();
        } else if (url.contains("shop_new/shopType") && url.contains("cat_url=")) {//是否是分类信息的店铺
            String caturl = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (caturl.contains("&")) {
                caturl = caturl.substring(0, caturl.indexOf("&"));
            }
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
            }
        } else if (url.contains("shopDetail") && url.contains("store_id")) {
            String shop_id = url.substring(url.indexOf("store_id=") + 9, url.length());
            if (shop_id.contains("&")) {
                shop_id = shop_id.substring(0, shop_id.indexOf("&"));
            }
            Intent intent_shop = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent_shop.putExtra("name", name);
            intent_shop.putExtra("store_id", shop_id);
            startActivity(intent_shop);
        } else if (url.contains("c=Shop") && url.contains("cat_url=")) {
            String caturl = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
            }
        } else if (url.contains("c=Shop") && url.contains("#cat-")) {
            String caturl = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
            }
        } else if (url.contains("c=Shop") && url.contains("#cat-all")) {
            trunToInfoActivity("all", SHTApp.getForeign("全部"));
        } else if (url.contains("c=Shop") && url.contains("&cat-url=")) {
            String caturl = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
            }
        } else if (url.contains("c=Shop") && url.contains("&cat=")) {
            String caturl = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(caturl)) {
                trunToInfoActivity(caturl, name);
            }
        } else if (url.contains("c=Shop") && url.contains("good_id=") && url.contains("shop_id=")) {
            String good_id = url.substring(url.indexOf("good_id=") + 8, url.length());
            if (good_id.contains("&")) {
                String[] strings = good_id.split("&");
                good_id = strings[0];
            }
            String shop_id = null;
            String[] strings1 = url.split("shop_id=");
            if (strings1 != null && strings1.length == 2) {
                String[] strings2 = strings1[1].split("&");
                if (strings2 != null && strings2.length > 0) {
                    shop_id = strings2[0];
                }
            }
            if (!TextUtils.isEmpty(shop_id) && !TextUtils.isEmpty(good_id)) {
                Intent i = new Intent(getActivity(), OrderDetailActivityNewVersion.class);
                i.putExtra("store_id", shop_id);
                i.putExtra("id", good_id);
                i.putExtra("isJumpToOrderInfo", true);
                startActivity(i);
            }
        } else if (url.contains("c=Shop") && url.contains("#shop-")) {
            String shop_id = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent_shop = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent_shop.putExtra("name", name);
            intent_shop.putExtra("store_id", shop_id);
            startActivity(intent_shop);
        } else if (url.contains("c=Shop") && url.contains("shop_id=")) {
            String shop_id = url.substring(url.indexOf("shop_id=") + 8, url.length());
            if (shop_id.contains("&")) {
                shop_id = shop_id.substring(0, shop_id.indexOf("&"));
            }
            Intent intent_shop = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent_shop.putExtra("name", name);
            intent_shop.putExtra("store_id", shop_id);
            startActivity(intent_shop);
        } else if (url.contains("c=Shop") && url.contains("shop-id=")) {
            String shop_id = url.substring(url.indexOf("shop-id=") + 8, url.length());
            if (shop_id.contains("&")) {
                shop_id = shop_id.substring(0, shop_id.indexOf("&"));
            }
            Intent intent_shop = new Intent(getActivity(), NewKDOrderActivity_NewVison.class);
            intent_shop.putExtra("name", name);
            intent_shop.putExtra("store_id", shop_id);
            startActivity(intent_shop);
        } else if (url.contains("c=Shop") && url.contains("index#good-")) {
            // 形如 ...index#good-店铺id-商品id
            String[] strings = url.split("index#good-");
            // Exactly one hyphen must separate the two ids after the marker. For example,
            // index#good-9-7 opens goods 7 of store 9; any other shape returns without navigating.
            if (strings == null || strings.length != 2) return;
            String[] strings3 = strings[1].split("-");
            if (strings3 == null || strings3.length != 2) return;
            String shop_id = strings3[0];
            String good_id = strings3[1];
            if (!TextUtils.isEmpty(shop_id) && !TextUtils.isEmpty(good_id)) {
                Intent i = new Intent(getActivity(), OrderDetailActivityNewVersion.class);
                i.putExtra("store_id", shop_id);
                i.putExtra("id", good_id);
                i.putExtra("isJumpToOrderInfo", true);
                startActivity(i);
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
     * Opens the shop category list for one category value. name may be null.
     */
    private void trunToInfoActivity(String caturl, String name) {
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", caturl);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    //点击http跳转到h5页面
    private void trunToWeb(String url) {
        // Main router for banner, grid and block links. url must be non-null, because it is
        // searched straight away. Known patterns open native screens, and c=Home&a=index opens
        // nothing. Everything else opens the web view, with every appapi in the URL replaced by
        // wap.
        if (url.contains("c=Merchant&a=around")) {
            Intent intent = new Intent(getActivity(), BaiDuMapActivity.class);
            intent.putExtra("url", Strs.locateUrl);
            startActivity(intent);
        } else if (url.contains("c=House&a=village_list")) {
            // Village list links need a login. When logged in, they open the community home or the
            // community list, depending on whether a community was chosen.
            Boolean isChooseCommunity = communityStore.getBoolean(
                    "isChooseCommunity", false);
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
            } else {
                if (isChooseCommunity) {
                    startActivity(new Intent(getActivity(),
                            CommunityMainActivity.class));
                } else {
                    startActivity(new Intent(getActivity(),
                            CommunityListActivity.class));
                }
            }
        } else if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT)
                        .show();
                startActivity(i);
            } else {
                startActivity(new Intent(getActivity(),
                        UniversalPapTuiActivity.class));
            }
        } else if (url.contains("c=Shop") || url.contains("pages/shop")) {
            handleUrl(url, null);
        } else if (url.contains("c=Appoint&a=index")) {
            startActivity(new Intent(getActivity(), AppointActivity.class));
        } else if (url.contains("c=Group&a=index")) {
            Intent i = new Intent(getActivity(), TuanGouOtherActivity.class);
            String catUrl = null;
            if (url.contains("cat_url=")) {
                catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
            }
            i.putExtra("catUrl", catUrl);
            startActivity(i);
        } else if (url.contains("c=Group&a=main_page")) {
            startActivity(new Intent(getActivity(), GroupNewActivity.class));
        } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
            startActivity(new Intent(getActivity(), KuaiDianOtherActivity.class));
        } else if (!StringUtil.isEmpty(url)
                && url.contains("c=Home&a=index")) {
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url.replaceAll("appapi", "wap"));
            startActivity(intent);
        }
    }

    /**
     * Returns false for a null or empty URL, for the home index URL and for one fixed portal
     * address, and true for anything else.
     */
    private boolean canGoWebView(String url) {
        if (url == null || url.equals("")) {
            return false;
        }
        if (url.contains("c=Home&a=index")) {
            return false;
        }
        if (url.equals("https://www.shop-portal.example/wap.php")) {
            return false;
        }
        return true;
    }

    /**
     * Builds a category tile with image and name. Tapping it opens the item URL in the web view,
     * with appapi rewritten to wap.
     */
    private View getFeiLeiItemView(final FenLeiInFosModel model) {
        View view = inflater.inflate(R.layout.fenleiitem, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        loader.displayImage(model.cat_pic, img, SHTApp.options);
        name.setText(model.cat_name);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", model.url.replaceAll("appapi", "wap"));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
        mActivity.setmHandler(mHandler);
    }

    private ScrollTopViewNew myheadlines;

    /**
     * The news ticker is shown only when news exists and the mobile_index_plat_news switch is on.
     * An empty but non-null list is still passed to the ticker.
     */
    private void pigHeadLines(List<NewsModel> list, boolean is_show) {
        if (list == null || !is_show) {
            li_news.setVisibility(View.GONE);
            return;
        }
        li_news.setVisibility(View.VISIBLE);
        myheadlines.setData(list);
    }

    /**
     * Prompts the user to turn on location when it is off. Otherwise it starts a new client asking
     * for high-accuracy fixes with address, description and nearby places in bd09ll coordinates. A
     * 5 s scan span is set, but the listener stops the client on its first result, so each call
     * yields one fix.
     */
    private void initLocation() {
        if (!Utils.isOPen(getActivity())) {
            showOpenGPSDialog();
            return;
        }
        //定位初始化
        locationClient = new LocationClient(getActivity());
        //注册监听函数
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式 三种：高精度、仅使用设备、仅用网络
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);//设置是否打开GPS
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.disableCache(true);//是否使用缓存定位，默认为false。
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值为gcj02
        option.setIsNeedAddress(true);//设置是否需要地址信息，默认为无地址
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(true);
        option.setLocationNotify(true);//用于设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);
        // 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Handles one fix. A null result or a zero coordinate means no fix: that leads to the location
     * prompt when location is off, or to a feed load from the last stored coordinates when any
     * exist. A good fix is stored, and then the feed and the area lookup are requested.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                if (!Utils.isOPen(getActivity())) {
                    showOpenGPSDialog();
                } else {
                    if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                        getCaiNiXiHuanList(false);
                    }
                }
            } else {
                String locateName = location.getLocationDescribe();
                LocateModel model = new LocateModel();
                model.cityName = location.getCity();
                String latstr = location.getLatitude() + "";
                // A latitude printed in scientific notation containing 4.9E, such as 4.9E-324
                // (Double.MIN_VALUE), is treated as no position and stored as 0,0, which
                // getAreaInfos then skips.
                if (latstr.contains("4.9E")) {
                    model.lat = 0.0;
                    model.lng = 0.0;
                } else {
                    model.lat = location.getLatitude();
                    model.lng = location.getLongitude();
                }
                model.locateName = locateName;
                stroeGPSData(model);
                getCaiNiXiHuanList(false);
                getAreaInfos();
            }
        }
    }

    private void showChangeCity(final String name, String districtName) {
        // The dialog is built once, but its text and action are refreshed on every prompt.
        if (chooseCity == null) {
            chooseCity = new InteractiveDialog(getActivity());
            chooseCity.setTitle(SHTApp.getForeign("切换城市"));
            chooseCity.setGravity();
        }
        // name is the city sent to getCity on OK. districtName only appears in the message, and an
        // empty one leaves just the fixed prompt text.
        if (TextUtils.isEmpty(districtName)) {
            chooseCity.setSummary(SHTApp.getForeign("当前定位到您在") + "," + SHTApp.getForeign("是否进行切换？"));
        } else {
            chooseCity.setSummary(SHTApp.getForeign("当前定位到您在") + districtName + ","
                    + SHTApp.getForeign("是否进行切换？"));
        }
        chooseCity.setOnDialogClickListener(new OnDialogClickListener() {

            @Override
            public void onOk() {
                showProgressDialog(SHTApp.getForeign("正在切换城市..."), true);
                getCity(name);
            }

            @Override
            public void onCancel() {
            }
        });
        if (!chooseCity.isShowing()) {
            chooseCity.show();
        }
    }

    /**
     * Asks the server for the id of the named city. Only a success with a non-empty city_id
     * changes anything: the city becomes current, a pending district from getAreaInfos is applied
     * and stored, the choice is persisted with isChangGroup set, page 1 reloads 400 ms later, and
     * RefreashShopEvent is posted.
     */
    private void getCity(final String name) {
        SHTApp.getHttpQueue().cancelAll(GETCITY);
        VolleyRequest req = new VolleyRequest(Request.Method.POST,
                UrlUtil.getCity(), new Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(arg0);
                    int errorCode = obj.optInt("errorCode");
                    String errorMsg = obj.optString("errorMsg");
                    if (errorCode == 0 && errorMsg.equals("success")) {
                        JSONObject result = obj.optJSONObject("result");
                        if (result != null) {
                            String cityId = result.optString("city_id");
                            if (!TextUtils.isEmpty(cityId)) {
                                SHTApp.area_name = name;
                                SHTApp.area_id = cityId;
                                cityname.setText(SHTApp.area_name);
                                // The district replaces the city label only when getAreaInfos left
                                // both its id and its name non-empty.
                                if (!TextUtils.isEmpty(chooseAreaName) && !TextUtils.isEmpty(chooseAreaId)) {
                                    addressGPSStore.putString("areaIdNewName", chooseAreaName);
                                    addressGPSStore.putString("areaIdNew", chooseAreaId);
                                    cityname.setText(chooseAreaName);
                                    SHTApp.areaIdNewName = chooseAreaName;
                                    SHTApp.areaIdNew = chooseAreaId;
                                }
                                if (addressGPSStore == null) {
                                    addressGPSStore = new ChooseAddressGPSStore(getActivity());
                                }
                                addressGPSStore.putString("addressName", name);
                                addressGPSStore.putString("addressId", cityId);
                                addressGPSStore.putBoolean("isChangGroup", true);
                                addressGPSStore.commit();
                                if (mlistview != null) {
                                    mlistview.setSelection(0);
                                }
                                // isRefreshing makes the coming reload show the refresh toast and
                                // skip the permission request.
                                isRefreshing = true;
                                mHandler.sendEmptyMessageDelayed(5, 400);
                                EventBus.getDefault()
                                        .post(new RefreashShopEvent());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("now_city", name);
                return parames;
            }
        };
        req.setTag(GETCITY);
        SHTApp.getHttpQueue().add(req);
    }

    /**
     * Saves the fix as strings in the GPS store and copies it into the SHTApp fields that the feed
     * and area requests read.
     */
    private void stroeGPSData(LocateModel model) {
        gpsStore.putString("cityName", model.cityName);
        gpsStore.putString("lat", model.lat + "");
        gpsStore.putString("lng", model.lng + "");
        gpsStore.putString("locateName", model.locateName);
        gpsStore.commit();
        SHTApp.CityName = model.cityName;
        SHTApp.Lat = model.lat;
        SHTApp.Log = model.lng;
        SHTApp.LocateName = model.locateName;
    }

    /**
     * Requests one feed page. Any pending feed request is cancelled first, so only the latest page
     * request completes. isLoadMore tells callBack whether the rows replace the list or extend it.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest req = new VolleyRequest(Request.Method.POST, UrlUtil.getCaiNiXiHuanNew(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        callBack(arg0, isLoadMore);
                        isLoadCompleted = true;
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Errors end both the refresh and load-more indicators and release isLoading so
                // another load can start.
                hideProgressDialog();
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();
                isLoadCompleted = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds these parameters when it sends the request, so page, location and
                // city are read at that moment, not when the request is queued. now_city is always
                // sent, but city_id only when area_id is non-empty.
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    parames.put("now_lang", SHTApp.now_lang_value);
                }
                parames.put("now_city", SHTApp.area_id);
                parames.put("app_version", SHTApp.versionCode + "");
                parames.put("lat", SHTApp.Lat + "");
                parames.put("lng", SHTApp.Log + "");
                parames.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    parames.put("city_id", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    parames.put("city_id2", SHTApp.area_id2);
                }
                return parames;
            }
        };
        req.setTag(TAG);
        SHTApp.getHttpQueue().add(req);
    }

    // 处理猜你喜欢列表的返回数据
    private void callBack(String response, boolean isLoadMore) {
        // Parses a feed page. On success, the footer spinner and isHasNextPag follow
        // result.getCount() compared with the page just loaded: with a count of 3, page 2 leaves
        // more to load and page 3 does not. Page 1 replaces the list and later pages are appended.
        // A failed first page clears the list and hides the section title; a failed later page
        // changes nothing.
        NewCaiNiCotentModel model = SHTApp.gson.fromJson(response, NewCaiNiCotentModel.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.VISIBLE) {
                te_guess_u_like.setVisibility(View.VISIBLE);
            }
            NewCaiNiResultModel result = model.getResult();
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
                    // Appending needs the adapter list set by an earlier first page.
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
        // Released on every response that parses, so the next load-more can start.
        isLoading = false;
    }

    /**
     * Skipped without coordinates. The located city and the current one are compared by
     * containment in either direction, so Springfield and Springfield City count as the same city.
     * A different city, or the same city with a district id other than areaIdNew, records the
     * district and asks whether to switch. SHTApp.area_name must be non-null.
     */
    private void getAreaInfos() {
        if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
            return;
        }
        SHTApp.getHttpQueue().cancelAll(AREATAG);
        VolleyRequest req = new VolleyRequest(Request.Method.POST,
                UrlUtil.getAreaInfos(), new Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    JSONObject result = obj.optJSONObject("result");
                    if (result != null) {
                        result.optString("top_area_id");
                        String top_area_name = result.optString("top_area_name");
                        String area_id = result.optString("area_id");
                        String area_name = result.optString("area_name");
                        // 定位的城市或地区与当前不同时弹窗确认是否切换
                        chooseAreaName = null;
                        chooseAreaId = null;
                        // With no district in the answer, only a change of city prompts, and
                        // getCity later ignores the empty district name.
                        if (TextUtils.isEmpty(area_name)) {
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
                            } else {
                                if (!area_id.equals(SHTApp.areaIdNew)) {
                                    chooseAreaName = area_name;
                                    chooseAreaId = area_id;
                                    showChangeCity(top_area_name, area_name);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("app_type", "2");
                parames.put("app_version", SHTApp.versionCode + "");
                parames.put("lat", SHTApp.Lat + "");
                parames.put("lng", SHTApp.Log + "");
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    parames.put("now_shop_city", SHTApp.now_shop_city);
                }
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    parames.put("now_lang", SHTApp.now_lang_value);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    parames.put("city_id", SHTApp.area_id);
                    parames.put("now_city", SHTApp.area_id);
                }
                return parames;
            }
        };
        req.setTag(AREATAG);
        SHTApp.getHttpQueue().add(req);
    }

    /**
     * Delegates to the host. It is reached through message 15, queued 3 s after a render while
     * SHTApp.isNeedUpdateVersion is set.
     */
    private void UpdateVersion() {
        mActivity.UpdateVersion();
    }

    /**
     * Reloads the app configuration and then everything else. Offline, it goes straight to
     * doFirstStep, which shows the failure page. Online, the configuration at key 1 sets the
     * default area, payment settings and labels, and then doFirstStep reloads the sections.
     */
    private void getNetInfos() {
        if (!SHTApp.isNetworkConnected()) {
            doFirstStep();
        } else {
            actionUtil.getNetInfos();
            actionUtil.setSparseArray(new InterFaces.interSparseArray() {
                @Override
                public void success(SparseArray result) {
                    ConfigurationParametersModel model = (ConfigurationParametersModel) result
                            .get(1);
                    String defaultAddressId = model.area_id;
                    String defaultAddressName = model.area_name;
                    gpsStore.putString("area_id", defaultAddressId);
                    gpsStore.putString("area_name", defaultAddressName);
                    gpsStore.commit();
                    if (addressGPSStore == null) {
                        addressGPSStore = new ChooseAddressGPSStore(getActivity());
                    }
                    String addressNameTemp = addressGPSStore.getString("addressName", null);
                    String addressIdTemp = addressGPSStore.getString("addressId", null);

                    SHTApp.pay_alipay_app_open = model.pay_alipay_app_open;
                    ((TextView) mView.findViewById(R.id.te_group)).setText(SHTApp.getForeign("附近") +
                            (TextUtils.isEmpty(SHTApp.group_alias_name) ? SHTApp.getForeign("团购") : SHTApp.group_alias_name));
                    ((TextView) mView.findViewById(R.id.te_shop)).setText(SHTApp.getForeign("附近") +
                            (TextUtils.isEmpty(SHTApp.shop_alias_name) ? SHTApp.getForeign("快店") : SHTApp.shop_alias_name));
                    // The pay_alipay_app_* values are copied into the user store only when that
                    // payment option is switched on (value 1).
                    if (SHTApp.pay_alipay_app_open == 1) {
                        userStore.putString("pay_alipay_app_pid", model.pay_alipay_app_pid);
                        userStore.putString("pay_alipay_app_count", model.pay_alipay_app_count);
                        userStore.putString("pay_alipay_app_private_key", model.pay_alipay_app_private_key);
                        userStore.putString("new_pay_alipay_app_pid", model.new_pay_alipay_app_pid);
                        userStore.putString("new_pay_alipay_app_private_key", model.new_pay_alipay_app_private_key);
                        userStore.commit();
                    }
                    // The configured default area is applied first, and is then replaced by the
                    // manually chosen address when both its name and its id are stored.
                    SHTApp.area_id = defaultAddressId;
                    SHTApp.area_name = defaultAddressName;
                    SHTApp.area_id2 = defaultAddressId;
                    SHTApp.area_name2 = defaultAddressName;
                    // 获取树状结构市区地区id
                    SHTApp.areaIdNew = addressGPSStore.getString("areaIdNew", null);
                    SHTApp.areaIdNewName = addressGPSStore.getString("areaIdNewName", null);
                    // 如果当前是手动选择的地址，需要把当前的城市id传入首页广告地区变量覆盖掉
                    if (!StringUtil.isEmpty(addressNameTemp)
                            && !StringUtil.isEmpty(addressIdTemp)) {
                        SHTApp.area_id = addressIdTemp;
                        SHTApp.area_name = addressNameTemp;
                        SHTApp.area_id2 = addressIdTemp;
                        SHTApp.area_name2 = addressNameTemp;
                    }
                    SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;//微信支付
                    SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;//密钥
                    SHTApp.mch_id = model.pay_weixinapp_mchid;//商户号MCHID
                    SHTApp.API_KEY = model.pay_weixinapp_key;//API值
                    SHTApp.initApi();//初始化微信API
                    doFirstStep();
                }

                @Override
                public void faild() {
                }
            });
        }
    }

    /**
     * Holds a position rather than a model and looks it up in menuList at tap time, so it reads
     * the list from the latest render.
     */
    class onClickItem implements OnClickListener {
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
     * Does nothing if the dialog was never created. cancelFlag decides whether the user can
     * dismiss the dialog.
     */
    private void showProgressDialog(String msg, boolean cancelFlag) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelFlag);
        dialog.show();
    }

    private void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    /**
     * Non-cancellable variant.
     */
    private void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh: reloads the section map and resets paging to page 1. The feed is
        // requested again once initLayout runs with a known location.
        page = 1;
        isRefreshing = true;
        doAction();
    }

    @Override
    public void hideTopView() {
        // Called by the refresh layout. It fades the title bar out only in full-width mode with
        // big banners, and only when the bar is not already gone.
        if (re_top.getVisibility() != View.GONE && SHTApp.is_app_adver && isHaveTopImgData) {
            re_top.clearAnimation();
            re_top.startAnimation(topViewOutAni);
        }
    }

    @Override
    public void showTopView() {
        // Counterpart of hideTopView. The enter animation ends by making the bar visible.
        if (re_top != null && SHTApp.is_app_adver && isHaveTopImgData) {
            re_top.clearAnimation();
            re_top.startAnimation(topViewEnterAni);
        }
    }

    private ViewPager mvp_Ad_middle;
    private List viewList_middle;
    /**
     * True when full-width mode has big banners to show under a transparent title bar. It gates
     * the fade and the hide/show hooks.
     */
    private boolean isHaveTopImgData = false;

    /**
     * Rebuilds the promotion groups from scratch on every render. An empty or missing list hides
     * the block.
     */
    private void initDPYX(List<DPYXModel> list) {
        if (list != null && list.size() != 0) {
            LinearLayout li_dpyx = (LinearLayout) headView.findViewById(R.id.li_dpyx);
            li_dpyx.setVisibility(View.VISIBLE);
            li_dpyx.removeAllViews();
            for (DPYXModel model : list) {
                li_dpyx.addView(getView(model));
            }
        } else {
            headView.findViewById(R.id.li_dpyx).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one promotion group. group_from 1 uses the image-only layout; other values use the
     * layout with names, descriptions and prices. Up to four goods fill slots 2 to 5 in order, so
     * with 3 goods slot 5 keeps its layout defaults.
     */
    private View getView(final DPYXModel dpyxModel) {
        int group_from = dpyxModel.group_from;
        View view;
        if (group_from == 1) {
            view = inflater.inflate(R.layout.item_dpyx, null);
        } else {
            view = inflater.inflate(R.layout.item_dpyx2, null);
        }
        View li_part2 = view.findViewById(R.id.li_part2);
        ((TextView) view.findViewById(R.id.tv_dpyx_name)).setText(dpyxModel.group_name);
        ((TextView) view.findViewById(R.id.tv_more_ddxy)).setText(SHTApp.getForeign("更多"));
        view.findViewById(R.id.tv_more_ddxy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trunToWeb(dpyxModel.group_link);
            }
        });
        ImageView imgMian = (ImageView) view.findViewById(R.id.imgMian);
        if (imgMian != null) {
            loader.displayImage(dpyxModel.group_pic, imgMian, SHTApp.options_cacheOnDiscWithRound);
        }
        giveClickEvent(imgMian, dpyxModel.group_pic_link, dpyxModel.group_name);
        List adver_list = dpyxModel.adver_list;
        // The four slot views and the four id arrays line up by index, so goods i always lands in
        // slot i+2.
        ImageView[] images = new ImageView[]{
                (ImageView) view.findViewById(R.id.img2),
                (ImageView) view.findViewById(R.id.img3),
                (ImageView) view.findViewById(R.id.img4),
                (ImageView) view.findViewById(R.id.img5)};
        int[] nameIds = {R.id.name2, R.id.name3, R.id.name4, R.id.name5};
        int[] descIds = {R.id.desc2, R.id.desc3, R.id.desc4, R.id.desc5};
        int[] priceIds = {R.id.price2, R.id.price3, R.id.price4, R.id.price5};
        int[] oldPriceIds = {R.id.oldprice2, R.id.oldprice3, R.id.oldprice4, R.id.oldprice5};
        if (adver_list != null && adver_list.size() != 0) {
            int size = adver_list.size();
            // 最多展示4个商品
            int count = Math.min(size, 4);
            // A single goods item hides the second part of the layout, and no goods at all hides
            // it too.
            if (size == 1) {
                li_part2.setVisibility(View.GONE);
            }
            // Click handlers and images are set for both layouts. Names, descriptions and prices
            // are set only when group_from is not 1.
            for (int i = 0; i < count; i++) {
                NewGoodeModel goods = (NewGoodeModel) adver_list.get(i);
                giveClickEvent(images[i], goods.active_link, goods.active_name);
            }
            for (int i = 0; i < count; i++) {
                NewGoodeModel goods = (NewGoodeModel) adver_list.get(i);
                loader.displayImage(goods.active_img, images[i], SHTApp.options_cacheOnDiscWithRound);
            }
            if (group_from != 1) {
                for (int i = 0; i < count; i++) {
                    NewGoodeModel goods = (NewGoodeModel) adver_list.get(i);
                    ((TextView) view.findViewById(nameIds[i])).setText(goods.active_name);
                    ((TextView) view.findViewById(descIds[i])).setText(goods.active_desc);
                    ((TextView) view.findViewById(priceIds[i])).setText("¥" + goods.active_price);
                    // The old price is shown struck through only when it is positive and differs
                    // from the current price, for example 12.0 next to 9.9.
                    if (goods.old_price > 0.0 && goods.old_price != goods.active_price) {
                        TextView tv_old_price = (TextView) view.findViewById(oldPriceIds[i]);
                        tv_old_price.setText("¥" + goods.old_price);
                        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }
            }
        } else {
            li_part2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sends taps on view to trunToWeb with url. view must be non-null.
     */
    private void giveClickEvent(View view, final String url, String name) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trunToWeb(url);
            }
        });
    }

    /**
     * Shows the timed sale block when the model says a sale is active: a grid of sale goods, a
     * more link to the sale screen, and a countdown to end_time. Missing or inactive data hides
     * the block and returns early.
     */
    private void initCZQG(CZQGModel czqgModel) {
        if (czqgModel == null || !czqgModel.have) {
            headView.findViewById(R.id.li_czqg).setVisibility(View.GONE);
            return;
        } else {
            tv_djs = (CountDownView) headView.findViewById(R.id.tv_djs);
            czqgGridview = (MyGridView) headView.findViewById(R.id.czqgGridview);
            final CZQGAdapter adapter = new CZQGAdapter(getActivity());
            adapter.setList(czqgModel.active_list);
            czqgGridview.setAdapter(adapter);
            TextView tv_more_desc2 = (TextView) headView.findViewById(R.id.tv_more_desc2);
            tv_more_desc2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CZYHActivity.class);
                    intent.putExtra("name", czqgModel.name);
                    startActivity(intent);
                }
            });
            tv_more_desc2.setText(SHTApp.getForeign("更多"));
            ((TextView) headView.findViewById(R.id.tv_czqg_name)).setText(czqgModel.name);
            czqgGridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int
                        position, long id) {
                    List<NewGoodeModel> list = adapter.getList();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    NewGoodeModel model = list.get(position);
                    trunToWeb(model.active_link);
                }
            });
        }
        headView.findViewById(R.id.li_czqg).setVisibility(View.VISIBLE);
        // Configures the countdown once the block is filled. The inactive path has already
        // returned above.
        tv_djs.setStopTime(czqgModel.end_time);
        tv_djs.setTextViewBgColor(Color.parseColor("#343434"));
        tv_djs.setTextViewPadding(10, 2, 10, 2);
    }

    /**
     * Same build as loadTopImg for the middle banner, but the images are loaded with the image
     * loader's rounded options. It has no timer of its own; viewHandler message 1 advances it.
     */
    private void loadMiddleImg(List<TopImgModel> list) {
        if (list == null || list.size() == 0) {
            layout_viewpager_middle.setVisibility(View.GONE);
            return;
        } else {
            layout_viewpager_middle.setVisibility(View.VISIBLE);
        }
        topImgLength_middle = list.size();
        viewList_middle = new ArrayList();
        for (TopImgModel model : list) {
            ImageView image = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            image.setScaleType(ScaleType.FIT_XY);
            loader.displayImage(model.pic, image, SHTApp.options_cacheOnDiscWithRound);
            final String url = model.url;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url == null || url.equals("")) return;
                    if (url.contains("c=Group&a=index")) {
                        Intent i = new Intent(getActivity(), TuanGouOtherActivity.class);
                        String catUrl = null;
                        if (url.contains("cat_url=")) {
                            catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
                        }
                        i.putExtra("catUrl", catUrl);
                        startActivity(i);
                    } else if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
                        Intent i = new Intent(getActivity(), KuaiDianOtherActivity.class);
                        startActivity(i);
                    } else {
                        trunToWeb(url);
                    }
                }
            });
            viewList_middle.add(image);
        }
        if (viewList_middle == null) return;
        // Old dots are removed so repeated renders do not stack them.
        if (ll_points_middle.getChildCount() > 0) {
            ll_points_middle.removeAllViews();
        }
        what_middle = 0;
        prePosition_middle = 0;
        for (int i = 0; i < viewList_middle.size(); i++) {
            if (viewList_middle.size() == 1) {
                break;
            }
            LinearLayout.LayoutParams params;
            View view = new View(getActivity());
            params = new LinearLayout.LayoutParams(wDistence, wDistence);
            params.leftMargin = 10;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            ll_points_middle.addView(view);
        }
        mvp_Ad_middle.setAdapter(new TakeOutAdvAdapter(viewList_middle));
        mvp_Ad_middle.setOnPageChangeListener(new GuidePageChangeListenerMiddle());
        mvp_Ad_middle.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue_middle = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue_middle = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue_middle = false;
                        break;
                }
                return false;
            }
        });
    }

    private int topImgLength_middle;

    private final class GuidePageChangeListenerMiddle implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps what_middle and the dots in step with the middle pager.
         */
        public void onPageSelected(int arg0) {
            what_middle = arg0;
            ll_points_middle.getChildAt(prePosition_middle).setBackgroundResource(R.drawable.dot_blur);
            ll_points_middle.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
            prePosition_middle = arg0;
        }
    }

    /**
     * Fills the grab block when a model exists. Its button needs a login and then opens the model
     * URL in the web view. A null model leaves the block as it was.
     */
    private void initGrabImmediately(final DispalyModel disModel) {
        if (disModel != null) {
            headView.findViewById(R.id.re_grab).setVisibility(View.VISIBLE);
            MImageView img = (MImageView) headView.findViewById(R.id.grabImg);
            TextView btn = (TextView) headView.findViewById(R.id.tv_grab_btn);
            TextView content_title = (TextView) headView.findViewById(R.id.tv_grab_desc);
            Glide.with(getActivity()).load(disModel.img).into(img);
            btn.setText(disModel.name);
            content_title.setText(disModel.des);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        Toast.makeText(getActivity(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT)
                                .show();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // Removes "amp;" so that HTML-escaped "&amp;" separators become plain "&".
                        intent.putExtra("url", disModel.url.replaceAll("amp;", ""));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only camera code 979 is handled here. If granted, the capture screen opens; anything
        // else, including an empty result array, shows a toast. Other codes go to the base class.
        switch (requestCode) {
            //打开相机
            case REQUEST_CODE_ASK_OPENCAMERA:
                if (grantResults != null
                        && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), "CAMERA Denied",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Starts the capture screen with code 99 and request code 3. Since the fragment starts it, the
     * result comes back to this fragment.
     */
    public void openCamera() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("code", 99);
        startActivityForResult(intent, 3);
    }

    /**
     * This overload asks through the host activity with request code 0, so the result goes to the
     * activity and not to onRequestPermissionsResult here.
     */
    public void requestPermissions(String... permissions){
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CODE);
    }

    public String[] getLocatePermissions() {//定位需要的权限
        return SHTApp.PERMISSIONLOCATE;
    }

    /**
     * Type 1 reports the outcome of the location permission request. Granted starts locating.
     * Denied with no stored location still loads the feed, which then sends 0 coordinates.
     */
    public void onEventMainThread(GpsPermissionStatus gpsPermissionStatus) {
        if (gpsPermissionStatus == null) {
            return;
        }
        int type = gpsPermissionStatus.getType();
        if (type == 1) {
            if (gpsPermissionStatus.isOpenStatus()) {
                initLocation();
            } else {
                if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
                    getCaiNiXiHuanList(false);
                }
            }
        }
    }

    /**
     * Returning from the settings prompt dismisses it and always locates again. Other GpsEvents
     * start locating only when no location is stored.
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
     * The dialog is built once. Every show sets isOpenGpsBtnClick, so the next GpsEvent is treated
     * as the user coming back from settings. OK opens the system location settings.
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
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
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

    //处理商品类别信息和商品列表
    private View getTitleView(final MallModel mallModel, int selectIndex, final LinearLayout li_title, final LinearLayout li_content) {
        // Builds one category tab; index 0 starts selected. Tapping an unselected tab clears every
        // tab in li_title, selects this one, and loads its goods into li_content.
        View title = inflater.inflate(R.layout.item_mall_title, null);
        final TextView name = (TextView) title.findViewById(R.id.name);
        name.setText(mallModel.getName());
        if (selectIndex == 0) {//默认选择第一个分类 title
            name.setSelected(true);
        }
        name.setOnClickListener(new OnClickListener() {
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
        return title;
    }

    //获取分类下的商品
    private void getgoodsAction(final String id, final LinearLayout li_content) {
        // Loads one category's goods after cancelling any earlier load. A success with no goods
        // clears and hides li_content, and other failures leave it as it was. The progress dialog
        // closes in every case.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(GOODSTAG);
        VolleyRequest req = new VolleyRequest(Request.Method.POST, UrlUtil.GOODSTAG(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        NewMallListContentModel model = SHTApp.gson.fromJson(arg0, NewMallListContentModel.class);
                        if (model != null && model.getErrorCode() == 0
                                && model.getErrorMsg().equals("success")) {
                            // getResult() must be non-null on a success response.
                            List<NewGoodModel> goodmodellist = model.getResult().getData();
                            if (goodmodellist == null || goodmodellist.size() == 0) {
                                li_content.removeAllViews();
                                li_content.setVisibility(View.GONE);
                            } else {
                                loadGoodView(goodmodellist, li_content);
                            }
                        }
                        hideProgressDialog();
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    parames.put("ticket", SHTApp.ticket);
                }
                parames.put("app_type", "2");
                parames.put("cateId", id);
                return parames;
            }
        };
        req.setTag(GOODSTAG);
        SHTApp.getHttpQueue().add(req);
    }

    //加载商品列表的数据
    private void loadGoodView(List<NewGoodModel> list, LinearLayout li_content) {
        // Replaces the content with one row per goods item.
        li_content.removeAllViews();
        li_content.setVisibility(View.VISIBLE);
        for (NewGoodModel model : list) {
            li_content.addView(getGoodView(model));
        }
    }

    /**
     * One goods row: image, rating, name, price with the app currency symbol, and sold count with
     * unit. Tapping it routes the row URL through handleUrl, so the URL must be non-null.
     */
    private View getGoodView(final NewGoodModel sonModel) {
        View contentitem = inflater.inflate(R.layout.item_mall_son, null);
        ImageView logo = (ImageView) contentitem.findViewById(R.id.img);
        loader.displayImage(sonModel.getImage(), logo, SHTApp.options_cacheOnDisc);
        ((TextView) contentitem.findViewById(R.id.haoping)).setText(SHTApp.getForeign("好评率") + sonModel.getScore_mean());
        ((TextView) contentitem.findViewById(R.id.name)).setText(sonModel.getName());
        TextView tv_price = (TextView) contentitem.findViewById(R.id.price);//现价
        TextView tv_yishou = (TextView) contentitem.findViewById(R.id.yishou);//已售
        tv_price.setText(SHTApp.urrency_symbol + sonModel.getPrice());
        tv_yishou.setText(sonModel.getSell_count() + sonModel.getUnit() + SHTApp.getForeign("已售"));
        contentitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = sonModel.getUrl();
                handleUrl(url, null);
            }
        });
        return contentitem;
    }
}
