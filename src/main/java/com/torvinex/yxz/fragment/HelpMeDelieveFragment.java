/*
 * Drives an order form for two errand modes chosen by the type argument: with type 2 the user
 * describes goods to buy and where to deliver them, otherwise the user picks a pick-up address, a
 * delivery address and goods details. doAction loads time slots, fee configuration and a default
 * address from the server the first time the page becomes visible. Address, time and goods pickers
 * return through onActivityResult and write coordinates and rates into shared fields. refreshTime
 * works out the distance charge, calling getRideRange when an endpoint has moved, and refreshTips
 * adds the fees and tip into sum and the labels. Publishing confirms the total, uploads any chosen
 * photos, then loadAllInfos posts the order and opens the order confirmation screen.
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
import android.support.annotation.NonNull;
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
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ChooseNewAddressActivity;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.RechargeActivity;
import com.torvinex.yxz.activity.SHAddressManagerActivity;
import com.torvinex.yxz.activity.ThingsInfosActivity;
import com.torvinex.yxz.adapter.ChoosePicAdapter;
import com.torvinex.yxz.dialog.ChooseHelpTimeDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AddressModelNew;
import com.torvinex.yxz.model.ConfigTimeModel;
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
import com.torvinex.yxz.util.VolleyRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the UploadUtil listener, so each finished photo upload arrives in onUploadDone, and
 * as the click listener for every tappable view registered in initlayout.
 */
public class HelpMeDelieveFragment extends BaseFragmentActivity implements UploadUtil.OnUploadProcessListener, View.OnClickListener {

    private static final String TAG = "HELPMEDELIEVEFRAGMENT";
    /**
     * Folder name under the external storage root; initlayout builds PATH as root/delieve/temp,
     * and all camera, compressed and cropped images are written there.
     */
    public static final String cacheImgDic = "delieve";
    /**
     * Cap on photos; the grid's add cell refuses a new pick once the adapter already holds this
     * many paths.
     */
    private static final int maxLoadPicCount = 4;
    private TextView tv_10, tv_15, tv_5, tv_20, tv_else, tv_paotui_tips, tv_time, tv_count, tv_sum_all;
    private TextView tv_address_de_qu, tv_address_de_song, tv_choose_wupin, tv_zhiding_address;
    private ScrollView scrollView;
    private SlideSwitchView switch_tips;
    View rootView;
    /**
     * Request codes for camera capture, gallery pick and crop; onActivityResult tells the three
     * image flows apart by these, next to 110 to 112 for addresses, 120 for the purchase place and
     * 200 for goods info.
     */
    private static final int REQ_CAMERA = 10;
    private static final int REQ_CHOOSE = 20;
    private static final int PHOTO_REQUEST_CUT = 30;
    private LinearLayout li_zhiding_address, li_else, li_tip_list;
    public Uri cameraUri;
    private TextView tv_address;
    private EditText et_jine, ev_request, ed_remark, ed_else;
    private String adress_id, adress_id_qu, adress_id_song, cityName;
    private RelativeLayout re_main;
    /**
     * imagePaths holds the camera target file chosen in openCarcme and read back when the camera
     * returns; imageNewPaths is the most recent compressed copy.
     */
    public String imagePaths, imageNewPaths;
    private UploadUtil uploadUtil;
    protected CustomProgress dialog;
    private ChoosePicAdapter adapter;
    // 九宫格
    private GridView gridview;
    /**
     * Set in initlayout; it is null before then, so every image flow relies on the layout having
     * been built first.
     */
    private String PATH;
    private AlertDialog chooseImgDialog;
    /**
     * Last riding distance passed to refreshTime(double); refreshTime() falls back to a
     * straight-line distance only while this is still 0.
     */
    private double newDistence;
    private String cropImgPath, timeString, weightString, goods_catgory, priceString,
            cid, timeCount, timeStringNew, showWeightName;
    /**
     * Created on the thread that builds the fragment, so upload callbacks and delayed timers can
     * post UI work here. Message 1 scrolls the form to its bottom, 2 submits the order as the
     * upload timeout, 3 shows the saving dialog, 4 finishes the host activity and 8 clears
     * isUploading so a new submission is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 2:
                    loadAllInfos();
                    break;
                case 3:
                    showProgressDialog(SHTApp.getForeign("正在保存信息..."), true);
                    break;
                case 4:
                    getActivity().finish();
                    break;
                case 8:
                    isUploading = false;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the detail response lists service weight options; the fee popup then relabels its
     * weight row and keeps the basic-weight row hidden.
     */
    private boolean isShowChooseWeight = false;
    /**
     * Guards loadAllInfos against a second submission; it is cleared at once on a network error,
     * or six seconds after any response through message 8.
     */
    boolean isUploading = false;
    /**
     * Only titleList is created here; daysList stays null until a detail response arrives, which
     * the tv_time click checks for. titleList collects the server names of uploaded photos in the
     * order the uploads finish.
     */
    private List<String> daysList, titleList = new ArrayList<>();
    private List<List<TimeModel>> timeList;
    /**
     * Built lazily from the current daysList and timeList; changeAddress sets it back to null so
     * the next opening uses the reloaded slots.
     */
    private ChooseHelpTimeDialog chooseHelpTimeDialog;
    private ImageView iv_near, iv_zhiding;
    /**
     * Tip chosen by a preset button or typed into ed_else; it is added on top of sum only for the
     * total label, the pay dialog and the submitted total_price.
     */
    private double tips;
    /**
     * Distance base and per-km rate for the delivery mode, taken from the chosen time slot rather
     * than from config_time.
     */
    private double basic_distance, per_km_price;
    /**
     * Coordinates, fees and config values shared by the pricing methods. buyBeg* is the pick-up or
     * purchase point and buyEnd* the delivery point; the *Old latitudes record the endpoints last
     * sent to getRideRange. buyOverDistenceTips and deliveryOverWeightTips are the distance and
     * weight surcharges, and sum is the fee total before the tip.
     */
    private double start_weight, end_weight, buyBegLat, buyBegLng, buyEndLat, buyEndLng, buyOverDistenceTips,
            buyBegLatOld, buyBegLngOld, buyEndLatOld, buyEndLngOld, sum, service_basic_distance,
            service_basic_km, service_basic_km_time, service_basic_weight_price, service_bounds_weight,
            service_days_number, service_delivery_fee, service_per_km_price, service_basic_weight,
            weightValueNew, deliveryOverWeightTips;
    /**
     * The -1 ids mean no goods selection yet; they are passed back to ThingsInfosActivity along
     * with the other current values each time it opens.
     */
    private int type, weightValue, catgoryId = -1, priceId = -1, weightId = -1, count_freight_charge_method;

