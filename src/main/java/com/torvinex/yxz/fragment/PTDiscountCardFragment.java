/*
 * Lists coupon entries for an order and hands the tapped entry's coupon id and discount back to
 * the hosting DiscountCardActivity. onCreate reads "type" and "orderId" from the arguments.
 * initlayout then wires up the list and calls doAction, which requests the data and registers a
 * callback. The callback fills the adapter, or shows the no-data view on failure.
 */
package com.torvinex.yxz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.DiscountCardActivity;
import com.torvinex.yxz.adapter.PTHongBaoAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.PTHongBaoModel;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class PTDiscountCardFragment extends BaseFragmentActivity {
	private PTHongBaoAdapter adapter;
	private ListView mlist;
	private FrameLayout loading;
	DiscountCardActivity mActivity;
	private LinearLayout progressing;
	private LinearLayout no_data;
	private ActionUtil actionUtil;
	private String type;
	private String orderId;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DiscountCardActivity; any other activity makes this cast throw during
		// attach.
		mActivity=(DiscountCardActivity)activity;
	}
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_sjdiscountcard;
	}

	@Override
	public void initlayout(View view) {
		adapter = new PTHongBaoAdapter(getActivity());
		mlist = (ListView) view.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		loading = (FrameLayout) view.findViewById(R.id.loading);
		// Both state views live inside the loading frame, so hiding that frame hides the spinner
		// and the no-data view together.
		progressing = (LinearLayout) loading.findViewById(R.id.progressing);
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);
		actionUtil = ActionUtil.getInstance();
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				PTHongBaoModel model = (PTHongBaoModel) adapter.getList().get(position);
				if (mActivity != null) {
					// The first argument slot is left null and the coupon id goes in the second.
					// SJDiscountCardFragment fills the opposite slot, so the activity can tell
					// which kind was chosen.
					mActivity.setResults(null,model.coupon_id,model.discount);
				}
			}
		});
		doAction();
	}
	private void doAction() {
		// Uses the type and orderId captured in onCreate; the listener set next receives either
		// the list or the failure.
		actionUtil.getPTDisCountCard(type,orderId);
		actionUtil.setDisCountCard(new InterFaces.interGetDisCountCard() {
			
			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void faild() {
				// On failure the loading frame stays visible, with the spinner swapped for the
				// no-data view.
				no_data.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
			}
		});
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
         // Arguments are read before super.onCreate. A missing bundle yields "", but a bundle
         // without the key yields null from getString.
         Bundle bundle = getArguments();
         type = bundle!=null?bundle.getString("type"):"";
         orderId=bundle!=null?bundle.getString("orderId"):"";
		super.onCreate(savedInstanceState);
	}
}
