/*
 * Runs the member screen, which shows either a login form or, once signed in, a member centre with
 * profile, balances, order, collection and discount grids, service rows and a daily sign-in
 * button. Most clicks and network callbacks post numbered messages to mHandler rather than
 * changing views themselves, so each page change runs on the handler's looper thread. The host
 * MainActivity and UmengThird are given the same handler, so they can post these codes too. A
 * login runs doLogin, then message 1, then initMainPage, then message 3, which fills the views
 * from a six-entry list; message 4 wipes the stored ticket and returns to the form. onResume
 * relabels texts through SHTApp.getForeign and logs in automatically when a ticket is stored.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AccountManagerActivity;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.ChooseAreaActivity;
import com.torvinex.yxz.activity.ForgetPasswordActivity;
import com.torvinex.yxz.activity.KKDDActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.MyWalletActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewMineCollectionAdapter;
import com.torvinex.yxz.adapter.NewMineDiscount2Adapter;
import com.torvinex.yxz.adapter.NewMineOrderAdapter;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.ShowKefuDialog;
import com.torvinex.yxz.events.RefreshOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AreaCodeModel;
import com.torvinex.yxz.model.BaseModel2;
import com.torvinex.yxz.model.FenRunModel;
import com.torvinex.yxz.model.MineNewModel;
import com.torvinex.yxz.model.NewUserModel;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.MarqueeTextView;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.ParserUtil;
import com.torvinex.yxz.util.UmengThird;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its views come from the layout returned by getFragmentLayout and are bound in initlayout, which
 * must run before any handler message or click touches them. The host must be a MainActivity,
 * because onAttach casts it.
 */
public class MineFragmentCopy extends BaseFragmentActivity implements OnClickListener{

    /**
     * Volley tag for login requests. doLogin cancels every queued request with this tag before
     * adding a new one, so only the newest login attempt can deliver a response.
     */
    private final static String TAG = "MINELOGIN";
    /**
     * Volley tag for sign-in requests, used by qianDao in the same cancel-then-add way so repeated
     * taps leave a single pending request.
     */
    private final static String QIANDAOTAG = "qianDao";



