/*
 * Lists cards for an order and returns the tapped card's id and price to the hosting
 * DiscountCardActivity. It uses the same layout as PTDiscountCardFragment. onCreate reads "type"
 * and "orderId" from the arguments. initlayout wires up the list and calls doAction, which
 * requests the cards through getDisCountCard and listens through setGetList.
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
import com.torvinex.yxz.adapter.HongBaoAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HongBaoModel;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class SJDiscountCardFragment extends BaseFragmentActivity {
	private HongBaoAdapter adapter;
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
		// Attaching to any host other than DiscountCardActivity throws ClassCastException here.
		mActivity=(DiscountCardActivity)activity;
	}
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_sjdiscountcard;
	}

	@Override
	public void initlayout(View view) {
		// The adapter gets the application context rather than the activity, so it holds no
		// reference to the activity.
		adapter = new HongBaoAdapter(getActivity().getApplicationContext());
		mlist = (ListView) view.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) loading.findViewById(R.id.progressing);
		// no_data and progressing are children of loading, so a single GONE on loading clears
		// both.
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);
		actionUtil = ActionUtil.getInstance();
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				HongBaoModel mode=(HongBaoModel) adapter.getList().get(position);
				if (mActivity != null) {
					// The card id fills the first slot and the coupon slot is left null, the
					// reverse of PTDiscountCardFragment.
					mActivity.setResults(mode.card_id,null,mode.price);
				}
			}
		});
		doAction();
	}
	private void doAction() {
		// The request carries the type and orderId values captured in onCreate.
		actionUtil.getDisCountCard(type,orderId);
		actionUtil.setGetList(new InterFaces.interGetList() {
			
			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void faild() {
				// A failure keeps the loading frame visible and replaces its spinner with the
				// no-data view.
				no_data.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
			}
		});
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
         Bundle bundle = getArguments();
         // With no arguments both fields become ""; a bundle missing a key leaves that field null.
         type = bundle!=null?bundle.getString("type"):"";
         orderId=bundle!=null?bundle.getString("orderId"):"";
		super.onCreate(savedInstanceState);
	}
}
