/*
 * Builds an errand order form in two modes, chosen by the `type` argument: type 2 asks for a goods
 * description, an estimated goods price and a buy location, and other types pick a pickup and a
 * delivery address. doAction loads the fee rules, time slots, weight options and a default
 * address. After that, each choice of address, buy point, weight, time slot or tip feeds
 * refreshTime, which works out the over-distance fee (asking the server through getRideRange when
 * the points moved), and refreshTips, which rebuilds `sum` and the shown totals. Checkout
 * validates the form and confirms the amount. It then uploads any chosen pictures through
 * UploadUtil and submits everything in loadAllInfos, whose success opens the order confirmation
 * screen. The fee fields, coordinates and time lists are mutable state shared by all these
 * callbacks, so each recalculation reads whatever the last response or choice left there.
 */
package com.torvinex.yxz.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ChooseNewAddressActivity;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.RechargeActivity;
import com.torvinex.yxz.activity.SHAddressManagerActivity;
import com.torvinex.yxz.adapter.ChoosePicAdapter;
import com.torvinex.yxz.dialog.ChooseHelpTimeDialog;
import com.torvinex.yxz.dialog.ChooseWeightDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AddressModelNew;
import com.torvinex.yxz.model.ConfigTimeModel;
import com.torvinex.yxz.model.DCountModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.HelpBuyConfigModel;
import com.torvinex.yxz.model.HelpMeBuyContentModel;
import com.torvinex.yxz.model.HelpMeBuyResultModel;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.model.ThingsModel;
import com.torvinex.yxz.model.TimeModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.SlideSwitchView;
import com.torvinex.yxz.util.FileUtils;
import com.torvinex.yxz.util.UploadUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the upload listener for the picture grid and as the click dispatcher for every tappable
 * row. Fee state lives in fields rather than being passed between methods, so the order in which
 * responses and choices arrive decides which values a recalculation uses.
 */
public class HelpMeBuyFragment extends BaseFragmentActivity implements UploadUtil.OnUploadProcessListener, View.OnClickListener {
    /**
     * Tag of the ride-distance request; getRideRange cancels any earlier request with this tag, so
     * only the answer for the latest coordinates is applied.
     */
    private static final String GETRIDERANGE = "getRideRangebuy";
    private ChoosePicAdapter adapter;
    /**
     * Folder name under external storage that holds camera shots, compressed copies and the crop
     * output.
     */
    public static final String cacheImgDic = "buy";
    /**
     * Full temp directory, built in initlayout; every image path this class writes starts with it.
     */
    private String PATH;
    /**
     * Where the camera is told to write: a content URI on API 24 and above, a file URI below.
     */
    public Uri cameraUri;
    /**
     * Path of the latest compressed copy; each picked or captured picture gets a new timestamped
     * name here, so earlier copies stay in the grid list.
     */
    public String imageNewPaths;
    /**
     * Fixed crop target inside PATH; crop deletes it before every run so a stale image is never
     * shown as the new result.
     */
    private String cropImgPath;
    private UploadUtil uploadUtil;
    /**
     * Request codes for startActivityForResult. onActivityResult routes on these together with
     * 110/111/112 (address pickers), 120 (buy point), 200 (goods info) and PHOTO_REQUEST_CUT.
     */
    private static final int REQ_CAMERA = 10;
    private static final int REQ_CHOOSE = 20;

    /**
     * Latitudes of the start and end points at the time of the last ride-distance answer.
     * refreshTime compares them with the current latitudes to decide whether to ask the server
     * again. Only latitudes are compared, so a change of longitude alone reuses the cached
     * distance.
     */
    private double buyBegLatOld;
    private double buyEndLatOld;

    View rootView;
    private GridView gridview;
    View re_wuping;
    private View img_wuping;

    private TextView tv_paotui_tips;

    /**
     * TAG covers the detail load, TAG2 is cancelled before each submit, TAG3 covers the
     * rider-count lookup and TAG4 the reload after a receiving-address change; onDestroy cancels
     * TAG, TAG2 and TAG3.
     */
    private static final String TAG = "HELPMEBUYFRAGMENT";
    private static final String TAG2 = "HELPMEBYAGMENTUPDATEDATA";
    private static final String TAG3 = "HELPMEBUYCHANGPOINT";
    private static final String TAG4 = "HELPMEBUYCHANGAddress";
    /**
     * 2 selects the purchase form; any other value, including the default 0 from missing
     * arguments, selects the two-address form.
     */
    private int type;
    private TextView tv_choose_wupin;
    private TextView tv_address_de_qu;
    private TextView tv_address_de_song;
    /**
     * Lower and upper bounds of the chosen weight band, sent with the order; both stay 0 until a
     * band or goods result is picked.
     */
    private double start_weight;
    private double end_weight;
    /**
     * Weight surcharge that goes into sum: either the chosen band's price or, for a legacy goods
     * result, the computed excess-weight charge.
     */
    private double deliveryOverWeightTips;

    private TextView tv_sum_all;
    private TextView tv_bure;
    private TextView tv_else;
    private TextView tv_5;
    private TextView tv_10;
    private TextView tv_15;
    private TextView tv_20;
    private SlideSwitchView switch_tips;
    private LinearLayout li_tip_list;
    /**
     * Fee and time rules from the server config. A time-slot choice may later override
     * service_basic_distance, service_delivery_fee and service_per_km_price, so these hold the
     * rules of the currently chosen slot rather than the raw config.
     */
    private double service_basic_km;
    private double service_basic_km_time;
    private double service_basic_weight_price;
    private double service_bounds_weight;
    private double service_days_number;
    private double service_basic_weight;
    private double service_basic_distance;
    private double service_delivery_fee;
    private double service_per_km_price;
    /**
     * Free distance and per-km rate for the non-type-2 distance fee; only time slots (first slot
     * on load, or a picker choice) set them, so they stay 0 when no slots exist.
     */
    private double basic_distance;
    private double per_km_price;
    /**
     * Extra charge for distance beyond the free distance; 0 when a coordinate is missing, when the
     * route is within the free distance, or in type 2 with nearby buying.
     */
    private double buyOverDistenceTips;
    /**
     * Errand fee without the tip, as last rebuilt by refreshTips; the total shown and sent is sum
     * + tips.
     */
    private double sum;
    /**
     * Estimated minutes as text, sent as arrival_time.
     */
    private String timeCount;
    /**
     * Tip amount from a fixed button or from the custom field, which caps it at 1000.
     */
    private double tips;
    private ScrollView scrollView;
    private TextView tv_count;
    private List<String> daysList;
    /**
     * Time slots per day, index-aligned with daysList; timeList.get(d).get(t) carries the fees of
     * that slot.
     */
    private List<List<TimeModel>> timeList;
    /**
     * Weight band options; when non-empty the weight row is shown, the picker offers these bands
     * and choosing one becomes mandatory for type 2.
     */
    List<ThingsModel> service_weight_info;
    private double weightValueNew;
    String timeString;
    private InteractiveDialog showPayDialog;
    /**
     * URLs returned by finished image uploads, in completion order; joined into the img parameter
     * at submit.
     */
    private List<String> titleList = new ArrayList<>();
    private String weightString;
    private int weightValue;
    private String goods_catgory;
    private String priceString;

    /**
     * Distance from the last server answer; 0 means no answer yet, and refreshTime then falls back
     * to straight-line distance.
     */
    private double newDistence;
    private LinearLayout li_else;
    private EditText et_jine;
    private EditText ev_request;
    private RelativeLayout re_weight;
    private TextView p_tv_sum;
    private TextView p_tv_base_tips;
    private TextView p_tv_over_tips;
    private TextView p_tv_tips;
    private TextView p_tv_over_weight_tips;
    private InteractiveDialog inChargeMoneyDialog;
    private EditText ed_else;
    private String adress_id_qu;
    private String adress_id_song;
    private ChooseHelpTimeDialog chooseHelpTimeDialog;
    /**
     * Cap on pictures; the grid's add cell only opens the chooser while fewer than this many are
     * in the list.
     */
    private static final int maxLoadPicCount = 4;
    /**
     * Charging mode from the server config, handed to Utils.getPaoTuiMoney whenever a money amount
     * is finalized.
     */
    private int count_freight_charge_method;
    /**
     * Set when the server sends weight options; it makes the weight row visible, the weight
     * mandatory for type 2 and changes the popup's weight line.
     */
    private boolean isShowChooseWeight = false;
    private LinearLayout li_zhiding_address;
    private TextView tv_zhiding_address;
    private ImageView iv_near;
    private ImageView iv_zhiding;
    private String zhidingID;
    private String cityName;
    private TextView tv_address;
    private double buyBegLat;
    private double buyBegLng;
    private double buyEndLat;
    private double buyEndLng;
    private String adress_id;
    /**
     * True in type 2 when the server sent time slots. Slot choices then set the fees, and distance
     * updates leave the time label alone instead of writing an estimate into it.
     */
    private boolean openHelpBuyTimeSet;
    private TextView tv_time;
    /**
     * timeString holds week + time and timeStringNew holds date + time of the chosen slot; they
     * are sent as fetch_time and time_info.
     */
    String timeStringNew;
    private String showWeightName;
    private EditText ed_remark;
    private String cid;

