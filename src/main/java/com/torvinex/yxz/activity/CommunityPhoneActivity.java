/*
 * Shows community phone numbers and dials one after the user confirms. MyAsyncTask loads the data
 * from DataUtil off the main thread and passes it to doActionResult. doActionResult uses entry 0
 * for the top service-centre button and renders each later entry as a group list through
 * initPhoneView. Both the top button and the list rows strip hyphens and go through doCallPhone's
 * dialog to callDirectly. callDirectly asks for CALL_PHONE when it is missing and finishes the
 * call in onRequestPermissionsResult.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.CommunityPhoneAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.model.CommunitePhoneModel;
import com.torvinex.yxz.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class CommunityPhoneActivity extends BaseActivityForSwipeBack implements
		View.OnClickListener {
	private ImageView top_backs;
	private TextView title;
	private LayoutInflater inflater;
	private LinearLayout li_add;
	
	private TextView top_call;
	private RelativeLayout re_call;
	
	/**
	 * Number behind the top button; it stays null until loading finishes, so clicks before then do
	 * nothing.
	 */
	private String mPhone;
	private MyAsyncTask asyncTask;

	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Holds the number while the permission prompt is open, and is read back in
	 * onRequestPermissionsResult.
	 */
	String mMobile;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_communityphone);
		title=  findViewById(R.id.title);
		title.setText(SHTApp.getForeign("常用电话"));		
    	top_backs = findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		
		li_add = findViewById(R.id.li_add);
		inflater = LayoutInflater.from(this);

		top_call= findViewById(R.id.top_call);
		top_call.setText(SHTApp.getForeign("拨打物业服务中心电话"));	
		
		re_call = findViewById(R.id.re_call);
		re_call.setOnClickListener(this);
		doAction();
	}
	
	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
		
	}
	
	/**
	 * Element 0 must be a CommunitePhoneModel, and elements 1 to size-1 must each be a List of
	 * CommunitePhoneModel. For example, size 3 gives two group views plus the top button from
	 * element 0. A null or empty list leaves the default label.
	 */
	private void doActionResult(List list) {
				
		if(list!=null&&list.size()!=0){
			int size = list.size();
			if(size>1){
				for(int i=1;i<size;i++){
					initPhoneView((List)list.get(i));
				}
			}
			
			CommunitePhoneModel model = (CommunitePhoneModel) list.get(0);	
			mPhone = model.phone;
			top_call.setText(model.name);
		}
	}

	private void initPhoneView(List list) {
		final View view = inflater.inflate(R.layout.item_communityphone, null);
		ListView mlistview = (ListView) view
				.findViewById(R.id.mlistview);
		
		int size = list.size();
		// Height is the width65 dimension times the number of rows so that every row fits in the
		// list. For example, 3 rows get three times that dimension.
		int height = (int) (getResources().getDimension(R.dimen.width65)*size);
		LinearLayout.LayoutParams layoutbg= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,height);
		mlistview.setLayoutParams(layoutbg);
		final CommunityPhoneAdapter adapter = new CommunityPhoneAdapter(this);
		adapter.setList(list);
		mlistview.setAdapter(adapter);
		
		if(list!=null&&list.size()!=0){
			// The group header text comes from the f_name of the first row.
			CommunitePhoneModel model = (CommunitePhoneModel) list.get(0);
			if(model!=null){
				TextView f_name = (TextView) view.findViewById(R.id.name);
				f_name.setText(model.f_name);
			}
		}
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int index, long arg3) {
				CommunitePhoneModel listmodel = (CommunitePhoneModel) adapter
						.getList().get(index);
				String phone = listmodel.phone;
				if(phone!=null&&!phone.equals("")){
					// Hyphens are removed before dialling, so "12-34" becomes "1234".
					if(phone.contains("-")){
						phone = phone.replaceAll("-","");
					}		
					doCallPhone(phone);
				}
			}
		});
		li_add.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_call:
			if(mPhone!=null&&!mPhone.equals("")){
					if(mPhone.contains("-")){
						// mPhone keeps the stripped form, so later clicks reuse it as it is.
						mPhone = mPhone.replaceAll("-","");
					}		
				doCallPhone(mPhone);
			}
				break;	
		default:
			break;
		}
	}

	
	InteractiveDialog mInteractiveDlg;

	private void doCallPhone(final String tel) {
		// The dialog is built once, but its listener is replaced on every call so that OK dials
		// the latest tel.
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(this);
			mInteractiveDlg.setTitle(SHTApp.getForeign("拨打电话"));
			mInteractiveDlg.setSummary(SHTApp.getForeign("拨打此电话？"));
		}
			mInteractiveDlg
					.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {
							callDirectly(tel);

						}

						@Override
						public void onCancel() {
						}
					});
		mInteractiveDlg.show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);
				} else {
					// Permission Denied
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
							.show();
					// Even when the permission is denied, a tel: view is still opened with the
					// held number.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void callDirectly(String mobile) {
		Intent intentPhone = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + mobile));
		//检测是否已经授予了拨打电话权限，返回PackageManager.PERMISSION_GRANTED表示已经授权
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = mobile;
			//申请权限,结果在onRequestPermissionsResult回调中处理
			ActivityCompat.requestPermissions(CommunityPhoneActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intentPhone);
		}
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask does not run onPostExecute, so doActionResult is never called on a
		// destroyed activity.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}
	
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		/**
		 * The task holds only a SoftReference to the activity. doInBackground skips loading once
		 * the activity is gone, and results are delivered only while it can still be reached.
		 */
		private SoftReference<CommunityPhoneActivity> activityRef;

		public MyAsyncTask(CommunityPhoneActivity activity) {
			activityRef = new SoftReference(activity);
		}

		@Override
		protected List doInBackground(Void... params) {
			DataUtil dataUtil = DataUtil.getInstance();
			if(activityRef.get() != null){
				return dataUtil.getCommnityPhoneData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if(activityRef.get() != null){
				activityRef.get().doActionResult(result);
			}
		}
	}
}
