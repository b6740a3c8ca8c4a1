/*
 * Shows a store's details tab. When the tab first becomes visible, it posts the store_id to the
 * server and fills the phone, address, coupon rows and two photo grids from the reply. Tapping the
 * phone row dials the number, or offers a chooser when several numbers are present. Tapping the
 * location row opens a popup of installed map apps and, in the background, asks the server to
 * convert the store coordinates. State passes through fields: loadData sets phone, lat, lng and
 * the photo lists, which the click handlers, the popup and the two grid listeners read later.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ImagePagerActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity2;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.SJCZGridAdapter;
import com.torvinex.yxz.adapter.SJGridAdapter;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.LocateChangeContentModel;
import com.torvinex.yxz.model.LocateChangeResultModel;
import com.torvinex.yxz.model.SJContentModel;
import com.torvinex.yxz.model.SJResultModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;
import com.torvinex.yxz.util.VolleyRequest;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KD_SJ_Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LayoutInflater inflater;
    private GridView sjcz_gridview;
    private GridView sjpz_gridview;
    private SJCZGridAdapter sjczGridAdapter;
    private SJGridAdapter sjGridAdapter;
    private CustomProgress dialog;
    /**
     * Store photo URLs from the reply. This field is package-private so ShopPhotoItemClickListener
     * can pass it to the pager.
     */
    ArrayList<String> images;
    /**
     * Qualification image URLs, read in the same way by AuthPhotoItemClickListener and by the
     * li_sj_cz row click.
     */
    ArrayList<String> auth_files;
    private LinearLayout li_add;
    private ViewStub vs_sjzp;
    private ViewStub vs_sjcz;
    /**
     * Raw phone text from the reply. It may hold several numbers separated by spaces, which
     * onClick splits.
     */
    private String phone;
    /**
     * Store coordinates kept as text. lat and lng are sent to the conversion request and used by
     * the type 1 map route.
     */
    private String lat;
    private String lng;
    /**
     * Converted coordinates used by the type 2 map route. callBack fills them once, or they are
     * copied from lat/lng when the conversion fails.
     */
    private String gpsLat;
    private String gpsLng;
    private static final String TAG = "KD_SJ_Fragment";
    private static final String TAG2 = "LOCTIONCHANGE";
    private int Height;
    private String store_id;
    NewKDOrderActivity mActivity;
    NewKDOrderActivity2 mActivity2;
    private LinearLayout li_choosemap;
    private PopupWindow popupWindow;
    /**
     * Set while the store request is in flight, so repeated visibility changes do not post it
     * twice; it is cleared on both success and error.
     */
    private boolean isLoading = false;
    /**
     * Set as soon as any reply reaches loadData, even one that fails the success check, so the
     * store is fetched at most once per instance. Only a network error leaves it false and allows
     * a later retry.
     */
    private boolean isLoadComplete = false;
    /**
     * Starts from the "name" argument and is replaced by the server's store name; both map apps
     * receive it as the destination label.
     */
    private String storeName;

    @Override
    public void onDestroy() {
        // Clearing the lists and cancelling both request tags stops late responses from reaching a
        // destroyed fragment.
        if (images != null)
            images.clear();
        if (auth_files != null)
            auth_files.clear();
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy load for a pager tab: the first time the tab is visible with no load running or
        // finished, the spinner is shown and the store is requested. If this hint arrives before
        // onCreateView, dialog is still null and showProgressDialog does nothing.
        if (getUserVisibleHint() == true) {
            if (!isLoading && !isLoadComplete) {
                isLoading = true;
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doAction();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments, store_id and storeName become empty strings; a bundle without the key
        // gives null from getString instead.
        store_id = bundle != null ? bundle.getString("store_id") : "";
        storeName = bundle != null ? bundle.getString("name") : "";

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the container's layout params are not applied
        // to the root.
        rootView = inflater.inflate(R.layout.fragment_kd_sj, null);
        // The spinner is created only here; progress calls made before this point are skipped by
        // their null checks.
        dialog = new CustomProgress(getActivity());
        this.inflater = inflater;
        li_add = (LinearLayout) rootView.findViewById(R.id.li_add);
        rootView.findViewById(R.id.re_call).setOnClickListener(this);
        rootView.findViewById(R.id.re_location).setOnClickListener(this);
        // Both photo sections start as ViewStubs and are inflated only when the reply has images
        // for them.
        vs_sjzp = (ViewStub) rootView.findViewById(R.id.vs_sjzp);
        vs_sjcz = (ViewStub) rootView.findViewById(R.id.vs_sjcz);
        rootView.findViewById(R.id.re_bofang).setOnClickListener(this);
        Height = Utils.dip2px(50.0F);
        return rootView;
    }

    private void doAction() {
        // Cancelling earlier TAG requests first keeps at most one store request queued.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.new_KD2(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), SHTApp.getForeign("数据请求失败！"), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                // Resetting isLoading while isLoadComplete stays false lets the next
                // setUserVisibleHint(true) try again.
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // POST form fields: the device id, the ticket only when one exists, a fixed
                // app_type of "2", the version code, and the store id from the arguments.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                return map;
            }
        };
        // The tag lets doAction and onDestroy cancel this request.
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private void loadData(String json) {
        // The spinner and flags are settled before parsing, so a reply that fails the check below
        // still ends the spinner and counts as loaded.
        hideProgressDialog();
        isLoadComplete = true;
        isLoading = false;
        SJContentModel model = SHTApp.gson.fromJson(json, SJContentModel.class);
        // Only errorCode 0 together with errorMsg "success" fills the screen. A null model, which
        // Gson returns for an empty body, returns early and leaves every field unset.
        if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success"))
            return;
        SJResultModel result = model.getResult();
        storeName = result.getName();
        phone = result.getPhone();
        // Appending "" turns each coordinate into text; the location click treats an empty value
        // or "0" as no known address.
        lat = result.getLat() + "";
        lng = result.getLng() + "";
        ((TextView) rootView.findViewById(R.id.phone)).setText(SHTApp.getForeign("店铺电话:") + (phone == null ? "" : phone));
        ((TextView) rootView.findViewById(R.id.address)).setText(SHTApp.getForeign("店铺地址:") + (result.getAdress() == null ? "" : result.getAdress()));
        // One row per coupon is appended to li_add; a null list adds nothing.
        if (result.getCoupon_list() != null) {
            for (CouponModel coupon : result.getCoupon_list()) {
                li_add.addView(getView(coupon));
            }
        }
        // 店铺照片; more than three show the "more" marker and open the pager from the row
        images = result.getImages();
        if (images != null && images.size() != 0) {
            // A ViewStub can be inflated only once. The loading flags make loadData run at most
            // once per instance, so this call is not repeated.
            vs_sjzp.inflate();
            // With 4 URLs, tapping the row opens the pager at index 0. With exactly 3, no row
            // listener is set and only the grid cells open it, each at its own position.
            if (images.size() > 3) {
                rootView.findViewById(R.id.more_sjpz).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.li_sj_pz).setOnClickListener(this);
            }
            sjpz_gridview = (GridView) rootView.findViewById(R.id.sjpz_gridview);
            // The adapters receive the application context rather than the activity.
            sjGridAdapter = new SJGridAdapter(getActivity().getApplicationContext());
            sjGridAdapter.setList(images);
            sjpz_gridview.setAdapter(sjGridAdapter);
            sjpz_gridview.setOnItemClickListener(new ShopPhotoItemClickListener(this));
        }
        // 资质证照, the same way
        auth_files = result.getAuth_files();
        if (auth_files != null && auth_files.size() != 0) {
            // Same single-inflate rule as vs_sjzp.
            vs_sjcz.inflate();
            if (auth_files.size() > 3) {
                rootView.findViewById(R.id.sj_cz).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.li_sj_cz).setOnClickListener(this);
            }
            sjcz_gridview = (GridView) rootView.findViewById(R.id.sjcz_gridview);
            sjczGridAdapter = new SJCZGridAdapter(getActivity().getApplicationContext());
            sjczGridAdapter.setList(auth_files);
            sjcz_gridview.setAdapter(sjczGridAdapter);
            sjcz_gridview.setOnItemClickListener(new AuthPhotoItemClickListener(this));
        }
    }

    private View getView(final CouponModel model) {
        // Each coupon row gets the drawable whose field name equals the coupon's type string,
        // found by getResId, and shows the coupon value as text.
        View view = inflater.inflate(R.layout.item_textview2, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView textView = (TextView) view.findViewById(R.id.content);
        imageView.setImageResource(getResId(model.getType(), R.drawable.class));
        textView.setText(model.getValue());
        return view;
    }

    public int getResId(String variableName, Class<?> c) {
        // Reads the int field named variableName from the given R class by reflection. Drawable
        // ids are static fields, so the object passed to getInt is ignored. Any failure, such as
        // an unknown name, prints the trace and returns -1.
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }


    }

    /**
     * 等待框
     *
     * @param message 等待时显示的消息
     */
    public void showProgressDialog(String message,
                                   boolean cancelable) {
        // dialog is null until onCreateView creates it; calls made earlier are skipped.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Only changes the text of the spinner; it has no effect before onCreateView.
     */
    public void updateProgressContent(String content) {
        if (dialog == null)
            return;
        dialog.setMessage(content);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog == null)
            return;
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Row taps open the pager at the first image, whereas grid taps open it at the tapped
            // position. These listeners exist only when a list has more than three entries.
            case R.id.li_sj_cz:
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", auth_files);
                intent.putExtra("image_index", 0);
                intent.putExtra("name", SHTApp.getForeign("资质证照"));
                startActivity(intent);
                break;
            case R.id.li_sj_pz:
                Intent intent1 = new Intent(getActivity(), ImagePagerActivity.class);
                intent1.putExtra("image_urls", images);
                intent1.putExtra("image_index", 0);
                intent1.putExtra("name", SHTApp.getForeign("商家照片"));
                startActivity(intent1);
                break;
            case R.id.re_call:
                if (TextUtils.isEmpty(phone))
                    return;
                // Numbers are split on single spaces: "111-222 333" gives two entries and the
                // chooser, while "111-222" has no space and dials as is, hyphen included.
                String[] phones = phone.split(" ");
                if (phones != null && phones.length > 1) {
                    showPhone(phones);
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                Intent intent2 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            case R.id.re_location:
                // lat is empty before a successful load, and "0" counts as the server having no
                // coordinates.
                if (TextUtils.isEmpty(lat) || lat.equals("0")) {
                    Toast.makeText(getActivity(), SHTApp.getForeign("获得商家地址失败"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showMapPupopWindow();
                break;
        }
    }

    private void showPhone(final String[] phones) {
        // This local dialog shadows the spinner field, so the dismiss calls below close the
        // chooser and not the spinner.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create(); // 创建对话框
        dialog.setCancelable(true);
        // show() runs before the window's content is replaced, so the docall layout takes over the
        // created dialog. The window is then stretched to full width and pinned to the bottom.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.docall);
        TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
        quxiao.setText(SHTApp.getForeign("取消"));
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        window.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) window.findViewById(R.id.plistview);
        DoCallAdapter callAdapter = new DoCallAdapter(getActivity().getApplicationContext());
        callAdapter.setList(phones);
        listView.setAdapter(callAdapter);
        // A transparent selector removes the pressed highlight from the rows.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                // Hyphens are stripped before dialing, so "111-222" becomes "tel:111222".
                Intent intent2 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phones[position].replaceAll("-", "")));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);

            }
        });
        dialog.show();
    }

    private void showMapPupopWindow() {
        // The popup content is inflated fresh on each call, so map rows from an earlier popup
        // never pile up in li_choosemap.
        final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
        li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
        TextView tv_pick = (TextView) contentView.findViewById(R.id.tv_text123);
        tv_pick.setText(SHTApp.getForeign("使用以下方式找到路线"));
        // count acts as a flag: it becomes 1 if either map package is installed. If neither is, it
        // stays 0, a toast is shown and no popup opens.
        int count = 0;
        if (isInstallByread("com.baidu.BaiduMap")) {
            li_choosemap.addView(getPaywayView(R.drawable.bddt, SHTApp.getForeign("百度地图"), 1));
            count = 1;
        }
        if (isInstallByread("com.autonavi.minimap")) {
            li_choosemap.addView(getPaywayView(R.drawable.gddt, SHTApp.getForeign("高德地图"), 2));
            count = 1;
        }
        if (count == 0) {
            Toast.makeText(getActivity(), SHTApp.getForeign("请安装高德地图或百度地图"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A full-screen, focusable popup over a semi-transparent black backdrop. li_add serves
        // only as the anchor view whose window token showAtLocation needs.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        popupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);

        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                int height = contentView.findViewById(R.id.li).getTop();
                int y2 = contentView.findViewById(R.id.li).getBottom();
                int x = contentView.findViewById(R.id.li).getLeft();
                int x2 = contentView.findViewById(R.id.li).getRight();

                // The touch point, relative to contentView, is compared with li's edges. For
                // example, with li spanning y 800–1200, lifting a finger at y 300 dismisses the
                // popup, while lifting it at y 900 within li's width leaves it open.
                int y = (int) event.getY();
                int x1 = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > y2 || x1 < x || x1 > x2)
                        pdisMiss();
                }
                // Returning true consumes every touch that reaches contentView itself. Map rows
                // still get their clicks, because children handle touches before the parent's
                // listener runs.
                return true;
            }
        });
        // Conversion is requested only while no converted latitude is known, so once set, later
        // popups reuse the stored values.
        if (TextUtils.isEmpty(gpsLat)) {
            getGpsLocation();
        }
    }

    private void getGpsLocation() {
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            // Cancelling TAG2 first keeps a single conversion request at a time.
            SHTApp.getHttpQueue().cancelAll(TAG2);
            VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.locationChange(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            callBack(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error, the raw store coordinates stand in for converted ones,
                    // so the type 2 route still gets a destination.
                    gpsLat = lat;
                    gpsLng = lng;
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sends the store's lat and lng under the baidu_lat and baidu_lng field names,
                    // along with the same device, ticket and version fields as doAction.
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        m.put("ticket", SHTApp.ticket);
                    }
                    m.put("app_type", "2");
                    m.put("app_version", SHTApp.versionCode + "");
                    m.put("baidu_lng", lng);
                    m.put("baidu_lat", lat);
                    return m;
                }
            };
            request.setTag(TAG2);
            SHTApp.getHttpQueue().add(request);
        }
    }

    private void callBack(String json) {
        LocateChangeContentModel locateChange = SHTApp.gson.fromJson(json, LocateChangeContentModel.class);
        // Same success test as loadData. Any other outcome, including a null parse, copies lat/lng
        // into gpsLat/gpsLng.
        if (locateChange != null && locateChange.getErrorCode() == 0
                && locateChange.getErrorMsg().equals("success")) {
            LocateChangeResultModel resultModel = locateChange.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();
        } else {
            gpsLat = lat;
            gpsLng = lng;
        }
    }

    private void pdisMiss() {
        // Reached only from the popup's touch listener, by which point popupWindow has already
        // been assigned.
        popupWindow.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        // At most one of mActivity and mActivity2 is set, depending on the host type; any other
        // host leaves both null.
        if (activity instanceof NewKDOrderActivity) {
            mActivity = (NewKDOrderActivity) activity;
        } else if (activity instanceof NewKDOrderActivity2) {
            mActivity2 = (NewKDOrderActivity2) activity;
        }

        super.onAttach(activity);
    }

    /**
     * Builds one map row; type picks which intent a tap sends. The row is marked selected and the
     * popup closed before the intent goes out.
     */
    private View getPaywayView(int res, String name, final int type) {
        View inflate = inflater.inflate(R.layout.choosemap,
                null);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.checked);
        TextView title = (TextView) inflate.findViewById(R.id.name);
        title.setText(name);
        ImageView imageView1 = (ImageView) inflate.findViewById(R.id.mapIcon);
        imageView1.setBackground(getResources().getDrawable(res));
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setSelected(true);
                popupWindow.dismiss();
                if (type == 1) {
                    try {
                        // Installation is checked again at tap time; if the package is gone, the
                        // tap only closes the popup.
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            // Type 1 gets the store's own lat/lng, name and current city in an
                            // intent: URI, while type 2 below uses the converted gpsLat/gpsLng. A
                            // URISyntaxException is printed and nothing opens.
                            Intent intent = Intent
                                    .getIntent("intent://map/direction?destination=latlng:"
                                            + lat
                                            + ","
                                            + lng
                                            + "|name:"
                                            + storeName
                                            + "&mode=riding&region="
                                            + SHTApp.CityName
                                            + "&src=ExampleApp|ExampleDelivery#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            Intent intent = Intent
                                    .getIntent("androidamap://route?sourceApplication=softname&dlat="
                                            + gpsLat
                                            + "&dlon="
                                            + gpsLng
                                            + "&dname="
                                            + storeName
                                            + "&dev=0&m=0&t=4");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return inflate;
    }

    /**
     * Presence is checked through the PackageManager.
     */
    public boolean isInstallByread(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which turns into false; flag 0 requests no extra details.
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
