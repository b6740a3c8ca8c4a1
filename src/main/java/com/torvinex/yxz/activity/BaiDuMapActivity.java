/*
 * Shows nearby shops on a Baidu map. A one-shot location fix centers the camera, and each settled
 * camera move searches around the new center. Results come back through a callback that stores the
 * list and posts to mHandler, which draws one marker per entry. Each marker carries its list index
 * as z-index, so a tap maps back to its entry and opens an info window whose title launches the
 * shop URL in WebViewActivity. isLoading blocks overlapping searches until a result or failure,
 * and isHit suppresses the search caused by the camera animating to a tapped marker.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.BaiDuAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AroundMersModel;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements View.OnClickListener{
	private TextureMapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	View infoView;
	private TextView text;
	private TextView address;
	private TextView phone;
	private RelativeLayout re_back;
	/**
	 * Start coordinates come from the app-wide values; they are overwritten with the camera target
	 * after each settled move and are sent with every search.
	 */
	double latitude=SHTApp.Lat;
	double longitude=SHTApp.Log;
	AroundMersModel model;
	private List mList;
	private InfoWindow.OnInfoWindowClickListener listener = null;
	private BaiDuAdapter adapter;
	private ActionUtil actionUtil;
	LayoutInflater inflater;
	private ImageView re_menu;
	int infoWindowOffset; // 弹出InfoWindow时的偏移量
	private InfoWindow mInfoWindow;
	private boolean isHit=false;
	public MyLocationListener myListener = new MyLocationListener();
	boolean isFirstLoc = true;
	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText(SHTApp
				.getForeign("附近店铺"));
		findViewById(R.id.top_backs).setOnClickListener(this);
		mMapView = (TextureMapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		mBaiduMap.setMyLocationEnabled(true);
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1200);// 设置发起定位请求的间隔时间为1200ms
		mLocClient.setLocOption(option);
		// Starts periodic fixes; MyLocationListener stops the client after the first one, so the
		// interval only matters until then.
		mLocClient.start();

		mMapView.showZoomControls(false);
		
		adapter=new BaiDuAdapter(this);
		actionUtil = ActionUtil.getInstance();
		inflater = LayoutInflater.from(this);
		re_menu =(ImageView) findViewById(R.id.re_menu);
		re_menu.setOnClickListener(this);
		re_main = (RelativeLayout) findViewById(R.id.re_main);
		// Used negated when the info window is built, so the window is shifted vertically from the
		// marker position by this dimension.
		infoWindowOffset= (int) getResources().getDimension(R.dimen.width30);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapStatusChangeListener(new  BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Skips the search when the move came from a marker tap or while a previous search
				// is unfinished; otherwise it claims isLoading first, so further moves in the
				// meantime are ignored.
				if(!isHit&&!isLoading){
					isLoading=true;
					 LatLng target = mapStatus.target;
					 latitude = target.latitude;
					 longitude = target.longitude;
					 searchAroundMers();
				}
           }
        });
		// Centers at zoom 18 on the start coordinates before any fix arrives; the first fix later
		// animates the camera to the device position.
		point = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(point).zoom(18)
						.build());
		mBaiduMap.setMapStatus(u);
		// One shared icon used for every shop marker added in mHandler.
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.locate);
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					public boolean onMarkerClick(final Marker marker) {
						// The z-index was set to the entry's position in mList when the marker was
						// added, so it serves as the list index here.
						AroundMersModel clickedModel = (AroundMersModel) BaiDuMapActivity.this.mList.get(marker.getZIndex());
						// isHit stays true until message 2 arrives 600 ms later, covering the
						// camera animation below so its finishing callback does not start a
						// search.
						isHit=true;
						point = new LatLng(model.lat, model.lng);
						LatLng ll = marker.getPosition();
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						mInfoWindow = new InfoWindow(getView(clickedModel),ll, 0 - infoWindowOffset);
						mBaiduMap.showInfoWindow(mInfoWindow);
						mHandler.sendEmptyMessageDelayed(2, 600);
						return false;
					}
				});
		searchAroundMers();
	}
	/**
	 * 
	 * @return 自定义View
	 */
	private View getView(final AroundMersModel mersModel) {
		// Inflates a fresh view on each call and reassigns the shared view fields, so they point
		// at the most recently shown window.
		infoView = inflater
				.inflate(R.layout.map, null);
		text = (TextView) infoView.findViewById(R.id.text);
		address = (TextView) infoView.findViewById(R.id.address);
		phone = (TextView) infoView.findViewById(R.id.phone);
		text.setText(mersModel.name);
		phone.setText(mersModel.phone);
		address.setText(mersModel.adress);
		re_back = (RelativeLayout) infoView.findViewById(R.id.re_back);
		re_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				     String url=mersModel.url;
				     mBaiduMap.hideInfoWindow();
				// Only a non-empty URL opens the web page; the window is hidden either way.
				if (url != null && !url.equals("")) {
					Intent intent = new Intent(BaiDuMapActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		return infoView;
	}
	BitmapDescriptor bitmap;
	/**
	 * 搜索当前位置附近的店铺
	 */
	private void searchAroundMers() {
		// Requests shops around the current latitude and longitude; the result arrives through the
		// callback registered next, which replaces mList.
		actionUtil.searchAroundMers(latitude, longitude);
		actionUtil.setSearchAroundMers(new InterFaces.interSearchAroundMers() {

			@Override
			public void success(List list) {
				// Clearing here removes old markers and any info window before mHandler redraws
				// from the new list; isLoading stays set until message 1 is handled.
				mBaiduMap.clear();
				mList=list;
				mHandler.sendEmptyMessage(1);
				
			}

			@Override
			public void faild() {
				// On failure isLoading is reset here, so later map moves can search again.
				mBaiduMap.clear();
				mList=null;
				isLoading=false;
				hideProgressDialog();
			}
		});
	}
	private RelativeLayout re_main;
	LatLng point;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			this.finish();
			break;
		case R.id.re_menu:
			// An empty result, or a failed search that left mList null, only shows a toast.
			if(mList==null||mList.size()==0){
				Toast.makeText(this, SHTApp.getForeign("没有搜索到相关信息！"),
						Toast.LENGTH_SHORT).show();
			}else{
				final View view = inflater.inflate(R.layout.baidu_popupwindow,
						null);
				final ListView mlistView = (ListView) view.findViewById(R.id.mlist);
				// A transparent selector, so tapped rows show no highlight.
				mlistView.setSelector(new ColorDrawable(0));
				adapter.setList(mList);
				mlistView.setAdapter(adapter);
				final PopupWindow popupWindow = new PopupWindow(view,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));  
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				popupWindow.showAtLocation(re_main, Gravity.CENTER, 0, 0);
				// 点击列表之外区域，选择框消失
				view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Bounds of the list container in the popup view's coordinates; a release
						// outside them dismisses the popup, and returning true consumes every
						// touch on the backdrop.
						int top = view.findViewById(R.id.li).getTop();
						int bottom = view.findViewById(R.id.li).getBottom();
						int left = view.findViewById(R.id.li).getLeft();
						int right = view.findViewById(R.id.li).getRight();
						int y = (int) event.getY();
						int x = (int) event.getX();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < top || y > bottom || x < left || x > right) {
								popupWindow.dismiss();
							}
						}

						return true;
					}
				});
				mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						popupWindow.dismiss();
						// Reads from the adapter's list, which was set to mList above, so arg2
						// indexes the tapped shop.
						AroundMersModel model =(AroundMersModel) adapter.getList().get(arg2);
						Intent intent=new Intent(BaiDuMapActivity.this,WebViewActivity.class);
						intent.putExtra("url", model.url);
						startActivity(intent);
					}
				});
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops pending delayed messages 2 and 3, so the handler does not touch the map or dialog
		// after the view is destroyed.
		mHandler.removeCallbacksAndMessages(null);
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
		return R.layout.activity_baidumap;
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is a constant 100, so the location arrow does not follow the device
			// heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera. Stopping the client means no later fixes
			// arrive, so the dot stays at that position. The resulting camera move also triggers a
			// search around the device when no search is running.
			if (isFirstLoc) {
				mLocClient.stop();
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}
	}

	/**
	 * Set when a camera move starts a search and cleared once markers are drawn or the search
	 * fails; the first search from ininlayout does not set it.
	 */
	boolean isLoading=false;
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Marker i gets z-index i, linking it back to mList.get(i) in the marker click
				// handler.
				for (int i = 0; i < mList.size(); i++) {
					model=(AroundMersModel) mList.get(i);
					point = new LatLng(model.lat, model.lng);
					OverlayOptions option = new MarkerOptions().zIndex(i).position(point).icon(bitmap);
					mBaiduMap.addOverlay(option);
				}
				// Hides the progress dialog 300 ms after the markers are drawn, via message 3.
				mHandler.sendEmptyMessageDelayed(3, 300);
				isLoading=false;
				break;
			case 2:
				isHit=false;
				break;
			case 3:

				hideProgressDialog();
				break;
			}
		};
	};
}
