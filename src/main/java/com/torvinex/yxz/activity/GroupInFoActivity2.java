/*
 * Shows the detail page of one group-buy deal whose id arrives as the "group_id" intent extra.
 * onCreate binds the custom action bar and the content views, and onResume starts a MyAsyncTask
 * load unless an earlier load succeeded while logged in. doSuccess then hands each part of the
 * returned map to an init method, which fills its section, inflating a ViewStub the first time, or
 * hides it when its list is empty. Scrolling fades the action bar in through onNewScroll and
 * doChange. The buy button's mode is set in initBtn from the deal's is_time code and read back in
 * onClick, which also dispatches favourite toggling over Volley, WeChat sharing, image previews,
 * phone calls and links to related screens.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewGroupAdressAdapter;
import com.torvinex.yxz.adapter.NewOtherAdapter;
import com.torvinex.yxz.adapter.PPAdapter;
import com.torvinex.yxz.adapter.TaoCanAdapter;
import com.torvinex.yxz.adapter.TipPayAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewGroupModel;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.newselfview.ObservableScrollView;
import com.torvinex.yxz.newselfview.OnScrollChangedCallback;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.userdefineview.TimerTextView2;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener of most header and body views, so the single onClick switch
 * below dispatches on the view id; each ViewStub section adds its own anonymous listeners instead.
 */
public class GroupInFoActivity2 extends Activity implements View.OnClickListener {
    /**
     * Used as the Volley request tag, so shoucang can cancel any favourite request still queued
     * under this tag before adding a new one.
     */
    private static final String TAG = "shoucang";
    /**
     * Set only by a successful load made while a login ticket exists; a guest reloads on every
     * resume, so returning from the login screen refreshes the page with the member-only score
     * line.
     */
    private boolean isLoadCompleted = false;
    private ObservableScrollView scrollView;
    /**
     * Null until the first successful load; onClick, shoucang, initBtn and the rating listener all
     * read it, so their taps assume the data has arrived.
     */
    private NewGroupModel model;//团购信息model 从网络上获取
    private RelativeLayout top_backs;
    private TextView title;
    private ActionBar mActionBar;
    private CustomProgress customProgress;
    /**
     * Starts as the intent extra and is replaced when a package in the set-menu grid is tapped,
     * after which doAction reloads the page for the new id.
     */
    private String group_id;//团购的ID
    /**
     * The app's own loader, used both to show the top image and to fetch the cached bitmap used as
     * the share thumbnail.
     */
    protected com.torvinex.yxz.util.ImageLoader loader;

    /**
     * 显示顶部的团购图片
     */
    private ImageView topimg;
    private ImageLoader imageLoader;
    private TextView app_dicount;//app内再减*元
    private TextView tips_name;
    private TextView now_price;
    private TextView old_price;

    /**
     * 商户的地图的url
     */
    private String map_url;
    private TextView tips_content;
    private TextView tips_sale;
    private TextView p_or_zu;
    private TextView p_or_zu_status;
    private TextView scoredixian;
    RelativeLayout re_pingjia;

    /**
     * 现价，原价
     */
    String now_priceString, old_priceString;

    /**
     * 商家地址的listview
     */
    ListView address_listview;
    NewGroupAdressAdapter sjAdapter;
    TipPayAdapter tipPayAdapter;

    /**
     * 限时优惠的list
     */
    ListViewForScrollView tippay_listview;

    private RelativeLayout shareimg;
    private String share_url;
    private String share_title;
    private String share_content;
    private String share_pic;
    private RelativeLayout re_shoucang;
    private ImageView img_shoucang;
    /**
     * Number kept across the permission prompt so onRequestPermissionsResult can dial it once the
     * user has answered.
     */
    String mMobile;
    private NoScrollWebView webview;
    private TimerTextView2 btn_sure;

    /**
     * Latest load task; onDestroy cancels it so its result does not reach a destroyed screen.
     */
    private MyAsyncTask asyncTask;
    /**
     * True while a favourite request is in flight; both the success and the error callback clear
     * it, so later taps are accepted again.
     */
    private boolean isShouCanging = false;