    private Animation animation_danchu, animation_danru;
    private LinearLayout login_wx,login_wb,login_fb;
    private TextView tv_getcode, login_register,tv_choose_longin_type,tv_third_login;
    private RoundImageView new_img_top;
    private ImageView iv,mine_set,weixin_login,img_laba;
    private ImageLoader imageLoader;
    private EditText et_yaoqin;
    private TextView tv_fr_much,tv_fr_name,new_phone,new_name,new_vip,new_jifen,new_yue,title,bindphone,tv_yuedu,tv_dongjie;
    private MarqueeTextView tv_pmd;
    private UserStore userStore;
    private LinearLayout btn_choose_area;
    private TextView tv_text_guojia,tv_area;// 选择国籍
    private TextView  tv_area_code;// 手机号前缀
    private ActionUtil actionUtil;
    private CustomProgress dialog;
    private Button btn_sure;
    private RelativeLayout mainpage,loginpage;
    private AlertDialog callDialog;
    private LinearLayout li_main;
    private RelativeLayout rl_thired_login;
    private LayoutInflater inflater;
    private NewMineOrderAdapter adapter;
    private NewMineCollectionAdapter mineCollectionAdapter;
    private NewMineDiscount2Adapter discountAdapter;
    private ShowKefuDialog kefuDialog;
    private InteractiveSingleBtnDialog singedDialog;
	MainActivity mainActivity;
    private View re_new_top;
    private GridView new_discountgrid,new_ordergridnew,new_collectiongridnew;
    private View li_pmd;
    private EditText phone, password;
    private UmengThird umengThird;
    private String pwd, sinmo;
    /**
     * When true, message 3 swaps the login page for the member page without the fade-in animation.
     * Set by onResume auto-login and by the new-ticket path in message 6, and cleared by a form
     * login.
     */
    private boolean isLoginByTicket = false;// 是否是ticket方式登录
    /**
     * While true, the failure branches in doLogin skip their toasts, so an expired stored ticket
     * fails silently instead of showing an error on every resume.
     */
    private boolean isAutoLogin = false;// 是否是自动登录
    /**
     * Chooses between password mode and SMS-code mode. The same password field carries either
     * value, and doLogin sends it as passwd or as code depending on this flag.
     */
    private boolean isDefultPswLogin = true;// 是否密码登录
    /**
     * Passed as the type argument to ActionUtil.GetVaildCode; nothing in this class changes it.
     */
    private String type = "0";// 获得验证码时的类型参数
    /**
     * Links copied from the user model in message 3 and opened by the matching click cases; a
     * click does nothing while its link is empty.
     */
    private String score_url,level_url,fenrun_url,fenrun_now_money_url,fenrun_score_url,fenrun_level_url;
    /**
     * 是否是第三方登录时转圈
     */
    private boolean isThirdLogin = false;
    /**
     * A new Timer is created by each setTimerTask call; message 9 cancels it once the countdown
     * reaches 0.
     */
    private Timer mTimer;
    /**
     * Seconds left in the SMS-code countdown. setTimerTask sets it to 60, the timer thread
     * decrements it, and message 9 reads it to label or re-enable tv_getcode.
     */
    private int curTime=0;
    /**
     * Reward text for signing in, taken from the user model. It decides whether tv_qiandao is
     * shown and is repeated in the success dialog.
     */
    private String sign_get_score;
    private TextView tv_qiandao;
    /**
     * 0 means not yet signed in today. Any other value makes a tap on tv_qiandao show the
     * already-signed dialog without sending a request.
     */
    private int sign_today;
    private View view_yaoqingcode;
    private LinearLayout li_discount;
    private TextView tv_kyyj,tv_djyj;
    private String kyyjUrl,djyjUrl;
    private LinearLayout li_qianbao;
    /**
     * Frozen-balance details set in message 3, reset to 0 and null when nothing is frozen, and
     * passed as extras to MyWalletActivity by the li_qianbao click.
     */
    private double frozen_money;
    private String frozen_reason;
    private String frozen_time;
    /**
     * Central state machine for this screen. The code meanings are listed in the comment inside
     * the switch, and codes 7 to 10 cover hiding the spinner, starting and ticking the code
     * countdown, and clearing the third-party flag. Because the same handler is given to
     * MainActivity and UmengThird, code posted from those classes runs through these cases too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {// 0代表是点击登录时转一下,1为填充布局，2为停止前面填充时的转圈,3 为首页加载完
                // 4为定制退出时用    5为自动登录时用 6为登录成功后用新ticket登录
                case 0:
                    showProgressDialog("正在登录...",true);
                    break;
                case 1:
                    hideProgressDialog();
                    initMainPage();
                    break;
                case 2:
                    isThirdLogin = false;
                    hideProgressDialog();;
                    break;
                case 3:
                    // A ticket login (auto-login or the new-ticket path) swaps the pages
                    // instantly; a form login fades the member page in with animation_danru.
                    if (isLoginByTicket) {
                        loginpage.setVisibility(View.GONE);
                        mainpage.setVisibility(View.VISIBLE);
                    } else {
                        loginpage.setVisibility(View.GONE);
                        mainpage.startAnimation(animation_danru);
                        mainpage.setVisibility(View.VISIBLE);
                    }
                    // Posted on every fill, before the list is checked, so subscribers refresh
                    // even when the list turns out empty.
                    EventBus.getDefault().post(new RefreshOpenDoorImg());
                    // Layout of the list: index 0 is a NewUserModel, 1 the order items, 2 the
                    // collection items, 3 the discount items, 4 a list of MineNewModel service
                    // rows and 5 a list of FenRunModel. A non-empty list must hold all six
                    // entries.
                    List infoList = (List) msg.obj;
                    if (infoList == null || infoList.size() == 0) {
                        return;
                    }
                    NewUserModel newUserModel = (NewUserModel) infoList.get(0);
                    if (newUserModel != null) {
                        score_url = newUserModel.score_url;
                        level_url = newUserModel.level_url;
                        // The marquee row is hidden when the server sends no scroll text; the
                        // speaker icon is loaded only when an image link is given.
                        if (TextUtils.isEmpty(newUserModel.scrollString)) {
                            li_pmd.setVisibility(View.GONE);
                        } else {
                            li_pmd.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(newUserModel.scroll_image)) {
                                imageLoader.displayImage(newUserModel.scroll_image, img_laba, SHTApp.options_cacheOnDisc);
                            }
                            // Text is set only while the marquee is empty, so a repeated fill
                            // keeps the text already scrolling. Logout (case 4) clears it, so the
                            // next login fills it again.
                            if (TextUtils.isEmpty(tv_pmd.getText().toString().trim())) {
                                tv_pmd.setText(newUserModel.scrollString);
                            }
                        }
                    }
                    sign_today = newUserModel.sign_today;
                    sign_get_score = newUserModel.sign_get_score;

                    // The second check below decides the final state. The button shows only when
                    // sign_get_score parses above 0: "5" shows it, while "0" hides it.
                    if (!TextUtils.isEmpty(sign_get_score) && Utils.stringToDouble(sign_get_score) <= 0) {
                        tv_qiandao.setVisibility(View.GONE);
                    }
                    if (Utils.stringToDouble(sign_get_score) > 0) {
                        tv_qiandao.setVisibility(View.VISIBLE);
                    } else {
                        tv_qiandao.setVisibility(View.GONE);
                    }
                    // Any frozen amount is shown in parentheses next to the balance. When nothing
                    // is frozen, the three frozen fields are cleared so the wallet screen gets no
                    // values left from an earlier fill.
                    if (newUserModel.frozen_money>0) {
                        tv_dongjie.setVisibility(View.VISIBLE);
                        tv_dongjie.setText("（冻结："+Utils.doubleTrans(newUserModel.frozen_money)+"）");
                        frozen_money = newUserModel.frozen_money;
                        frozen_reason = newUserModel.frozen_reason;
                        frozen_time= newUserModel.frozen_time;
                    }else {
                        tv_dongjie.setVisibility(View.GONE);
                        frozen_money = 0;
                        frozen_reason = null;
                        frozen_time= null;
                    }
                    // sign_today 0 labels the button as not yet signed; any other value labels it
                    // as already signed.
                    if (sign_today == 0) {
                        tv_qiandao.setText("签到");
                    } else {
                        tv_qiandao.setText("已签到");
                    }

                    // Without a phone the bind-phone link is shown instead of the number; tapping
                    // that link opens BindPhoneActivity.
                    if (newUserModel.phone_s == null || newUserModel.phone_s.equals("")) {
                        new_phone.setVisibility(View.GONE);
                        bindphone.setVisibility(View.VISIBLE);
                    } else {
                        new_phone.setVisibility(View.VISIBLE);
                        new_phone.setText(newUserModel.phone_s);
                        bindphone.setVisibility(View.GONE);
                    }

                    // Falls back to the phone number as display name when the nickname is empty.
                    if (!TextUtils.isEmpty(newUserModel.nickname)) {
                        new_name.setText(newUserModel.nickname);
                    } else {
                        new_name.setText(newUserModel.phone_s);
                    }
                    imageLoader.displayImage(newUserModel.avatar,
                            new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
                    new_yue.setText(newUserModel.now_money);
                    new_jifen.setText(newUserModel.score_count);
                    tv_fr_much.setText(newUserModel.fenrun_money);
                    tv_fr_name.setText(newUserModel.fenrun_name);
                    fenrun_level_url=newUserModel.fenrun_level_url;
                    fenrun_score_url=newUserModel.fenrun_score_url;
                    fenrun_now_money_url=newUserModel.fenrun_now_money_url;
                    fenrun_url=newUserModel.fenrun_url;
                    // Only level "VIP0" switches the level text to grey; every other level keeps
                    // the colour the view already has.
                    if (newUserModel.level != null
                            && newUserModel.level.equals("VIP0")) {
                        new_vip.setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    new_vip.setText(newUserModel.level);

                    // Each grid helper sizes its grid to its number of four-column rows before
                    // handing the list to its adapter.
                    initOrder((List) infoList.get(1));
                    initCollectionGridView((List) infoList.get(2));
                    initDiscount((List) infoList.get(3));
                    List<MineNewModel> listModel = (List<MineNewModel>) infoList.get(4);
                    // Service rows are inflated only while li_main is empty, so later fills (on
                    // each resume or ticket login) do not append duplicate rows. Each row comes
                    // from getSonView.
                    if (li_main.getChildCount() == 0 && listModel != null){
                        int size = listModel.size();
                        for (int i=0; i<size; i++) {
                            li_main.addView(getSonView(listModel.get(i)));
                        }
                    }
                    List<FenRunModel> listFenrun=(List<FenRunModel>) infoList.get(5);
                    // Filled only for the new build and only when exactly two entries arrive. The
                    // first fills tv_kyyj and kyyjUrl, the second fills tv_djyj and djyjUrl, and
                    // the re_ky and re_djyj clicks open them. These views exist only after the
                    // ViewStub is inflated in initlayout, which also happens only when isBuildNew
                    // is set.
                    if (SHTApp.isBuildNew && listFenrun!=null&&listFenrun.size()==2){
                        FenRunModel fenRunModel=listFenrun.get(0);
                        tv_kyyj.setText(fenRunModel.money);
                        kyyjUrl=fenRunModel.url;
                        FenRunModel fenRunModel2=listFenrun.get(1);
                        tv_djyj.setText(fenRunModel2.money);
                        djyjUrl=fenRunModel2.url;
                    }
                    break;
                case 4:
                    // While a third-party login is in flight, the spinner stays up; messages 2 and
                    // 10 clear isThirdLogin.
                    if (!isThirdLogin) {
                        hideProgressDialog();
                    }
                    // Wiping the stored ticket as well as SHTApp.ticket stops the next onResume
                    // from logging in again automatically.
                    userStore.putString("ticket", "");
                    SHTApp.ticket = null;
                    userStore.commit();
                    title.setText(SHTApp.getForeign("登录"));
                    if (tv_pmd != null) {
                        tv_pmd.setText("");
                    }

                    password.setText("");
                    // Fades out only if the member page is showing, so a logout from the login
                    // form does not animate a hidden view.
                    if (mainpage.getVisibility() != View.GONE) {
                        mainpage.startAnimation(animation_danchu);
                    }
                    loginpage.setVisibility(View.VISIBLE);
                    mainpage.setVisibility(View.GONE);
                    break;
                // Logs in with the phone and password fields as a non-automatic login, so failures
                // show toasts.
                case 5:
                    isAutoLogin = false;
                    doLogin(null);
                    break;
                case 6:// 登录成功，用新ticket登录
                    Log.e(TAG, "handleMessage: 登录成功");
                    updateProgressContent(SHTApp.getForeign("登录成功，请稍后！"));
                    // SHTApp.ticket is replaced by ticketNew only when a ticket already exists.
                    // doLogin then sends ticketNew, which overrides any other ticket in its
                    // parameters, and message 3 skips the fade because isLoginByTicket is set.
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        SHTApp.ticket = SHTApp.ticketNew;
                    }
                    if (!TextUtils.isEmpty(SHTApp.ticketNew)) {
                        isLoginByTicket = true;
                        doLogin(SHTApp.ticketNew);
                    }
                    break;
                case 7:
                    hideProgressDialog();
                    break;
                // Posted by getSmsCode 400 ms after the code request succeeds. It disables
                // tv_getcode so no second code can be requested during the 60-second countdown.
                case 8:// 获取验证码成功后
                    hideProgressDialog();
                    Toast.makeText(getActivity(), SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT)
                            .show();
                    tv_getcode.setEnabled(false);
                    setTimerTask();
                    break;
                case 9:

                    // At 0 the timer stops and the button is re-enabled; otherwise the label shows
                    // the seconds left, for example "(42s)".
                    if (curTime == 0) {
                        mTimer.cancel();
                        tv_getcode.setText(SHTApp.getForeign("获取验证码"));
                        tv_getcode.setEnabled(true);
                    } else {
                        tv_getcode.setText(SHTApp.getForeign("已发送") + "(" + curTime + "s)");
                    }

                    break;
                case 10:
                    isThirdLogin = false;
                    break;
                default:
                    break;
            }
        }
    };
    private TextView tv_my_card;
    private TextView tv_my_order;

    private TextView tv_text93;
    private TextView tv_text94;
    private TextView tv_text95;
    private TextView tv_text_wx;
    private TextView tv_text_wb;

    /**
     * Sends the daily sign-in request with the device id and, when present, the login ticket. A
     * successful reply shows dialog code 1, any other parsed reply shows code -1, and network
     * errors produce no feedback.
     */
    private void qianDao(){
        SHTApp.getHttpQueue().cancelAll(QIANDAOTAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST,
                UrlUtil.qiandao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply containing both "DOCTYPE" and "PUBLIC" is treated as an HTML
                        // page rather than JSON and is dropped without a dialog.
                        if (response.contains("DOCTYPE") && response.contains("PUBLIC")) {
                            return;
                        }
                        BaseModel2 model2 = SHTApp.gson.fromJson(response, BaseModel2.class);
                        // Success needs a parsed model, errorCode 0 and errorMsg exactly
                        // "success"; any other combination shows the failure dialog.
                        if (model2 == null || model2.getErrorCode()!=0 || !model2.getErrorMsg().equals("success")) {

                            showSingedDialog(-1);
                            return;
                        }

                        showSingedDialog(1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        {
                        }
                    }
                }
        )

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                return map;
            }
        };
        volleyRequest.setTag(QIANDAOTAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * One dialog is created on first use and reused. Result -1 reports failure, 1 reports success
     * with the reward, 2 reports already signed in, and any other value only re-shows the dialog
     * with its previous text.
     */
    private void showSingedDialog(int result) {
        if (singedDialog == null) {
            singedDialog = new InteractiveSingleBtnDialog(getActivity());
            singedDialog.setTitle(SHTApp.getForeign("提示"));
        }

        switch (result) {
            case -1:// 签到不成功
                singedDialog.setSummary("签到失败");
                break;
            case 1:
                singedDialog.setSummary("签到成功,已领取"+sign_get_score+SHTApp.score_name);
                tv_qiandao.setText("已签到");
                // Marking the day as signed makes the next tap on tv_qiandao go straight to dialog
                // code 2 without a request.
                sign_today = 1;
                break;
            case 2:
                singedDialog.setSummary("您已签到过了，请明天再来！");
            default:
                break;
        }

        // Skips show() when the dialog is already visible, for example when a reply arrives while
        // the previous result is still open.
        if (!singedDialog.isShowing()) {
            singedDialog.show();
        }
    }

    @Override
    public int getFragmentLayout(){
        return R.layout.fragment_mine_new;
    }

    // 手机验证码
    private void getSmsCode(String sinmo) {// 手机获得验证码

        showProgressDialog(SHTApp.getForeign("正在发送验证码..."),true);
        actionUtil.GetVaildCode(sinmo, type);
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

            @Override
            public void success() {
                mHandler.sendEmptyMessageDelayed(8, 400);
            }

            @Override
            public void faild(String content) {
                hideProgressDialog();
                Toast.makeText(getActivity(),
                        SHTApp.getForeign("获得验证码失败") + content + "！",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens the link unchanged in WebViewActivity, unlike TrunToWebView, which rewrites links and
     * routes the order list elsewhere.
     */
    private void jumpToWebview(String wap_url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", wap_url);
        startActivity(intent);

    }

    /**
     * Dispatches every click wired in initlayout by view id. Most branches open another screen or
     * a stored link, and stay silent when the link is empty.
     */
    @Override
    public void onClick(View vid) {
        switch (vid.getId()) {
            case R.id.bindphone:
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            // An empty number and a malformed number get different toasts; only a number accepted
            // by Utils.isMobileNo requests a code.
            case R.id.tv_getcode:// 获取验证码
                String tel=phone.getText().toString().trim();
                if (!TextUtils.isEmpty(tel)) {
                    if (!Utils.isMobileNo(tel)) {
                        Toast.makeText(getActivity(),
                                SHTApp.getForeign("请输入正确的手机号码！"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getSmsCode(tel);
                }else{
                    Toast.makeText(getActivity(),
                            SHTApp.getForeign("请输入手机号"),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.mine_set:
                startActivity(new Intent(getActivity(), SetUpActivity.class));
                break;
            case R.id.btn_sure:// 点击登录按钮

                // Phone and the password-or-code value are kept in sinmo and pwd because doLogin's
                // getParams reads these fields when the request is built.
                sinmo = phone.getText().toString().trim();
                pwd = password.getText().toString().trim();

                if (TextUtils.isEmpty(sinmo)) {
                    Toast.makeText(getActivity(), "请输入手机号！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (!Utils.isMobileNo(sinmo)) {
                    Toast.makeText(getActivity(),
                            SHTApp.getForeign("请输入正确的手机号码！"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both modes require the field to be filled; only the toast differs, asking for a
                // password or for a verification code.
                if (isDefultPswLogin) {
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请输入密码！"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请输入验证码！"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showProgressDialog(SHTApp.getForeign("正在登录..."),true);
                // Resetting both flags makes failure toasts appear and makes message 3 fade the
                // member page in.
                isLoginByTicket = false;
                isAutoLogin = false;
                doLogin(null);

                break;
            case R.id.login_register://login_layout 下面的忘记密码

                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_choose_area://login_layout 下面的选择国家按钮

                startActivity(new Intent(getActivity(), ChooseAreaActivity.class));
                break;
            // Toggles between password mode and SMS-code mode. The field is cleared first because
            // its content means something else in the other mode.
            case R.id.tv_choose_longin_type:
                password.setText("");
                if (isDefultPswLogin) {

                    isDefultPswLogin = false;
                    // The invite-code field appears in code mode only when open_score_fenrun is
                    // "1", and is hidden again on switching back; doLogin sends it as spread_code
                    // only in code mode.
                    if (!TextUtils.isEmpty(SHTApp.open_score_fenrun) && SHTApp.open_score_fenrun.equals("1")) {
                        et_yaoqin.setVisibility(View.VISIBLE);
                        view_yaoqingcode.setVisibility(View.VISIBLE);
                    }
                    setTipsVisibleOrHide(true);
                    password.setHint(SHTApp.getForeign("请输入验证码"));
                    tv_getcode.setVisibility(View.VISIBLE);
                    tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
                    // Code mode uses a numeric keyboard. Password mode combines TYPE_CLASS_TEXT
                    // with the password variation so that characters are masked.
                    password.setInputType(InputType.TYPE_CLASS_NUMBER);
                    iv.setBackground(getResources().getDrawable(R.drawable.newcode));
                } else {
                    isDefultPswLogin = true;
                    setTipsVisibleOrHide(false);
                    if (et_yaoqin.getVisibility()!=View.GONE){
                        et_yaoqin.setVisibility(View.GONE);
                    }
                    if (view_yaoqingcode.getVisibility()!=View.GONE){
                        view_yaoqingcode.setVisibility(View.GONE);
                    }
                    if (isDefultPswLogin) {
                        tv_choose_longin_type.setText(SHTApp.getForeign("手机号登录/注册"));
                    } else {
                        tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
                    }

                    tv_getcode.setVisibility(View.GONE);
                    password.setHint(SHTApp.getForeign("请输入密码"));
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    iv.setBackground(getResources().getDrawable(R.drawable.newpsw));
                }

                break;
            case R.id.re_new_top:
                startActivity(new Intent(getActivity(), AccountManagerActivity.class));
                break;
            case R.id.tv_yuedu:
                if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
                    return;
                }
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("url", SHTApp.register_agreement_url);
                startActivity(intent2);
                break;
            // Shows a spinner, then message 4 runs 300 ms later, hides the spinner (unless a
            // third-party login is running) and returns to the login form.
            case R.id.re_getout:
                showProgressDialog(SHTApp.getForeign("正在退出..."),true);
                mHandler.sendEmptyMessageDelayed(4, 300);
                break;
            case R.id.tv_qiandao:
                // When today is already signed, dialog code 2 is shown and no request is sent.
                if (sign_today==1) {
                    showSingedDialog(2);
                    return;
                }
                qianDao();
                break;
            case R.id.re_djyj:
                if (TextUtils.isEmpty(djyjUrl)){
                    return;
                }
                jumpToWebview(djyjUrl);
                break;
            // Hands the frozen amount, reason and time from the last message 3 to the wallet
            // screen; all are 0 or null when nothing was frozen.
            case R.id.li_qianbao:
                Intent intentqb = new Intent(getActivity(), MyWalletActivity.class);
                intentqb.putExtra("frozen_money",frozen_money);
                intentqb.putExtra("frozen_reason",frozen_reason);
                intentqb.putExtra("frozen_time",frozen_time);
                startActivity(intentqb);
                break;
            case R.id.re_ky:
                if (TextUtils.isEmpty(kyyjUrl)){
                    return;
                }
                jumpToWebview(kyyjUrl);
                break;
            case R.id.re_jf:
                if (TextUtils.isEmpty(score_url)){
                    return;
                }
                jumpToWebview(score_url);
                break;
            case R.id.re_frqb:
                if (TextUtils.isEmpty(fenrun_url)){
                    return;
                }
                jumpToWebview(fenrun_url);
                break;
            case R.id.re_ye:
                if (TextUtils.isEmpty(fenrun_now_money_url)){
                    return;
                }
                jumpToWebview(fenrun_now_money_url);
                break;
            case R.id.login_wx:
            case R.id.weixin_login:
                // A null SHTApp.api gives a network-style toast; a missing WeChat client gives its
                // own toast and no request.
                if (SHTApp.api != null) {
                    if (!SHTApp.api.isWXAppInstalled()) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("您还未安装微信客户端"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userStore.putBoolean("isComeFromLoginActivity", false);
                    userStore.putBoolean("isComeFromCommunityActivity", false);
                    userStore.commit();
                    showProgressDialog(SHTApp.getForeign("正在登录..."),true);
                    SendAuth.Req req = new SendAuth.Req();
                    // The WeChat SDK asks for the user-info scope, and the state string is echoed
                    // back with the authorisation result.
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    // isThirdLogin keeps message 4 from hiding the spinner while the external
                    // login runs.
                    isThirdLogin = true;
                    SHTApp.api.sendReq(req);
                } else {
                    Toast.makeText(getActivity(), SHTApp.getForeign("微信打开失败，请查看网络连接是否正常！"),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.login_wb:
                isThirdLogin = true;
                showProgressDialog(SHTApp.getForeign("正在登录..."),true);
                // UmengThird was built with mHandler, so the Weibo and Facebook login results come
                // back as numbered handler messages.
                umengThird.thiredLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.login_fb:
                isThirdLogin = true;
                showProgressDialog(SHTApp.getForeign("正在登录..."),true);
                umengThird.thiredLogin(SHARE_MEDIA.FACEBOOK);
                break;
            case R.id.re_dj:
                if (TextUtils.isEmpty(level_url)){
                    return;
                }
                jumpToWebview(level_url);
                break;
            default:
                break;
        }

    }

    /**
     * Starts the code countdown at 60 and ticks once per second from a Timer thread, first tick
     * immediately. Each tick posts message 9 so the label is changed on the handler's thread, not
     * on the timer thread.
     */
    private void setTimerTask() {
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 9;
                mHandler.sendMessage(message);
                // The decrement follows the send, and message 9 reads curTime when it is handled,
                // so the label shows whatever value the field holds at that moment.
                curTime--;
            }
        }, 0, 1000);

    }

    @Override
    public void initlayout(View view){
        tv_text_guojia = view.findViewById(R.id.tv_text_guojia);
        tv_third_login = view.findViewById(R.id.tv_third_login);
        tv_my_card = view.findViewById(R.id.tv_my_card);
        tv_my_order = view.findViewById(R.id.tv_my_order);
        li_pmd = view.findViewById(R.id.li_pmd);
        changeBackgroundResources(view.findViewById(R.id.re_top_new));
        changeBackgroundResources(view.findViewById(R.id.rl));
        img_laba = view.findViewById(R.id.img_laba);
        tv_pmd = view
                .findViewById(R.id.tv_pmd);
        ((TextView)view.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);
        tv_yuedu = (TextView) view.findViewById(R.id.tv_yuedu);
        tv_dongjie = (TextView) view.findViewById(R.id.tv_dongjie);
        tv_yuedu.setVisibility(View.VISIBLE);
        // This runs before userStore is created further down, which is why setTipsVisibleOrHide
        // makes one when it is null. tv_yuedu is bound just above because that method writes into
        // it.
        setTipsVisibleOrHide(false);// 是否显示协议

        tv_getcode = (TextView) view.findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        et_yaoqin = view.findViewById(R.id.et_yaoqin);
        view_yaoqingcode=view.findViewById(R.id.view_yaoqingcode);
        tv_fr_name = view.findViewById(R.id.tv_fr_name);
        tv_fr_much = view.findViewById(R.id.tv_fr_much);
        li_qianbao = view.findViewById(R.id.li_qianbao);
        view.findViewById(R.id.re_dj).setOnClickListener(this);
        view.findViewById(R.id.re_jf).setOnClickListener(this);
        // The new build inflates the ViewStub before looking up re_ky, re_djyj, tv_kyyj and
        // tv_djyj, since those views exist only after inflation. The other build hides re_frqb and
        // wires the wallet row instead.
        if (SHTApp.isBuildNew){
            view.findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.re_frqb).setOnClickListener(this);
            view.findViewById(R.id.re_ye).setOnClickListener(this);
            ViewStub stub=view.findViewById(R.id.viewstub);
            stub.inflate();
            view.findViewById(R.id.re_ky).setOnClickListener(this);
            view.findViewById(R.id.re_djyj).setOnClickListener(this);
            tv_kyyj = view.findViewById(R.id.tv_kyyj);
            tv_djyj = view.findViewById(R.id.tv_djyj);
        }else {
            view.findViewById(R.id.re_frqb).setVisibility(View.GONE);
            li_qianbao.setOnClickListener(this);
        }
        re_new_top=view.findViewById(R.id.re_new_top);
        re_new_top.setOnClickListener(this);
        bindphone = view
                .findViewById(R.id.bindphone);
        bindphone.setOnClickListener(this);
        new_ordergridnew = view
                .findViewById(R.id.new_ordergridnew);
        li_discount = view.findViewById(R.id.li_discount);
        new_collectiongridnew = view
                .findViewById(R.id.new_collectiongrid);
        new_discountgrid = view
                .findViewById(R.id.new_discountgrid);
        // Adapters are given the application context.
        adapter = new NewMineOrderAdapter(getActivity()
                .getApplicationContext());
        mineCollectionAdapter = new NewMineCollectionAdapter(getActivity()
                .getApplicationContext());
        discountAdapter = new NewMineDiscount2Adapter(getActivity()
                .getApplicationContext());
        new_ordergridnew.setAdapter(adapter);
        new_collectiongridnew.setAdapter(mineCollectionAdapter);
        new_discountgrid.setAdapter(discountAdapter);
        new_discountgrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each grid click looks up the tapped item in its adapter's list by position and
                // opens its link through TrunToWebView.
                MineNewModel m = (MineNewModel) discountAdapter.getList().get(position);
                TrunToWebView(m.url);
            }
        });
        new_collectiongridnew.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MineNewModel m = (MineNewModel) mineCollectionAdapter.getList().get(position);
                TrunToWebView(m.url);
            }
        });
        new_ordergridnew.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MineNewModel m = (MineNewModel) adapter.getList().get(position);

                TrunToWebView(m.url);
            }
        });
        new_vip = (TextView) view.findViewById(R.id.new_vip);
        new_jifen = (TextView) view.findViewById(R.id.new_jifen);
        new_yue = (TextView) view.findViewById(R.id.new_yue);
        imageLoader = ImageLoader.getInstance();
        new_phone = (TextView) view
                .findViewById(R.id.new_phone);
        new_name = (TextView) view.findViewById(R.id.new_name);
        new_img_top = (RoundImageView) view
                .findViewById(R.id.new_img_top);

        dialog = new CustomProgress(getActivity());
        actionUtil = ActionUtil.getInstance();
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // The login button, forgot-password link and mode toggle all take the theme colour
        // SHTApp.mobile_head_color.
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        iv = (ImageView) view.findViewById(R.id.iv);
        login_register = (TextView) view.findViewById(R.id.login_register);
        login_register.setTextColor(SHTApp.mobile_head_color);
        tv_choose_longin_type = (TextView) view.findViewById(R.id.tv_choose_longin_type);
        btn_sure.setOnClickListener(this);
        tv_choose_longin_type.setTextColor(SHTApp.mobile_head_color);
        login_register.setOnClickListener(this);
        tv_choose_longin_type.setOnClickListener(this);
        // The store is created here, replacing any one that setTipsVisibleOrHide made earlier.
        userStore = new UserStore(getContext());
        phone = (EditText) view.findViewById(R.id.phone);
        password = (EditText) view.findViewById(R.id.password);
        mine_set = (ImageView) view.findViewById(R.id.mine_set);
        title = (TextView) view.findViewById(R.id.title);
        loginpage = (RelativeLayout) view.findViewById(R.id.loginpage);
        mainpage = (RelativeLayout) view.findViewById(R.id.mainpage);
        animation_danchu = AnimationUtils.loadAnimation(getActivity(),
                R.anim.danchu);// 淡出动画
        animation_danru = AnimationUtils.loadAnimation(getActivity(),
                R.anim.danru);// 淡入动画
        li_main = view.findViewById(R.id.li_main);
        inflater = LayoutInflater.from(getActivity());
        weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
        weixin_login.setOnClickListener(this);
        tv_qiandao = view.findViewById(R.id.tv_qiandao);
        tv_qiandao.setOnClickListener(this);
        umengThird = new UmengThird(getActivity(), mHandler);
        rl_thired_login = (RelativeLayout) view.findViewById(R.id.rl_thired_login);
        login_wx = (LinearLayout) view.findViewById(R.id.login_wx);
        login_wb = (LinearLayout) view.findViewById(R.id.login_wb);
        login_fb = (LinearLayout) view.findViewById(R.id.login_fb);
        // The third-party row shows when at least one provider is enabled, and each provider entry
        // follows its own flag.
        rl_thired_login.setVisibility(SHTApp.loginSupportWX || SHTApp.loginSupportWB || SHTApp.loginSupportFB ? View.VISIBLE : View.GONE);
        login_wx.setVisibility(SHTApp.loginSupportWX ? View.VISIBLE : View.GONE);
        login_wb.setVisibility(SHTApp.loginSupportWB ? View.VISIBLE : View.GONE);
        login_fb.setVisibility(SHTApp.loginSupportFB ? View.VISIBLE : View.GONE);
        login_wx.setOnClickListener(this);
        login_wb.setOnClickListener(this);
        login_fb.setOnClickListener(this);
        btn_choose_area = (LinearLayout) view.findViewById(R.id.btn_choose_area);//选择区号的容器
        btn_choose_area.setOnClickListener(this);// 选择区域

        tv_area = (TextView) view.findViewById(R.id.tv_area);// 选择的区域
        tv_area_code = (TextView) view.findViewById(R.id.tv_area_code);// 选择的区号


        tv_text93 = view.findViewById(R.id.tv_text93);
        tv_text94 = view.findViewById(R.id.tv_text94);
        tv_text95 = view.findViewById(R.id.tv_text95);
        tv_text_wx = view.findViewById(R.id.tv_text_wx);
        tv_text_wb = view.findViewById(R.id.tv_text_wb);

        // International builds show the area picker and code prefix; doLogin then sends the chosen
        // SHTApp.user_area_code instead of the default code.
        if (SHTApp.international_phone) {
            btn_choose_area.setVisibility(View.VISIBLE);
            tv_area_code.setVisibility(View.VISIBLE);
            view.findViewById(R.id.viewPhone).setVisibility(View.VISIBLE);
        } else {
            btn_choose_area.setVisibility(View.GONE);
            tv_area_code.setVisibility(View.GONE);
            view.findViewById(R.id.viewPhone).setVisibility(View.GONE);
        }
    }

    /**
     * Clickable span for the policy titles in the consent text. type 1 opens the privacy policy
     * and any other value opens the user agreement.
     */
    class MyClickText extends ClickableSpan {
        private Context context;
        private int type;// 1是隐私政策，2是用户协议

        public MyClickText(Context context, int type) {
            super();
            this.context = context;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the link underline; the title colour comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The privacy link is read from the stored preference at tap time and the agreement
            // link from SHTApp; an empty link ignores the tap.
            if (type == 1) {
                String privacy_policy_url = userStore.getString("privacy_policy_url", null);
                if (TextUtils.isEmpty(privacy_policy_url)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", privacy_policy_url);
                startActivity(intent);
            } else {
                if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", SHTApp.register_agreement_url);
                startActivity(intent);
            }

        }


    }

    /**
     * Builds the consent sentence under the login form. true (code mode) selects the longer text
     * saying unregistered numbers are registered automatically. The privacy-policy title is
     * included and made clickable only when a privacy link is stored.
     */
    private void setTipsVisibleOrHide(boolean isShowUserAgree) {
        if (userStore == null) {
            userStore = new UserStore(getActivity());
        }
        String privacy_policy_url = userStore.getString("privacy_policy_url", null);

        String logTip;
        if (!TextUtils.isEmpty(privacy_policy_url)) {
            if (isShowUserAgree) {
                logTip = SHTApp.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意") + SHTApp.getForeign("《隐私政策》") + "、" + SHTApp.getForeign("《用户协议》");

            } else {
                logTip = SHTApp.getForeign("登录时代表您已同意") + SHTApp.getForeign("《隐私政策》") + "、" + SHTApp.getForeign("《用户协议》");
            }
        } else {
            if (isShowUserAgree) {
                logTip = SHTApp.getForeign("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意") + SHTApp.getForeign("《用户协议》");

            } else {
                logTip = SHTApp.getForeign("登录时代表您已同意") + SHTApp.getForeign("《用户协议》");
            }
        }
        SpannableString ss = new SpannableString(logTip);
        // indexOf finds where each bracketed title starts in the assembled text. The spans cover
        // the length of each title as it appears in the text.
        String title_privacy = SHTApp.getForeign("《隐私政策》");
        String title_agreement = SHTApp.getForeign("《用户协议》");
        int start_privacy = logTip.indexOf(title_privacy);
        // lastIndexOf is used for the agreement title, so if that title text also appeared earlier
        // in the sentence, the span would cover the trailing occurrence.
        int start_agreement = logTip.lastIndexOf(title_agreement);
        // With a privacy link both titles become clickable and coloured; without one only the
        // agreement title does.
        if (!TextUtils.isEmpty(privacy_policy_url)) {
            MyClickText privacyPolicy = new MyClickText(getActivity(), 1);
            ss.setSpan(privacyPolicy, start_privacy, start_privacy + title_privacy.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyClickText agreementPolicy = new MyClickText(getActivity(), 2);
            ss.setSpan(agreementPolicy, start_agreement, start_agreement + title_agreement.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color),
                    start_privacy,//起始位置
                    start_privacy + title_privacy.length(),//结束位置
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color),
                    start_agreement,//起始位置
                    start_agreement + title_agreement.length(),//结束位置
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            MyClickText agreementPolicy = new MyClickText(getActivity(), 2);
            ss.setSpan(agreementPolicy, start_agreement, start_agreement + title_agreement.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color),
                    start_agreement,//起始位置
                    start_agreement + title_agreement.length(),//结束位置
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        tv_yuedu.setText(ss);
        // LinkMovementMethod is required for the ClickableSpans to receive taps; the transparent
        // highlight hides the press highlight on the title.
        tv_yuedu.setMovementMethod(LinkMovementMethod.getInstance());
        tv_yuedu.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    public void onResume() {
        super.onResume();
        tv_fr_name.setText(SHTApp.getForeign("分润钱包"));
        et_yaoqin.setHint(SHTApp.getForeign("请输入邀请码，选填"));
        tv_my_card.setText(SHTApp.getForeign("我的卡券"));
        tv_my_order.setText(SHTApp.getForeign("我的订单"));
        tv_third_login.setText(SHTApp.getForeign("第三方登录"));
        tv_text_guojia.setText(SHTApp.getForeign(getResources().getString(R.string.country)));
        bindphone.setText(SHTApp.getForeign("未绑定手机号"));
        btn_sure.setText(SHTApp.getForeign("登录"));
        // isUpdatePsw puts the form back into password mode; the flag is cleared afterwards so
        // this runs once per password change.
        if (userStore.getBoolean("isUpdatePsw", false)) {//设置完密码后刷新
            isDefultPswLogin = true;
            setTipsVisibleOrHide(false);
            if (et_yaoqin.getVisibility()!=View.GONE){
                et_yaoqin.setVisibility(View.GONE);
            }
            if (view_yaoqingcode.getVisibility()!=View.GONE){
                view_yaoqingcode.setVisibility(View.GONE);
            }
            if (isDefultPswLogin) {
                tv_choose_longin_type.setText(SHTApp.getForeign("手机号登录/注册"));
            } else {
                tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
            }

            tv_getcode.setVisibility(View.GONE);
            password.setHint(SHTApp.getForeign("请输入密码"));
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            iv.setBackground(getResources().getDrawable(R.drawable.newpsw));
            userStore.putBoolean("isUpdatePsw", false);
            userStore.commit();
        }

        // The toggle label and the field hint always reflect the current mode, even when the
        // isUpdatePsw block did not run.
        if (isDefultPswLogin) {
            tv_choose_longin_type.setText(SHTApp.getForeign("手机号登录/注册"));
            password.setHint(SHTApp.getForeign("请输入密码"));
        } else {
            tv_choose_longin_type.setText(SHTApp.getForeign("密码登录"));
            password.setHint(SHTApp.getForeign("请输入验证码"));
        }
        login_register.setText(SHTApp.getForeign("忘记密码"));
        if (TextUtils.isEmpty(phone.getText().toString().trim())) {
            phone.setHint(SHTApp.getForeign("请输入手机号"));
        }

        tv_qiandao.setText(SHTApp.getForeign("签到"));

        tv_text93.setText(SHTApp.getForeign("我的钱包"));
        tv_text94.setText(SHTApp.getForeign("余额"));
        tv_text95.setText(SHTApp.getForeign("等级"));
        tv_text_wx.setText(SHTApp.getForeign("微信"));
        tv_text_wb.setText(SHTApp.getForeign("微博"));


        // Everything below starts logins or touches the activity, so it is skipped while the
        // fragment is detached.
        if (!isAdded()) {
            return;
        }
        if (userStore != null) {
            String ticket = userStore.getString("ticket", null);
            if (ticket != null && !ticket.equals("")) {
                isLoginByTicket = true;
                isAutoLogin = true;// 为自动登陆标识
                // Auto-login runs at most once per 5000 ms. After a login at 10000 ms, a resume at
                // 13000 ms is skipped and one at 16000 ms logs in again.
                if (System.currentTimeMillis()-times>5000) {
                    times = System.currentTimeMillis();
                    doLogin(ticket);
                }
            } else {
                // Without a ticket, subscribers are told to refresh and message 4 shows the login
                // form after 300 ms.
                EventBus.getDefault().post(new RefreshOpenDoorImg());
                mHandler.sendEmptyMessageDelayed(4, 300);
            }
        }

        String userAreaNational = userStore.getString(SHTApp.sp_userArea, "");
        String userAreaCode = userStore.getString(SHTApp.sp_userAreaCode, "");// 用户手机号前缀
        // A stored country and code are shown directly; otherwise the area list is fetched and its
        // first entry becomes the stored default and SHTApp.user_area_code.
        if (!TextUtils.isEmpty(userAreaNational) && !TextUtils.isEmpty(userAreaCode)) {
            tv_area.setText(userAreaNational);
            tv_area_code.setText("+" + userAreaCode);
        } else {
            actionUtil = ActionUtil.getInstance();
            actionUtil.getAreaCode();
            actionUtil.setGetList(new InterFaces.interGetList() {

                public void success(List list) {
                    if (list != null && list.size() != 0) {
                        AreaCodeModel model = ((AreaCodeModel) list.get(0));
                        userStore.putString(SHTApp.sp_userArea, model.getNational());
                        userStore.putString(SHTApp.sp_userAreaCode, model.getCode());
                        userStore.commit();
                        tv_area.setText(model.getNational());
                        SHTApp.user_area_code=model.getCode();
                        tv_area_code.setText("+" + model.getCode());
                    }
                }

                @Override
                public void faild() {

                }
            });
        }

    }

    /**
     * Time in milliseconds of the last auto-login from onResume. It starts at 0, so the first
     * resume always passes the 5000 ms check.
     */
    long times;

    /**
     * 执行登陆操作
     */
    private void doLogin(String ticket) {
        // The invite code is read when the request is created and captured for getParams.
        String yaoqString=et_yaoqin.getText().toString().trim();
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST,
                UrlUtil.getLogin(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden on every parsed or failed response before the
                        // result is inspected.
                        hideProgressDialog();
                        UserModel userModel = ParserUtil.parserUserModel(response);

                        if (userModel != null) {
                            if (userModel != null && !userModel.equals("")) {
                                String errorMsg = userModel.errorMsg;
                                if (errorMsg != null
                                        && errorMsg.equals("登录失败")) {
                                    SHTApp.clearUser();
                                    if (!isAutoLogin) {
                                        Toast.makeText(getActivity(), userModel.errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (errorMsg != null
                                            && errorMsg.equals("success")) {
                                        if (userModel.isHasAccount) {
                                            SHTApp.storeUser(userModel);
                                            mHandler.sendEmptyMessage(1);
                                        } else {
                                            SHTApp.clearUser();
                                            mHandler.sendEmptyMessageDelayed(4, 300);
                                            return;
                                        }

                                    } else {
                                        SHTApp.clearUser();
                                        if (!isAutoLogin) {
                                            Toast.makeText(getActivity(), userModel.errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } else {
                                SHTApp.clearUser();
                                if (!isAutoLogin) {
                                    Toast.makeText(getActivity(), userModel.errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // An unparseable reply leaves the stored user untouched and only
                            // toasts a generic failure.
                            if (!isAutoLogin) {
                                Toast.makeText(getActivity(), SHTApp.getForeign("登录失败"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        {
                            hideProgressDialog();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Common parameters go first: device id, current ticket, client and app type
                // codes, version, city and language when set.
                Map map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("client", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("app_type", "2");
                // A ticket argument overwrites the ticket parameter already put from
                // SHTApp.ticket, because HashMap.put replaces the value for an existing key.
                if (ticket != null && !ticket.equals("")) {
                    map.put("ticket", ticket);
                } else {
                    // A form login sends the phone, its country code, and either passwd or code;
                    // spread_code is added only in code mode when an invite code was typed.
                    map.put("phone", sinmo);
                    if (SHTApp.international_phone) {
                        map.put("phone_country_type", SHTApp.user_area_code);
                    } else {
                        map.put("phone_country_type", SHTApp.defult_user_area_code);
                    }
                    if (isDefultPswLogin) {
                        map.put("passwd", pwd);
                    } else {
                        map.put("code", pwd);
                        if (!TextUtils.isEmpty(yaoqString)){
                            map.put("spread_code",yaoqString);
                        }

                    }
                }

                return map;
            }

        };
        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * 填充订单表格，每行四个
     *
     * @param list
     */
    private void initOrder(List list) {// 订单的gridView

        // Row count is the ceiling of size over 4: 5 items give 5/4+1 = 2 rows, 8 items give 2
        // rows, so 2 rows take twice the width80 dimension.
        int v = list.size() % 4 == 0 ? list.size() / 4 : list.size() / 4 + 1;// 行数
        int h = (int) (getResources().getDimension(R.dimen.width80) * v);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        new_ordergridnew.setLayoutParams(param);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same row calculation as initOrder, using the width60 row height. The list must not be null.
     */
    private void initCollectionGridView(List list) {

        int v = list.size() % 4 == 0 ? list.size() / 4 : list.size() / 4 + 1;// 行数
        int h = (int) (getResources().getDimension(R.dimen.width60) * v);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        new_collectiongridnew.setLayoutParams(param);
        mineCollectionAdapter.setList(list);
        mineCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * 获取布局
     *
     * @param m
     * @return
     */
    private View getSonView(final MineNewModel m) {
        View view = inflater.inflate(R.layout.myitem2, null);
        ImageView limg = (ImageView) view.findViewById(R.id.limg);
        TextView lname = (TextView) view.findViewById(R.id.lname);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        String[] pNumbers = m.phone.split(" ");
        if (pNumbers == null || pNumbers.length == 0) {
            phone.setVisibility(View.GONE);
        } else {
            phone.setVisibility(View.VISIBLE);
            phone.setText(pNumbers[0]);
        }
        imageLoader.displayImage(m.image, limg, SHTApp.options);
        lname.setText(m.title);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(m.phone)) {

                    String[] pNumbers = m.phone.split(" ");
                    // The chat SDK is set up with this row's account before the dialog is shown,
                    // so choosing online service opens the right account.
                    initZopim(m);
                    showKeFuDialog(m.phone, m.url, m);

                } else {
                    TrunToWebView(m.url);
                }

            }
        });
        return view;
    }

    /**
     * Sets up the chat SDK for a row's service account. Rows without service info or account key
     * are skipped. One to six tags are passed on, and no tags or more than six start it without
     * tags.
     */
    private void initZopim(MineNewModel model) {
        if (model == null || model.kefu_info == null) {
            return;
        }
        String accountKey = model.kefu_info.getAccount_key();
        if (TextUtils.isEmpty(accountKey)) {
            return;
        }
        List<String> tags = model.kefu_info.getZend_tags();
        if (tags == null || tags.size() == 0) {
            ZopimChat.init(accountKey);
            return;
        }
        switch (tags.size()) {
            case 1:
                ZopimChat.init(accountKey).tags(tags.get(0)).build();
                break;
            case 2:
                ZopimChat.init(accountKey).tags(tags.get(0), tags.get(1)).build();
                break;
            case 3:
                ZopimChat.init(accountKey).tags(tags.get(0), tags.get(1), tags.get(2)).build();
                break;
            case 4:
                ZopimChat.init(accountKey).tags(tags.get(0), tags.get(1), tags.get(2), tags.get(3)).build();
                break;
            case 5:
                ZopimChat.init(accountKey).tags(tags.get(0), tags.get(1), tags.get(2), tags.get(3), tags.get(4)).build();
                break;
            case 6:
                ZopimChat.init(accountKey).tags(tags.get(0), tags.get(1), tags.get(2), tags.get(3), tags.get(4), tags.get(5)).build();
                break;
            default:
                ZopimChat.init(accountKey);
                break;
        }


    }

    /**
     * 显示客服对话框（电话或在线客服）
     *
     * @param s
     * @param url
     */
    private void showKeFuDialog(String s, String url, final MineNewModel model) {
        if (kefuDialog == null) {
            kefuDialog = new ShowKefuDialog(getActivity());
            kefuDialog.setOnDialogClickListener(new InterFaces.OnDialogClickListenerKeFu() {

                @Override
                public void onPhone(String phone) {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, not
                    // a direct call.
                    Intent data = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + phone));
                    startActivity(data);

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void jumpWeb(String url) {
                    // Rows without service info or chat account key open the link in the web view
                    // instead of chat.
                    if (model == null || model.kefu_info == null) {
                        TrunToWebView(url);
                        return;
                    }
                    if (TextUtils.isEmpty(model.kefu_info.getAccount_key())) {
                        TrunToWebView(url);
                        return;
                    }
                    // The stored nickname and phone are sent as visitor details before the chat
                    // screen opens.
                    String userName = userStore.getString("nickname", null);
                    String userPhone = userStore.getString("phone", null);
                    ZopimChat.setVisitorInfo(new VisitorInfo.Builder()
                            .name(userName)
                            .phoneNumber(userPhone)
                            .build());
                    Intent intent = new Intent(getActivity(), ZopimChatActivity.class);
                    startActivity(intent);
                }
            });
        }
        kefuDialog.setData(s, url);
        if (!kefuDialog.isShowing()) {
            kefuDialog.show();
        }
    }

    /**
     * 展示
     */
    private void showDialog(final String[] listString) {
        callDialog = new AlertDialog.Builder(getActivity()).create();
        callDialog.setCancelable(true);
        // The custom layout is set on the window after show(), because the dialog installs its own
        // content when it is first shown and would replace a layout set earlier.
        callDialog.show();
        Window window = callDialog.getWindow();
        window.setContentView(R.layout.docall);
        ((TextView)window.findViewById(R.id.quxiao)).setText(SHTApp.getForeign("取消"));
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);

        window.findViewById(R.id.quxiao).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });

        ListView plistview = (ListView) window.findViewById(R.id.plistview);
        DoCallAdapter doCallAdapter = new DoCallAdapter(getActivity());

        doCallAdapter.setList(listString);
        plistview.setAdapter(doCallAdapter);
        plistview.setSelector(new ColorDrawable(0));
        plistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                callDialog.dismiss();
                // Dashes are removed before dialling, so "400-123-4567" is dialled as
                // "4001234567".
                callDirectly(listString[position].replaceAll("-", ""));
            }
        });

        callDialog.show();

    }

    /**
     * 调用拨打电话程序
     *
     * @param pNumber
     */
    private void callDirectly(String pNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                + pNumber));
        startActivity(intent);

    }

    /**
     * 跳入webView界面
     *
     * @param str
     */
    private void TrunToWebView(String str) {
        if (str.contains("a=shop_order_list")) {
            Intent intent2 = new Intent(getActivity(), KKDDActivity.class);
            startActivity(intent2);
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", str.replaceAll("Appapi", "wap").replaceAll("appapi", "wap"));
            startActivity(intent);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        mainActivity.setRegisterHandler(mHandler);// 传入处理消息的Handler
    }

    /**
     * Does nothing until initlayout has created the dialog, so messages arriving before that show
     * no spinner.
     */
    private void showProgressDialog(String msg,boolean cancleAble) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancleAble);
        dialog.show();
    }

    /**
     * Used by message 6 to change the spinner text while the new-ticket login runs.
     */
    private void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    /**
     * Single-argument form shows a spinner the user cannot cancel.
     */
    private void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }
    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Retitles the page as member centre and requests the member data; success passes the list to
     * message 3. Failure does nothing, and the spinner has already been hidden by message 1.
     */
    private void initMainPage() {//登录成功后获取会员中心信息
        title.setText(SHTApp.getForeign("会员中心"));
        actionUtil.getMineMainPage_new();
        actionUtil.setGetminepage(new InterFaces.interGetMinePage() {

            @Override
            public void success(List infoList) {
                Message message = new Message();
                message.what = 3;
                message.obj = infoList;
                mHandler.sendMessage(message);

            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Hides the whole discount section for a null or empty list; otherwise sizes the grid to rows
     * of four at the width90 height, as in initOrder.
     */
    private void initDiscount(List list) {
        if (list == null || list.size() == 0) {
            li_discount.setVisibility(View.GONE);
            return;
        }
        int v = list.size() % 4 == 0 ? list.size() / 4 : list.size() / 4 + 1;// 行数
        int h = (int) (getResources().getDimension(R.dimen.width90) * v);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        new_discountgrid.setLayoutParams(param);
        discountAdapter.setList(list);
        discountAdapter.notifyDataSetChanged();

    }
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
