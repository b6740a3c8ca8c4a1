/*
 * Shows one place on a map with a marker and offers a route to it in an installed map app.
 * ininlayout reads the name, coordinates and sjname from the starting intent, centres the map on
 * that point and adds a marker; tapping the marker opens an info window. The route button builds a
 * popup with one row per installed map app, then calls getGpsLocation. getGpsLocation posts the
 * coordinates to a conversion endpoint once and stores the result in gpsLat and gpsLng, or the
 * original values on failure. Choosing a row launches that app with a route from the current
 * position: type 1 uses the original coordinates, types 2 and 3 the converted ones.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.LocateChangeContentModel;
import com.torvinex.yxz.model.LocateChangeResultModel;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class MerchantsActivity extends BaseActivity implements View.OnClickListener {

    private TextureMapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Destination coordinates from the intent extras; each is 0 when its extra is missing.
     */
    private double lat;
    private double lng;
    private LayoutInflater inflater;
    /**
     * Pixel size of the width30 dimension, applied as a negative y offset to the info window.
     */
    private int infoWindowOffset;
    private InfoWindow mInfoWindow;
    /**
     * String forms of lat and lng. They serve as request parameters, as the type 1 destination and
     * as the fallback for gpsLat and gpsLng.
     */
    private String _lat;
    private String _lng;
    private PopupWindow popupWindow;
    private String _sjName;
    /**
     * Tag for the coordinate conversion request, so a new call can cancel an older pending one.
     */
    private final static String TAG = "LOCTIONCHANGE";
    /**
     * Destination for the type 2 and 3 route URIs. It is null until the conversion request
     * answers, then set from its result or copied from _lat and _lng.
     */
    private String gpsLat;
    private String gpsLng;

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.tv_show_laction)).setText(SHTApp.getForeign("查看路线"));
        inflater = LayoutInflater.from(MerchantsActivity.this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("地图详情"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        _sjName = getIntent().getStringExtra("sjname");
        // Java's default double formatting is used, so a latitude of 31.2304 becomes "31.2304".
        _lat = lat + "";
        _lng = lng + "";

        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 修改为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 定义地图状态
        LatLng latLng = new LatLng(lat, lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // 定义Maker坐标点
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.zIndex(0);
        markerOptions.position(latLng);
        // 把图片转化为图标
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.locate);
        markerOptions.icon(icon);
        // 在地图上添加Marker位标
        mBaiduMap.addOverlay(markerOptions);


        // 设置底部偏移量
        infoWindowOffset = (int) getResources().getDimension(R.dimen.width30);


        /**
         * 覆盖物点击事件监听
         */
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng ll = marker.getPosition();
                //创建InfoWindow
                mInfoWindow = new InfoWindow(getView(), ll, 0 - infoWindowOffset);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                return false;
            }
        });
        findViewById(R.id.tv_show_laction).setOnClickListener(this);

    }

    /**
     * 封装覆盖物View
     */
    private View getView() {
        // A new view is inflated on each call and shows sjname; tapping its re_back area hides the
        // info window again.
        View view = inflater.inflate(R.layout.map2, null);
        ((TextView) view.findViewById(R.id.name)).setText(_sjName);
        ((RelativeLayout) view.findViewById(R.id.re_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.hideInfoWindow();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The map view gets the activity's destroy, resume and pause events forwarded, as the
        // Baidu map SDK requires, so it can manage its rendering and resources.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_baidumap2;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_show_laction:
                startToNavigation();
                break;
        }
    }

    public void startToNavigation() {
        // 加载选择地图的弹窗布局
        View view_choose = inflater.inflate(R.layout.baidu_popupwindow2, null);

        LinearLayout li_choosepay = (LinearLayout) view_choose.findViewById(R.id.li_choosemap);

        ((TextView) view_choose.findViewById(R.id.tv_text123)).setText(SHTApp.getForeign("使用以下方式找到路线"));

        // Set as soon as any of the three packages is found. Each installed app adds one row to
        // li_choosemap, tagged with type 1, 2 or 3 for getPaywayView.
        boolean isSurport = false;
        if (isInstallByread("com.baidu.BaiduMap")) { // 百度地图
            li_choosepay.addView(getPaywayView(R.drawable.bddt, SHTApp.getForeign("百度地图"), 1));
            isSurport = true;
        }
        if (isInstallByread("com.autonavi.minimap")) { // 高德地图
            li_choosepay.addView(getPaywayView(R.drawable.gddt, SHTApp.getForeign("高德地图"), 2));
            isSurport = true;
        }
        if (isInstallByread("com.tencent.map")) { // 腾讯地图
            li_choosepay.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
            isSurport = true;
        }
        // With no map app installed, a toast is shown and the method returns before the popup
        // opens and before getGpsLocation is called.
        if (!isSurport) {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A full-screen, focusable popup whose half-transparent background dims the map behind the
        // list.
        popupWindow = new PopupWindow(view_choose, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 在中间显示
        popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
        // 当点击屏幕时，使popWindow消失
        view_choose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bounds of the li panel are read on every touch. An ACTION_UP outside them
                // dismisses the popup; for example, a tap at y 300 while the panel spans 800 to
                // 1200 closes it.
                int height = view_choose.findViewById(R.id.li).getTop();
                int y = (int) event.getY();
                int bottom = view_choose.findViewById(R.id.li).getBottom();
                int left = view_choose.findViewById(R.id.li).getLeft();
                int x = (int) event.getX();
                int right = view_choose.findViewById(R.id.li).getRight();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes each touch that reaches the root view.
                return true;
            }
        });

        // Starts the coordinate conversion while the user picks an app; types 2 and 3 read its
        // result.
        getGpsLocation();
    }

    private void getGpsLocation() {
        // The request is sent only while both gpsLat and gpsLng are empty. After a reply or a
        // failure, later route taps reuse the stored values instead of asking again.
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            // Cancelling by tag drops an earlier conversion request that is still pending before
            // the new one is queued.
            SHTApp.getHttpQueue().cancelAll(TAG);
            VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonData) {
                    callBack(jsonData);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error the original coordinates stand in as the converted ones.
                    gpsLat = _lat;
                    gpsLng = _lng;
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        map.put("ticket", SHTApp.ticket);
                    }

                    map.put("app_type", "2");
                    map.put("now_lang", SHTApp.now_lang_value);
                    map.put("now_city", SHTApp.area_id);
                    map.put("app_version", SHTApp.versionCode + "");
                    // The destination is sent as baidu_lng and baidu_lat, and the reply carries
                    // the converted lat and lng.
                    map.put("baidu_lng", _lng);
                    map.put("baidu_lat", _lat);
                    return map;
                }
            };
            stringRequest.setTag(TAG);
            SHTApp.getHttpQueue().add(stringRequest);
        }
    }

    private void callBack(String jsonData) {
        LocateChangeContentModel list = SHTApp.gson.fromJson(jsonData, LocateChangeContentModel.class);
        // Only errorCode 0 with the message "success" is accepted. Any other reply falls back to
        // the original coordinates, as a network error does.
        if (list != null && list.getErrorCode() == 0 && list.getErrorMsg().equals("success")) {
            LocateChangeResultModel locateChangeResultModel = list.getResult();
            gpsLat = locateChangeResultModel.getLat();
            gpsLng = locateChangeResultModel.getLng();
        } else {
            gpsLat = _lat;
            gpsLng = _lng;
        }
    }


    /**
     * 判断APP是否已安装
     *
     * @param packageName
     */
    private boolean isInstallByread(String packageName) {
        // Detects an installed app by asking the package manager for the package name.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 封装地图选择项View
     */
    private View getPaywayView(int resid, String paywayname, int type) {
        // Builds one chooser row. The click handler switches on type: 1 launches the Baidu map
        // app, 2 and 3 the other two packages, and each first checks again that its package is
        // installed.
        View paywayview = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) paywayview.findViewById(R.id.checked);
        ((TextView) paywayview.findViewById(R.id.name)).setText(paywayname);
        ((ImageView) paywayview.findViewById(R.id.mapIcon)).setBackground(getResources().getDrawable(resid));
        paywayview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is marked selected and the popup is closed before the app is launched.
                imageView.setSelected(true);
                popupWindow.dismiss();

                if (type == 1) { // 百度地图
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            // The origin is the app-wide current position SHTApp.Lat and Log. The
                            // destination is the original _lat and _lng labelled with sjname, and
                            // the route uses driving mode in the region SHTApp.CityName.
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:" + SHTApp.Lat + "," + SHTApp.Log+ "|name:当前位置" + // 起点
                                    "&destination=latlng:" + _lat + "," + _lng + "|name:" + _sjName + // 终点
                                    "&mode=driving" +          // 导航路线方式
                                    "&region=" +  SHTApp.CityName + "&" +
                                    "referer=Autohome|GasStation#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); //启动调用

                        }
                    } catch (URISyntaxException e) {
                        // A malformed URI is only logged; nothing is launched and no message is
                        // shown.
                        e.printStackTrace();
                    }
                } else if (type == 2) { // 高德地图
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            // Unlike type 1, this route uses the converted gpsLat and gpsLng as
                            // the destination, labelled with sjname.
                            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&" +
                                    "slat=" + SHTApp.Lat + "&slon=" + SHTApp.Log + "&sname=" + "当前位置" +
                                    "&dlat=" + gpsLat + "&dlon=" + gpsLng + "&dname=" + _sjName +
                                    "&dev=0&m=0&t=2");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else { // 腾讯地图
                    if (isInstallByread("com.tencent.map")) {
                        try {
                            // The third app also gets gpsLat and gpsLng as destination
                            // coordinates, with the current position as the origin.
                            Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive" +
                                    "&from=" + "我的位置" + "&fromcoord=" + SHTApp.Lat + "," + SHTApp.Log +
                                    "&to=" + _sjName + "&tocoord=" + gpsLat + "," + gpsLng);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        return paywayview;
    }

}