    private LayoutInflater inflater;
    protected CustomProgress dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for showTipsCountPopupWindow, which inflates its layout later from this inflater.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads cid and type from the arguments. Without arguments cid is empty, so it is left out
        // of requests, and type is 0, which takes every non-type-2 branch.
        Bundle bundle = getArguments();
        cid = bundle != null ? bundle.getString("cid") : "";
        type = bundle != null ? bundle.getInt("type") : 0;
        super.onCreate(savedInstanceState);
    }

    public void showProgressDialog(String message, boolean enableCancel) {
        // Does nothing until initlayout has created the dialog, so calls made before the layout
        // exists are ignored.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(enableCancel);
        dialog.show();
    }
    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Called once per finished upload. A body containing "success" is parsed and its result
        // URL appended. When the URL count reaches the number of pictures in the grid, the
        // 25-second fallback (message 2) is cancelled and the order is submitted. Bodies without
        // "success" add nothing, so after such a failure only the fallback submits, with the URLs
        // gathered so far.
        if(!TextUtils.isEmpty(message)&&message.contains("success")){
            try {
                JSONObject object=new JSONObject(message);
                String url=object.optString("result");
                titleList.add(url);
                if(titleList.size()==adapter.getList().size()){
                    mHandler.removeMessages(2);
                    loadAllInfos();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Main-thread message switch: 1 scrolls to the bottom to reveal the tip controls, 2 submits
     * the order when uploads time out, 3 shows the saving dialog, 4 finishes the activity and 8
     * lets submitting run again after a finished request.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 2:
                    loadAllInfos();
                    break;
                case 3:
                    showProgressDialog(SHTApp.getForeign("正在保存信息..."),true);
                    break;
                case 4:
                    getActivity().finish();
                    break;
                case 8:
                    isUploading=false;
                    break;
            }
        }
    };

    /**
     * isCrop routes picked or captured images through the crop screen first; isCompress stores a
     * compressed copy in PATH and lists that copy instead of the original path.
     */
    private boolean isCrop = false;
    private boolean isCompress=true;
    @Override
    public void initlayout(View view) {
        // Binds views, fills the localized labels, shows or hides rows for the current type,
        // attaches watchers and click handlers, and prepares the image grid and temp folder. It
        // then starts the detail load; doAction comes last because its response writes into the
        // views bound here.
        rootView=view;
        ed_remark = (EditText) rootView.findViewById(R.id.ed_remark);
        dialog=new CustomProgress(getActivity());
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        li_else = (LinearLayout) rootView.findViewById(R.id.li_else);
        li_tip_list = (LinearLayout) rootView.findViewById(R.id.li_tip_list);

        ed_else = (EditText) rootView.findViewById(R.id.ed_else);
        // Watcher for the custom tip field: onTextChanged trims the text into a valid amount, and
        // afterTextChanged turns it into tips and re-totals.
        ed_else.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2
                    // = 3 > 2, so the text is cut to index 2 + 3 and becomes "12.34". The setText
                    // runs this watcher again with the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        ed_else.setText(s);
                        ed_else.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    ed_else.setText(s);
                    ed_else.setSelection(2);
                }

                // A leading zero followed by anything but a dot collapses to "0", so "05" becomes
                // "0" while "0.5" stays allowed.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_else.setText(s.subSequence(0, 1));
                        ed_else.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Above 1000 the field is reset to "1000"; that setText runs this watcher again,
                // which then takes the else branch with 1000. Otherwise tips is the parsed value
                // rounded to two places, after cutting any extra decimals.
                if (Utils.stringToDouble(s.toString().trim()) > 1000.0) {
                    tips = 1000.0;
                    ed_else.setText("1000");
                    tips = 1000.0;
                } else {
                    if (s.toString().trim().contains(".")) {
                        if ((s.toString().trim().length() - 1 - s.toString()
                                .trim().indexOf(".")) > 2) {
                            String item = s.toString().trim()
                                    .substring(0, s.toString().indexOf(".") + 3);
                            tips = Utils.keepTwoPoint(Utils
                                    .stringToDouble(item));
                        } else {
                            tips = Utils.keepTwoPoint(Utils
                                    .stringToDouble(s.toString().trim()));
                        }
                    } else {
                        tips = Utils.keepTwoPoint(Utils.stringToDouble(s
                                .toString().trim()));
                    }
                }

                // Every edit re-totals, so the shown total follows the typed tip.
                refreshTips();
            }
        });

        ev_request = (EditText) rootView.findViewById(R.id.ev_request);
        ev_request.setHint(SHTApp.getForeign("输入你想购买的商品描述，例如星巴克一杯"));
        //时间
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_bure = (TextView) rootView.findViewById(R.id.tv_bure);
        tv_bure.setOnClickListener(this);
        tv_bure.setText(SHTApp.getForeign("去结算"));
        TextView tv_daizhifu_title=(TextView) rootView.findViewById(R.id.tv_text_daizhifu);
        tv_daizhifu_title.setText(SHTApp.getForeign("待支付"));
        TextView tv_bottom_tips=(TextView) rootView.findViewById(R.id.tv_bottom_tip);
        tv_bottom_tips.setText(SHTApp.getForeign("跑腿费不含商品费用(商品费用凭商家小票另付)"));
        TextView tv_fujing_title=(TextView) rootView.findViewById(R.id.tv_text_fujin);
        tv_fujing_title.setText(SHTApp.getForeign("附近有"));
        TextView tv_qishi_title=(TextView) rootView.findViewById(R.id.tv_text_qishi);
        tv_qishi_title.setText(SHTApp.getForeign("位骑士为您服务"));
        TextView tv_spyq=(TextView) rootView.findViewById(R.id.tv_text_spyq);
        tv_spyq.setText(SHTApp.getForeign("商品要求"));
        TextView tv_sptp=(TextView) rootView.findViewById(R.id.tv_text_sptp);
        tv_sptp.setText(SHTApp.getForeign("商品图片:"));
        TextView tv_zuiduo_title=(TextView) rootView.findViewById(R.id.tv_text_zuiduo4z);
        tv_zuiduo_title.setText(SHTApp.getForeign("(最多上传4张图片)"));
        TextView tv_qunaqu=(TextView) rootView.findViewById(R.id.tv_text_qunamai);
        tv_qunaqu.setText(SHTApp.getForeign("去哪买"));
        TextView tv_jiujin=(TextView) rootView.findViewById(R.id.tv_text_jiujin);
        tv_jiujin.setText(SHTApp.getForeign("就近购买"));
        TextView tv_zhiding=(TextView) rootView.findViewById(R.id.tv_text_zhiding);
        tv_zhiding.setText(SHTApp.getForeign("指定地点"));
        TextView tv_songdaona=(TextView) rootView.findViewById(R.id.tv_text_songdaona);
        tv_songdaona.setText(SHTApp.getForeign("送到哪"));
        TextView tv_qunaqu_title=(TextView) rootView.findViewById(R.id.tv_text_qunaqu);
        tv_qunaqu_title.setText(SHTApp.getForeign("去哪取"));
        TextView tv_address_de_qu_title=(TextView) rootView.findViewById(R.id.tv_address_de_qu);
        tv_address_de_qu_title.setText(SHTApp.getForeign("请选择取货地址"));
        TextView tv_text1=(TextView) rootView.findViewById(R.id.tv_text1);
        tv_text1.setText(SHTApp.getForeign("送到哪"));
        TextView tv_address_de_song_title=(TextView) rootView.findViewById(R.id.tv_address_de_song);
        tv_address_de_song_title.setText(SHTApp.getForeign("请选择收货人地址"));
        TextView tv_timeType=(TextView) rootView.findViewById(R.id.timeType);
        tv_timeType.setText(SHTApp.getForeign("送达时间"));
        TextView tv_text2=(TextView) rootView.findViewById(R.id.tv_text2);
        tv_text2.setText(SHTApp.getForeign("物品重量"));
        TextView tv_wupin_size=(TextView) rootView.findViewById(R.id.tv_choose_wupin);
        tv_wupin_size.setText(SHTApp.getForeign("请选择物品重量"));
        TextView tv_text3=(TextView) rootView.findViewById(R.id.tv_text3);
        tv_text3.setText(SHTApp.getForeign("商品费用"));
        TextView tv_text4=(TextView) rootView.findViewById(R.id.tv_text4);
        tv_text4.setText(SHTApp.getForeign("与骑士当面结算"));
        EditText et_jine_hint=(EditText) rootView.findViewById(R.id.et_jine);
        et_jine_hint.setHint(SHTApp.getForeign("输入预估价供骑士参考"));
        TextView tv_text5=(TextView) rootView.findViewById(R.id.tv_text5);
        tv_text5.setText(SHTApp.getForeign("加小费"));
        TextView tv_text6=(TextView) rootView.findViewById(R.id.tv_text6);
        tv_text6.setText(SHTApp.getForeign("小费可以更快接单哦"));
        TextView tv_else_title=(TextView) rootView.findViewById(R.id.tv_else);
        tv_else_title.setText(SHTApp.getForeign("其他"));
        TextView tv_text7=(TextView) rootView.findViewById(R.id.tv_text7);
        tv_text7.setText(SHTApp.urrency_symbol);
        TextView tv_text8=(TextView) rootView.findViewById(R.id.tv_text8);
        tv_text8.setText(SHTApp.getForeign("备注:"));
        EditText ed_remark=(EditText) rootView.findViewById(R.id.ed_remark);
        ed_remark.setHint(SHTApp.getForeign("想对骑士说什么"));

        tv_sum_all = (TextView) rootView.findViewById(R.id.tv_sum_all);
        tv_else = (TextView) rootView.findViewById(R.id.tv_else);
        tv_5 = (TextView) rootView.findViewById(R.id.tv_5);
        tv_10 = (TextView) rootView.findViewById(R.id.tv_10);
        tv_15 = (TextView) rootView.findViewById(R.id.tv_15);
        tv_20 = (TextView) rootView.findViewById(R.id.tv_20);

        tv_else.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_10.setOnClickListener(this);
        tv_15.setOnClickListener(this);
        tv_20.setOnClickListener(this);


        re_wuping = rootView.findViewById(R.id.re_wuping);
        img_wuping = rootView.findViewById(R.id.img_wuping);

        // Two-address layout: pickup-time and delivery-fee labels, pickup and delivery address
        // rows and the weight row, with the purchase-only rows (goods request, buy location,
        // bottom note) hidden.
        if (type != 2) {
            TextView tv_fetchTimeType = (TextView) rootView.findViewById(R.id.timeType);
            tv_fetchTimeType.setText(SHTApp.getForeign("取件时间"));

            TextView tv_pt = (TextView) rootView.findViewById(R.id.tv_pt);
            tv_pt.setText(SHTApp.getForeign("配送费"));

            rootView.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
            tv_time.setOnClickListener(this);

            rootView.findViewById(R.id.li_type2).setVisibility(View.GONE);
            rootView.findViewById(R.id.li_type3).setVisibility(View.VISIBLE);

            re_wuping.setVisibility(View.VISIBLE);
            img_wuping.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.re_pays2).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_pays2).setVisibility(View.GONE);
            rootView.findViewById(R.id.li_request).setVisibility(View.GONE);

            rootView.findViewById(R.id.tv_bottom_tip).setVisibility(View.GONE);
            ev_request.setVisibility(View.GONE);

        } else {
            // Type 2 layout: the time row is clickable but its arrow stays hidden until doAction
            // finds time slots, and the weight row stays hidden until weight options arrive.
            tv_time.setOnClickListener(this);

            rootView.findViewById(R.id.img_time).setVisibility(View.GONE);
            rootView.findViewById(R.id.li_type2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.li_type3).setVisibility(View.GONE);

            re_wuping.setVisibility(View.GONE);
            img_wuping.setVisibility(View.GONE);
        }


        switch_tips = (SlideSwitchView) rootView.findViewById(R.id.switch_tips);
        switch_tips.setChecked(false);
        // Turning tips off clears every tip button, hides the custom field, sets tips to 0 and
        // re-totals. Turning it on only reveals the choices and scrolls to them; tips keeps its
        // value until a button is pressed or an amount is typed.
        switch_tips.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                if (isChecked) {
                    li_tip_list.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(1);
                } else {
                    li_tip_list.setVisibility(View.GONE);
                    li_else.setVisibility(View.GONE);
                    tips = 0;
                    tv_5.setSelected(false);
                    tv_10.setSelected(false);
                    tv_15.setSelected(false);
                    tv_20.setSelected(false);
                    tv_else.setSelected(false);
                    refreshTips();
                }
            }
        });


        tv_choose_wupin = (TextView) rootView.findViewById(R.id.tv_choose_wupin);
        tv_choose_wupin.setOnClickListener(this);

        tv_address_de_qu = (TextView) rootView.findViewById(R.id.tv_address_de_qu);
        tv_address_de_song = (TextView) rootView.findViewById(R.id.tv_address_de_song);

        tv_address_de_qu.setOnClickListener(this);
        tv_address_de_song.setOnClickListener(this);


        li_zhiding_address = (LinearLayout) rootView.findViewById(R.id.li_zhiding_address);
        li_zhiding_address.setOnClickListener(this);
        tv_zhiding_address = (TextView) rootView.findViewById(R.id.tv_zhiding_address);

        tv_count = (TextView) rootView.findViewById(R.id.tv_count);

        et_jine = (EditText) rootView.findViewById(R.id.et_jine);
        // Estimated goods price: same decimal rules as the tip field but with no total update,
        // because the value is only read when the order is submitted.
        et_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_jine.setText(s);
                        et_jine.setSelection(s.length());
                    }
                }
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et_jine.setText(s);
                    et_jine.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_jine.setText(s.subSequence(0, 1));
                        et_jine.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        rootView.findViewById(R.id.li_near).setOnClickListener(this);
        rootView.findViewById(R.id.li_zhiding).setOnClickListener(this);

        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        tv_paotui_tips = (TextView) rootView.findViewById(R.id.tv_paotui_tips);
        tv_paotui_tips.setOnClickListener(this);

        rootView.findViewById(R.id.re_chooseAddress).setOnClickListener(this);

        iv_near = (ImageView) rootView.findViewById(R.id.iv_near);
        iv_zhiding = (ImageView) rootView.findViewById(R.id.iv_zhiding);
        // Nearby buying is the default; choosing li_zhiding switches to a designated buy point.
        iv_near.setSelected(true);

        gridview = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new ChoosePicAdapter(getActivity().getApplication());

        // The folder is created up front because the camera writes straight into it and needs the
        // directory to exist.
        PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + cacheImgDic + File.separator + "temp";
        new File(PATH).mkdirs(); // 这里要生成文件夹，否则在拍照的时候保存恶心按照不了图片。
        cropImgPath = PATH + "/crop.png";

        gridview.setAdapter(adapter);
        uploadUtil=UploadUtil.getInstance();
        // With no pictures, any cell opens the chooser. Otherwise only position == list.size(),
        // the cell after the last picture, does so, and only while fewer than maxLoadPicCount
        // pictures exist. Tapping an existing picture does nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<String> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    selectImage();
                } else {
                    if (list.size() == i) {
                        if (list == null || (list != null && list.size() < maxLoadPicCount)) {
                            selectImage();
                        } else {
                            Toast.makeText(getActivity(), SHTApp.getForeign("最多只能上传") + maxLoadPicCount + SHTApp.getForeign("张图片！"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Removing a picture only edits the adapter list; nothing is uploaded until checkout, so
        // there are no uploaded URLs to drop.
        adapter.setDeleteItem(new ChoosePicAdapter.interDeleteItem() {
            @Override
            public void delete(int position) {
                adapter.getList().remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        doAction();
    }

    private void doAction() {
        // Loads the form's initial data. A reply that fails to parse returns quietly after closing
        // the progress dialog, and a network error only closes the dialog.
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuydetail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                HelpMeBuyContentModel contentModel;
                try {
                    contentModel = SHTApp.gson.fromJson(response, HelpMeBuyContentModel.class);
                } catch (RuntimeException e) {
                    return;
                }
                // Only errorCode 0 together with the message "success" is applied; any other reply
                // leaves the form at its defaults.
                if (contentModel != null && contentModel.getErrorCode() == 0 && "success".equals(contentModel.getErrorMsg())) {
                    HelpMeBuyResultModel resultModel = contentModel.getResult();
                    if (resultModel != null) {
                        daysList = resultModel.getDaysList();
                        timeList = resultModel.getTimeList();
                        tv_count.setText("" + resultModel.getDeliver_count());
                        AddressModelNew addressModelNew=resultModel.getAddressInfo();
                        //物品重量选项
                        service_weight_info = resultModel.getService_weight_info();
                        // Weight options reveal the weight row for either type, which is what
                        // makes the weight check in checkout apply to type 2.
                        if(service_weight_info!=null&&service_weight_info.size()!=0){
                            isShowChooseWeight=true;
                            re_wuping.setVisibility(View.VISIBLE);
                            img_wuping.setVisibility(View.VISIBLE);
                        }

                        // Receiving-address fallback order: the explicit address info, else the
                        // first saved address, else null, which shows the add-address prompt.
                        if(addressModelNew!=null){
                            loadAddress(addressModelNew);
                        }else{
                            if(resultModel.getAdress_list()!=null&&resultModel.getAdress_list().size()!=0){
                                loadAddress(resultModel.getAdress_list().get(0));
                            }else{
                                loadAddress(null);
                            }
                        }
                        HelpBuyConfigModel helpBuyConfigModel = resultModel.getConfig();
                        if (helpBuyConfigModel != null) {
                            service_basic_km = helpBuyConfigModel.getService_basic_km();
                            service_basic_km_time = helpBuyConfigModel.getService_basic_km_time();
                            service_basic_weight_price = helpBuyConfigModel.getService_basic_weight_price();
                            service_bounds_weight = helpBuyConfigModel.getService_bounds_weight();
                            service_days_number = helpBuyConfigModel.getService_days_number();
                            service_basic_weight = helpBuyConfigModel.getService_basic_weight();
                            count_freight_charge_method=helpBuyConfigModel.getCount_freight_charge_method();
                        }
                        ConfigTimeModel configTimeModel = resultModel.getConfig_time();
                        if (configTimeModel != null) {
                            service_basic_distance = configTimeModel.getService_basic_distance();
                            service_delivery_fee = configTimeModel.getService_delivery_fee();
                            service_per_km_price = configTimeModel.getService_per_km_price();
                        }

                        // Type 2 with slots: the first slot is preselected and its fees replace
                        // the config values. Without slots the label shows immediate delivery with
                        // the base minutes, for example 30 when service_basic_km_time is 30.
                        if (type == 2) {
                            timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                            if (timeList != null && timeList.size() != 0) {
                                openHelpBuyTimeSet = true;
                                rootView.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
                            }

                            if (openHelpBuyTimeSet) {
                                if (timeList != null && timeList.size() != 0) {
                                    if (timeList.get(0) != null && timeList.get(0).size() != 0) {
                                        TimeModel timeModel = timeList.get(0).get(0);
                                        tv_time.setText(SHTApp.getForeign("送达时间") + "(" + timeModel.getWeek() + timeModel.getTime() + ")");
                                        timeString = timeModel.getWeek() + " " + timeModel.getTime();
                                        timeStringNew = timeModel.getDate() + " " + timeModel.getTime();

                                        service_basic_distance = timeModel.getBasic_distance();
                                        service_delivery_fee = timeModel.getDelivery_fee();
                                        service_per_km_price = timeModel.getPer_km_price();
                                    }
                                } else {
                                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                                    rootView.findViewById(R.id.img_time).setVisibility(View.GONE);
                                }
                            } else {
                                tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                            }
                        } else {
                            // Two-address form: a synthetic "now" slot is inserted at index 0 of
                            // the first day, copying the first server slot's fees and week with
                            // the current clock time. openChooseTimeDialog labels position (0,0)
                            // as immediate pickup. The starting fees come from that first server
                            // slot.
                            if (timeList != null && timeList.size() != 0 && timeList.get(0) != null && timeList.get(0).size() != 0) {
                                TimeModel timeModel = timeList.get(0).get(0);
                                TimeModel timeModel1 = new TimeModel();
                                timeModel1.setBasic_distance(timeModel.getBasic_distance());
                                timeModel1.setDelivery_fee(timeModel.getDelivery_fee());
                                timeModel1.setPer_km_price(timeModel.getPer_km_price());
                                timeModel1.setWeek(timeModel.getWeek());
                                timeModel1.setTime(Utils.changeToTimeHms(System.currentTimeMillis()));

                                timeList.get(0).add(0, timeModel1);
                                tv_time.setText(SHTApp.getForeign("立即取件") + "(" + timeModel1.getWeek() + timeModel1.getTime() + ")");
                                timeString = timeModel1.getWeek() + " " + timeModel1.getTime();

                                service_delivery_fee = timeModel.getDelivery_fee();
                                basic_distance = timeModel.getBasic_distance();
                                per_km_price = timeModel.getPer_km_price();
                            }
                        }

                        // Starting fee before any distance is known: type 2 uses only the delivery
                        // fee, and other types add the basic weight price, for example 8 + 2 = 10.
                        // Tips are still 0, so the total equals sum.
                        if (type == 2) {
                            tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(service_delivery_fee));
                            sum = service_delivery_fee;
                        } else {
                            sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
                            tv_paotui_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));
                        }

                        tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        tv_sum_all.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));

                        // Only type 2 with slots recomputes the distance here; the two-address
                        // form waits until an address choice calls refreshTime.
                        if (openHelpBuyTimeSet) {
                            refreshTime();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends device id, ticket only when logged in, cid only when present, the current
                // location and city, and the language when set.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if(!TextUtils.isEmpty(cid)){
                    map.put("cid",cid);
                }
                map.put("lat", "" + SHTApp.Lat);
                map.put("lng", "" + SHTApp.Log);
                map.put("now_city", SHTApp.area_id);
                if(!TextUtils.isEmpty(SHTApp.now_lang_value)){
                    map.put("now_lang",SHTApp.now_lang_value);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void loadAddress(AddressModelNew addressModelNew){
        // Treats the address as the receiving address. Province, city, area, address and detail
        // are joined without separators, the id is stored as both adress_id and adress_id_song,
        // and the end coordinates are set. A null or id-less address leaves the ids unset, so type
        // 2 checkout stops at the address check. The stored old latitudes are not touched, so the
        // next refreshTime asks the server for the distance.
        if(addressModelNew!=null&&!TextUtils.isEmpty(addressModelNew.getAdress_id())){
            StringBuilder builder=new StringBuilder();
            builder.append(addressModelNew.getProvince_txt());
            builder.append(addressModelNew.getCity_txt());
            builder.append(addressModelNew.getArea_txt());
            builder.append(addressModelNew.getAdress());
            builder.append(addressModelNew.getDetail());
            tv_address.setText(builder.toString());

            adress_id=addressModelNew.getAdress_id();
            adress_id_song=adress_id;

            buyEndLat=addressModelNew.getLatitude();
            buyEndLng=addressModelNew.getLongitude();

            tv_address_de_song.setGravity(Gravity.LEFT);
            tv_address_de_song.setText(builder.toString());
        }else{
            tv_address.setText(SHTApp.getForeign("请先添加地址"));
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_buy;
    }

    private ChooseWeightDialog chooseWeightDialog;
    private AlertDialog chooseImgDialog;
    private static final int REQUEST_CODE_ASK_OPEN_CARMER = 100;

    public void selectImage() {
        // The bottom sheet is built once and reused. The camera option checks the CAMERA
        // permission first; without it, a permission request goes out and
        // onRequestPermissionsResult opens the camera if the user grants it. The gallery option
        // starts a picker whose result returns as REQ_CHOOSE.
        if (chooseImgDialog == null) {
            chooseImgDialog = new AlertDialog.Builder(getActivity()).create();
            chooseImgDialog.setCancelable(true);
            chooseImgDialog.show();
            Window window = chooseImgDialog.getWindow();
            window.setContentView(R.layout.selectimg);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            window.setGravity(Gravity.BOTTOM);
            TextView paizhao= (TextView) window.findViewById(R.id.tv_text31);
            paizhao.setText(SHTApp.getForeign("拍照"));
            TextView xiangce= (TextView) window.findViewById(R.id.tv_text32);
            xiangce.setText(SHTApp.getForeign("从相册选取"));
            TextView quxiao= (TextView) window.findViewById(R.id.tv_text33);
            quxiao.setText(SHTApp.getForeign("取消"));
            LinearLayout paizhaoLayout = (LinearLayout) window.findViewById(R.id.paizhao);
            LinearLayout xiangceLayout = (LinearLayout) window.findViewById(R.id.xiangce);
            LinearLayout quxiaoLayout = (LinearLayout) window.findViewById(R.id.quxiao);
            paizhaoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseImgDialog.dismiss();
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPEN_CARMER);
                    } else {
                        openCarcme();
                    }
                }
            });

            xiangceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseImgDialog.dismiss();
                    chosePic();
                }
            });
            quxiaoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseImgDialog.dismiss();

                }
            });

        } else {
            chooseImgDialog.show();
        }
    }

    private void chosePic() {
        // The action is replaced by ACTION_PICK for images; the returned content URI is resolved
        // to a file path by getPicPath.
        Intent picInent = new Intent(Intent.ACTION_GET_CONTENT);
        picInent.setAction(Intent.ACTION_PICK);
        picInent.setType("image/*"); // 设置文件类型
        startActivityForResult(picInent, REQ_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 100 is handled here: if granted the camera opens, otherwise a short toast
        // is shown. Other codes go to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_OPEN_CARMER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已获得相机权限
                    openCarcme();
                } else {
                    Toast.makeText(getActivity(), "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public String imagePaths;
    private void openCarcme() {
        // Builds a timestamped jpg path in PATH, creates the folder if needed or removes a
        // leftover file with the same name, and starts the camera with EXTRA_OUTPUT. API 24 and
        // above need a FileProvider content URI because plain file URIs can't be handed to another
        // app there. imagePaths keeps the target for onActivityResult.
        Intent inputI = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()){
            file.getParentFile().mkdirs();
        }
        else if (file.exists()){
            file.delete();
        }
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            cameraUri = FileProvider.getUriForFile(this.getContext(), "com.bahl.lifepass.provider", file);
        }else{
            cameraUri =Uri.fromFile(file);
        }

        inputI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Intent.FLAG_ACTIVITY_CLEAR_TOP 表示启动Activity时如果这个Activity启动了，则会销毁在它上面的所有Activity。
        inputI.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(inputI, REQ_CAMERA);
    }

    private void refreshTips() {
        // Central total calculation. Type 2: delivery fee + distance fee + weight surcharge. Other
        // types also add the basic weight price, for example 8 + 4.6 + 2 + 6 = 20.6. The result
        // goes through getPaoTuiMoney with the server's charging mode. The tip is added only to
        // the shown total, so the fee label and the popup's sum exclude it.
        sum = 0.0;
        if (type == 2) {
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
            sum = Utils.sum(sum, deliveryOverWeightTips);
        } else {
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
            sum = Utils.sum(sum, service_basic_weight_price);
            sum = Utils.sum(sum, deliveryOverWeightTips);
        }
        sum=Utils.getPaoTuiMoney(count_freight_charge_method,sum);
        tv_paotui_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));
        tv_sum_all.setText(SHTApp.urrency_symbol+Utils.doubleTrans(Utils.sum(sum, tips)));
    }

    private void getRideRange() {
        // Asks the server for the route distance between the start and end coordinates.
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        SHTApp.getHttpQueue().cancelAll(GETRIDERANGE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getRideRange(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                if (s.contains("DOCTYPE") && s.contains("html")) {
                    // The old latitudes are recorded before any refreshTime call, whatever the
                    // outcome. Without this, refreshTime would see changed latitudes again and
                    // start the same request over. An HTML page, a parse error or a network error
                    // falls back to refreshTime() with the cached or straight-line distance.
                    buyBegLatOld = buyBegLat;
                    buyEndLatOld = buyEndLat;
                    refreshTime();
                } else {
                    buyBegLatOld = buyBegLat;
                    buyEndLatOld = buyEndLat;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A JSON reply hands destance_sum to refreshTime(double), which also
                        // caches it as newDistence.
                        double destance_sum = jsonObject.optDouble("destance_sum");
                        refreshTime(destance_sum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshTime();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                buyBegLatOld = buyBegLat;
                buyEndLatOld = buyEndLat;
                refreshTime();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                maps.put("app_version", "" + SHTApp.versionCode);
                maps.put("client", "2");
                maps.put("start_lat", "" + buyBegLat);
                maps.put("start_lng", "" + buyBegLng);
                maps.put("end_lat", "" + buyEndLat);
                maps.put("end_lng", "" + buyEndLng);
                return maps;
            }
        };
        stringRequest.setTag(GETRIDERANGE);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void refreshTime(double distance) {
        // Applies a server distance and caches it for later refreshTime() calls before any early
        // exit.
        newDistence = distance;
        if (type == 2) {
            if (iv_zhiding.isSelected()) {
                // Type 2 with a designated point and all four coordinates set. Distance fee =
                // (distance - free distance) × per-km price, rounded to two places: (5.3 - 3) × 2
                // = 4.6. Minutes = distance / service_basic_km × service_basic_km_time, so 5.3 / 2
                // × 30 = 79.5, or distance × minutes when service_basic_km is 0. The time label is
                // only rewritten when there are no slots.
                if (buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0) {
                    if (distance > service_basic_distance) {
                        buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(distance, service_basic_distance), service_per_km_price));
                    } else {
                        buyOverDistenceTips = 0;
                    }
                    if (distance > service_basic_km) {
                        double tempTimeCount = 0;
                        if (service_basic_km == 0) {
                            tempTimeCount = Utils.keepTwoPoint(Utils.mul(distance, service_basic_km_time));
                        } else {
                            tempTimeCount = Utils.keepTwoPoint(Utils.mul(Utils.divide(distance, service_basic_km), service_basic_km_time));
                        }
                        timeCount = "" + Utils.doubleTrans(tempTimeCount);
                        if (!openHelpBuyTimeSet) {
                            tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(tempTimeCount) + SHTApp.getForeign("分钟送达") + ")");
                        }
                    } else {
                        if (!openHelpBuyTimeSet) {
                            tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                        }
                        timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                    }
                }

            } else {
                // Nearby buying has no distance fee, and the estimate falls back to the base
                // minutes.
                buyOverDistenceTips = 0;
                tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                timeCount = "" + Utils.doubleTrans(service_basic_km_time);
            }

        } else {
            // Two-address form: nothing changes while the time label is empty. With all four
            // coordinates set, the fee uses basic_distance and per_km_price, for example (6 - 4) ×
            // 1.5 = 3.
            if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                return;
            }
            if (buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0) {
                buyOverDistenceTips = 0;
                if (distance > basic_distance) {
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(distance, basic_distance), per_km_price));
                }
            }
        }

        refreshTips();
    }

    private void refreshTime() {
        // Recomputes the distance fee from the current state. If all four coordinates are non-zero
        // and either latitude differs from the last server answer, it hands off to getRideRange
        // and returns; that response calls back here, or into refreshTime(double), after recording
        // the latitudes, so the second pass computes. A zero coordinate skips the distance step
        // and keeps the previous fee. Unlike the double version, the fee goes through
        // getPaoTuiMoney instead of keepTwoPoint.
        if (type == 2) {
            if (iv_zhiding.isSelected()) {
                if (buyBegLat != 0.0 && buyBegLng != 0.0 && buyEndLat != 0.0 && buyEndLng != 0.0) {
                    if (buyBegLatOld != buyBegLat||buyEndLatOld != buyEndLat) {
                        getRideRange();
                        return;
                    }
                    double distance = 0.0;
                    // Uses the server distance once one has arrived; newDistence is only written
                    // by refreshTime(double). Otherwise the straight-line distance from
                    // Utils.getDistance is used.
                    if (newDistence != 0) {
                        distance = newDistence;
                    } else {
                        distance = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                    }
                    if (distance > service_basic_distance) {
                        buyOverDistenceTips = Utils.mul(Utils.sub(distance, service_basic_distance), service_per_km_price);
                        buyOverDistenceTips=Utils.getPaoTuiMoney(count_freight_charge_method,buyOverDistenceTips);
                    } else {
                        buyOverDistenceTips = 0;
                    }

                    if (distance > service_basic_km) {
                        double tempTimeCount = 0;
                        if (service_basic_km == 0) {
                            tempTimeCount = Utils.keepTwoPoint(Utils.mul(distance,service_basic_km_time));
                        } else {
                            tempTimeCount = Utils.keepTwoPoint(Utils.mul(Utils.divide(distance, service_basic_km),service_basic_km_time));
                        }
                        timeCount = "" + Utils.doubleTrans(tempTimeCount);
                        if (!openHelpBuyTimeSet) {
                            tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(tempTimeCount) + SHTApp.getForeign("分钟送达") + ")");
                        }
                    } else {
                        if (!openHelpBuyTimeSet) {
                            tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                        }
                        timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                    }
                }

            } else {
                // Nearby type 2 buying: no distance fee and base minutes; the label is kept when
                // slots exist.
                buyOverDistenceTips = 0;
                if (!openHelpBuyTimeSet) {
                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                }
                timeCount = "" + Utils.doubleTrans(service_basic_km_time);
            }

        } else {
            // The two-address form waits until a time label exists; with coordinates set, the same
            // server-or-local distance choice feeds the basic_distance / per_km_price fee.
            if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                return;
            }

            if (buyBegLat != 0.0 && buyBegLng != 0.0 && buyEndLat != 0.0 && buyEndLng != 0.0) {
                if (buyBegLatOld != buyBegLat||buyEndLatOld != buyEndLat) {
                    getRideRange();
                    return;
                }
                double distance = 0.0;
                if (newDistence != 0) {
                    distance = newDistence;
                } else {
                    distance = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                }
                buyOverDistenceTips = 0;
                if (distance > basic_distance) {
                    buyOverDistenceTips = Utils.mul(Utils.sub(distance, basic_distance), per_km_price);
                    buyOverDistenceTips=Utils.getPaoTuiMoney(count_freight_charge_method,buyOverDistenceTips);
                }
            }
        }
        refreshTips();
    }
    private void chooseWeightDialog() {
        // Built once from service_weight_info and preselected at weightId when one is known.
        // Picking a band closes the dialog, stores its name, bounds and price, makes the price the
        // weight surcharge and re-totals. Clicks that report a null band change nothing.
        if (chooseWeightDialog == null) {
            chooseWeightDialog = new ChooseWeightDialog(getActivity(),service_weight_info);
            if (weightId != -1) {
                chooseWeightDialog.setIndex(weightId);
            }
            chooseWeightDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseWeightDialog.setClickChooseWeight(new ChooseWeightDialog.onClickChooseWeight() {
                @Override
                public void chooseOneWeight(ThingsModel thingsModel) {
                    if(thingsModel!=null){
                        chooseWeightDialog.dismiss();
                        isNewVersion=true;
                        weightId=chooseWeightDialog.getIndex();
                        showWeightName=thingsModel.getMsg();
                        start_weight=thingsModel.getStart_weight();
                        end_weight=thingsModel.getEnd_weight();
                        weightValueNew=thingsModel.getWeight_price();
                        tv_choose_wupin.setText(showWeightName);
                        deliveryOverWeightTips=weightValueNew;
                        refreshTips();
                    }
                }

                @Override
                public void chooseOneWeight(int index) {

                }
            });
        }
        if (!chooseWeightDialog.isShowing()) {
            chooseWeightDialog.show();
        }
    }
    private boolean isNewVersion;
    private int catgoryId=-1;
    private int priceId=-1;
    private int weightId=-1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Goods-info result, with both request and result code 200. The newer form carries a band
        // price used directly as the surcharge. The legacy form computes (weight - basic weight) ×
        // bounds price, so 8 kg with basic 5 and price 2 gives 6, adjusted by getPaoTuiMoney; a
        // weight at or below the basic weight costs nothing extra.
        if (requestCode == 200 && resultCode == 200) {
            if (data == null) {
                return;
            }
            goods_catgory = data.getStringExtra("name");
            weightValue = data.getIntExtra("weight", 0);
            weightString = "" + weightValue;
            priceString = data.getStringExtra("tv_value");

            isNewVersion = data.getBooleanExtra("isNewVersion", false);
            catgoryId = data.getIntExtra("catgoryId", -1);
            priceId = data.getIntExtra("priceId", -1);
            weightId = data.getIntExtra("weightId", -1);

            start_weight = data.getDoubleExtra("start_weight", 0);
            end_weight = data.getDoubleExtra("end_weight", 0);
            if (isNewVersion) {
                showWeightName = data.getStringExtra("showWeightName");
                tv_choose_wupin.setText(goods_catgory + "/" + priceString + "/" + showWeightName);
                weightString=data.getStringExtra("weightString");
                weightValueNew = data.getDoubleExtra("weightValueNew", 0);
                deliveryOverWeightTips = weightValueNew;
            } else {
                tv_choose_wupin.setText(goods_catgory + "/" + priceString + "/" + weightValue + "公斤");
                if (weightValue > service_basic_weight) {
                    deliveryOverWeightTips = Utils.mul(Utils.sub(weightValue, service_basic_weight), service_bounds_weight);
                    deliveryOverWeightTips = Utils.getPaoTuiMoney(count_freight_charge_method, deliveryOverWeightTips);
                } else {
                    deliveryOverWeightTips = 0;
                }

            }

            refreshTips();
        } else if (resultCode == 110) {
            if (data == null) {
                return;
            }
            GroupAddress groupAddress = (GroupAddress) data.getSerializableExtra("model");
            if (groupAddress == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            builder.append(groupAddress.province_txt);
            builder.append(groupAddress.city_txt);
            builder.append(groupAddress.area_txt);
            builder.append(groupAddress.adress);
            builder.append(groupAddress.detail);
            switch (requestCode) {
                case 110:
                    adress_id = groupAddress.adress_id;
                    buyEndLat = groupAddress.lat;
                    buyEndLng = groupAddress.lng;

                    tv_address.setText(builder.toString());
                    changeAddress();
                    break;
                case 111:
                    adress_id_qu = groupAddress.adress_id;
                    buyBegLat = groupAddress.lat;
                    buyBegLng = groupAddress.lng;

                    tv_address_de_qu.setGravity(Gravity.LEFT);
                    tv_address_de_qu.setText(builder.toString());
                    break;
                case 112:
                    adress_id_song = groupAddress.adress_id;
                    buyEndLat = groupAddress.lat;
                    buyEndLng = groupAddress.lng;

                    tv_address_de_song.setGravity(Gravity.LEFT);
                    tv_address_de_song.setText(builder.toString());
                    break;
            }

            refreshTime();
        } else if (requestCode == 120) {
            if (data == null) {
                return;
            }
            SearchAddressModle searchAddressModle = (SearchAddressModle) data.getSerializableExtra("model");
            if (searchAddressModle == null) {
                return;
            }
            cityName = data.getStringExtra("name");
            tv_zhiding_address.setText(searchAddressModle.name);
            buyBegLat = Utils.stringToDouble(searchAddressModle.lat);
            buyBegLng = Utils.stringToDouble(searchAddressModle.lng);

            zhidingID = data.getStringExtra("aID");

            refreshTime();

            changePoint();
        } else if (requestCode == REQ_CAMERA) {
            // Camera result, also not gated on the result code. A cancelled capture leaves no file
            // at imagePaths, so the compressing branch returns early and nothing is added.
            if (isCrop) {
                File file = new File(imagePaths);
                Uri uri;
                if(Build.VERSION.SDK_INT>=24){
                    uri=FileProvider.getUriForFile(this.getContext(), "com.bahl.lifepass.provider", file);
                }else{
                    uri=Uri.fromFile(file);
                }
                crop(uri);
            } else {
                if(isCompress){
                    imageNewPaths=PATH+File.separator+ System.currentTimeMillis()+".jpg";
                    File oldFile=new File(imagePaths);
                    if(!oldFile.exists()){
                        return;
                    }
                    FileUtils.compressFile(imagePaths,imageNewPaths);
                    showPic(imageNewPaths);
                }else{
                    showPic(imagePaths);
                }

            }
        } else if (requestCode == REQ_CHOOSE) {
            // Gallery result: a null path from getPicPath, which has already shown a toast, stops
            // before anything is copied or listed.
            if (data == null) {
                return;
            }
            // 选择图片的返回值
            if (isCrop) {
                crop(afterChosePic(data));
            } else {
                if(isCompress){
                    String picPath=getPicPath(data);
                    if(picPath==null){
                        return;
                    }
                    imageNewPaths=PATH+File.separator+System.currentTimeMillis()+".jpg";
                    FileUtils.compressFile(picPath,imageNewPaths);
                    showPic(imageNewPaths);

                }else{
                    showPic(getPicPath(data));
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The crop screen wrote to cropImgPath; that file, or a compressed copy of it, is
            // added to the grid.
            if(isCompress){
                imageNewPaths=PATH+File.separator+System.currentTimeMillis()+".jpg";
                FileUtils.compressFile(cropImgPath,imageNewPaths);
                showPic(imageNewPaths);
            }else{
                showPic(cropImgPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeAddress() {
        // Reloads the config and time slots for a newly chosen receiving address, handling them
        // like doAction minus the address and weight options. Dropping chooseHelpTimeDialog makes
        // the time picker rebuild with the new lists on its next open.
        showProgressDialog(SHTApp.getForeign("加载中..."),true);
        SHTApp.getHttpQueue().cancelAll(TAG4);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.changeSHAddress(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                HelpMeBuyContentModel contentModel = SHTApp.gson.fromJson(s, HelpMeBuyContentModel.class);
                if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                    HelpMeBuyResultModel resultModel = contentModel.getResult();
                    if (resultModel != null) {
                        chooseHelpTimeDialog = null;
                        daysList = resultModel.getDaysList();
                        timeList = resultModel.getTimeList();
                        tv_count.setText("" + resultModel.getDeliver_count());
                        HelpBuyConfigModel helpBuyConfigModel = resultModel.getConfig();
                        if (helpBuyConfigModel != null) {
                            service_basic_km = helpBuyConfigModel.getService_basic_km();
                            service_basic_km_time = helpBuyConfigModel.getService_basic_km_time();
                            service_basic_weight_price = helpBuyConfigModel.getService_basic_weight_price();
                            service_bounds_weight = helpBuyConfigModel.getService_bounds_weight();
                            service_days_number = helpBuyConfigModel.getService_days_number();
                            service_basic_weight = helpBuyConfigModel.getService_basic_weight();
                            count_freight_charge_method=helpBuyConfigModel.getCount_freight_charge_method();
                        }
                        ConfigTimeModel configTimeModel = resultModel.getConfig_time();
                        if (configTimeModel != null) {
                            service_basic_distance = configTimeModel.getService_basic_distance();
                            service_delivery_fee = configTimeModel.getService_delivery_fee();
                            service_per_km_price = configTimeModel.getService_per_km_price();
                        }

                        if (type == 2) {
                            timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                            if (timeList != null && timeList.size() != 0) {
                                openHelpBuyTimeSet = true;
                                rootView.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
                            }

                            if (openHelpBuyTimeSet) {
                                if (timeList != null && timeList.size() != 0) {
                                    if (timeList.get(0) != null && timeList.get(0).size() != 0) {
                                        TimeModel timeModel = timeList.get(0).get(0);
                                        tv_time.setText(SHTApp.getForeign("送达时间") + "(" + timeModel.getWeek() + timeModel.getTime() + ")");
                                        timeString = timeModel.getWeek() + " " + timeModel.getTime();
                                        timeStringNew = timeModel.getDate() + " " + timeModel.getTime();

                                        service_basic_distance = timeModel.getBasic_distance();
                                        service_delivery_fee = timeModel.getDelivery_fee();
                                        service_per_km_price = timeModel.getPer_km_price();
                                    }
                                } else {
                                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                                    rootView.findViewById(R.id.img_time).setVisibility(View.GONE);
                                }
                            } else {
                                tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                            }
                        } else {
                            if (timeList != null && timeList.size() != 0 && timeList.get(0) != null && timeList.get(0).size() != 0) {
                                TimeModel timeModel = timeList.get(0).get(0);
                                TimeModel timeModel1 = new TimeModel();
                                timeModel1.setBasic_distance(timeModel.getBasic_distance());
                                timeModel1.setDelivery_fee(timeModel.getDelivery_fee());
                                timeModel1.setPer_km_price(timeModel.getPer_km_price());
                                timeModel1.setWeek(timeModel.getWeek());
                                timeModel1.setTime(Utils.changeToTimeHms(System.currentTimeMillis()));

                                timeList.get(0).add(0, timeModel1);
                                tv_time.setText(SHTApp.getForeign("立即取件") + "(" + timeModel1.getWeek() + timeModel1.getTime() + ")");
                                timeString = timeModel1.getWeek() + " " + timeModel1.getTime();

                                service_delivery_fee = timeModel.getDelivery_fee();
                                basic_distance = timeModel.getBasic_distance();
                                per_km_price = timeModel.getPer_km_price();
                            }
                        }

                        if (type == 2) {
                            tv_paotui_tips.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(service_delivery_fee));
                            sum = service_delivery_fee;
                        } else {
                            sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
                            tv_paotui_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));
                        }

                        tv_paotui_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));
                        tv_sum_all.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));

                        // As in doAction, only type 2 with slots recomputes the distance here;
                        // onActivityResult has already called refreshTime for the new point.
                        if (openHelpBuyTimeSet) {
                            refreshTime();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    maps.put("ticket", SHTApp.ticket);
                }
                maps.put("app_type", "2");
                maps.put("type", "" + type);
                maps.put("lat", "" + buyEndLat);
                maps.put("lng", "" + buyEndLng);
                // adress_id is set by the picker result just before this request is built.
                maps.put("adress_id", adress_id);
                return maps;
            }
        };
        request.setTag(TAG4);
        SHTApp.getHttpQueue().add(request);


    }

    private void changePoint() {
        // Fetches the count shown in tv_count for the start point; the endpoint depends on type.
        // Failures are ignored and the old count stays.
        SHTApp.getHttpQueue().cancelAll(TAG3);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, type == 2 ? UrlUtil.changePoint() : UrlUtil.deleveryUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DCountModel dCountModel = SHTApp.gson.fromJson(s, DCountModel.class);
                if (dCountModel != null && dCountModel.getErrorCode() == 0 && dCountModel.getErrorMsg().equals("success")) {
                    tv_count.setText("" + dCountModel.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    maps.put("ticket", SHTApp.ticket);
                }
                maps.put("app_type", "2");
                maps.put("lat", "" + buyBegLat);
                maps.put("lng", "" + buyBegLng);
                return maps;
            }
        };
        stringRequest.setTag(TAG3);
        SHTApp.getHttpQueue().add(stringRequest);
    }


    private void showPic(String path) {
        // The newest picture goes first, at index 0.
        adapter.getList().add(0, path);
        adapter.notifyDataSetChanged();
    }

    private String getPicPath(Intent data) {
        // Resolves a picked content URI to a file path through the MediaStore DATA column, falling
        // back to the URI's own path when the query returns no cursor. An empty path shows a toast
        // and returns null, and callers must stop on null.
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri,
                filePathColumn, null, null, null);

        String picPath = "";

        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picPath = cursor.getString(columnIndex);
        }

        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(getActivity(), SHTApp.getForeign("您选择的图片不存在"), Toast.LENGTH_SHORT).show();
            return null;
        }

        if (cursor != null) {
            cursor.close();
        }
        return picPath;
    }


    private Uri afterChosePic(Intent data) {
        // Same path resolution as getPicPath, but it returns a URI the crop screen can open: a
        // FileProvider URI on API 24 and above, a file URI below.
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        cursor = getActivity().getContentResolver().query(uri,
                filePathColumn, null, null, null);

        String picPath = "";

        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picPath = cursor.getString(columnIndex);
        }

        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }

        if (cursor != null) {
            cursor.close();
        }
        File file = new File(picPath);

        Uri imageUri;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this.getContext(), "com.bahl.lifepass.provider", file);
        }else {
            imageUri = Uri.fromFile(file);
        }

        return imageUri;

    }

    private static final int PHOTO_REQUEST_CUT = 30;

    private void crop(Uri uri) {
        // Starts a square 200×200 crop that writes to cropImgPath. The read and write grants let
        // the crop app open a content URI; the result arrives as PHOTO_REQUEST_CUT.
        File cropFile = new File(cropImgPath);
        if (cropFile.exists()) {
            cropFile.delete();
        }
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");

        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);

        cropIntent.putExtra("outputFormat", "JPEG");
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImgPath)));
        startActivityForResult(cropIntent, PHOTO_REQUEST_CUT);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_wupin:
                chooseWeightDialog();
                break;
            case R.id.tv_address_de_song:
                // The address pickers receive the current id, and the request code decides which
                // address slot the result fills.
                Intent intent1 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent1.putExtra("adress_id", adress_id_song);
                startActivityForResult(intent1, 112);
                break;
            case R.id.tv_address_de_qu:
                Intent intent = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent.putExtra("adress_id", adress_id_qu);
                startActivityForResult(intent, 111);
                break;
            case R.id.li_zhiding_address:
                Intent intent2 = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent2, 120);
                break;
            case R.id.li_near:
                // Switching back to nearby buying clears the point text and recomputes; with
                // iv_zhiding unselected, type 2 drops the distance fee. The start coordinates keep
                // their old values.
                iv_near.setSelected(true);
                iv_zhiding.setSelected(false);
                li_zhiding_address.setVisibility(View.GONE);
                tv_zhiding_address.setText("");

                refreshTime();
                break;
            case R.id.li_zhiding:
                // A designated point shows its row and opens the point chooser; the fee is
                // recomputed when the result comes back.
                iv_near.setSelected(false);
                iv_zhiding.setSelected(true);
                li_zhiding_address.setVisibility(View.VISIBLE);

                Intent intent3 = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent3, 120);
                break;
            case R.id.re_chooseAddress:
                Intent intent_address = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent_address.putExtra("adress_id", adress_id);
                startActivityForResult(intent_address, 110);
                break;

            case R.id.tv_paotui_tips:
                showTipsCountPopupWindow();
                break;
            case R.id.tv_5:
                // Fixed tips clear the custom field first; its watcher recomputes tips from the
                // emptied text, and assigning the fixed amount afterwards is what keeps 5, 10, 15
                // or 20.
                tv_5.setSelected(true);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(false);

                ed_else.setText("");
                li_else.setVisibility(View.GONE);

                tips = 5;
                refreshTips();
                break;
            case R.id.tv_10:
                tv_5.setSelected(false);
                tv_10.setSelected(true);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(false);

                ed_else.setText("");
                li_else.setVisibility(View.GONE);

                tips = 10;
                refreshTips();
                break;
            case R.id.tv_15:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(true);
                tv_20.setSelected(false);
                tv_else.setSelected(false);

                ed_else.setText("");
                li_else.setVisibility(View.GONE);

                tips = 15;
                refreshTips();
                break;
            case R.id.tv_20:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(true);
                tv_else.setSelected(false);

                ed_else.setText("");
                li_else.setVisibility(View.GONE);

                tips = 20;
                refreshTips();
                break;
            case R.id.tv_else:
                // "Other" only reveals the custom field; tips changes once an amount is typed.
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(true);

                li_else.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.tv_bure:
                // Checkout checks. Comparing labels with their localized placeholders detects an
                // address or weight that has not been chosen yet, because a label keeps its
                // placeholder until a choice replaces it. Type 2 needs a request text, a receiving
                // address, a weight when options exist and an estimated price; other types need a
                // pickup address and a weight.
                if (type == 2) {
                    if (TextUtils.isEmpty(ev_request.getText().toString().trim())) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请输入商品需求"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(adress_id)) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择收货地址"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(isShowChooseWeight){
                        if(tv_choose_wupin.getText().equals(SHTApp.getForeign("请选择物品重量"))){
                            Toast.makeText(getActivity(), SHTApp.getForeign("请选择物品信息"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(et_jine.getText().toString().trim())) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请输入商品预估价格"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (tv_address_de_qu.getText().equals(SHTApp.getForeign("请选择取货地址"))) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择取货地址"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tv_choose_wupin.getText().equals(SHTApp.getForeign("请选择物品重量"))) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择物品信息"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showPayDialog();
                break;

            case R.id.tv_time:
                // The time picker opens only when both lists are non-empty; type 2 also needs
                // server slots.
                if (openHelpBuyTimeSet || type != 2) {
                    if (daysList != null && daysList.size() != 0) {
                        if (timeList != null && timeList.size() != 0) {
                            openChooseTimeDialog();
                        }
                    }
                }
                break;
        }
    }

    private void showPayDialog() {
        // Created once; the summary is refreshed on every call with the current sum + tips. On OK,
        // without pictures the order is submitted at once. Otherwise the old URLs are cleared, one
        // upload starts per file and message 2 is scheduled 25 s later, so the order still goes
        // out if not every upload reports back.
        if (showPayDialog == null) {
            showPayDialog = new InteractiveDialog(getActivity());
            showPayDialog.setTitle(SHTApp.getForeign("去支付"));
            showPayDialog.setGravity();
            showPayDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    if(adapter.getList()==null||adapter.getList().size()==0){
                        loadAllInfos();
                    }else{
                        uploadUtil.setOnUploadProcessListener(HelpMeBuyFragment.this);
                        showProgressDialog(SHTApp.getForeign("上传图片中..."),true);
                        titleList.clear();
                        for(String filePath:adapter.getList()){
                            Map<String,String> params=new HashMap<>();
                            params.put("ticket",SHTApp.ticket);
                            params.put("Device-Id",SHTApp.deviceUuid);
                            uploadUtil.uploadFile(filePath,"file","https://api.shop.example/appapi.php?c=Service&a=up_img",params);
                        }
                        mHandler.sendEmptyMessageDelayed(2,25000);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        showPayDialog.setSummary(SHTApp.getForeign(SHTApp.getForeign("您确定要支付")) + Utils.doubleTrans(Utils.sum(sum, tips)) + SHTApp.getForeign("元，并发布需求吗?"));
        if (!showPayDialog.isShowing()) {
            showPayDialog.show();
        }
    }


    /**
     * 提交订单：type 为 2 时提交帮我买的参数，否则提交帮我送的参数
     */
    private void loadAllInfos() {
        // Blocks a second submit while one is in flight, whether it comes from the last upload,
        // the timeout or a double tap. The flag is cleared on a network error, or 6 s after a
        // response through message 8.
        if(isUploading){
            return;
        }
        // Drops pending messages, including the upload timeout, so the same order is not submitted
        // twice.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(2);
        isUploading=true;
        mHandler.sendEmptyMessage(3);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, type == 2 ? UrlUtil.buyUrl() : UrlUtil.deleveryUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mHandler.sendEmptyMessageDelayed(8,6000);
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(s);
                    int errorCode = object.optInt("errorCode");
                    String errorMsg = object.optString("errorMsg");
                    // Success with both an order id and a type opens the confirmation screen; any
                    // non-zero errorCode shows the server's message.
                    if (errorCode == 0) {
                        String result = object.optString("order_id");
                        String order_type = object.optString("type");
                        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(order_type)) {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivityNewVersion.class);
                            intent.putExtra("type", order_type);
                            intent.putExtra("orderId", "" + result);
                            startActivity(intent);
                        }

                    } else {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                isUploading=false;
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
                if(!TextUtils.isEmpty(cid)){
                    params.put("cid", cid);
                }
                if (type == 2) {
                    // A designated point sends buy_type 2 with its text, coordinates, area id and
                    // city. Nearby buying sends buy_type 1 with empty address fields.
                    if (iv_zhiding.isSelected()) {
                        params.put("buy_type", "2");
                        params.put("address", tv_zhiding_address.getText().toString().trim());
                        params.put("address_lng", "" + buyBegLng);
                        params.put("address_lat", "" + buyBegLat);
                        params.put("address_area_id", zhidingID);
                        params.put("address_area_name", cityName);
                    } else {
                        params.put("buy_type", "1");
                        params.put("address", "");
                        params.put("address_lng", "");
                        params.put("address_lat", "");
                        params.put("address_area_id", "");
                        params.put("address_area_name", "");
                    }

                    params.put("goods_remarks", ev_request.getText().toString().trim());
                    params.put("adress_id", adress_id);
                    params.put("estimate_goods_price", et_jine.getText().toString().trim());
                    params.put("arrival_time", timeCount);
                    params.put("tip_price", "" + tips);
                    params.put("distance_price", "" + buyOverDistenceTips);
                    params.put("basic_distance_price", "" + service_delivery_fee);
                    params.put("total_price", "" + Utils.sum(sum, tips));
                    params.put("start_weight", "" + start_weight);
                    params.put("end_weight", "" + end_weight);
                    if (!TextUtils.isEmpty(timeStringNew)) {
                        params.put("time_info", timeStringNew);
                    }
                    params.put("weight_price", "" + deliveryOverWeightTips);
                    if (!TextUtils.isEmpty(timeString)) {
                        params.put("fetch_time", timeString);
                    }

                    params.put("start_weight", "" + start_weight);
                    params.put("end_weight", "" + end_weight);
                    if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
                        params.put("remarks", ed_remark.getText().toString().trim());
                    }
                    // img joins the upload URLs with a ';' after each one, so two URLs u1 and u2
                    // give "u1;u2;"; without uploads it is an empty string.
                    if(titleList.size()!=0){
                        StringBuilder builder=new StringBuilder();
                        for(String s:titleList){
                            builder.append(s);
                            builder.append(";");
                        }
                        params.put("img",builder.toString());
                    }else{
                        params.put("img","");
                    }
                } else {
                    // Goods fields fall back to empty text when no goods result came back.
                    // weight_price is sent as the basic weight price plus the excess-weight
                    // surcharge.
                    params.put("goods_catgory", goods_catgory == null ? "" : goods_catgory);
                    params.put("weight", weightString == null ? "" : weightString);
                    params.put("price", priceString == null ? "" : priceString);
                    params.put("start_adress_id", adress_id_qu);
                    params.put("end_adress_id", adress_id_song);
                    if (!TextUtils.isEmpty(timeString)) {
                        params.put("fetch_time", timeString);
                    }

                    if (!TextUtils.isEmpty(timeString)) {
                        params.put("time_info", timeString);
                    }

                    params.put("tip_price", "" + tips);
                    params.put("weight_price", "" + Utils.sum(service_basic_weight_price, deliveryOverWeightTips));

                    params.put("basic_distance_price", "" + service_delivery_fee);
                    params.put("distance_price", "" + buyOverDistenceTips);

                    params.put("total_price", "" + Utils.sum(sum, tips));

                    if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
                        params.put("remarks", ed_remark.getText().toString().trim());
                    }

                    if(titleList.size()!=0){
                        StringBuilder builder=new StringBuilder();
                        for(String s:titleList){
                            builder.append(s);
                            builder.append(";");
                        }
                        params.put("img",builder.toString());
                    }else{
                        params.put("img","");
                    }
                }
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    boolean isUploading = false;
    private void showNoEnoughMoneyDialog(String message) {
        // Created lazily; the message is only applied when the dialog is first built, so later
        // calls show the first message. OK opens the recharge screen.
        if (inChargeMoneyDialog == null) {
            inChargeMoneyDialog = new InteractiveDialog(getActivity());
            inChargeMoneyDialog.setTitle(SHTApp.getForeign("去充值"));
            inChargeMoneyDialog.setSummary(message);
            inChargeMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!inChargeMoneyDialog.isShowing()) {
            inChargeMoneyDialog.show();
        }
    }
    PopupWindow popupWindow;

    private TextView tv_text61;
    private TextView tv_text62;
    private TextView tv_text63;
    private TextView tv_text64;
    private TextView tv_text65;
    private void showTipsCountPopupWindow() {
        // The fee breakdown popup is built once, and its values are refreshed on every show.
        if (popupWindow == null) {
            View layout = inflater.inflate(R.layout.popupwindow_showtips, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            tv_text61=(TextView) layout.findViewById(R.id.tv_text61);
            tv_text61.setText(SHTApp.getForeign("费用说明"));
            tv_text62=(TextView) layout.findViewById(R.id.tv_text62);
            tv_text62.setText(SHTApp.getForeign("基础配送费"));
            tv_text63=(TextView) layout.findViewById(R.id.tv_text63);
            tv_text63.setText(SHTApp.getForeign("基础重量费用"));
            tv_text64=(TextView) layout.findViewById(R.id.tv_text64);
            tv_text64.setText(SHTApp.getForeign("超出距离费用"));
            tv_text65=(TextView) layout.findViewById(R.id.tv_text65);
            tv_text65.setText(SHTApp.getForeign("小费"));


            p_tv_sum = (TextView) layout.findViewById(R.id.p_tv_sum);

            p_tv_base_tips = (TextView) layout.findViewById(R.id.p_tv_base_tips);
            p_tv_over_tips = (TextView) layout.findViewById(R.id.p_tv_over_tips);
            p_tv_tips = (TextView) layout.findViewById(R.id.p_tv_tips);
            re_weight = (RelativeLayout) layout.findViewById(R.id.re_weight);
            p_tv_over_weight_tips = (TextView) layout.findViewById(R.id.p_tv_over_weight_tips);
            if(isShowChooseWeight){
                TextView tv_super_weight=(TextView) layout.findViewById(R.id.tv_super_weight_price);
                tv_super_weight.setText(SHTApp.getForeign("物品重量费用"));
            }
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            layout.findViewById(R.id.img_getout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        if (!popupWindow.isShowing()) {
            // The weight line shows the basic + excess weight for the two-address form. When
            // weight options exist it shows the raw surcharge instead; that second setText wins
            // when both apply.
            if (type != 2) {
                re_weight.setVisibility(View.VISIBLE);
                p_tv_over_weight_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(Utils.sum(service_basic_weight_price, deliveryOverWeightTips)));
            }
            if(isShowChooseWeight){
                re_weight.setVisibility(View.VISIBLE);
                p_tv_over_weight_tips.setText(SHTApp.urrency_symbol+deliveryOverWeightTips);
            }

            // The total line shows sum without the tip, which has its own row.
            p_tv_sum.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));

            p_tv_base_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(service_delivery_fee));
            p_tv_over_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(buyOverDistenceTips));
            p_tv_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(tips));
            popupWindow.showAtLocation(tv_count, Gravity.CENTER, 0, 0);
        }
    }

    private void openChooseTimeDialog() {
        // Built once per slot list, and changeAddress resets it. With server slots (type 2), a
        // choice takes its fees from timeList[selectDay][selectTime]. Otherwise the callback's fee
        // arguments feed basic_distance, per_km_price and service_delivery_fee, and position
        // (0,0), the inserted "now" slot, is labelled immediate pickup. The time strings are then
        // stored and refreshTime recomputes the fee.
        if (chooseHelpTimeDialog == null) {
            chooseHelpTimeDialog = new ChooseHelpTimeDialog(getActivity(), daysList, timeList);
            chooseHelpTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseHelpTimeDialog.setTitle(SHTApp.getForeign("送达时间"));
            chooseHelpTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP2() {
                @Override
                public void onClickLpp(String curDay, String curTime, double delivery_fee, int id, String date, int selectDay, int selectTime, double basic_distance, double per_km_price) {
                    tv_time.setText(curDay + " " + curTime);
                    if (openHelpBuyTimeSet) {
                        if (timeList != null && timeList.size() != 0) {
                            List<TimeModel> timeModelList = timeList.get(selectDay);
                            if (timeModelList != null && timeModelList.size() != 0) {
                                TimeModel timeModel = timeModelList.get(selectTime);
                                service_basic_distance = timeModel.getBasic_distance();
                                service_delivery_fee = timeModel.getDelivery_fee();
                                service_per_km_price = timeModel.getPer_km_price();

                                tv_time.setText(curDay + " " + curTime);
                            }
                        }
                    } else {
                        HelpMeBuyFragment.this.basic_distance = basic_distance;
                        HelpMeBuyFragment.this.per_km_price = per_km_price;
                        service_delivery_fee = delivery_fee;

                        if (selectDay == 0 && selectTime == 0) {
                            tv_time.setText(SHTApp.getForeign("立即取件") + "(" + curDay + curTime + ")");
                        } else {
                            tv_time.setText(curDay + " " + curTime);
                        }
                    }

                    timeString = curDay + " " + curTime;
                    timeStringNew = date + " " + curTime;
                    refreshTime();
                }
            });
        }
        if (!chooseHelpTimeDialog.isShowing()) {
            chooseHelpTimeDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the tagged requests and pending handler messages so their callbacks do not run
        // against a destroyed view, and closes the progress dialog.
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG3);
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }
}
