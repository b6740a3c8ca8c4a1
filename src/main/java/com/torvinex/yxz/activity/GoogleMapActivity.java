/*
 * Lets the user pick an address on a Google map, by moving or tapping the map or by typing a
 * search, and returns the chosen place to the calling activity. Map callbacks and the search box
 * feed latitude, longitude and the typed text into ActionUtil requests. Their callbacks post
 * numbered messages to mHandler, which updates the loading view and the address list. Tapping a
 * list row resolves that place to coordinates and, through message 4, finishes with result code
 * 120. The MapView must receive every activity lifecycle call, and map stays null until onMapReady
 * stores it.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.GoogleAddrAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as its own map-ready, map-click and camera-idle listener, so each of those events can start
 * a nearby-address search.
 */
public class GoogleMapActivity extends Activity implements GoogleMap.OnMapClickListener,
        OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    private static final String TAG = "GoogleMapActivity";

    /**
     * Filled by the generated view binder in onCreate. They are package-visible so that the binder
     * can assign them.
     */
    MapView mapView;
    ImageView img;
    RelativeLayout rl;
    RelativeLayout reWebview;
    LinearLayout hasdata;
    LinearLayout noData2;
    FrameLayout loading;
    ListView lvGoogleMap;
    RelativeLayout nodata;
    TextView loadingtext;
    TextView tvCityName;
    EditText editMain;
    ImageView deleteedittext;
    LinearLayout ll_top_bar;
    View v_space;

    /**
     * The current search point. onMapReady and searchAroundPoi treat a 0 in either coordinate as
     * having no position.
     */
    private double latitude;
    private double longitude;
    private ActionUtil actionUtil;
    private GoogleAddrAdapter googleAddrAdapter;
    private GroupAddress model;
    private String city;
    private String area_id;
    private String editString;
    /**
     * The debounce timestamps are static, so every instance of this activity in the process shares
     * them.
     */
    private static long lastTime;
    private static long nowTime;
    /**
     * True when the text is exactly one character long. It restarts the debounce clock in
     * inputOptimize.
     */
    private boolean isFirst;
    /**
     * isLoading blocks keyboard-triggered searches while a keyword search is pending, and cases 1
     * and 2 clear it. isLoadingAround drops nearby searches until message 6 arrives, 800 ms after
     * a result or failure.
     */
    private boolean isLoading = false;
    boolean isLoadingAround = false;
    /**
     * The debounce window for typed searches, in milliseconds.
     */
    private static long delay = 300;

    private GoogleMap map;
    /**
     * Counts nearby searches. The pin bounces on every search except the first.
     */
    private int Jindex;
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Earth radius in metres (the WGS-84 equatorial value), used by getDistance.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Reads the hidden Window styleable array by reflection, obtains it as styled attributes and
     * passes them to the hidden static ActivityInfo.isTranslucentOrFloating. Any reflection
     * failure is printed and reported as false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Reaches the activity's private ActivityInfo and sets its screenOrientation to -1, which is
     * SCREEN_ORIENTATION_UNSPECIFIED. It returns false if the field cannot be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 (API 26) with a translucent or floating window, orientation requests stop
        // here and never reach the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the orientation is already cleared when the base
        // class handles creation. It applies only on API 26 with a translucent or floating window.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        // Must follow setContentView because the binder looks views up in the inflated layout.
        // Every view field used below depends on it.
        ButterKnife.bind(this);
        // The MapView gets its own nested saved state under MAPVIEW_BUNDLE_KEY, or null on a fresh
        // start.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mapView.onCreate(mapViewBundle);
        // onMapReady arrives later, and until then map is null.
        mapView.getMapAsync(this);
        actionUtil = ActionUtil.getInstance();
        loadingtext.setText(SHTApp.getForeign("加载中 ..."));
        editMain.setHint(SHTApp.getForeign("查找小区/大厦/学校等"));
        // Missing extras default to 0, which onMapReady treats as having no position.
        latitude = getIntent().getDoubleExtra("latitude", 0d);
        longitude = getIntent().getDoubleExtra("longitude", 0d);
        // city stays null unless the app holds an area name.
        if (!TextUtils.isEmpty(SHTApp.area_name)) {
            city = SHTApp.area_name;
        }
        tvCityName.setText(city);
        // The city picker label is hidden when map_config equals "google".
        if (!TextUtils.isEmpty(SHTApp.map_config)) {
            if (SHTApp.map_config.equals("google")) {
                tvCityName.setVisibility(View.GONE);
            }
        }
        editMain.addTextChangedListener(watcher);
        editMain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action or the Enter key searches at once, bypassing the debounce,
                // unless a keyword search is still pending. Returning true marks the event as
                // handled.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!isLoading) {
                        doSearchByEditString(editString);
                    }
                    return true;
                }
                return false;
            }
        });
        lvGoogleMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a place_id use the newer lookup and the rest use adress_id. Both
                // lookups store the result in model and finish through message 4.
                List<GroupAddress> list = googleAddrAdapter.getList();
                model = list.get(position);
                if (!TextUtils.isEmpty(model.place_id)) {
                    getLatLngByPlaceNew(model.place_id);
                } else {
                    getLatLngByPlace(model.adress_id);
                }
            }
        });
        googleAddrAdapter = new GoogleAddrAdapter(this);
        lvGoogleMap.setAdapter(googleAddrAdapter);
        MapsInitializer.initialize(this);
    }

    //用latitude和longitude的值为0来判断是否定位成功
    private void getLocation() {
        // The coordinates are sent as text, so the lookup starts from whatever onMapReady put in
        // latitude and longitude.
        actionUtil.get_location(latitude + "", longitude + "");
        actionUtil.setLocation(new InterFaces.IGetLocation() {
            @Override
            public void success(String location) {
                if (location != null) {
                    // The reply is split on commas, and the first two parts become latitude and
                    // longitude through Utils.stringToDouble. For example, "22.5,114.1" gives
                    // ["22.5","114.1"], and a nearby search follows.
                    String[] split = location.split(",");
                    if (split.length > 1) {
                        latitude = Utils.stringToDouble(split[0]);
                        longitude = Utils.stringToDouble(split[1]);
                        searchAroundPoi();
                    }
                    // Message 3 recentres the map even when the reply had fewer than two parts. In
                    // that case it uses the unchanged coordinates.
                    mHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void faild() {
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editString = s.toString();
            if (!TextUtils.isEmpty(editString)) {
                deleteedittext.setVisibility(View.VISIBLE);
                reWebview.setVisibility(View.GONE);
                v_space.setVisibility(View.VISIBLE);
                // Only a length of exactly 1 counts as first, so deleting back to one character
                // also resets the debounce clock.
                isFirst = editString.length() == 1;
                inputOptimize();
                ll_top_bar.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                deleteedittext.setVisibility(View.GONE);
                reWebview.setVisibility(View.VISIBLE);
                v_space.setVisibility(View.GONE);
                if (googleAddrAdapter != null) {
                    googleAddrAdapter.notifyDataSetChanged();
                }
                ll_top_bar.setBackgroundColor(getResources().getColor(R.color.touming));
            }
        }
    };

    /**
     * Always posts message 5 for delay ms later, but first removes the pending message when a
     * keystroke lands within delay of lastTime. lastTime moves only on a keystroke at least delay
     * after it. For example, keys at 0 (first), 100, 250 and 400 ms: the posts from 0 and 100 are
     * removed, 250's post fires at 550, and 400 resets lastTime and posts for 700, so two searches
     * run.
     */
    private void inputOptimize() {
        if (!isFirst) {
            nowTime = System.currentTimeMillis();
            if (nowTime - lastTime < delay) {
                mHandler.removeMessages(5);
                Log.e(TAG, "inputOptimize: removeMessages");
            } else {
                lastTime = System.currentTimeMillis();
            }
        } else {
            nowTime = lastTime = System.currentTimeMillis();
        }
        mHandler.sendEmptyMessageDelayed(5, delay);
    }

    /**
     * Created on the activity's thread, so callbacks that post here have their view updates run on
     * that thread. Message codes: 1 is a list result, 2 a failure, 3 a recentre, 4 returns the
     * chosen place, 5 a debounced search and 6 reopens nearby searches.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loading.setVisibility(View.GONE);
                    lvGoogleMap.setVisibility(View.VISIBLE);
                    // msg.obj is the address list from a search callback, possibly with a
                    // placeholder row at the front.
                    List<GroupAddress> googleAddrList = (List<GroupAddress>) msg.obj;
                    googleAddrAdapter.setList(googleAddrList);
                    isLoading = false;
                    // Nearby searches stay blocked for another 800 ms, until message 6 clears
                    // isLoadingAround.
                    mHandler.sendEmptyMessageDelayed(6,800);
                    break;
                case 2:
                    loading.setVisibility(View.GONE);
                    lvGoogleMap.setVisibility(View.VISIBLE);
                    // Clearing the list lets nodata show as the ListView's empty view.
                    googleAddrAdapter.setList(null);
                    lvGoogleMap.setEmptyView(nodata);
                    isLoading = false;
                    mHandler.sendEmptyMessageDelayed(6,800);
                    break;
                case 3:
                    LatLng ll = new LatLng(latitude, longitude);
                    // Zoom 16 is used every time the map centres on a point.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16.0f));
                    break;
                case 4:
                    LatLng point = new LatLng(latitude, longitude);
                    // A failing camera move is only printed, and the result is still returned.
                    try {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16.0f));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("model", model);
                    // If no area was chosen in the city picker, the app-wide area id is returned
                    // instead.
                    if (TextUtils.isEmpty(area_id)) {
                        area_id = SHTApp.area_id;
                    }
                    intent.putExtra("aID", area_id);
                    intent.putExtra("name", city);
                    // The caller receives result code 120 with model, aID and name, and then this
                    // activity closes.
                    setResult(120, intent);
                    finish();
                    break;
                case 5:
                    Log.e(TAG, "handleMessage: 收到消息case 5");
                    // Searches with the text as it stands when the delay expires, not as it was
                    // when the message was posted.
                    doSearchByEditString(editString);
                    break;
                case 6:
                    isLoadingAround = false;
                    break;
            }
        }
    };

    /**
     * Empty text is ignored. Otherwise it shows the spinner, hides the list and sends the keyword
     * with the app's country code, and the callback turns the reply into message 1 or 2.
     */
    private void doSearchByEditString(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        isLoading = true;
        loading.setVisibility(View.VISIBLE);
        lvGoogleMap.setVisibility(View.GONE);
        actionUtil.getAddrByKeyword(text, SHTApp.country_code);
        Log.e(TAG, "country_code: " + SHTApp.country_code);
        actionUtil.setiGoogleLatlng(new InterFaces.IGoogleLatlng() {
            @Override
            public void success(List<GroupAddress> groupAddresslist) {
                Message msg = new Message();
                msg.obj = groupAddresslist;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void faild() {
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 请求当前位置周边信息
     */
    private void searchAroundPoi() {
        // Skipped when either coordinate is 0, the no-position value.
        if (latitude != 0 && longitude != 0) {
            // Only one nearby search runs at a time. Further map clicks or camera-idle events are
            // dropped until message 6.
            if (isLoadingAround == true) {
                return;
            }
            isLoadingAround = true;
            // From the second search on, the pin image moves 40 px up and back over 200 ms each
            // way, using one reverse repeat.
            if (Jindex > 0) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -40);
                animation.setDuration(200);
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                img.setAnimation(animation);
                animation.start();
            }
            Jindex++;

            loading.setVisibility(View.VISIBLE);
            lvGoogleMap.setVisibility(View.GONE);
            // The point is sent as "lat,lng" text.
            actionUtil.getGoogleAddressByLatlng(latitude + "," + longitude);
            actionUtil.setiGoogleLatlng(new InterFaces.IGoogleLatlng() {
                @Override
                public void success(List<GroupAddress> googleAddrList) {
                    // If the first address has its own coordinates and lies more than 100 m from
                    // the searched point, a row named with the foreign text for unknown is
                    // inserted first. That row carries the first address's place_id, so tapping it
                    // still resolves a place.
                    if (googleAddrList != null && googleAddrList.size() != 0) {
                        GroupAddress groupAddress = googleAddrList.get(0);
                        if (groupAddress.latNew != 0 && groupAddress.lngNew != 0) {
                            double distance = getDistance(longitude, latitude, groupAddress.lngNew, groupAddress.latNew);
                            if (distance > 100) {
                                GroupAddress g = new GroupAddress();
                                g.name = SHTApp.getForeign("未知");
                                g.place_id = groupAddress.place_id;
                                googleAddrList.add(0, g);
                            }
                        }
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = googleAddrList;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void faild() {
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * Converts degrees to radians; for example, 180 gives pi.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine great-circle distance in metres. In each pair, longitude comes before latitude.
     */
    public double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double radLng1 = rad(lng1);
        double radLng2 = rad(lng2);
        double a = radLat1 - radLat2;
        double b = radLng1 - radLng2;
        // s is the central angle in radians, and multiplying by EARTH_RADIUS turns it into arc
        // length in metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;//单位米
        // Math.round returns a long, and dividing by 10000 uses whole-number division. For
        // example, 123.4567 m becomes 1234567, then 123, and is returned as 123.0.
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * Resolves an adress_id to full details. On success the returned address becomes model and the
     * new point, and message 4 returns it. A failure leaves the screen unchanged.
     */
    private void getLatLngByPlace(String placeId) {
        actionUtil.getLatlngByGooglePlace(placeId);
        actionUtil.setIGetAddrDetail(new InterFaces.IGetAddrDetail() {
            @Override
            public void success(GroupAddress groupAddress) {
                model = groupAddress;
                latitude = model.lat;
                longitude = model.lng;
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Works like getLatLngByPlace but uses the place_id lookup, which serves rows that carry a
     * place_id.
     */
    private void getLatLngByPlaceNew(String place_id) {
        actionUtil.getLatlngByGooglePlaceNew(place_id);
        actionUtil.setIGetAddrDetail(new InterFaces.IGetAddrDetail() {
            @Override
            public void success(GroupAddress groupAddress) {
                model = groupAddress;
                latitude = model.lat;
                longitude = model.lng;
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void faild() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the city picker started with request code 100 and answering 100. The chosen
        // city replaces city and area_id and is searched by name at once.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                String name = data.getStringExtra("name");
                area_id = data.getStringExtra("area_id");
                city = name;
                tvCityName.setText(city);
                doSearchByEditString(city);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each activity lifecycle call forwarded to it, and the same holds for
        // the methods below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the ActionUtil requests before the base class destroys the activity.
        mapView.onDestroy();
        if (actionUtil != null) {
            actionUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Shared click target for the three bound views, which are told apart by id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_city_name:
                Intent intent = new Intent(this, ChooseNewCityActivity.class);
                // The answer arrives in onActivityResult with request code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.deleteedittext:
                // Setting empty text also fires the watcher, which restores the map layout.
                editMain.setText("");
                deleteedittext.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, map clicks and camera stops drive nearby searches.
        map = googleMap;
        map.setOnMapClickListener(this);
        map.setOnCameraIdleListener(this);
        // With no intent position, it falls back to the app's stored coordinates and asks for the
        // current location. With both coordinates nonzero, it centres there and searches nearby.
        // With exactly one zero, it searches by city name instead.
        if (latitude == 0 && longitude == 0) {
            latitude = SHTApp.Lat;
            longitude = SHTApp.Log;
            getLocation();
        } else if (latitude != 0 && longitude != 0) {
            LatLng ll = new LatLng(latitude, longitude);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16.0f));
            searchAroundPoi();
        } else {
            doSearchByEditString(city);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tapped point becomes the search point, and the map centres on it without changing
        // zoom.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        Log.e("点击地图", "latitude: " + latLng.latitude
                + "\n" + "longitude---" + latLng.longitude);
        searchAroundPoi();
    }

    @Override
    public void onCameraIdle() {
        // Each time the camera stops, its centre becomes the search point, and isLoadingAround
        // absorbs repeated events.
        CameraPosition cameraPosition = map.getCameraPosition();
        latitude = cameraPosition.target.latitude;
        longitude = cameraPosition.target.longitude;
        searchAroundPoi();
    }
}