    private static final int REQUEST_CODE_ASK_OPEN_CARMER = 100;
    /**
     * Set from the goods picker result; when true the weight surcharge is taken straight from the
     * picker and the basic weight price is left out of sum.
     */
    private boolean isNewVersion;
    private boolean openHelpBuyTimeSet;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for showTipsCountPopupWindow, which inflates its content later with this inflater.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Starts the detail load the first time the page becomes visible; isPrepared turns true on
        // any response, success or error, so later visibility changes do not reload.
        if (isVisibleToUser && !isPrepared) {
            doAction();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. With no arguments cid is empty, so it is left
        // out of requests, and type is 0, which selects the delivery mode.
        Bundle b = getArguments();
        cid = b != null ? b.getString("cid") : "";
        type = b != null ? b.getInt("type") : 0;
        super.onCreate(savedInstanceState);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // A no-op until initlayout has created the CustomProgress, so early calls simply skip the
        // dialog.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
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
    public int getFragmentLayout() {
        return R.layout.fragment_delieve;
    }

    /**
     * A tag of its own, so a new distance query cancels only an older distance query.
     */
    private static final String GETRIDERANGE = "getRideRangedelieve";

    private void doAction() {
        // Loads time slots, fee config, rider count and a default address for the current
        // position. A new call cancels any request still queued under TAG, the same tag
        // loadAllInfos uses, so a detail load and an order submission cancel each other.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.helpmebuydetail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                isPrepared = true;
                HelpMeBuyContentModel bean = SHTApp.gson.fromJson(response, HelpMeBuyContentModel.class);
                // Success needs errorCode 0 and errorMsg exactly "success"; any other answer
                // leaves the form at its defaults without a message.
                if (bean.getErrorCode() == 0 && bean.getErrorMsg().equals("success")) {
                    HelpMeBuyResultModel result = bean.getResult();
                    if (result != null) {
                        daysList = result.getDaysList();
                        timeList = result.getTimeList();
                        tv_count.setText(result.getDeliver_count() + "");
                        List<ThingsModel> service_weight_info = result.getService_weight_info();
                        if (service_weight_info != null && service_weight_info.size() != 0) {
                            isShowChooseWeight = true;
                        }
                        // Address preference: the server's addressInfo, then the first saved
                        // address, then only the placeholder text through loadAddress(null).
                        AddressModelNew addressInfo = result.getAddressInfo();
                        if (addressInfo != null) {
                            loadAddress(addressInfo);
                        } else {
                            List<AddressModelNew> adress_list = result.getAdress_list();
                            if (adress_list != null && adress_list.size() != 0) {
                                AddressModelNew addressModel = adress_list.get(0);
                                loadAddress(addressModel);
                            } else {
                                loadAddress(null);
                            }
                        }
                        // Either config block may be missing from the response; any field not sent
                        // keeps its earlier value, which is 0 on the first load.
                        HelpBuyConfigModel config = result.getConfig();
                        if (config != null) {
                            service_basic_km = config.getService_basic_km();
                            service_basic_km_time = config.getService_basic_km_time();
                            service_basic_weight_price = config.getService_basic_weight_price();
                            service_bounds_weight = config.getService_bounds_weight();
                            service_days_number = config.getService_days_number();
                            service_basic_weight = config.getService_basic_weight();
                            count_freight_charge_method = config.getCount_freight_charge_method();
                        }
                        ConfigTimeModel config_time = result.getConfig_time();
                        if (config_time != null) {
                            service_basic_distance = config_time.getService_basic_distance();
                            service_delivery_fee = config_time.getService_delivery_fee();
                            service_per_km_price = config_time.getService_per_km_price();
                        }
                        // In buy mode the estimated minutes start at the config base time. With
                        // timed ordering on, the first slot of the first day supplies the label
                        // and replaces the distance base, fee and per-km rate; with no slots the
                        // time arrow is hidden and an immediate delivery estimate is shown
                        // instead.
                        if (type == 2) {
                            timeCount = "" + Utils.doubleTrans(service_basic_km_time);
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
                                    String s = SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达");
                                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + s + ")");
                                    rootView.findViewById(R.id.img_time).setVisibility(View.GONE);
                                }
                            } else {
                                String s = SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达");
                                tv_time.setText(SHTApp.getForeign("立即配送") + "(" + s + ")");
                            }
                        } else {
                            // Delivery mode needs a slot: the first one becomes the default
                            // pick-up time and supplies the fee, base distance and per-km rate,
                            // while an empty list hides the form through showNoTimeDialog.
                            if (timeList != null && timeList.size() != 0) {
                                if (timeList.get(0) != null && timeList.get(0).size() != 0) {
                                    TimeModel timeModel = timeList.get(0).get(0);
                                    tv_time.setText(SHTApp.getForeign("立即取件") + "(" + timeModel.getWeek() + timeModel.getTime() + ")");
                                    timeString = timeModel.getWeek() + " " + timeModel.getTime();
                                    timeStringNew = timeModel.getDate() + " " + timeModel.getTime();
                                    service_delivery_fee = timeModel.getDelivery_fee();
                                    basic_distance = timeModel.getBasic_distance();
                                    per_km_price = timeModel.getPer_km_price();
                                }
                            } else {
                                showNoTimeDialog();
                            }
                        }
                        // Starting total before any distance or weight surcharge: the delivery fee
                        // alone when buying, or the delivery fee plus the basic weight price when
                        // delivering.
                        if (type == 2) {
                            tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(service_delivery_fee));
                            sum = service_delivery_fee;
                        } else {
                            sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
                            tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        }
                        tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        tv_sum_all.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        // With timed ordering on, refreshTime also adds a distance charge once
                        // both endpoints are known.
                        if (openHelpBuyTimeSet) {
                            refreshTime();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isPrepared = true;
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(cid)) {
                    map.put("cid", cid);
                }
                map.put("lat", SHTApp.Lat + "");
                map.put("lng", SHTApp.Log + "");
                map.put("now_city", SHTApp.area_id);
                map.put("now_lang", SHTApp.now_lang_value);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private InteractiveSingleBtnDialog notimeDialog;

    private void showNoTimeDialog() {
        // Hides the whole form and shows a one-button notice; both callbacks do nothing, and
        // nothing in this class makes re_main visible again.
        if (re_main != null) {
            re_main.setVisibility(View.GONE);
        }
        if (notimeDialog == null) {
            notimeDialog = new InteractiveSingleBtnDialog(getActivity());
            notimeDialog.setSummary(SHTApp.getForeign("抱歉！当前暂无符合范围的取件时间"));
            notimeDialog.setTitle(SHTApp.getForeign("提示"));
            notimeDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!notimeDialog.isShowing()) {
            notimeDialog.show();
        }
    }

    private void loadAddress(AddressModelNew model) {
        // Fills the buy-mode address label and the delivery-mode destination from one saved
        // address. The five text parts are joined with no separator, and the id and coordinates
        // become adress_id, adress_id_song and the delivery endpoint. A null model or an empty id
        // only shows the placeholder and leaves earlier ids and coordinates in place.
        if (model != null && !TextUtils.isEmpty(model.getAdress_id())) {
            StringBuilder builder = new StringBuilder();
            builder.append(model.getProvince_txt());
            builder.append(model.getCity_txt());
            builder.append(model.getArea_txt());
            builder.append(model.getAdress());
            builder.append(model.getDetail());
            tv_address.setText(builder.toString());
            adress_id = model.getAdress_id();
            adress_id_song = adress_id;
            buyEndLat = model.getLatitude();
            buyEndLng = model.getLongitude();
            tv_address_de_song.setGravity(Gravity.LEFT);
            tv_address_de_song.setText(builder.toString());
        } else {
            tv_address.setText(SHTApp.getForeign("请先添加地址"));
        }
    }

