/*
 * Shows a list of nearby community search results for a search string passed in the launching
 * Intent under "str". Layout setup stores the string, wires the back button and item clicks, then
 * starts a background task that fetches the results from DataUtil. The task hands its list back on
 * the main thread to doExcute, which fills the adapter or shows the empty view. The task is
 * cancelled when the activity is destroyed.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.CommunitySearchAdapter;
import com.torvinex.yxz.model.CommunitySearchModel;
import com.torvinex.yxz.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class CommunitySearchActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView top_backs;

	private LinearLayout li_nodata;
	private ListView mlistview;
	private CommunitySearchAdapter adapter;
	
	private TextView title;

	private MyAsyncTask asyncTask;
	private String searchString;
	
	@Override
	public void ininlayout() {
		
		li_nodata = findViewById(R.id.li_nodata);
		mlistview = findViewById(R.id.mlistview);
		title=  findViewById(R.id.title);
		title.setText(SHTApp.getForeign("搜索附近"));
		top_backs = findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		adapter = new CommunitySearchAdapter(getApplicationContext());
		mlistview.setAdapter(adapter);
		Intent intent = getIntent();
		// Must be read before the task starts, because doInBackground reads this field from the
		// worker thread.
		searchString = intent.getStringExtra("str");
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int index, long arg3) {
				CommunitySearchModel model = (CommunitySearchModel) adapter
						.getList().get(index);
				// Rows with a null or empty url do nothing when tapped.
				if(model.url!=null&&!model.url.equals("")){
					openActivity(WebViewActivity.class, "url", model.url);
				}

			}
		});


		asyncTask = new MyAsyncTask(this);
		
		asyncTask.execute();

	}

	/**
	 * A null or empty result hides the list and shows the no-data view; otherwise the adapter gets
	 * the list and redraws.
	 */
	private void doExcute(List list){
		if (list == null || list.size() == 0) {
			li_nodata.setVisibility(View.VISIBLE);
			mlistview.setVisibility(View.GONE);
		}else{
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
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


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(asyncTask!=null){
			// After cancel, AsyncTask skips onPostExecute, so doExcute is not called on a
			// destroyed activity.
			asyncTask.cancel(true);
		}
	}


	@Override
	public int getConentLayout() {
		return R.layout.activity_communitysearch;
	}
	
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		/**
		 * Held softly so the pending task does not keep the activity strongly reachable; get() may
		 * return null, so each use checks it.
		 */
		private SoftReference<CommunitySearchActivity> activityRef;

		public MyAsyncTask(CommunitySearchActivity activity) {
			activityRef = new SoftReference(activity);
		}

		@Override
		protected List doInBackground(Void... params) {
			DataUtil dataUtil = DataUtil.getInstance();
			if(activityRef.get() != null){
				return dataUtil.getCommnunitySearchInfos(activityRef.get().searchString);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// Runs on the main thread, so touching views in doExcute is allowed here.
			if(activityRef.get() != null){
				activityRef.get().doExcute(result);
			}
		}
	}
}