    /**
     * 滚动View发生滚动时
     * 动态改变ActionBar背景的透明度
     */
    private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t) {
            // Only the vertical offset matters for the fade; the horizontal one is dropped.
            onNewScroll(t);
        }
    };

    /**
     * Created once in initActionBar and kept as the action bar background; its alpha is what the
     * scroll callbacks change.
     */
    private Drawable mActionBarBackgroundDrawable;
    /**
     * Filled in onCreate before initActionBar reads it to build the background drawable.
     */
    private int mActionBarBackgroundResId;
    /**
     * Attached only on JELLY_BEAN and older; each time the drawable invalidates, for example after
     * setAlpha, it is set again as the action bar background so the new alpha is shown.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            mActionBar.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };
    /**
     * Copied from model.url in initGroupBaseInfos and opened in WebViewActivity when the buy
     * button is in appointment mode.
     */
    String AppointUrl = null;//预约的url
    boolean isAppointButton = false;//是否是预约的按钮
    boolean isDaoJiShi = false;//是否处于倒计时


    /**
     * Looks up the platform's internal Window styleable array by reflection, reads this activity's
     * themed values for it and passes them to the hidden static
     * ActivityInfo.isTranslucentOrFloating. Any reflection failure is printed and the result stays
     * false, so callers then treat the window as opaque.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    /**
     * 设置屏幕方向
     *
     * @return
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 a translucent or floating window drops every orientation request; on any other
        // version, or for an opaque window, the request goes to the framework unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Paints a view with the app-wide head colour. A null view is ignored, and a zero colour,
     * meaning unset, is replaced by the default before it is used.
     */
    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }
        // The default is written into the shared static, so later screens read it as a set colour.
        // onCreate checks that value before calling this method, so the first screen of a run
        // keeps its resource colour, while screens opened afterwards get this default.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            view.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reset happens only on API 26 and only for a translucent or floating theme, and must
        // come before super.onCreate, as the note below says.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        //请注意调用顺序
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets any screen close this activity through
        // finishActivity(GroupInFoActivity2.class), as initOtherGroup and onDestroy do.
        AppManager.getAppManager().addActivity(this);
        group_id = getIntent().getStringExtra("group_id");
        // setActionBarLayout is what assigns title and top_backs, so it must run before the title
        // text and back-button listener below are set, and it needs an action bar to do that.
        setActionBarLayout(R.layout.actionbar_group);//设置返回键和标题
        setContentView(R.layout.activity_group);//正文
        // Read by initActionBar and the scroll code; when it is null, onNewScroll returns at once
        // and the fade never runs.
        mActionBar = getActionBar();//actionBar初始化处理
        loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);
        // Default bar colour, taken from resources; a configured head colour overrides it just
        // below.
        mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
        // A non-zero head colour replaces the default colour; initActionBar passes it straight to
        // ColorDrawable as a colour.
        if (SHTApp.mobile_head_color != 0) {
            mActionBarBackgroundResId = SHTApp.mobile_head_color;
        }
        // Each scroll step reaches onNewScroll through the callback field, which drives the action
        // bar fade.
        scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
        scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
        TextView te4 = findViewById(R.id.te4);
        te4.setText(SHTApp.score_name + SHTApp.getForeign("抵现:"));
        changeBackgroundResources(findViewById(R.id.btn_sure));

        // Without an alias the title uses the generic detail text; with one, the alias is prefixed
        // to the localized suffix.
        if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
            title.setText(SHTApp.getForeign("团购详情"));
        } else {
            title.setText(SHTApp.group_alias_name + SHTApp.getForeign("详情"));
        }

        re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);
        // Shown until doSuccess or doFailed dismisses it, so it covers the first network load.
        customProgress = new CustomProgress(this);
        customProgress.setMessage(SHTApp.getForeign("加载中..."));
        customProgress.show();
        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(this);
        top_backs.setOnClickListener(this);
        topimg = (ImageView) findViewById(R.id.topimg);
        topimg.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        // Must follow the colour lookup above, because the drawable is built from
        // mActionBarBackgroundResId; it starts fully transparent.
        initActionBar(this);
        tips_name = (TextView) findViewById(R.id.tips_name);
        btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        now_price = (TextView) findViewById(R.id.now_price);
        old_price = (TextView) findViewById(R.id.old_price);
        // Replacing the paint flags with strike-through crosses out the old price.
        old_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        tips_name = (TextView) findViewById(R.id.tips_name);
        tips_sale = (TextView) findViewById(R.id.tips_sale);
        tips_content = (TextView) findViewById(R.id.tips_content);
        app_dicount = (TextView) findViewById(R.id.app_dicount);
        p_or_zu = (TextView) findViewById(R.id.p_or_zu);
        p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);
        scoredixian = (TextView) findViewById(R.id.scoredixian);

        re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
        re_tuwen.setOnClickListener(this);
        img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
        re_shoucang.setOnClickListener(this);

        // Stays hidden until saveFile writes the deal content and loads it here.
        webview = (NoScrollWebView) findViewById(R.id.webview);
    }

    /**
     * Assigned only after the set-menu stub is inflated, so the empty-list branch of initTaoCan
     * can hide it on a later reload.
     */
    RelativeLayout re_taocan;
    private RelativeLayout re_tuwen;

    @Override
    protected void onResume() {
        super.onResume();
        // A load that finished while logged in is kept, so coming back from another screen does
        // not fetch again; in all other cases each resume calls doAction.
        if (isLoadCompleted) {
            return;
        }
        doAction();
    }


    /**
     * Fades the bar in over twice its own height: alpha = clamp(t / (2 * barHeight), 0, 1). With a
     * 100 px bar, t = 50 gives 0.25 and setAlpha(63), t = 250 gives 1 and setAlpha(255), and a
     * negative overscroll offset gives 0.
     */
    private void onNewScroll(int t) {
        if (isActionBarNull())
            return;
        float alpha = Math.min(1, (float) Math.max(t, 0)
                / (getActionBarHeight() * 2));
        mActionBarBackgroundDrawable.setAlpha((int) (alpha * 255));
        // The same fraction decides in doChange whether the title and header icon backgrounds
        // switch.
        doChange(alpha);
    }


    protected int getActionBarHeight() {
        return mActionBar.getHeight();
    }

    protected boolean isActionBarNull() {
        return mActionBar == null;
    }

    /**
     * Creates the background drawable only once, so later calls reuse it and the colour captured
     * on the first call. It then installs it on the bar, adds the redraw callback on old versions
     * and sets alpha 0, so the bar starts fully transparent.
     */
    @SuppressWarnings("deprecation")
    public void initActionBar(Activity a) {
        if (mActionBarBackgroundDrawable == null)
            mActionBarBackgroundDrawable = new ColorDrawable(
                    mActionBarBackgroundResId);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        mActionBarBackgroundDrawable.setAlpha(0);
    }

    /**
     * 通过网络获取团购详情
     */
    private void doAction() {
        // An AsyncTask instance can run only once, so each reload, such as after a package switch,
        // builds a new task; its result comes back on the UI thread in onPostExecute.
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    /**
     * Expects the loader's map keys groupBase, taocan, pingjia, other, store, cue_arr and the
     * three share strings. initGroupBaseInfos runs first because it sets model and share_pic,
     * which later taps and sharing depend on.
     */
    private void doSuccess(Map groupMap) {
        NewGroupModel groupModel = (NewGroupModel) groupMap.get("groupBase");//基本信息
        initGroupBaseInfos(groupModel);
        //套菜单
        List taocanList = (List) groupMap.get("taocan");
        initTaoCan(taocanList);
        //评论
        List pingjiaList = (List) groupMap.get("pingjia");
        initReply(pingjiaList);
        //其他团购
        List otherList = (List) groupMap.get("other");
        initOtherGroup(otherList);
        //商家地址
        List sjAddressList = (List) groupMap.get("store");
        initStore(sjAddressList);
        //限时优惠的list
        List tiypa_List = (List) groupMap.get("cue_arr");
        initTipsPay(tiypa_List);


        // share_pic comes from initGroupBaseInfos; the share button asks for all four share values
        // to be non-empty.
        share_url = (String) groupMap.get("share_url");
        share_title = (String) groupMap.get("share_title");
        share_content = (String) groupMap.get("share_content");

        if (customProgress != null) {
            customProgress.dismiss();
        }
        // Marks the page as loaded only for a logged-in user, which is what onResume checks.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            isLoadCompleted = true;
        }
        // The content appears only after a successful load; doFailed dismisses the progress but
        // does not change this visibility.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 商家地址
     *
     * @param sjAddressList
     */
    private void initStore(List sjAddressList) {
        if (sjAddressList == null || sjAddressList.size() == 0) {
            if (address_listview != null) {
                address_listview.setVisibility(View.GONE);
            }
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_sjaddress);
            if (viewStub != null) {
                viewStub.inflate();
            }
            address_listview = findViewById(R.id.address_listview);
            sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
            // Caps the visible rows at two. For 5 stores the "all stores" row appears with the
            // count 5, the adapter is told to show two items, and the list height becomes 2 *
            // width90.
            int max = sjAddressList.size();
            if (max > 2) {
                findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
                findViewById(R.id.re_allsj).setOnClickListener(this);
                TextView tv_allsj = findViewById(R.id.tv_allsj);
                tv_allsj.setText(SHTApp.getForeign("全部") + sjAddressList.size() + SHTApp.getForeign("家分店"));
                sjAdapter.setShowTwoCount(true);
                max = 2;
            }
            // The list is given a fixed height of one width90 row per shown store instead of
            // wrapping its content.
            int height = (int) (getResources().getDimension(R.dimen.width90) * max);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, height);
            address_listview.setLayoutParams(lp);

            sjAdapter.setList(sjAddressList);
            address_listview.setAdapter(sjAdapter);
            // Offers each phone number of a store in a bottom sheet; tapping one closes the sheet
            // and dials it.
            sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {
                @Override
                public void doCall(String mobiles) {
                    final AlertDialog dialog = new AlertDialog.Builder(GroupInFoActivity2.this).create();
                    dialog.setCancelable(true);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.docall);
                    TextView tv_quxiao = window.findViewById(R.id.quxiao);
                    tv_quxiao.setText(SHTApp.getForeign("取消"));
                    window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.mystyle);
                    window.setGravity(Gravity.BOTTOM);
                    window.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    ListView plistview = (ListView) window
                            .findViewById(R.id.plistview);
                    final DoCallAdapter padapter = new DoCallAdapter(
                            getApplicationContext());
                    // Numbers are separated by single spaces, so "12-34 56" gives the items
                    // "12-34" and "56". Tapping the first dials "1234", because dashes are removed
                    // before dialing.
                    final String[] number = mobiles.split(" ");
                    padapter.setList(number);
                    plistview.setAdapter(padapter);
                    plistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    plistview
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    dialog.dismiss();
                                    callDirectly(number[arg2].replaceAll("-", ""));
                                }
                            });
                    dialog.show();
                }
            });
            address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This local model shadows the deal model field; only the store id is passed
                    // on to the store page.
                    NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter.getList().get(position);
                    Intent intent = new Intent(GroupInFoActivity2.this, DianPuInfoActivity.class);
                    intent.putExtra("store_id", model.store_id);
                    startActivity(intent);

                }
            });
        }

    }

    /**
     * Uses ACTION_VIEW with a tel: URI. Without the CALL_PHONE permission it saves the number,
     * asks for the permission and returns; the permission result handler then tries again.
     */
    private void callDirectly(String mobileString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                + mobileString));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有拨号权限时先记下号码，授权后在onRequestPermissionsResult里再拨打
            mMobile = mobileString;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }

    /**
     * Request code that routes the answer to the call-phone branch of onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
                            .show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }

    }

    LinearLayout li_othergroup;

    /**
     * 其他团购
     * 点击跳转需要判断当前团拼团人数  大于0 跳到拼团详情页
     *
     * @param otherList
     */
    private void initOtherGroup(List<NewGroupOtherModel> otherList) {
        if (otherList == null || otherList.size() == 0) {
            if (li_othergroup != null) {
                li_othergroup.setVisibility(View.GONE);
            }
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_other);
            if (viewStub != null) {
                viewStub.inflate();
            }
            li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
            ListView otherListView = (ListView) findViewById(R.id.otherListview);
            final NewOtherAdapter adapter = new NewOtherAdapter(getApplicationContext());
            int height = (int) (getResources().getDimension(R.dimen.width100) * otherList.size());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, height);
            otherListView.setLayoutParams(lp);
            adapter.setList(otherList);
            otherListView.setAdapter(adapter);
            otherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    NewGroupOtherModel otherModel = (NewGroupOtherModel) adapter.getList().get(position);
                    Intent intent;
                    //判断当前团拼团人数  大于0 跳到拼团详情页
                    if (otherModel.pin_num > 0) {
                        intent = new Intent(GroupInFoActivity2.this, PGrounpActivity.class);
                    } else {
                        intent = new Intent(GroupInFoActivity2.this, GroupInFoActivity.class);
                    }

                    intent.putExtra("group_id", otherModel.group_id);
                    startActivity(intent);
                    AppManager.getAppManager().finishActivity(GroupInFoActivity2.class);
                    finish();
                }
            });
        }
    }

    LinearLayout li_pj;

    /**
     * 评论
     *
     * @param pingjiaList
     */
    private void initReply(List<NewPingJiaModel> pingjiaList) {
        if (pingjiaList == null || pingjiaList.size() == 0) {
            if (li_pj != null) {
                li_pj.setVisibility(View.GONE);
            }
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pingjia);
            if (viewStub != null) {
                viewStub.inflate();
            }
            this.li_pj = (LinearLayout) findViewById(R.id.li_pj);
            ListViewForScrollView lv_pl = (ListViewForScrollView) findViewById(R.id.pllistview);
            final PPAdapter plAdapter = new PPAdapter(getApplicationContext());
            plAdapter.setList(pingjiaList);
            lv_pl.setAdapter(plAdapter);
            lv_pl.setSelector(new ColorDrawable(Color.TRANSPARENT));
            plAdapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
                @Override
                public void onItemClick(int position, int index) {
                    List<String> uris = plAdapter.getList().get(position).picList;
                    if (uris != null && uris.size() != 0) {
                        Intent intent = new Intent(GroupInFoActivity2.this, ImagePagerActivity.class);
                        // Copying into an ArrayList gives the extra a concrete list type, whatever
                        // list picList happens to be.
                        ArrayList<String> list = new ArrayList<>();
                        for (String uri : uris) {
                            list.add(uri);
                        }
                        intent.putExtra("image_urls", list);
                        intent.putExtra("image_index", index);
                        intent.putExtra("name", SHTApp.getForeign("查看大图"));
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * 套菜单
     *
     * @param taocanList
     */
    private void initTaoCan(List taocanList) {
        if (taocanList == null || taocanList.size() == 0) {
            if (re_taocan != null) {
                re_taocan.setVisibility(View.GONE);
            }
            findViewById(R.id.lines).setVisibility(View.GONE);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_taocan);
            if (viewStub != null) {
                viewStub.inflate();
            }

            re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);
            GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);
            final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(getApplicationContext());
            gridview_taocan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    KeyValueModel key = (KeyValueModel) taoCanAdapter.getList().get(position);
                    if (key._key != null && !key._key.equals("")) {
                        group_id = key._key;
                        taoCanAdapter.setGroupId(group_id);
                        taoCanAdapter.notifyDataSetChanged();
                        doAction();
                    }
                }
            });
            // Rows = ceil(n / 2): 4 sets give 2 rows and 5 sets give 5 / 2 + 1 = 3 rows, so the
            // grid height for 5 is 3 * width35.
            int viewSize = 0;
            if (taocanList.size() % 2 == 0) {
                viewSize = taocanList.size() / 2;
            } else {
                viewSize = taocanList.size() / 2 + 1;
            }
            int itemViewHeight = (int) (getResources().getDimension(R.dimen.width35) * viewSize);
            RelativeLayout.LayoutParams gridPar = new RelativeLayout.LayoutParams(-1, itemViewHeight);
            gridview_taocan.setLayoutParams(gridPar);
            // The adapter gets the current id before its list so it can mark the selected set.
            taoCanAdapter.setGroupId(group_id);
            taoCanAdapter.setList(taocanList);
            gridview_taocan.setAdapter(taoCanAdapter);

        }
    }

    LinearLayout li_tipspay;

    /**
     * 限时优惠的list
     *
     * @param tiypa_List
     */
    private void initTipsPay(List tiypa_List) {
        if (tiypa_List == null || tiypa_List.size() == 0) {
            if (li_tipspay != null) {
                li_tipspay.setVisibility(View.GONE);
            }
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_tipspay);
            if (viewStub != null) {
                viewStub.inflate();
            }
            if (li_tipspay != null && tippay_listview != null) {
                tipPayAdapter.setList(tiypa_List);
                tipPayAdapter.notifyDataSetChanged();
            } else {
                this.li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
                tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
                tipPayAdapter = new TipPayAdapter(getApplicationContext());
                tipPayAdapter.setList(tiypa_List);
                tippay_listview.setAdapter(tipPayAdapter);
            }
            tippay_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 团购的基本信息
     */
    private void initGroupBaseInfos(NewGroupModel groupModel) {
        model = groupModel;
        // The first gallery image is preferred as the share and top picture; the single image
        // field is used only when the gallery is empty. The images list must not be null.
        if (model.images.size() != 0) {
            share_pic = model.images.get(0);
        } else {
            share_pic = model.image;
        }

        // A hotel deal is shown as a web page instead: the URL opens in WebViewActivity, this
        // screen finishes, and the rest of the setup is skipped.
        if (!TextUtils.isEmpty(model.trade_type)) {
            if (model.trade_type.equals("hotel")) {
                Intent intent = new Intent(GroupInFoActivity2.this, WebViewActivity.class);
                intent.putExtra("url", model.url);
                startActivity(intent);
                finish();
                return;
            }
        }


        re_shoucang.setVisibility(View.VISIBLE);
        if (model.is_collect == 1) {
            img_shoucang.setImageResource(R.drawable.shoucangred);
        } else {
            img_shoucang.setImageResource(R.drawable.shoucang);
        }

        map_url = model.map_url;
        loader.DisplayImage(share_pic, topimg);
        now_price.setText(SHTApp.urrency_symbol + model.price);
        old_price.setText(SHTApp.urrency_symbol + model.old_price);
        now_priceString = model.price;
        old_priceString = model.old_price;
        AppointUrl = model.url;
        tips_name.setText(model.group_name);
        tips_content.setText(model.intro);
        tips_sale.setText(model.sale_txt);
        // Whether the discount row shows depends on double_wx_cheap, while the amount shown is
        // wx_cheap.
        if (model.double_wx_cheap > 0) {
            app_dicount.setVisibility(View.VISIBLE);
            app_dicount.setText(SHTApp.getForeign("APP购买再减") + model.wx_cheap + SHTApp.getForeign("元"));
        } else {
            findViewById(R.id.re_appdiscount).setVisibility(View.GONE);
        }
        // no_refund equal to 1 hides the refund row; any other value leaves it as the layout has
        // it.
        if (model.no_refund == 1) {
            findViewById(R.id.li_tui).setVisibility(View.GONE);
        }
        // A logged-in user sees the score deduction when score is positive, and the row is hidden
        // otherwise; a guest always sees a prompt to log in.
        if (SHTApp.ticket != null) {
            if (model.score > 0) {
                scoredixian.setVisibility(View.VISIBLE);
                scoredixian.setText(SHTApp.getForeign("可使用") + model.score + SHTApp.score_name + SHTApp.getForeign("抵扣") + model.score_money + SHTApp.getForeign("元"));
            } else {
                findViewById(R.id.re_scoredixian).setVisibility(View.GONE);
            }
        } else {
            scoredixian.setVisibility(View.VISIBLE);
            scoredixian.setText(SHTApp.getForeign("请先登录查看可抵现金额"));
        }
        // The rating summary needs both a positive comment count and a positive mean score; if
        // either is zero, a summary shown by an earlier load is hidden.
        if (model.reply_count > 0 && model.score_mean > 0) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pinglun);
            if (viewStub != null) {
                viewStub.inflate();
            }
            re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
            TextView howmany = (TextView) findViewById(R.id.howmany);
            TextView re_rating = (TextView) findViewById(R.id.re_rating);
            RatingBar rating = (RatingBar) findViewById(R.id.rating);
            howmany.setVisibility(View.VISIBLE);
            howmany.setText(model.reply_count + SHTApp.getForeign("人评论"));
            re_rating.setText(model.score_mean + "");
            rating.setRating((float) model.score_mean);
            re_pingjia.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupInFoActivity2.this, PingLunInFoActivity.class);
                    intent.putExtra("group_id", group_id);
                    // The count is passed as a string, while the mean keeps the model's numeric
                    // type.
                    intent.putExtra("howmany", model.reply_count + "");//评论的个数
                    intent.putExtra("rating", model.score_mean);//评论的平均数
                    startActivity(intent);
                }
            });
        } else {
            if (re_pingjia != null) {
                re_pingjia.setVisibility(View.GONE);
            }
        }
        // Only non-empty content is written out and shown in the web view; otherwise the web view
        // keeps its current state.
        String content = groupModel.content;
        if (!TextUtils.isEmpty(content)) {
            saveFile(content);
        }
        initP_Or_Zu(model);
        int is_time = model.is_time;
        String timeArray = model.time_array;
        initBtn(is_time, timeArray);
    }

    /**
     * 根据is_time设置购买按钮
     * == is_time == 0  隐藏按钮
     * == is_time == 1  未开始，显示倒计时
     * == is_time == 2  "立即预约"
     * == is_time == 4  "立即预订"
     *
     * @param is_time
     * @param timeArray
     */
    private void initBtn(int is_time, String timeArray) {
        switch (is_time) {
            case 0://隐藏按钮
                btn_sure.setVisibility(View.GONE);

                break;
            case 1:
                long time = 0;
                //1:未开始, 转换为时间单位为秒的数值
                if (btn_sure.isRun()) {
                    return;
                }
                // Both times are in seconds. For 90061 seconds the split gives 1 day (86400), 1
                // hour (3600), 1 minute (60) and 1 second, so setTimes receives {1, 1, 1, 1}.
                time = model.group_start_time - model.now_server_time;
                // When the countdown ends, the button is re-enabled and relabeled, and the flag
                // that made onClick ignore taps is cleared.
                btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {
                    @Override
                    public void timeUp() {
                        isDaoJiShi = false;
                        btn_sure.setEnabled(true);
                        btn_sure.stopRun();
                        btn_sure.setText(SHTApp.getForeign("立即购买"));
                    }
                });
                if (time > 0) {
                    //都是秒数据
                    long oneday = 60 * 60 * 24;
                    long onehour = 60 * 60;
                    long oneMini = 60;
                    long day = time / oneday;
                    if (day > 0) {
                        time = time - oneday * day;
                    } else {
                        day = 0;
                    }
                    long hour = time / onehour;
                    if (hour > 0) {
                        time = time - hour * onehour;
                    } else {
                        hour = 0;
                    }
                    long minute = time / oneMini;
                    if (minute > 0) {
                        time = time - minute * oneMini;
                    } else {
                        minute = 0;
                    }
                    long my = time;
                    long[] times = {day, hour, minute, my};
                    btn_sure.setTimes(times);
                    btn_sure.beginRun();
                    btn_sure.setEnabled(false);
                    // Set only while the countdown runs, so taps are ignored until the start time.
                    isDaoJiShi = true;
                } else {
                    // A start time already reached or passed enables the button at once with no
                    // countdown.
                    btn_sure.setEnabled(true);
                    isDaoJiShi = false;
                }
                break;
            case 2:
                //设置为立即预约
                btn_sure.setText(SHTApp.getForeign("立即预约"));
                isAppointButton = true;
                break;
            case 4:
                //立即预订
                btn_sure.setText(SHTApp.getForeign("立即预订"));
                isAppointButton = true;
                break;
        }
    }

    /**
     * 将团购的简介的content保存在本地文件里  然后从本地文件里显示在webview
     *
     * @param content
     */
    public void saveFile(String content) {
        String dirContent = getCacheDir().toString()
                + File.separator + "hello3.html";
        FileOutputStream out = null;

        try {
            File file = new File(dirContent);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            out.write(content.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes again when the write threw before the close in the try; closing an already
            // closed file stream has no effect.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("file:///" + dirContent);
    }

    /**
     * A positive group_share_num shows the team-up row. Otherwise any open count shows the join
     * row with the remaining amount open_num - open_now_num, so 5 and 3 give 2. With neither, the
     * row is hidden.
     */
    private void initP_Or_Zu(NewGroupModel model) {
        if (model.group_share_num > 0) {
            p_or_zu.setText(SHTApp.getForeign("组团:"));
            p_or_zu_status.setText(SHTApp.getForeign("您需要购买或者邀请好友购买") + model.group_share_num + SHTApp.getForeign("份才能成团"));
        } else if (model.open_now_num > 0 || model.open_num > 0) {
            p_or_zu.setText(SHTApp.getForeign("拼团:"));
            p_or_zu_status.setText(SHTApp.getForeign("还差") + (model.open_num - model.open_now_num) + SHTApp.getForeign("份成团"));
        } else {//不是组团也不是拼团
            findViewById(R.id.re_porzu).setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求失败
     */
    private void doFailed() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        AppManager.getAppManager().finishActivity(GroupInFoActivity2.class);
        super.onDestroy();
    }

    /**
     * Inflates the custom bar layout and keeps its back button and title in fields. With no action
     * bar nothing is inflated and both fields stay null.
     */
    private void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(layoutId, null);
            top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
            title = (TextView) v.findViewById(R.id.title);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            setProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * scrollview 滑动时商品详细栏颜色变化
     *
     * @param alpha:注意大小
     */
    public void doChange(float alpha) {
        if (alpha <= 0.2) {
            if (title.getVisibility() == View.VISIBLE) {
                title.setVisibility(View.GONE);
                top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
                shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
                re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
            }
        } else if (alpha >= 0.9) {
            if (title.getVisibility() == View.GONE) {
                title.setVisibility(View.VISIBLE);
                top_backs.setBackground(null);
                shareimg.setBackground(null);
                re_shoucang.setBackground(null);
            }
        }
    }


    /**
     * Toggles the deal's favourite state. The add or del action is read from model.is_collect when
     * Volley builds the body, and the icon and local flag flip only when errorCode is 0 and the
     * message is "success". Any other reply shows its message, and a network error only releases
     * the guard.
     */
    private void shoucang() {
        if (isShouCanging) return;
        isShouCanging = true;
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.addShouCang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                BaseModel2 gBaseModel2 = SHTApp.gson.fromJson(s, BaseModel2.class);
                // A reply that cannot be parsed into a model gives no toast, but the guard is
                // still released below.
                if (gBaseModel2 != null) {
                    if (gBaseModel2.getErrorCode() == 0 && gBaseModel2.getErrorMsg().equals("success")) {
                        if (model.is_collect == 1) {//已经收藏了的
                            Toast.makeText(GroupInFoActivity2.this, SHTApp.getForeign("已取消收藏！"), Toast.LENGTH_SHORT).show();
                            img_shoucang.setImageResource(R.drawable.shoucang);
                            model.is_collect = 0;
                        } else {
                            Toast.makeText(GroupInFoActivity2.this, SHTApp.getForeign("已加入收藏！"), Toast.LENGTH_SHORT).show();
                            img_shoucang.setImageResource(R.drawable.shoucangred);
                            model.is_collect = 1;
                        }
                    } else {
                        Toast.makeText(GroupInFoActivity2.this, gBaseModel2.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                isShouCanging = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isShouCanging = false;
            }
        }) {
            // Besides the common device, language, city and version fields, the ticket is sent
            // only when present; the add or del action follows the current local state.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("action", model.is_collect == 1 ? "del" : "add");
                map.put("group_id", group_id);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_tuwen://查看图文详情
                Intent intent = new Intent(GroupInFoActivity2.this, TuWenInfosActivity.class);
                intent.putExtra("now_priceString", now_priceString);
                intent.putExtra("old_priceString", old_priceString);
                intent.putExtra("group_id", group_id);
                startActivity(intent);
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.shareimg:
                // Sharing needs the URL, picture, title and text all non-null and non-empty;
                // otherwise a failure toast is shown.
                if (share_url != null && !share_url.equals("") && share_pic != null && !share_pic.equals("") && share_title != null && !share_title.equals("") && share_content != null && !share_content.equals("")) {
                    openShareWindow();
                } else {
                    Toast.makeText(getApplicationContext(), SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_sure:
                // Countdown-mode buttons ignore taps here until time-up clears this flag.
                if (isDaoJiShi) {
                    return;
                }

                // Appointment mode comes before the login check, so guests can open the
                // appointment page without logging in.
                if (isAppointButton) {
                    Intent appoin = new Intent(GroupInFoActivity2.this, WebViewActivity.class);
                    appoin.putExtra("url", AppointUrl);
                    startActivity(appoin);
                    return;
                }
                // Ordering needs a login ticket; without one the login screen opens, and on return
                // onResume reloads the page.
                if (StringUtil.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(GroupInFoActivity2.this, LoginActivity.class));
                    return;
                }

                Intent order = new Intent(GroupInFoActivity2.this, CreateOrderActivity.class);
                order.putExtra("group_id", group_id);
                startActivity(order);
                break;
            case R.id.topimg:
                // Opens the pager at the first image with the full gallery, or with only the share
                // picture when the gallery is empty; this needs model to be loaded.
                Intent intent1 = new Intent(GroupInFoActivity2.this, ImagePagerActivity.class);
                if (model.images.size() != 0) {
                    intent1.putExtra("image_urls", model.images);
                } else {
                    ArrayList<String> listImg = new ArrayList<>();
                    listImg.add(share_pic);
                    intent1.putExtra("image_urls", listImg);//分享的图片
                }
                intent1.putExtra("image_index", 0);
                intent1.putExtra("name", SHTApp.getForeign("图片预览"));
                startActivity(intent1);
                break;
            case R.id.re_shoucang:
                // Favourites need a login; shoucang runs only when a ticket exists.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    startActivity(new Intent(GroupInFoActivity2.this, LoginActivity.class));
                    Toast.makeText(GroupInFoActivity2.this, SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                shoucang();
                break;
            case R.id.re_allsj://全部商家地址
                // The full store list is handed over through the shared static SHTApp.sjList,
                // cleared first, while the map URL goes in the intent.
                if (sjAdapter.getList() != null) {
                    Intent intentsj = new Intent(GroupInFoActivity2.this, AllSjActivity.class);
                    SHTApp.sjList.clear();
                    SHTApp.sjList.addAll(sjAdapter.getList());
                    intentsj.putExtra("map_url", map_url);
                    startActivity(intentsj);
                }
                break;

        }
    }

    /**
     * 打开分享窗口
     */
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();// 初始化AlertDialog
        dialog.setCancelable(true);
        dialog.show();// 显示出AlertDialog
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
        if (SHTApp.find_msg != 0) {
            LinearLayout li_faxian = window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(GroupInFoActivity2.this, WebViewActivity.class);
                    String url = Utils.getFoundUrl(3, group_id);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }
        weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                doShare(0);
            }
        });
        window.findViewById(R.id.li_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(share_url, GroupInFoActivity2.this);
                dialog.dismiss();
            }
        });
        pyj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the deal as a web page to WeChat. Flag 0 targets a chat session and any other value
     * the timeline. The transaction string is the current time in milliseconds. A missing SDK
     * instance or a missing WeChat app only shows a toast.
     */
    private void doShare(int flag) {
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share_title;
            msg.description = share_content;
            // The loader may return no bitmap; createBitmapThumbnail then returns null as the
            // thumbnail.
            Bitmap thumb = loader.getBitMapByImageUrl(share_pic);
            Bitmap thumbBmp = createBitmapThumbnail(thumb);
            msg.setThumbImage(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        } else {
            Toast.makeText(this, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales width and height separately to 99 x 99 without keeping the aspect ratio: 198 x 396
     * gives scales 0.5 and 0.25. The input bitmap is recycled, so callers must not use it
     * afterwards; null input returns null.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }
        int WIDTH = 99;
        int HEIGHT = 99;

        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = WIDTH;
        int newHeight = HEIGHT;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        bitMap.recycle();
        return newBitMap;
    }

    /**
     * Encodes to PNG, which is lossless, so the quality value of 100 has no effect. The bitmap is
     * recycled only when asked, and only after compression has read it.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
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

    /**
     * Static, holding the activity only through a SoftReference, so a running load does not keep a
     * finished screen alive by itself.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
        private SoftReference<GroupInFoActivity2> activityRef;

        public MyAsyncTask(GroupInFoActivity2 activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        protected Map doInBackground(Void... params) {
            // group_id is read when the task runs, so a package switch that changed it just before
            // doAction loads the new deal; the activity is dereferenced here without a null check.
            return DataUtil.getInstance().getNewGroupData(activityRef.get().group_id);
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
            if (activityRef.get() != null) {
                // A null or empty map counts as a failed load; the result is dropped if the
                // activity has already been cleared.
                if (map == null || map.isEmpty()) {
                    activityRef.get().doFailed();
                } else {
                    activityRef.get().doSuccess(map);
                }
            }
        }
    }
}
