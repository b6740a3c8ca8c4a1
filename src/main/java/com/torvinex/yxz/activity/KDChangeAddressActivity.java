/*
 * Lets the user pick a delivery location and writes the choice to static fields on SHTApp
 * (LocateName, LatKD, LogKD) before finishing. On open it asks for location permission, takes one
 * Baidu location fix and sends it to the server to get a display address. When a ticket is present
 * it also loads the user's saved addresses, and it runs a server search on every text change or
 * search tap. A picked entry that carries a place_id needs one more request to get its coordinates
 * before the screen closes. Volley requests are grouped by tag, so starting a request cancels
 * pending requests that share its tag.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDAddressAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.model.GoogleLocationContentModel;
import com.torvinex.yxz.model.KDAddressContentModel;
import com.torvinex.yxz.model.KDAddressModel;
import com.torvinex.yxz.model.LocateModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.ChooseAddressGPSStore;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改定位地址 <br>
 */
public class KDChangeAddressActivity extends BaseActivityForSwipeBack implements OnClickListener {
    /**
     * Volley tag for the reverse-lookup request in getLocation, which cancels only its own earlier
     * requests.
     */
    private static final String TAGLOCATION = "GETLOCATION";
    /**
     * Shared by doAction and doActionGetLocation, so starting either one cancels a pending request
     * of the other.
     */
    private static final String TAG = "ChangeAddressActivity";
    /**
     * Tag for search requests; each new search cancels the one still in flight, so only the latest
     * query fills the list.
     */
    private static final String TAG2 = "KDSEARCH";
    private EditText edit_main;
    private ListView listview;
    private KDAddressAdapter adapter;
    private ImageView deleteedittext;
    /**
     * Saved addresses from doAction, also handed to the adapter; cleared in onDestroy.
     */
    private List<KDAddressModel> SHAddressList;
    private TextView currentAddress;
    private ProgressBar progress;
    private ImageView img_location;
    /**
     * Rebuilt on every initLocation call and stopped by the listener after its first callback.
     */
    LocationClient locationClient;
    InteractiveDialog mInteractiveDlg;
    /**
     * Passed in by the caller; shown in the current-address label only when the handler receives
     * message 1.
     */
    private String AddressKDString;
    private TextView tv_location_desc;
    /**
     * Set by a list click just before doActionGetLocation; read when that request builds its
     * parameters.
     */
    private String place_id;
    /**
     * Coordinates returned by the reverse lookup; both stay 0 until a lookup succeeds, and the
     * currentAddress click treats 0 as not set.
     */
    private double curruntLat, curruntLog;
    GPSStore gpsStore;
    private LinearLayout li_main;
    private ChooseAddressGPSStore addressGPSStore;
    private TextView tv_city_name;
    /**
     * City name and id from ChangeCityActivity; while null, doSearch falls back to the shop city
     * held on SHTApp.
     */
    private String chooseName;
    private String chooseId;
    /**
     * One listener instance, registered again on each new LocationClient.
     */
    BDLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeaddress);
        // Held for the handler, which can show this text in place of the current-address label.
        AddressKDString = getIntent().getStringExtra("AddressKDString");
        tv_location_desc = findViewById(R.id.tv_location_desc);

        ((TextView) findViewById(R.id.tv_text180)).setText(SHTApp.getForeign("当前地址"));
        tv_location_desc.setText(SHTApp.getForeign("重新定位"));
        ((TextView) findViewById(R.id.currentAddress)).setText(SHTApp.getForeign("当前地址"));
        ((TextView) findViewById(R.id.te_sh)).setText(SHTApp.getForeign("我的收货地址"));

        progress = findViewById(R.id.progress);
        img_location = findViewById(R.id.img_location);
        findViewById(R.id.re_reLocate).setOnClickListener(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        dialog = new CustomProgress(this);
        Button btn_search = findViewById(R.id.btn_search);
        btn_search.setText(SHTApp.getForeign("搜索"));
        btn_search.setOnClickListener(this);
        deleteedittext = findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        edit_main = findViewById(R.id.edit_main);
        // Every edit in the search box triggers a search, so typing sends one request per
        // character, each cancelling the previous one.
        edit_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared text hides the clear button and shows li_main again, which doSearch
                // hides while results are shown.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteedittext.setVisibility(View.GONE);
                    if (li_main.getVisibility() != View.VISIBLE) {
                        li_main.setVisibility(View.VISIBLE);
                    }
                } else {
                    deleteedittext.setVisibility(View.VISIBLE);
                    doSearch(s.toString());
                }
            }
        });
        currentAddress = findViewById(R.id.currentAddress);
        currentAddress.setText(getIntent().getStringExtra("addressName"));
        currentAddress.setOnClickListener(this);


        listview = findViewById(R.id.listview);
        adapter = new KDAddressAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // A tapped entry ends in one of three ways: an empty address just closes the
                // screen, no place_id means the entry already has coordinates and they are written
                // at once, and a place_id means coordinates must be fetched first.
                KDAddressModel model = (KDAddressModel) adapter.getList().get(position);
                if (TextUtils.isEmpty(model.getAdress())) {
                    finish();
                    return;
                }
                place_id = model.getPlace_id();
                if (TextUtils.isEmpty(place_id)) {
                    // Coordinates come from the entry itself; for search results they were parsed
                    // from the "lat" and "long" keys in getAddress.
                    SHTApp.LocateName = model.getAdress();
                    SHTApp.LatKD = model.getLat();
                    SHTApp.LogKD = model.getLng();
                    finish();
                } else {
                    // The name is stored now but may be replaced by the server's address_name once
                    // doActionGetLocation succeeds.
                    SHTApp.LocateName = model.getAdress();
                    showProgressDialog(SHTApp.getForeign("加载中..."), true);
                    doActionGetLocation();
                }
            }
        });
        // Saved addresses belong to a signed-in user, so they load only when a ticket exists;
        // otherwise their header is hidden.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            showProgressDialog(SHTApp.getForeign("正在加载..."), true);
            doAction();
        } else {
            findViewById(R.id.te_sh).setVisibility(View.GONE);
        }
        li_main = findViewById(R.id.li_main);

        // Runs the re_reLocate branch of onClick, so permission is requested at startup and the
        // fix starts from onRequestPermissionsResult.
        findViewById(R.id.re_reLocate).performClick();

        UserStore store = new UserStore(this);
        store.getBoolean("isHaveFirstPage", true);

        tv_city_name = findViewById(R.id.tv_city_name);
        edit_main.setHint(SHTApp.getForeign("请输入地址"));
        // Falls back to area_name when the shop city name is empty.
        tv_city_name.setText(TextUtils.isEmpty(SHTApp.city_nameShop) ? SHTApp.area_name : SHTApp.city_nameShop);
        tv_city_name.setVisibility(View.VISIBLE);
        tv_city_name.setOnClickListener(new OnClickListener() {//修改城市
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KDChangeAddressActivity.this, ChangeCityActivity.class);
                intent.putExtra("isFromShop", true);
                // onActivityResult accepts the result only when both the request code and the
                // result code are 100.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Gets coordinates for the place_id picked from search results. Only a response with errorCode
     * 0 and errorMsg "success" sets the SHTApp fields and finishes.
     */
    private void doActionGetLocation() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.getGoogleLocation(), new Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                GoogleLocationContentModel contentModel = SHTApp.gson.fromJson(arg0, GoogleLocationContentModel.class);
                if (contentModel != null) {
                    if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                        hideProgressDialog();
                        // The server's name replaces the one set on click, and LatKD and LogKD are
                        // taken from the same result.
                        SHTApp.LocateName = contentModel.getResult().getAddress_name();
                        SHTApp.LatKD = contentModel.getResult().getLat();
                        SHTApp.LogKD = contentModel.getResult().getLng();
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is hidden on network error, so the user stays on this screen and can
                // pick again.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when present; the other parameters are the same for
                // signed-in and anonymous users.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("place_id", place_id);

                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Loads the user's saved addresses into the list and shows li_main on success.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.getAddress(), new Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.i("LLL", arg0);
                KDAddressContentModel contentModel = SHTApp.gson.fromJson(arg0, KDAddressContentModel.class);
                if (contentModel != null) {
                    if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                        if (li_main.getVisibility() != View.VISIBLE) {
                            li_main.setVisibility(View.VISIBLE);
                        }
                        // Kept in a field so onDestroy can clear it, and given to the adapter for
                        // display.
                        SHAddressList = contentModel.getResult();
                        adapter.setList(SHAddressList);
                        adapter.notifyDataSetChanged();
                    }

                }
                // Runs for every parsed response, success or not, so the loading dialog never
                // stays open after a reply.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The toast is followed by hiding the dialog, so a failed load leaves the list as
                // it was.
                Toast.makeText(KDChangeAddressActivity.this, SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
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
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");

                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Sends a search for content. The raw reply is checked for substrings to choose a parser: text
     * holding both "address" and "long", or else "place_id", goes to getAddress, and anything else
     * is read with Gson as a saved-address style response.
     */
    private void doSearch(final String content) {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest volleyRequest = new VolleyRequest(Method.POST, UrlUtil.SearchAddress(),
                new Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // All three branches hide li_main, so search results take over the screen
                        // until the box is cleared.
                        if (!TextUtils.isEmpty(s) && s.contains("address") && s.contains("long")) {
                            if (li_main.getVisibility() != View.GONE) {
                                li_main.setVisibility(View.GONE);
                            }
                            adapter.setList(getAddress(s));
                            adapter.notifyDataSetChanged();
                        } else if (s.contains("place_id")) {
                            if (li_main.getVisibility() != View.GONE) {
                                li_main.setVisibility(View.GONE);
                            }
                            adapter.setList(getAddress(s));
                            adapter.notifyDataSetChanged();
                            hideProgressDialog();
                            return;
                        } else {
                            // Gson fallback for replies in the same shape doAction gets; the list
                            // is left as it was unless errorCode is 0 and errorMsg is "success".
                            KDAddressContentModel contentModel = SHTApp.gson.fromJson(s, KDAddressContentModel.class);
                            if (contentModel != null) {
                                if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                                    if (li_main.getVisibility() != View.GONE) {
                                        li_main.setVisibility(View.GONE);
                                    }
                                    adapter.setList(contentModel.getResult());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KDChangeAddressActivity.this, SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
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
                map.put("now_lang", SHTApp.now_lang_value);
                // A city picked on this screen takes priority over the app-wide shop city for both
                // city parameters.
                map.put("now_city", chooseId == null ? SHTApp.now_shop_city : chooseId);
                map.put("area_name", chooseName == null ? SHTApp.city_nameShop : chooseName);
                map.put("app_version", SHTApp.versionCode + "");
                // content is captured when the search starts, so a later edit does not change a
                // request already queued.
                map.put("query", content);

                return map;
            }
        };
        volleyRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * Turns a search reply into models and returns null when the error fields don't mark success,
     * when result is missing or empty, or when the text is not valid JSON. For example, an element
     * {"place_id":"p","address_name":"A"} gives a model with place_id p and address A; its lat and
     * lng are NaN, because optDouble returns NaN for missing keys.
     */
    private List<KDAddressModel> getAddress(String arg0) {
        List<KDAddressModel> list = null;
        try {
            JSONObject jsonObject = new JSONObject(arg0);
            int errorCode = jsonObject.optInt(Node.errorCode);
            String errorMsg = jsonObject.optString(Node.errorMsg);
            if (errorCode == 0 && errorMsg != null && errorMsg.equals("success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null && jsonArray.length() != 0) {
                    int length = jsonArray.length();
                    list = new ArrayList<KDAddressModel>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        KDAddressModel model = new KDAddressModel();
                        model.setLat(jsonObject1.optDouble("lat"));
                        // Search replies use "long" for longitude, while the reverse lookup in
                        // getLocation reads "lng".
                        model.setLng(jsonObject1.optDouble("long"));
                        model.setName(jsonObject1.optString("name"));
                        // entries with a place_id carry their text in "address_name"
                        String place_id = jsonObject1.optString("place_id");
                        if (!TextUtils.isEmpty(place_id)) {
                            model.setPlace_id(place_id);
                            model.setAdress(jsonObject1.optString("address_name"));
                        } else {
                            model.setAdress(jsonObject1.optString("address"));
                        }
                        list.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the progress dialog from outliving its window.
        hideProgressDialog();
        if (SHAddressList != null) {
            SHAddressList.clear();
        }
        // Drops pending messages so handleMessage cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Trimmed first, so input of only spaces counts as empty and shows the toast.
                String content = edit_main.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(KDChangeAddressActivity.this, SHTApp.getForeign("搜索内容不能为空！"), Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden through the decor view's window token; the view may
                    // be null before the window is set up, hence the check.
                    View view = this.getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    showProgressDialog(SHTApp.getForeign("正在搜索..."), true);
                    doSearch(content);
                }
                break;
            case R.id.deleteedittext:
                edit_main.setText("");
                break;
            case R.id.currentAddress:
                // Coordinates are copied only after a reverse lookup has set both values.
                // Otherwise LatKD and LogKD keep earlier values, while the name is still taken
                // from whatever the label shows.
                if (curruntLat != 0 && curruntLog != 0) {
                    SHTApp.LogKD = curruntLog;
                    SHTApp.LatKD = curruntLat;
                }
                SHTApp.LocateName = currentAddress.getText().toString().trim();
                View view1 = this.getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.re_reLocate:
                // Only asks for permission; the location work continues in
                // onRequestPermissionsResult.
                requestPermissions(getLocatePermissions());
                break;
            case R.id.top_backs:
                View view = this.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;

        }
    }

    /**
     * Created on first need and reused, so repeated denials show the same dialog.
     */
    private InteractiveDialog interactiveDialogLocation;

    /**
     * Set when the user is sent to app settings, so the next onResume knows to ask again.
     */
    private boolean isJumpToChangePer = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isJumpToChangePer) {
            // Cleared before asking, so returning from settings asks only once.
            isJumpToChangePer = false;
            //再次请求
            requestPermissions();
        }
    }


    /**
     * onRequestPermissionsResult handles only this code and passes every other code to the
     * superclass.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(KDChangeAddressActivity.this, permissions, PERMISSION_REQUEST_CODE);
    }


    /**
     * The location permission set shared through SHTApp.
     */
    public String[] getLocatePermissions() {
        return SHTApp.PERMISSIONLOCATE;
    }


    /**
     * The dialog cannot be dismissed by back or outside taps. Its OK button opens this package's
     * app-details settings and sets the flag that onResume checks.
     */
    private void showLactionDialog() {
        if (interactiveDialogLocation == null) {
            interactiveDialogLocation = new InteractiveDialog(KDChangeAddressActivity.this);
            interactiveDialogLocation.setGravity();
            interactiveDialogLocation.setCancelable(false);
            interactiveDialogLocation.setTitle(SHTApp.getForeign("去授权"));
            interactiveDialogLocation.setSummary(SHTApp.getForeign("您未允许获得定位权限，您可在系统设置中开启"));
            interactiveDialogLocation.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    isJumpToChangePer = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // Not shown again if already open, since a denial can come while it is showing.
        if (!interactiveDialogLocation.isShowing()) {
            interactiveDialogLocation.show();
        }

    }

    /**
     * Stops at the first denied permission. If the system says no rationale should be shown for
     * it, the settings dialog opens; location starts only when no entry is denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            //同意权限
            boolean isResult = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//拒绝授权
                    isResult = false;
                    boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(KDChangeAddressActivity.this, permissions[i]);
                    if (!isShow) {
                        showLactionDialog();
                    }
                    break;

                }
            }
            // An empty grantResults array leaves isResult true, so location starts in that case
            // too.
            if (isResult) {//同意授权
                doLaction();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Built on first use. OK opens the system location settings with request code 0, which
     * onActivityResult ignores, so nothing runs on return. Unlike the permission dialog, show is
     * called even if it is already visible.
     */
    private void showOpenGPSDialog() {
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(KDChangeAddressActivity.this);
            mInteractiveDlg.setTitle(SHTApp.getForeign("请开启定位"));
            mInteractiveDlg.setOkTitle(SHTApp.getForeign("去开启"));
            mInteractiveDlg.setGravity();
            mInteractiveDlg.setSummary(SHTApp.getForeign("为了给您提供更精准的定位结果，请您开启手机GPS定位功能哦"));
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        mInteractiveDlg.show();

    }

    /**
     * 定位
     */
    private void doLaction() {
        // When Utils.isOPen reports false, the progress dialog is hidden and the user is sent to
        // turn location on instead of starting a fix.
        if (!Utils.isOPen(this)) {
            hideProgressDialog();
            showOpenGPSDialog();
            return;
        }

        // The label and spinner stay in this state until the listener or getLocation restores the
        // icon.
        tv_location_desc.setText(SHTApp.getForeign("正在定位"));
        img_location.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        initLocation();
    }

    /**
     * Handles the first fix of each start. A non-empty location description counts as success: the
     * fix is saved and sent to the server for an address. An empty one is treated as failure.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping at once means the 5000 ms scan span in initLocation never gives a second
            // callback.
            locationClient.stop();
            String describe = location.getLocationDescribe();
            if (!TextUtils.isEmpty(describe)) {
                LocateModel model = new LocateModel();
                model.cityName = location.getCity();
                model.lat = location.getLatitude();
                model.lng = location.getLongitude();
                model.locateName = describe;
                stroeGPSData(model);
                // The label is filled only by the server's reply, not by the SDK's own
                // description.
                getLocation(location.getLatitude(), location.getLongitude());
            } else {
                img_location.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                currentAddress.setText(SHTApp.getForeign("定位失败，请重试"));
                tv_location_desc.setText(SHTApp.getForeign("重新定位"));
                // On failure, GPS being off shows the enable dialog; otherwise a retry toast
                // appears.
                if (!Utils.isOPen(KDChangeAddressActivity.this)) {
                    showOpenGPSDialog();
                } else {
                    Toast.makeText(KDChangeAddressActivity.this, SHTApp.getForeign("定位失败，请重试!"), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Puts the caller's address string in the label and ends the spinner, but only for message 1
     * and a non-empty string.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!TextUtils.isEmpty(AddressKDString)) {
                    currentAddress.setText(AddressKDString);
                    img_location.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Stops any earlier client before making a new one, so a repeat tap on re_reLocate does not
     * leave two clients running.
     */
    private void initLocation() {

        if (locationClient != null) {
            locationClient.stop();
        }
        //声明LocationClient类
        locationClient = new LocationClient(this);
        //注册监听函数
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationMode.Hight_Accuracy);

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

        // Asks for full address details alongside the coordinates.
        option.setAddrType("all");
        // Disabling the cache forces a fresh fix rather than a stored earlier position.
        option.disableCache(true);//禁止启用缓存定位

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        // Scan interval in milliseconds; the listener stops the client after the first result
        // anyway.
        option.setScanSpan(5000);

        //可选，默认false,设置是否使用gps
        option.setOpenGps(true);

        //可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);

        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation. getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        //可选，默认false，设置是否需要POI列表
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        //可选，默认false，设置是否收集CRASH信息，默认收集
        option.SetIgnoreCacheException(false);
        //设置是否需要过滤gps仿真结果，默认需要，即参数为false
        option.setEnableSimulateGps(false);
        // Options must be set before start() for this client to use them.
        locationClient.setLocOption(option);
        //开始定位
        locationClient.start();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the keyboard is then hidden so it does not stay up
        // over the previous screen.
        super.onBackPressed();
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Sends the Baidu coordinates to the server for a display address. Only a non-empty
     * address_name updates the label and curruntLat/curruntLog, so a failed lookup keeps the
     * previous coordinates.
     */
    private void getLocation(double lat, double log) {
        SHTApp.getHttpQueue().cancelAll(TAGLOCATION);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.getUserLocation(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {

                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                            if (jsonObject1 != null) {
                                String address_name = jsonObject1.optString("address_name");
                                if (!TextUtils.isEmpty(address_name)) {
                                    currentAddress.setText(address_name);
                                    curruntLat = jsonObject1.optDouble("lat");
                                    curruntLog = jsonObject1.optDouble("lng");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every parsed or unparsable reply, so the spinner always gives
                        // way to the relocate icon.
                        img_location.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        tv_location_desc.setText(SHTApp.getForeign("重新定位"));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The network-error path restores the icon but leaves the description text as
                // doLaction set it.
                img_location.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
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
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("lbs_type", "baidu");
                // Coordinates are sent as decimal strings made by string concatenation.
                map.put("lat", lat + "");
                map.put("lng", log + "");

                return map;
            }
        };
        volleyRequest.setTag(TAGLOCATION);
        SHTApp.getHttpQueue().add(volleyRequest);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 from ChangeCityActivity carries the chosen city; its id and name override the
        // defaults in later searches.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            chooseName = data.getStringExtra("name");
            chooseId = data.getStringExtra("area_id");
            tv_city_name.setText(chooseName);
        }
    }

    /**
     * Saves the device's own fix to GPSStore and mirrors it into SHTApp.CityName, Lat and Log,
     * which are separate from LatKD and LogKD that hold the picked address.
     */
    private void stroeGPSData(LocateModel model) {
        if (gpsStore == null) {
            gpsStore = new GPSStore(getApplicationContext());
        }
        gpsStore.putString("cityName", model.cityName);
        gpsStore.putString("lat", model.lat + "");
        gpsStore.putString("lng", model.lng + "");
        gpsStore.putString("locateName", model.locateName);
        // commit persists all four values together once they are set.
        gpsStore.commit();
        SHTApp.CityName = model.cityName;
        SHTApp.Lat = model.lat;
        SHTApp.Log = model.lng;
    }

    /**
     * Does nothing while dialog is null; onCreate creates it, so calls made before that point are
     * ignored.
     */
    public void showProgressDialog(String message, boolean canCancel) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    /**
     * 更新dialog内容
     *
     * @param message
     */
    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Created once in onCreate and used by every show and hide helper.
     */
    private CustomProgress dialog;

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Safe to call when nothing is showing, which lets response handlers hide it unconditionally.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
