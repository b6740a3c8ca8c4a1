/*
 * Lists the user's delivery addresses and returns the tapped one to the caller as an activity
 * result. Each onResume reloads the list on a background MyAsyncTask from
 * DataUtil.getAddress(store_id); a non-empty result replaces the adapter data, and a null or empty
 * one goes to doFailed, which does nothing. A tap returns code 90 when a store_id was given and
 * the address is deliverable, 250 when opened from the webview, and 110 otherwise. Back returns
 * 110 with isDeleteItem. Edit and add both open AddAddressActivity, and the reload on resume picks
 * up their changes.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.SHAddressAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.Utils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * @Type SHAddressManagerActivity 
 * @Desc 地址选择业务类
 */
public class SHAddressManagerActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private ListView mlistview;
	private SHAddressAdapter adapter;
	private Button btn_sure; // 添加新地址
	private ImageView top_backs; // 后退
	private TextView title;

	private String adress_id;
	/**
	 * Chooses result code 250 instead of 110 for a picked address.
	 */
	private boolean isComeFromWebview = false;
	private MyAsyncTask asyncTask;
	private String store_id;
	/**
	 * Set after any successful delete and reported to the caller on back, so it can react to
	 * removed addresses.
	 */
	private boolean isDeleteItem = false;

	/**
	 * 全局操作工具对象
	 */
	private ActionUtil actionUtil;

	@Override
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
		// A zero color gets the default written back into the shared SHTApp field, so later reads
		// such as the add button's background use it too.
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @Desc 初始化布局参数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaddress);
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
		adress_id = getIntent().getStringExtra("adress_id");
		store_id = getIntent().getStringExtra("storeId");
		isComeFromWebview = getIntent().getBooleanExtra("isComeFromWebview", false);
		// When true, taps on list items are ignored and nothing is returned.
		hitNoResponse = getIntent().getBooleanExtra("hitNoResponse",false);
		title = (TextView) findViewById(R.id.title);
		title.setText(SHTApp.getForeign("收货地址管理"));
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		mlistview = (ListView) findViewById(R.id.mlistview);
		// Tells the adapter whether a current address id was passed in.
		boolean flag=!TextUtils.isEmpty(adress_id);
		adapter = new SHAddressAdapter(getApplicationContext(), adress_id,flag);
		// A store id switches the adapter to show delivery verification and makes selection check
		// is_deliver.
		if(!TextUtils.isEmpty(store_id)){
			adapter.setShowVerify(true);
		}
		mlistview.setAdapter(adapter);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText(SHTApp.getForeign("添加新地址"));

		btn_sure.setOnClickListener(this);
		btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

		actionUtil = ActionUtil.getInstance();


		adapter.setOnClick_Delete_Modify(new SHAddressAdapter.OnClick_Delete_Modify() {

			@Override
			public void modify(String id, final int position) {
				Intent intent = new Intent(SHAddressManagerActivity.this, AddAddressActivity.class);
				// Passes the tapped GroupAddress and its id so AddAddressActivity edits that
				// entry.
				intent.putExtra("model", adapter.getList().get(position));
				intent.putExtra("adress_id", id);
				startActivity(intent);
			}

			@Override
			public void delete(String id, final int position) {
				/**
				 * 删除收货地址
				 */
				actionUtil.deleteAddress(id);
				// The delete result comes back through the interGetValidCode callback type;
				// success removes the row at the captured position without a reload.
				actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

					@Override
					public void success() {
						Toast.makeText(getApplicationContext(), SHTApp.getForeign("删除成功"), Toast.LENGTH_SHORT).show();
						adapter.removeItem(position);
						isDeleteItem = true;
					}

					@Override
					public void faild(String msg) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (hitNoResponse) {
					return;
				}
				GroupAddress  model = adapter.getList().get(position);
				Intent intent = new Intent();
				intent.putExtra("model", model);
				if(!TextUtils.isEmpty(store_id)){
					// An address outside the store's delivery range is refused with a toast, and
					// the screen stays open.
					if(!model.is_deliver){
						Toast.makeText(SHAddressManagerActivity.this,SHTApp.getForeign("该地址不在商家配送范围内"),Toast.LENGTH_SHORT).show();
						return;
					}
					setResult(90, intent);
					finish();
					return;
				}
				if(isComeFromWebview){
					setResult(250, intent);
				}else{
					setResult(110, intent);
				}
				finish();
			}
		});
	}

	private boolean hitNoResponse;

	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		/**
		 * The task holds the activity softly, and onPostExecute delivers results only while it can
		 * still be reached.
		 */
		private SoftReference<SHAddressManagerActivity> SoftReference;
		public MyAsyncTask(SHAddressManagerActivity activity) {
			SoftReference = new SoftReference<SHAddressManagerActivity>(activity);
		}
		@Override
		protected  List doInBackground(Void... params) {
			return DataUtil.getInstance().getAddress(SoftReference.get().store_id);
		}

		@Override
		protected void onPostExecute(List list) {
			super.onPostExecute(list);
			if (SoftReference.get() != null) {
				if (list != null && !list.isEmpty()) {
					SoftReference.get().doSuccess(list);
				} else {
					SoftReference.get().doFailed();
				}
			}
		}
	}


	@Override
	protected  void onResume() {
		// Reloading on every resume refreshes the list after returning from adding or editing an
		// address.
		doAction();
		super.onResume();

	}

	private void doFailed() {

	}


	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	private void doSuccess(List  list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (asyncTask != null) {
			// Cancelling with interruption means onPostExecute is not called for a task still
			// running when the screen closes.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			Intent intent = new Intent();
			intent.putExtra("isDeleteItem", isDeleteItem);
			setResult(110, intent);
			finish();
			break;
		case R.id.btn_sure:
			Intent intent_add = new Intent(SHAddressManagerActivity.this, AddAddressActivity.class);
			startActivity(intent_add);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result and finishes before the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isDeleteItem", isDeleteItem);
			setResult(110, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