    // 选择图片对话框
    public void selectImage() {
        // The bottom sheet is built once and reused on later calls.
        if (chooseImgDialog == null) {
            chooseImgDialog = new AlertDialog.Builder(getActivity()).create();
            chooseImgDialog.setCancelable(true);
            // show() runs before the window content is replaced so the dialog has set up its own
            // window first; the custom layout and its views are looked up only afterwards.
            chooseImgDialog.show();
            Window window = chooseImgDialog.getWindow();
            window.setContentView(R.layout.selectimg);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 宽度全屏，高度自适应
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            window.setGravity(Gravity.BOTTOM);
            TextView tv_text31 = (TextView) window.findViewById(R.id.tv_text31);
            tv_text31.setText(SHTApp.getForeign("拍照"));
            TextView tv_text32 = (TextView) window.findViewById(R.id.tv_text32);
            tv_text32.setText(SHTApp.getForeign("从相册选取"));
            TextView tv_text33 = (TextView) window.findViewById(R.id.tv_text33);
            tv_text33.setText(SHTApp.getForeign("取消"));

            LinearLayout li_take_photo = (LinearLayout) window.findViewById(R.id.paizhao);// 拍照
            LinearLayout li_photo = (LinearLayout) window.findViewById(R.id.xiangce);// 相册
            LinearLayout li_cacel = (LinearLayout) window.findViewById(R.id.quxiao);// 取消
            li_take_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    // Without camera permission the request goes out and returns;
                    // onRequestPermissionsResult opens the camera once the permission is granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPEN_CARMER);
                        return;
                    }
                    openCarcme();
                }
            });
            li_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    chosePic();
                }
            });
            li_cacel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                }
            });
        } else {
            chooseImgDialog.show();
        }
    }

    private void chosePic() {
        // ACTION_PICK replaces the GET_CONTENT action given to the constructor; the chosen image
        // comes back under REQ_CHOOSE as a Uri in the result data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled here; every other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_OPEN_CARMER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    Toast.makeText(getActivity(), "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openCarcme() {
        // The target file is named by the current time in milliseconds and its path is kept in
        // imagePaths, which the REQ_CAMERA branch reads back.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        // A new file needs its parent folders; an existing file with the same name is deleted so
        // the camera writes a fresh image.
        if (!file.exists()) {
            File parenFile = file.getParentFile();
            parenFile.mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        // From API 24 a file Uri handed to another app raises FileUriExposedException, so a
        // FileProvider content Uri is used there instead.
        if (Build.VERSION.SDK_INT >= 24) {
            cameraUri = FileProvider.getUriForFile(getContext(), "com.bahl.lifepass.provider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        intentFromCapture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intentFromCapture, REQ_CAMERA);
    }

    private void refreshTips() {
        // Recomputes sum from the current fee fields and writes both labels. Buying adds the
        // delivery fee and the distance surcharge. Delivery also adds the basic weight price and
        // the weight surcharge; in the new version the basic weight price field itself is set to 0
        // and stays 0 until a detail or address response sends config again. The total label adds
        // tips, the fee label does not.
        sum = 0;
        if (type == 2) {
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
        } else {
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
            if (isNewVersion) {
                service_basic_weight_price = 0;
            }
            sum = Utils.sum(sum, service_basic_weight_price);
            sum = Utils.sum(sum, deliveryOverWeightTips);
        }
        tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
        tv_sum_all.setText(SHTApp.urrency_symbol + Utils.doubleTrans(Utils.sum(sum, tips)));
    }

    /**
     * 获取起点到终点的骑行距离
     */
    private void getRideRange() {
        // Asks the server for the riding distance between the two endpoints. Every outcome first
        // copies the current latitudes into the *Old fields, so the refreshTime call that follows
        // sees no change and does not come back here.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(GETRIDERANGE);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getRideRange(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // An HTML page, a body that fails to parse or a network error falls back to
                // refreshTime without a distance, which reuses newDistence or the straight-line
                // distance.
                if (response.contains("DOCTYPE") && response.contains("html")) {
                    buyBegLatOld = buyBegLat;
                    buyEndLatOld = buyEndLat;
                    refreshTime();
                } else {
                    buyBegLatOld = buyBegLat;
                    buyEndLatOld = buyEndLat;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // optDouble returns NaN when destance_sum is missing; NaN compares false
                        // against every base value, so the no-surcharge branches run, and the
                        // stored NaN is reused later because it never equals 0.
                        double destance_sum = obj.optDouble("destance_sum");
                        refreshTime(destance_sum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshTime();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                buyBegLatOld = buyBegLat;
                buyEndLatOld = buyEndLat;
                refreshTime();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("client", "2");
                map.put("start_lat", buyBegLat + "");
                map.put("start_lng", buyBegLng + "");
                map.put("end_lat", buyEndLat + "");
                map.put("end_lng", buyEndLng + "");
                return map;
            }
        };
        request.setTag(GETRIDERANGE);
        SHTApp.getHttpQueue().add(request);
    }

    private void refreshTime(double destance_sum) {
        // Prices a fresh server distance. For buying at a designated place, the part beyond
        // service_basic_distance times service_per_km_price, kept to two places, becomes the
        // surcharge, and a distance above service_basic_km scales the estimated minutes. Nearby
        // buying charges no surcharge. For delivery the surcharge uses the slot's basic_distance
        // and per_km_price and goes through Utils.getPaoTuiMoney with the charge method.
        newDistence = destance_sum;
        if (type == 2) {
            // 经济配送 就近购买跟指定购买距离不同
            if (iv_zhiding.isSelected()) {
                // 指定购买
                if (destance_sum > service_basic_distance) {
                    // 还需加上超距费
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(destance_sum, service_basic_distance), service_per_km_price));
                } else {
                    // 不收超距费
                    buyOverDistenceTips = 0;
                }
                // Example: destance_sum 6 with service_basic_km 3 takes this branch, and the
                // estimate is Utils.divide(6, 3) combined by Utils.mul with service_basic_km_time;
                // at 3 or less the base time is shown unchanged.
                if (destance_sum > service_basic_km) {
                    // 需加上超时送达时间
                    double v = Utils.keepTwoPoint(Utils.mul(Utils.divide(destance_sum, service_basic_km), service_basic_km_time));
                    timeCount = (Utils.doubleTrans(v)) + "";
                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(v) + SHTApp.getForeign("分钟送达") + ")");
                } else {
                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                    timeCount = (Utils.doubleTrans(service_basic_km_time)) + "";
                }
            } else {
                // 就近购买
                buyOverDistenceTips = 0;
                // 不在计算超距费
                tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                timeCount = (Utils.doubleTrans(service_basic_km_time)) + "";
            }
        } else {
            // Delivery pricing waits until a time label exists and all four coordinates are
            // non-zero; with an endpoint still unset the surcharge keeps its previous value and
            // refreshTips still runs.
            if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                return;
            }
            if (buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0) {
                buyOverDistenceTips = 0;
                if (destance_sum > basic_distance) {
                    // 还需加上超距费
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(destance_sum, basic_distance), per_km_price));
                    buyOverDistenceTips = Utils.getPaoTuiMoney(count_freight_charge_method, buyOverDistenceTips);
                }
            }
        }
        refreshTips();
    }

    private void refreshTime() {
        // Re-prices after any change of endpoint, mode or time slot. When a latitude differs from
        // the one last sent to getRideRange, it returns and lets the distance response do the
        // pricing; otherwise it reuses newDistence, or the straight-line Utils.getDistance while
        // that is 0. Only latitudes are compared, so an endpoint change that keeps the same
        // latitude reuses the stored distance.
        if (type == 2) {
            // 经济配送 就近购买跟指定购买距离不同
            if (iv_zhiding.isSelected()) {
                // 指定购买
                if (buyBegLatOld != buyBegLat) {
                    getRideRange();
                    return;
                }
                if (buyEndLatOld != buyEndLat) {
                    getRideRange();
                    return;
                }
                double destance_sum = newDistence;
                if (destance_sum == 0) {
                    destance_sum = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                }
                if (destance_sum > service_basic_distance) {
                    // 还需加上超距费
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(destance_sum, service_basic_distance), service_per_km_price));
                    buyOverDistenceTips = Utils.getPaoTuiMoney(count_freight_charge_method, buyOverDistenceTips);
                } else {
                    // 不收超距费
                    buyOverDistenceTips = 0;
                }
                if (destance_sum > service_basic_km) {
                    // 需加上超时送达时间
                    double v = Utils.keepTwoPoint(Utils.mul(Utils.divide(destance_sum, service_basic_km), service_basic_km_time));
                    timeCount = (Utils.doubleTrans(v)) + "";
                    // With timed ordering on, the label keeps the chosen slot text and only
                    // timeCount, the arrival estimate sent with the order, changes.
                    if (!openHelpBuyTimeSet) {
                        tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(v) + SHTApp.getForeign("分钟送达") + ")");
                    }
                } else {
                    if (!openHelpBuyTimeSet) {
                        tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                    }
                    timeCount = (Utils.doubleTrans(service_basic_km_time)) + "";
                }
            } else {
                // 就近购买
                buyOverDistenceTips = 0;
                // 不在计算超距费
                if (!openHelpBuyTimeSet) {
                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达") + ")");
                }
                timeCount = (Utils.doubleTrans(service_basic_km_time)) + "";
            }
        } else {
            if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                return;
            }
            if (buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0) {
                // 先判断开始点和结束点是否变化
                if (buyBegLatOld != buyBegLat) {
                    getRideRange();
                    return;
                }
                if (buyEndLatOld != buyEndLat) {
                    getRideRange();
                    return;
                }
                double destance_sum = newDistence;
                if (destance_sum == 0) {
                    destance_sum = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                }
                buyOverDistenceTips = 0;
                // Example: with basic_distance 3, a distance of 2.5 leaves the surcharge at 0,
                // while 4.2 enters this branch and the excess times per_km_price goes through
                // Utils.getPaoTuiMoney.
                if (destance_sum > basic_distance) {
                    // 还需加上超距费
                    buyOverDistenceTips = Utils.mul(Utils.sub(destance_sum, basic_distance), per_km_price);
                    buyOverDistenceTips = Utils.getPaoTuiMoney(count_freight_charge_method, buyOverDistenceTips);
                }
            }
        }
        refreshTips();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tested in order: the goods result needs both codes to be 200, any result
        // code 110 is treated as an address pick whatever the request code, and the remaining
        // branches match on request code alone, so they also run when the user cancels.
        if (requestCode == 200 && resultCode == 200) {
            if (data == null) {
                return;
            }
            // Goods picker result. The label joins category, price text and weight; the old
            // version shows weightValue with a kilogram suffix.
            goods_catgory = data.getStringExtra("name");
            weightValue = data.getIntExtra("weight", 0);
            weightString = weightValue + "";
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
                weightString = data.getStringExtra("weightString");
                weightValueNew = data.getDoubleExtra("weightValueNew", 0);
                // The new version takes the weight surcharge exactly as the picker sent it,
                // without the charge-method adjustment.
                deliveryOverWeightTips = weightValueNew;
            } else {
                tv_choose_wupin.setText(goods_catgory + "/" + priceString + "/" + weightValue + "公斤");
                // Old version: weightValue 5 with service_basic_weight 3 builds the surcharge from
                // Utils.sub(5, 3) multiplied with service_bounds_weight, then applies
                // Utils.getPaoTuiMoney; at 3 or less the surcharge is 0.
                if (weightValue > service_basic_weight) {
                    // 还需加上超重费
                    deliveryOverWeightTips = Utils.mul(Utils.sub(weightValue, service_basic_weight), service_bounds_weight);
                    deliveryOverWeightTips = Utils.getPaoTuiMoney(count_freight_charge_method, deliveryOverWeightTips);
                } else {
                    // 不收超重费
                    deliveryOverWeightTips = 0;
                }
            }
            refreshTips();
        } else if (resultCode == 110) {
            // 选择地址返回
            if (data == null) {
                return;
            }
            GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
            if (model == null) {
                return;
            }
            // Same five-part join as loadAddress, with no separators between the parts.
            StringBuilder builder = new StringBuilder();
            builder.append(model.province_txt);
            builder.append(model.city_txt);
            builder.append(model.area_txt);
            builder.append(model.adress);
            builder.append(model.detail);
            // 110 sets the buy-mode delivery address, 111 the delivery-mode pick-up point and 112
            // its destination. Only 112 reloads config through changeAddress, whose response later
            // resets sum and the fee labels from the new config.
            switch (requestCode) {
                case 110:
                    // 收货地址
                    adress_id = model.adress_id;
                    buyEndLat = model.lat;
                    buyEndLng = model.lng;
                    tv_address.setText(builder.toString());
                    break;
                case 111:
                    // 取货地址
                    adress_id_qu = model.adress_id;
                    buyBegLat = model.lat;
                    buyBegLng = model.lng;
                    tv_address_de_qu.setGravity(Gravity.LEFT);
                    tv_address_de_qu.setText(builder.toString());
                    break;
                case 112:
                    // 送货地址
                    adress_id_song = model.adress_id;
                    buyEndLat = model.lat;
                    buyEndLng = model.lng;
                    tv_address_de_song.setGravity(Gravity.LEFT);
                    tv_address_de_song.setText(builder.toString());
                    changeAddress();
                    break;
                default:
                    break;
            }
            // When a latitude changed and the mode needs a distance, refreshTime hands off to
            // getRideRange, which prices the order once the distance arrives.
            refreshTime();
        } else if (requestCode == 120) {
            // 经济配送 指定购买地点
            if (data == null) {
                return;
            }
            SearchAddressModle model = (SearchAddressModle) data.getSerializableExtra("model");
            if (model == null) {
                return;
            }
            // Designated purchase place: the city name from the result prefixes the place name in
            // the label, the string coordinates become the purchase start point, and zhidingID and
            // cityName are sent with the order.
            cityName = data.getStringExtra("name");
            tv_zhiding_address.setText(cityName + model.name);
            buyBegLat = Utils.stringToDouble(model.lat);
            buyBegLng = Utils.stringToDouble(model.lng);
            zhidingID = data.getStringExtra("aID");
            refreshTime();
        } else if (requestCode == REQ_CAMERA) {
            // Camera return. With the field defaults, isCrop false and isCompress true, the photo
            // is compressed into a new timestamped file and that copy is shown. A cancelled
            // capture leaves no file, so the existence check returns before anything is added.
            if (isCrop) {
                File file = new File(imagePaths);
                Uri intentUri;
                if (Build.VERSION.SDK_INT > 24) {
                    intentUri = FileProvider.getUriForFile(getContext(), "com.bahl.lifepass.provider", file);
                } else {
                    intentUri = Uri.fromFile(file);
                }
                crop(intentUri);
            } else {
                if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    File file = new File(imagePaths);
                    if (!file.exists()){
                        return;
                    }
                    FileUtils.compressFile(imagePaths, imageNewPaths);
                    showPic(imageNewPaths);
                } else {
                    showPic(imagePaths);
                }
            }
        } else if (requestCode == REQ_CHOOSE) {
            // Gallery return; data is null when the user backs out without choosing.
            if (data == null) {
                return;
            }
            if (isCrop) {
                Uri uri = afterChosePic(data);
                crop(uri);
            } else {
                if (isCompress) {
                    String picPath = getPicPath(data);
                    // getPicPath returns null for an empty path, which stops the compress branch
                    // here before any file is written.
                    if (picPath == null) {
                        return;
                    }
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.compressFile(picPath, imageNewPaths);
                    showPic(imageNewPaths);
                } else {
                    String picPath = getPicPath(data);
                    showPic(picPath);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // Crop return reads the fixed crop.png path that crop asked the cropper to write.
            if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                showPic(imageNewPaths);
            } else {
                showPic(cropImgPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A separate tag lets a newer address change cancel an older one without touching the detail
     * or order requests.
     */
    private static final String TAG4 = "HELPMEDELIEVNGAddress";
    private String zhidingID;

    private void changeAddress() {
        // Reloads slots and fee config for the new delivery point, sending type and the delivery
        // coordinates. Its success path matches doAction's without the address step, and it drops
        // the cached time dialog so stale slots are not offered.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        SHTApp.getHttpQueue().cancelAll(TAG4);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.changeSHAddress(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                isPrepared = true;
                HelpMeBuyContentModel bean = SHTApp.gson.fromJson(response, HelpMeBuyContentModel.class);
                if (bean.getErrorCode() == 0 && bean.getErrorMsg().equals("success")) {
                    HelpMeBuyResultModel result = bean.getResult();
                    if (result != null) {
                        chooseHelpTimeDialog = null;
                        daysList = result.getDaysList();
                        timeList = result.getTimeList();
                        tv_count.setText(result.getDeliver_count() + "");
                        HelpBuyConfigModel config = result.getConfig();
                        if (config != null) {
                            service_basic_km = config.getService_basic_km();
                            service_basic_km_time = config.getService_basic_km_time();
                            service_basic_weight_price = config.getService_basic_weight_price();
                            service_bounds_weight = config.getService_bounds_weight();
                            service_days_number = config.getService_days_number();
                            service_basic_weight = config.getService_basic_weight();
                            count_freight_charge_method = config.getCount_freight_charge_method();
                        }
                        ConfigTimeModel config_time = result.getConfig_time();
                        if (config_time != null) {
                            service_basic_distance = config_time.getService_basic_distance();
                            service_delivery_fee = config_time.getService_delivery_fee();
                            service_per_km_price = config_time.getService_per_km_price();
                        }
                        if (type == 2) {
                            timeCount = (Utils.doubleTrans(service_basic_km_time)) + "";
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
                                    String s = SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达");
                                    tv_time.setText(SHTApp.getForeign("立即配送") + "(" + s + ")");
                                    rootView.findViewById(R.id.img_time).setVisibility(View.GONE);
                                }
                            } else {
                                String s = SHTApp.getForeign("预计") + Utils.doubleTrans(service_basic_km_time) + SHTApp.getForeign("分钟送达");
                                tv_time.setText(SHTApp.getForeign("立即配送") + "(" + s + ")");
                            }
                        } else {
                            if (timeList != null && timeList.size() != 0) {
                                if (timeList.get(0) != null && timeList.get(0).size() != 0) {
                                    TimeModel timeModel = timeList.get(0).get(0);
                                    tv_time.setText(SHTApp.getForeign("立即取件") + "(" + timeModel.getWeek() + timeModel.getTime() + ")");
                                    timeString = timeModel.getWeek() + " " + timeModel.getTime();
                                    timeStringNew = timeModel.getDate() + " " + timeModel.getTime();
                                    service_delivery_fee = timeModel.getDelivery_fee();
                                    basic_distance = timeModel.getBasic_distance();
                                    per_km_price = timeModel.getPer_km_price();
                                }
                            } else {
                                showNoTimeDialog();
                            }
                        }
                        // As in doAction, sum restarts from the base fees here, so the labels show
                        // the base fees until the next refreshTips; it is recomputed at once only
                        // when timed ordering is on.
                        if (type == 2) {
                            tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(service_delivery_fee));
                            sum = service_delivery_fee;
                        } else {
                            sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
                            tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        }
                        tv_paotui_tips.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        tv_sum_all.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
                        if (openHelpBuyTimeSet) {
                            refreshTime();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("type", type + "");
                map.put("lat", buyEndLat + "");
                map.put("lng", buyEndLng + "");
                return map;
            }
        };
        request.setTag(TAG4);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * 客户端的压缩和剪切 先显示图片
     */
    private void showPic(String picPath) {
        // New images go to the front, so the grid lists the newest first; the add-cell check in
        // initlayout compares taps against this list's size.
        adapter.getList().add(0, picPath);
        adapter.notifyDataSetChanged();
    }

    private String getPicPath(Intent data) {
        // Resolves a gallery Uri to a file path through the media store DATA column; when the
        // resolver returns no cursor, the Uri's own path is used.
        Uri uri = data.getData();
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, pojo, null, null, null);
        String picPath;
        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int colunm_index = cursor.getColumnIndex(pojo[0]);
            picPath = cursor.getString(colunm_index);
        }
        // An empty path returns null after a toast. Without compression, callers pass that null
        // on to showPic.
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(getActivity(), SHTApp.getForeign("您选择的图片不存在"), Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null)
            cursor.close();
        return picPath;
    }

    /**
     * 在调用系统相册之后取得要剪切的图片Uri
     */
    private Uri afterChosePic(Intent data) {
        // Same lookup as getPicPath, then wraps the path in a Uri the cropper can read: a
        // FileProvider Uri from API 24, a file Uri before. An empty path returns null after a
        // toast.
        Uri uri = data.getData();
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, pojo, null, null, null);
        String picPath;
        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int colunm_index = cursor.getColumnIndex(pojo[0]);
            picPath = cursor.getString(colunm_index);
        }
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null)
            cursor.close();
        File file = new File(picPath);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getContext(), "com.bahl.lifepass.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 剪切图片
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        File file = new File(cropImgPath);
        // Any earlier crop.png is deleted first so the file read under PHOTO_REQUEST_CUT is the
        // new crop.
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Read and write grants let the cropper open the content Uri from FileProvider; the output
        // asked for is a square 200 by 200 JPEG written to cropImgPath.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImgPath)));
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Called once for each finished upload. A body containing "success" adds its result field
        // to titleList; when that count matches the number of pictures, the timeout is cancelled
        // and the order is sent at once. A failed upload adds nothing, so the order then waits for
        // message 2 and goes out with the names collected so far.
        if (!TextUtils.isEmpty(message)) {
            if (message.contains("success")) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String result = jsonObject.optString("result");
                    titleList.add(result);
                    if (titleList.size() == adapter.getList().size()) {
                        mHandler.removeMessages(2);
                        loadAllInfos();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showPayDialog() {
        // Confirms the total including the tip. The dialog is built once, but the summary is set
        // again on each call so the amount follows later fee or tip changes.
        if (showPayDialog == null) {
            showPayDialog = new InteractiveDialog(getActivity());
            showPayDialog.setTitle(SHTApp.getForeign("去支付"));
            showPayDialog.setGravity();
            showPayDialog.setSummary(SHTApp.getForeign("您确定要支付") + Utils.doubleTrans(Utils.sum(sum, tips)) + SHTApp.getForeign("元，并发布需求吗?"));
            showPayDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // With no pictures the order is sent directly. Otherwise every picture is
                    // uploaded, and loadAllInfos runs when the last upload reports back or after
                    // the 25-second message 2, whichever comes first; isUploading blocks a second
                    // submission while one is in flight.
                    if (adapter.getList() == null || adapter.getList().size() == 0) {
                        // 立即完成下单
                        loadAllInfos();
                        return;
                    }
                    uploadUtil.setOnUploadProcessListener(HelpMeDelieveFragment.this);
                    showProgressDialog(SHTApp.getForeign("上传图片中..."), true);
                    // Cleared so names from an earlier attempt do not count toward this batch.
                    titleList.clear();
                    for (String str : adapter.getList()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("ticket", SHTApp.ticket);
                        params.put("Device-Id", SHTApp.deviceUuid);
                        // Each upload sends the file under the field name "file" together with the
                        // ticket and device id, to an endpoint fixed here rather than taken from
                        // UrlUtil.
                        uploadUtil.uploadFile(str, "file", "https://api.example/appapi.php?c=Service&a=up_img", params);
                    }
                    mHandler.sendEmptyMessageDelayed(2, 25000);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        showPayDialog.setSummary(SHTApp.getForeign("您确定要支付") + Utils.doubleTrans(Utils.sum(sum, tips)) + SHTApp.getForeign("元，并发布需求吗?"));
        if (!showPayDialog.isShowing()) {
            showPayDialog.show();
        }
    }

    private InteractiveDialog showPayDialog;

    private void loadAllInfos() {
        // Posts the order; a repeat call does nothing until isUploading is cleared. All pending
        // handler messages, including the upload timeout, are dropped before message 3 shows the
        // saving dialog, and any request tagged like doAction's is cancelled. Buying posts to
        // UrlUtil.buyUrl, delivery to UrlUtil.deleveryUrl.
        if (isUploading) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(2);
        isUploading = true;
        mHandler.sendEmptyMessage(3);
        SHTApp.getHttpQueue().cancelAll("HELPMEDELIEVEFRAGMENT");
        String url;
        if (type == 2) {
            url = UrlUtil.buyUrl();
        } else {
            url = UrlUtil.deleveryUrl();
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Message 8 is queued before parsing, so isUploading clears six seconds after any
                // response, even one that fails to parse.
                mHandler.sendEmptyMessageDelayed(8, 6000);
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMsg");
                    if (errorCode == 0) {
                        String order_id = jsonObject.optString("order_id");
                        String type2 = jsonObject.optString("type");
                        // 发布成功,进行跳转即可
                        if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(type2)) {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivityNewVersion.class);
                            intent.putExtra("type", type2);
                            intent.putExtra("orderId", order_id);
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
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                isUploading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(cid)) {
                    map.put("cid", cid);
                }
                // Buy mode sends the purchase place only for a designated purchase, buy_type 2;
                // nearby buying sends buy_type 1 alone. total_price is sum plus tips, the same
                // amount the pay dialog shows.
                if (type == 2) {
                    // 帮我购买
                    if (iv_zhiding.isSelected()) {// 指定购买
                        map.put("buy_type", "2");
                        map.put("address", tv_zhiding_address.getText().toString().trim());
                        map.put("address_lng", buyBegLng + "");
                        map.put("address_lat", buyBegLat + "");
                        map.put("address_area_id", zhidingID);
                        map.put("address_area_name", cityName);
                    } else {// 就近购买
                        map.put("buy_type", "1");
                    }
                    map.put("goods_remarks", ev_request.getText().toString().trim());
                    map.put("adress_id", adress_id);
                    map.put("estimate_goods_price", et_jine.getText().toString().trim());
                    map.put("arrival_time", timeCount);
                    map.put("tip_price", tips + "");
                    map.put("distance_price", buyOverDistenceTips + "");
                    map.put("basic_distance_price", service_delivery_fee + "");
                    map.put("total_price", Utils.sum(sum, tips) + "");
                    if (!TextUtils.isEmpty(timeStringNew)) {
                        map.put("time_info", timeStringNew);
                    }
                    if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
                        map.put("remarks", ed_remark.getText().toString().trim());
                    }
                    // Photo names are joined with a trailing separator, so ["a", "b"] becomes
                    // "a;b;". Buy mode leaves img out when there are no photos, while delivery
                    // mode sends it empty.
                    if (titleList.size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (String s : titleList) {
                            builder.append(s);
                            builder.append(";");
                        }
                        map.put("img", builder.toString());
                    }
                } else {
                    map.put("goods_catgory", goods_catgory);
                    map.put("weight", weightString);
                    map.put("price", priceString);
                    map.put("start_adress_id", adress_id_qu);
                    map.put("end_adress_id", adress_id_song);
                    if (!TextUtils.isEmpty(timeString)) {
                        map.put("fetch_time", timeString);
                    }
                    if (!TextUtils.isEmpty(timeStringNew)) {
                        map.put("time_info", timeStringNew);
                    }
                    map.put("tip_price", tips + "");
                    map.put("start_weight", start_weight + "");
                    map.put("end_weight", end_weight + "");
                    // 是新版本下单的话,超重费用单独加
                    if (isNewVersion) {
                        map.put("weight_price", deliveryOverWeightTips + "");
                    } else {
                        // The old version folds the basic weight price into weight_price, matching
                        // how refreshTips counts it for that version.
                        map.put("weight_price", "" + Utils.sum(service_basic_weight_price, deliveryOverWeightTips));
                    }
                    map.put("basic_distance_price", service_delivery_fee + "");
                    map.put("distance_price", buyOverDistenceTips + "");
                    map.put("total_price", Utils.sum(sum, tips) + "");
                    if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
                        map.put("remarks", ed_remark.getText().toString().trim());
                    }
                    if (titleList.size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (String s : titleList) {
                            builder.append(s);
                            builder.append(";");
                        }
                        map.put("img", builder.toString());
                    } else {
                        map.put("img", "");
                    }
                }
                return map;
            }
        };
        request.setTag("HELPMEDELIEVEFRAGMENT");
        SHTApp.getHttpQueue().add(request);
    }

    private InteractiveDialog inChargeMoneyDialog;

    private void showNoEnoughMoneyDialog(String message) {
        // Built on the first call with that call's message; later calls reuse it and show it again
        // if hidden, and Ok opens the recharge screen.
        if (inChargeMoneyDialog == null) {
            inChargeMoneyDialog = new InteractiveDialog(getActivity());
            inChargeMoneyDialog.setTitle(SHTApp.getForeign("去充值"));
            inChargeMoneyDialog.setSummary(message);
            inChargeMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // 跳转到充值页面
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

    @Override
    public void initUpload(int totalCount) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initlayout(View rootView) {
        // Binds and labels every view, then wires the listeners. The response handlers and image
        // flows write into the views, progress dialog, image folder and picture adapter created
        // here.
        this.rootView = rootView;
        ((TextView)rootView.findViewById(R.id.tv_text_daizhifu)).setText(SHTApp.getForeign("待支付"));
        ((TextView)rootView.findViewById(R.id.tv_bottom_tip)).setText(SHTApp.getForeign("跑腿费不含商品费用(商品费用凭商家小票另付)"));
        ((TextView)rootView.findViewById(R.id.tv_text_fujin)).setText(SHTApp.getForeign("附近有"));
        ((TextView)rootView.findViewById(R.id.tv_text_qishi)).setText(SHTApp.getForeign("位骑士为您服务"));
        ((TextView)rootView.findViewById(R.id.tv_text_spyq)).setText(SHTApp.getForeign("商品要求"));
        ((TextView)rootView.findViewById(R.id.tv_text_sptp)).setText(SHTApp.getForeign("商品图片:"));
        ((TextView)rootView.findViewById(R.id.tv_text_zuiduo4z)).setText(SHTApp.getForeign("(最多上传4张图片)"));
        ((TextView)rootView.findViewById(R.id.tv_text_qunamai)).setText(SHTApp.getForeign("去哪买"));
        ((TextView)rootView.findViewById(R.id.tv_text_jiujin)).setText(SHTApp.getForeign("就近购买"));
        ((TextView)rootView.findViewById(R.id.tv_text_zhiding)).setText(SHTApp.getForeign("指定地点"));
        ((TextView)rootView.findViewById(R.id.tv_text_songdaona)).setText(SHTApp.getForeign("送到哪"));
        ((TextView)rootView.findViewById(R.id.tv_text_qunaqu)).setText(SHTApp.getForeign("去哪取"));
        ((TextView)rootView.findViewById(R.id.tv_address_de_qu)).setText(SHTApp.getForeign("请选择取货地址"));
        ((TextView)rootView.findViewById(R.id.tv_text1)).setText(SHTApp.getForeign("送到哪"));
        ((TextView)rootView.findViewById(R.id.tv_address_de_song)).setText(SHTApp.getForeign("请选择收货人地址"));
        ((TextView)rootView.findViewById(R.id.timeType)).setText(SHTApp.getForeign("送达时间"));
        ((TextView)rootView.findViewById(R.id.tv_text2)).setText(SHTApp.getForeign("物品信息"));
        ((TextView)rootView.findViewById(R.id.tv_choose_wupin)).setText(SHTApp.getForeign("请选择物品信息"));
        ((TextView)rootView.findViewById(R.id.tv_text3)).setText(SHTApp.getForeign("商品费用"));
        ((TextView)rootView.findViewById(R.id.tv_text4)).setText(SHTApp.getForeign("与骑士当面结算"));
        ((EditText)rootView.findViewById(R.id.et_jine)).setHint(SHTApp.getForeign("输入预估价供骑士参考"));
        ((TextView)rootView.findViewById(R.id.tv_pt)).setText(SHTApp.getForeign("跑腿费"));
        ((TextView)rootView.findViewById(R.id.tv_text5)).setText(SHTApp.getForeign("加小费"));
        ((TextView)rootView.findViewById(R.id.tv_text6)).setText(SHTApp.getForeign("小费可以更快接单哦"));
        ((TextView)rootView.findViewById(R.id.tv_else)).setText(SHTApp.getForeign("其他"));
        ((TextView)rootView.findViewById(R.id.tv_text8)).setText(SHTApp.getForeign("备注:"));
        ((EditText)rootView.findViewById(R.id.ed_remark)).setHint(SHTApp.getForeign("想对骑士说什么"));
        ((TextView)rootView.findViewById(R.id.tv_text48)).setText(SHTApp.urrency_symbol);
        re_main = (RelativeLayout) rootView.findViewById(R.id.re_main);
        ed_remark = (EditText) rootView.findViewById(R.id.ed_remark);
        dialog = new CustomProgress(getActivity());
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        li_else = (LinearLayout) rootView.findViewById(R.id.li_else);
        li_tip_list = (LinearLayout) rootView.findViewById(R.id.li_tip_list);
        ed_else = (EditText) rootView.findViewById(R.id.ed_else);
        // Limits the custom tip to two decimals and to valid leading zeros, then recomputes tips.
        // Each setText inside the watcher re-enters it with the corrected text.
        ed_else.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多只能输入两位小数
                if (s.toString().contains(".")) {
                    // Example: "12.345" has length 6 and its point at index 2, so 6 - 1 - 2 = 3
                    // digits follow it and the text is cut to "12.34".
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        ed_else.setText(s);
                        ed_else.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    ed_else.setText(s);
                    ed_else.setSelection(2);
                }
                // A leading zero must be followed by a point: "05" is reset to "0", while "0.5"
                // stays as typed.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_else.setText(s.subSequence(0, 1));
                        ed_else.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 最多只能输入两位小数，数字最大不能超过1000
                if (Utils.stringToDouble(s.toString().trim()) > 1000) {
                    tips = 1000;
                    ed_else.setText("1000");
                    tips = 1000;
                } else if (s.toString().trim().contains(".")) {
                    // A third decimal still present at this point is cut off only in the stored
                    // tip, not in the text.
                    if ((s.toString().trim().length() - 1 - (s.toString().trim().indexOf(".")) > 2)) {
                        String s1 = s.toString().trim().substring(0, s.toString().indexOf(".") + 3);
                        tips = Utils.keepTwoPoint(Utils.stringToDouble(s1));
                    } else {
                        tips = Utils.keepTwoPoint(Utils.stringToDouble(s.toString().trim()));
                    }
                } else {
                    tips = Utils.keepTwoPoint(Utils.stringToDouble(s.toString().trim()));
                }
                refreshTips();
            }
        });
        ev_request = (EditText) rootView.findViewById(R.id.ev_request);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        rootView.findViewById(R.id.tv_bure).setOnClickListener(this);
        tv_sum_all = (TextView) rootView.findViewById(R.id.tv_sum_all);
        // 其他
        tv_else = (TextView) rootView.findViewById(R.id.tv_else);
        // 小费
        tv_5 = (TextView) rootView.findViewById(R.id.tv_5);
        tv_10 = (TextView) rootView.findViewById(R.id.tv_10);
        tv_15 = (TextView) rootView.findViewById(R.id.tv_15);
        tv_20 = (TextView) rootView.findViewById(R.id.tv_20);
        tv_else.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_10.setOnClickListener(this);
        tv_15.setOnClickListener(this);
        tv_20.setOnClickListener(this);
        // Buying shows li_type2 and hides the goods info row; delivery relabels the time and fee
        // rows, shows li_type3 and goods info, and hides the goods request input. Both modes open
        // the time dialog from tv_time.
        if (type == 2) {// 帮我购买
            tv_time.setOnClickListener(this);
            rootView.findViewById(R.id.li_type2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.li_type3).setVisibility(View.GONE);
            rootView.findViewById(R.id.re_wuping).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_wuping).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.timeType)).setText(SHTApp.getForeign("取件时间"));
            ((TextView) rootView.findViewById(R.id.tv_pt)).setText(SHTApp.getForeign("配送费"));
            rootView.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
            tv_time.setOnClickListener(this);
            rootView.findViewById(R.id.li_type2).setVisibility(View.GONE);
            rootView.findViewById(R.id.li_type3).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.re_wuping).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.img_wuping).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.re_pays2).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_pays2).setVisibility(View.GONE);
            rootView.findViewById(R.id.li_request).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_bottom_tip).setVisibility(View.GONE);
            ev_request.setVisibility(View.GONE);
        }
        switch_tips = (SlideSwitchView) rootView.findViewById(R.id.switch_tips);
        switch_tips.setChecked(false);
        // Turning the switch off clears every tip choice and the tip itself and re-prices; turning
        // it on only reveals the options and scrolls the form down.
        switch_tips.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchview, boolean isChecked) {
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
        // 请选择物品信息
        tv_choose_wupin = (TextView) rootView.findViewById(R.id.tv_choose_wupin);
        tv_choose_wupin.setOnClickListener(this);
        // 取货、送货地址
        tv_address_de_qu = (TextView) rootView.findViewById(R.id.tv_address_de_qu);
        tv_address_de_song = (TextView) rootView.findViewById(R.id.tv_address_de_song);
        tv_address_de_qu.setOnClickListener(this);
        tv_address_de_song.setOnClickListener(this);
        li_zhiding_address = (LinearLayout) rootView.findViewById(R.id.li_zhiding_address);
        li_zhiding_address.setOnClickListener(this);
        tv_zhiding_address = (TextView) rootView.findViewById(R.id.tv_zhiding_address);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        et_jine = (EditText) rootView.findViewById(R.id.et_jine);
        // Same input rules as ed_else for the estimated goods price, without a cap and without any
        // pricing effect; the value is read only when the order is sent.
        et_jine.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多只能输入两位小数
                if (s.toString().contains(".")) {
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_jine.setText(s);
                        et_jine.setSelection(s.length());
                    }
                }
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et_jine.setText(s);
                    et_jine.setSelection(2);
                }
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_jine.setText(s.subSequence(0, 1));
                        et_jine.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // Nearby buying is the default, so refreshTime charges no distance surcharge in buy mode
        // until iv_zhiding is selected.
        iv_near.setSelected(true);
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new ChoosePicAdapter(getActivity().getApplication());
        // Images live under external storage in delieve/temp; every crop result overwrites
        // crop.png in that folder.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/" + cacheImgDic + "/temp";
        new File(PATH).mkdirs();
        cropImgPath = PATH + "/" + "crop.png";
        gridview.setAdapter(adapter);
        uploadUtil = UploadUtil.getInstance();
        // Only a tap on an empty grid or on the cell at position equal to the list size, the one
        // after the last picture, opens the picker; taps on pictures do nothing here.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> imgList = adapter.getList();
                if (imgList == null || imgList.size() == 0) {
                    selectImage();
                } else {
                    if (imgList.size() == position) {
                        if (imgList != null && imgList.size() >= maxLoadPicCount) {
                            Toast.makeText(getActivity(), SHTApp.getForeign("最多只能上传") + maxLoadPicCount + SHTApp.getForeign("张图片！"), Toast.LENGTH_SHORT).show();
                        } else {
                            selectImage();
                        }
                    }
                }
            }
        });
        // Removing a path here also removes it from the set that showPayDialog uploads.
        adapter.setDeleteItem(new ChoosePicAdapter.interDeleteItem() {
            @Override
            public void delete(int position) {
                // 删除商品图片的方法接口
                adapter.getList().remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Image flow switches read by onActivityResult; nothing in this class changes them, so photos
     * are compressed and the crop branches do not run.
     */
    private boolean isCrop = false;
    private boolean isPrepared;
    private boolean isCompress = true;

    private LayoutInflater inflater;

    private void showTipsCountPopupWindow() {
        // Breaks the fee into base fee, distance surcharge and tip, plus weight rows in delivery
        // mode. Views are bound once, and the values are refreshed on each opening; the sum shown
        // excludes the tip.
        if (popupWindow == null) {
            View contentView = inflater.inflate(R.layout.popupwindow_showtips, null);
                            popupWindow = new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            tv_text61 = (TextView) contentView.findViewById(R.id.tv_text61);
            tv_text61.setText(SHTApp.getForeign("费用说明"));
            tv_text62 = (TextView) contentView.findViewById(R.id.tv_text62);
            tv_text62.setText(SHTApp.getForeign("基础配送费"));
            tv_text63 = (TextView) contentView.findViewById(R.id.tv_text63);
            tv_text63.setText(SHTApp.getForeign("基础重量费用"));
            tv_text64 = (TextView) contentView.findViewById(R.id.tv_text64);
            tv_text64.setText(SHTApp.getForeign("超出距离费用"));
            tv_text65 = (TextView) contentView.findViewById(R.id.tv_text65);
            tv_text65.setText(SHTApp.getForeign("小费"));
            p_tv_sum = (TextView) contentView.findViewById(R.id.p_tv_sum);
            p_tv_base_tips = (TextView) contentView.findViewById(R.id.p_tv_base_tips);
            p_tv_over_tips = (TextView) contentView.findViewById(R.id.p_tv_over_tips);
            p_tv_tips = (TextView) contentView.findViewById(R.id.p_tv_tips);
            re_weight = (RelativeLayout) contentView.findViewById(R.id.re_weight);
            p_tv_over_weight_tips = (TextView) contentView.findViewById(R.id.p_tv_over_weight_tips);
            re_weight_jc = (RelativeLayout) contentView.findViewById(R.id.re_weight_jc);
            p_tv_over_weight_tips_jc = (TextView) contentView.findViewById(R.id.p_tv_over_weight_tips_jc);
            // 设置可以获取焦点
            popupWindow.setFocusable(true);
            if (isShowChooseWeight) {
                ((TextView)contentView.findViewById(R.id.tv_super_weight_price)).setText(SHTApp.getForeign("物品重量费用"));
            }
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            contentView.findViewById(R.id.img_getout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        if (!popupWindow.isShowing()) {
            // Delivery mode shows the weight surcharge; the basic-weight row appears only when the
            // server offered no weight options.
            if (type != 2) {
                re_weight.setVisibility(View.VISIBLE);
                p_tv_over_weight_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(deliveryOverWeightTips));
                if (!isShowChooseWeight) {
                    re_weight_jc.setVisibility(View.VISIBLE);
                }
                p_tv_over_weight_tips_jc.setText(SHTApp.urrency_symbol+Utils.doubleTrans(service_basic_weight_price));
            }
            p_tv_sum.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));
            p_tv_base_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(service_delivery_fee));
            p_tv_over_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(buyOverDistenceTips));
            p_tv_tips.setText(SHTApp.urrency_symbol+Utils.doubleTrans(tips));
            popupWindow.showAtLocation(tv_count, Gravity.CENTER, 0, 0);
        }
    }

    PopupWindow popupWindow;
    private TextView tv_text61, tv_text62, tv_text63, tv_text64, tv_text65,
            p_tv_sum, p_tv_base_tips, p_tv_over_tips, p_tv_tips, p_tv_over_weight_tips,p_tv_over_weight_tips_jc;
    private RelativeLayout re_weight, re_weight_jc;

    private void openChooseTimeDialog() {
        // Builds the slot picker from the current lists on first use. A picked slot replaces the
        // delivery fee, base distance and per-km rate, sets timeString for display and fetch_time
        // and timeStringNew from specialDate for time_info, then re-prices through refreshTime.
        if (chooseHelpTimeDialog == null) {
            chooseHelpTimeDialog = new ChooseHelpTimeDialog(getActivity(), daysList, timeList);
            chooseHelpTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseHelpTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP2() {
                @Override
                public void onClickLpp(String day, String time, double delivery_fee, int specialTime, String specialDate,
                                       int closeAdvance, int specialDateAdvance, double basic_distance, double per_km_price) {
                    tv_time.setText(day + " " + time);
                    HelpMeDelieveFragment.this.basic_distance = basic_distance;
                    HelpMeDelieveFragment.this.per_km_price = per_km_price;
                    service_delivery_fee = delivery_fee;
                    // Both advance flags at 0 mark an immediate slot, which gets the immediate
                    // pick-up prefix; any other slot shows the plain day and time.
                    if (closeAdvance == 0 && specialDateAdvance == 0) {
                        tv_time.setText(SHTApp.getForeign("立即取件") + "(" + day + time + ")");
                    } else {
                        tv_time.setText(day + " " + time);
                    }
                    timeString = day + " " + time;
                    timeStringNew = specialDate + " " + time;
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
        // Cancels the detail and order requests tagged HELPMEDELIEVEFRAGMENT and drops pending
        // handler messages, so neither the upload timeout nor the isUploading reset runs after the
        // fragment is gone. Distance and address-change requests use other tags and are not
        // cancelled here.
        SHTApp.getHttpQueue().cancelAll("HELPMEDELIEVEFRAGMENT");
        SHTApp.getHttpQueue().cancelAll("HELPMEDELIEVEFRAGMENT");
        SHTApp.getHttpQueue().cancelAll("HELPMEDELIEVEFRAGMENT");
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request codes 110, 111 and 112 decide which address onActivityResult updates; the
            // current id for that address is passed along with each request.
            case R.id.re_chooseAddress:
                Intent intent1 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent1.putExtra("adress_id", adress_id);
                startActivityForResult(intent1, 110);
                break;
            // Switching to nearby buying clears the designated place label and re-prices, which
            // removes the distance surcharge in buy mode.
            case R.id.li_near:
                iv_near.setSelected(true);
                iv_zhiding.setSelected(false);
                li_zhiding_address.setVisibility(View.GONE);
                tv_zhiding_address.setText("");
                refreshTime();
                break;
            // Designated buying opens the place search right away; the purchase point and its
            // pricing change only when a place comes back under request 120.
            case R.id.li_zhiding:
                iv_near.setSelected(false);
                iv_zhiding.setSelected(true);
                li_zhiding_address.setVisibility(View.VISIBLE);
                Intent intent2 = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent2, 120);
                break;
            case R.id.li_zhiding_address:
                // 跳转到搜索地址页
                Intent intent3 = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent3, 120);
                break;
            // Preset tips: clearing ed_else first matters, because its watcher recomputes tips
            // from the empty text, and the assignment after it then sets the preset value before
            // re-pricing.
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
            case R.id.tv_5:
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
            case R.id.tv_address_de_qu:
                // 跳转到地址页,取货地址
                Intent intent5 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent5.putExtra("adress_id", adress_id_qu);
                startActivityForResult(intent5, 111);
                break;
            case R.id.tv_address_de_song:
                // 跳转到地址页,送货地址
                Intent intent6 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent6.putExtra("adress_id", adress_id_song);
                startActivityForResult(intent6, 112);
                break;
            // The custom tip option only reveals the input; tips keeps its previous value until
            // the user types.
            case R.id.tv_else:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(true);
                li_else.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.tv_bure:// 发布按钮
                // Buy mode requires a goods description, a delivery address id and an estimated
                // price before the pay dialog opens.
                if (type == 2) {
                    if (TextUtils.isEmpty(ev_request.getText().toString().trim())) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请输入商品需求"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(adress_id)) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择收货地址"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(et_jine.getText().toString().trim())) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请输入商品预估价格"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Missing delivery inputs are found by comparing the label with its
                    // placeholder text. The delivery address is checked by its id.
                    if (tv_address_de_qu.getText().equals(SHTApp.getForeign("请选择取货地址"))) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择取货地址"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (tv_choose_wupin.getText().equals(SHTApp.getForeign("请选择物品信息"))) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择物品信息"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(adress_id_song)) {
                        Toast.makeText(getActivity(), SHTApp.getForeign("请选择收货地址"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showPayDialog();
                break;
            case R.id.tv_time:
                // The slot lists come from the detail or address-change response; before one
                // arrives the dialog cannot be built.
                if (daysList == null || daysList.size() == 0 || timeList == null || timeList.size() == 0) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("初始化时间参数失败"), Toast.LENGTH_SHORT).show();
                    return;
                }
                openChooseTimeDialog();
                break;
            case R.id.tv_choose_wupin:
                // 跳转到选择物品信息页面
                Intent intent7 = new Intent(getActivity(), ThingsInfosActivity.class);
                intent7.putExtra("catgoryId", catgoryId);
                intent7.putExtra("priceId", priceId);
                intent7.putExtra("weightId", weightId);
                intent7.putExtra("priceString", priceString);
                intent7.putExtra("showWeightName", showWeightName);
                intent7.putExtra("start_weight", start_weight);
                intent7.putExtra("end_weight", end_weight);
                intent7.putExtra("type", type);
                intent7.putExtra("isNewVersion", isNewVersion);
                intent7.putExtra("weight", weightValue);
                intent7.putExtra("weightValueNew", weightValueNew);
                intent7.putExtra("weightString", weightString);
                startActivityForResult(intent7, 200);
                break;
            case R.id.tv_paotui_tips:
                // 详情
                showTipsCountPopupWindow();
                break;
            default:
                break;
        }
    }
}
