/*
 * Shows a paginated list of reviews for the `group_id` passed in the launching intent, with a
 * header holding the mean rating and review count from the same intent. Each page is fetched by
 * `MyAsyncTask` through `DataUtil` off the main thread, and the result map goes to `doSuccess` or
 * `doFailed` on the main thread. Scrolling to the last row while a next page exists increments
 * `page`, shows the progress dialog and posts a delayed message that starts the next fetch. The
 * scroll listener and both callbacks coordinate through `page`, `isLoading`, `isLoadMore` and
 * `isHaveNextPage`. Tapping a review image opens `ImagePagerActivity` with that review's picture
 * list.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.PPAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.DataUtil;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论详情
 */
public class PingLunInFoActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageView top_backs;
	private TextView te_rating;
	private TextView te_howmany;
	private RatingBar rating;

	/**
	 * Taken from the "rating" extra and defaults to 0 when absent.
	 */
	private double score_mean;
	private String group_id, howmany;
	/**
	 * One-based. It is incremented before a load-more fetch and decremented again if that fetch
	 * fails.
	 */
	private int page = 1;
	MyAsyncTask asyncTask;
	boolean isLoading = false;//是否正在加载数据
	/**
	 * Only set true, in the scroll listener, and never reset, so after the first load-more every
	 * later result is appended.
	 */
	boolean isLoadMore = false;//是否是加载更多
	boolean isHaveNextPage = false;//是否还有下一页

	private ListView listview;
	private PPAdapter adapter;

	/**
	 * 加载数据
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				doAction();
			}
		}

	};

	/**
	 * 判断透明或Floating过渡模式
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			// Reads the hidden Window styleable array by reflection; any exception leaves the
			// result false.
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
	 * 修复屏幕方向
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			// -1 is SCREEN_ORIENTATION_UNSPECIFIED, so this activity's info no longer carries a
			// fixed orientation.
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
		// On API level 26 with a translucent or floating window the request is dropped; every
		// other case goes to the base class.
		if (Build.VERSION.SDK_INT == 26) {
			if (isTranslucentOrFloating()) {
				return;
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	protected CustomProgress dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the orientation value is changed before the base create
		// step.
		if(android.os.Build.VERSION.SDK_INT == 26) {
			if (isTranslucentOrFloating()) {
				fixOrientation();
			}
		}
		super.onCreate(savedInstanceState);
		dialog = new CustomProgress(this);
		setContentView(R.layout.activity_pinglun);
		group_id = getIntent().getStringExtra("group_id");
		howmany = getIntent().getStringExtra("howmany");
		score_mean = getIntent().getDoubleExtra("rating", 0);

		title = (TextView) findViewById(R.id.title);
		title.setText("评论");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		te_rating = (TextView) findViewById(R.id.te_rating);
		te_howmany = (TextView) findViewById(R.id.te_howmany);
		rating = (RatingBar) findViewById(R.id.rating);

		// For example, 4.5 shows "4.5", and a missing extra shows "0.0".
		te_rating.setText(score_mean + "");
		te_howmany.setText(howmany + SHTApp.getForeign("人评论"));

		rating.setRating((float) score_mean);

		listview = (ListView) findViewById(R.id.listview);
		adapter = new PPAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		// A color value of 0 is fully transparent, so pressed rows get no selector highlight.
		listview.setSelector(new ColorDrawable(0));
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires only when the last visible row is the adapter's last row, no fetch is
				// running and a next page exists. Setting isLoading first stops the repeated
				// onScroll calls from queueing more loads.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading && isHaveNextPage) {
					isLoading = true;
					page++;
					showProgressDialog(SHTApp.getForeign("正在加载..."), true);
					isLoadMore = true;
					handler.sendEmptyMessageDelayed(1, 300);
				}
			}

		});
		// First fetch, for page 1 with isLoadMore false, so doSuccess replaces the list.
		doAction();
		adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {

			@Override
			public void onItemClick(int position, int index) {
				List<String> picList = adapter.getList().get(position).picList;
				// A review with no pictures ignores the tap.
				if (picList == null || picList.size() == 0) {
					return;
				}
				Intent intent = new Intent(PingLunInFoActivity.this, ImagePagerActivity.class);
				ArrayList<String> datas = new ArrayList<String>();
				// Copying into an ArrayList lets putExtra store the list as a Serializable.
				for (String s : picList) {
					datas.add(s);
				}
				intent.putExtra("image_urls", datas);
				intent.putExtra("image_index", index);
				intent.putExtra("name", SHTApp.getForeign("查看大图"));
				startActivity(intent);
			}

		});

	}

	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	/**
	 * Static and holding only a SoftReference, so the task does not strongly keep the activity;
	 * onPostExecute skips the callbacks once the reference is cleared.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<PingLunInFoActivity> activityRef;

		public MyAsyncTask(PingLunInFoActivity mine_my_yu_eActivity) {
			activityRef = new SoftReference<PingLunInFoActivity>(mine_my_yu_eActivity);
		}

		@Override
		protected Map doInBackground(Void... arg0) {
			// Reads group_id and page from the activity on the background thread.
			return DataUtil.getInstance().getPingLunData(activityRef.get().group_id, activityRef.get().page);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				// A null or empty map counts as a failure.
				if (result != null && !result.isEmpty()) {
					activityRef.get().doSuccess(result);
				} else {
					activityRef.get().doFailed();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no callback
			// reaches a destroyed activity.
			asyncTask.cancel(true);
		}
		hideProgressDialog();
		if (handler != null) {
			// Drops a pending delayed load-more message.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void doSuccess(Map result) {
		isLoading = false;
		// The "total" value must be an Integer. For example, total 3 with page 2 gives true, and
		// with page 3 gives false.
		isHaveNextPage = (int) result.get("total") > page ? true : false;
		hideProgressDialog();
		List<NewPingJiaModel> datas = (List<NewPingJiaModel>) result.get("pingjia");
		if (isLoadMore) {
			adapter.setMoreList(datas);
		} else {
			adapter.setList(datas);
		}
		adapter.notifyDataSetChanged();
	}

	private void doFailed() {
		isLoading = false;
		if (isLoadMore) {
			// Rolling back lets the next scroll to the bottom request the same page again.
			page--;
		}
		Toast(SHTApp.getForeign("获得数据失败！"));
		hideProgressDialog();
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

	protected void Toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String content, boolean flag) {
		if (dialog == null)
			return;
		dialog.setMessage(content);
		dialog.setCancelable(flag);
		dialog.show();
	}

	public void updateProgressContent(String content) {
		if (dialog != null)
			dialog.setMessage(content);
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, false);
	}

	public void hideProgressDialog() {
		if (dialog != null) {

			dialog.dismiss();
		}
		setProgressBarIndeterminateVisibility(false);
	}

}
