/*
 * Lists the pickup points a merchant offers and returns the tapped one to the caller. onCreate
 * reads the merchant, store, group and current pick_addr_id extras into fields, builds the list,
 * then starts MyAsyncTask. The task reads those fields on a background thread and hands the result
 * to doSuccess on the main thread. onDestroy cancels a load that is still running.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ZiTiAddressAdapter;
import com.torvinex.yxz.model.ZiTiAddressModel;
import com.torvinex.yxz.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * @Type ZiTiAddressActivity
 * @Desc 自提地址选择：列出商家的自提点，选中一项后以结果码 100 把 ZiTiAddressModel（"model"）交回
 */
public class ZiTiAddressActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private ListView mlistview;
	private ZiTiAddressAdapter adapter;
	private ImageView top_backs; // 后退
	private TextView title;
	private TextView tv_nodata;

	private String mer_id;
	private String pick_addr_id;
	private boolean isFromShop;
	private String store_id;
	private String group_id;
	private MyAsyncTask asyncTask;

	/**
	 * Paints the title bar in the app-wide head colour. A value of 0 counts as unset, so the
	 * default teal is stored in SHTApp once and reused by later screens.
	 */
	@Override
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziti_address);
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
		// These must be read before doAction, because the background task reads mer_id,
		// isFromShop, store_id and group_id straight from the activity. isFromShop is false when
		// the extra is absent.
		mer_id = getIntent().getStringExtra("mer_id");
		pick_addr_id = getIntent().getStringExtra("pick_addr_id");
		isFromShop = getIntent().getBooleanExtra("isFromShop", false);
		store_id = getIntent().getStringExtra("store_id");
		group_id = getIntent().getStringExtra("group_id");
		String sjname = getIntent().getStringExtra("sjname");

		title = (TextView) findViewById(R.id.title);
		title.setText(SHTApp.getForeign("选择自提点"));
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText(SHTApp.getForeign("暂无自提点"));

		mlistview = (ListView) findViewById(R.id.mlistview);
		adapter = new ZiTiAddressAdapter(this, pick_addr_id, sjname);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, so rows can only be tapped after
				// doSuccess has filled it.
				ZiTiAddressModel model = (ZiTiAddressModel) adapter.getList().get(position);
				Intent intent = new Intent();
				intent.putExtra("model", model);
				setResult(100, intent);
				finish();
			}
		});
		doAction();
	}

	/**
	 * Holds the activity only through a SoftReference; onPostExecute skips the update once it is cleared.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		private SoftReference<ZiTiAddressActivity> activityRef;

		public MyAsyncTask(ZiTiAddressActivity activity) {
			activityRef = new SoftReference<ZiTiAddressActivity>(activity);
		}

		@Override
		protected List doInBackground(Void... params) {
			// A cleared reference means the activity is gone, so the load is skipped and null goes
			// on to onPostExecute.
			ZiTiAddressActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			return DataUtil.getInstance().getZiTiAddressInfos(activity.mer_id, activity.isFromShop,
					activity.store_id, activity.group_id);
		}

		@Override
		protected void onPostExecute(List list) {
			super.onPostExecute(list);
			// After cancel, AsyncTask calls onCancelled instead of this method. The null check
			// covers a reference cleared in the meantime.
			if (activityRef.get() != null) {
				activityRef.get().doSuccess(list);
			}
		}
	}

	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	private void doSuccess(List list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		// The empty-state text shows both for a null result, from a skipped load, and for an empty
		// list.
		tv_nodata.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}
}
