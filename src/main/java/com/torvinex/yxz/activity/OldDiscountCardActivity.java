/*
 * Lists the discount cards for the type and orderId passed in the Intent. Tapping one returns
 * result code 20 with its price and card_id, plus an empty coupon_id, and then closes the screen.
 * The list comes from ActionUtil through a list callback. On success the list fills the adapter
 * and the loading overlay is hidden. On failure the overlay stays up, with its spinner replaced by
 * the no-data view.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.adapter.HongBaoAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HongBaoModel;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

public class OldDiscountCardActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private ImageView top_backs;

	private ListView mlist;
	private HongBaoAdapter adapter;
	private ActionUtil actionUtil;
	
	private String type;
	private String orderId;
	private LinearLayout no_data,progressing;
	private FrameLayout loading;
	
	@Override
	public void ininlayout() {
		title = ((TextView) findViewById(R.id.title));
		top_backs = ((ImageView) findViewById(R.id.top_backs));
		top_backs.setOnClickListener(this);
		title.setText("选择优惠券");

		type = getIntent().getStringExtra("type");
		orderId = getIntent().getStringExtra("orderId");
		adapter=new HongBaoAdapter(OldDiscountCardActivity.this);
		mlist=(ListView) findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		
		loading=(FrameLayout)findViewById(R.id.loading);
		progressing=(LinearLayout)loading.findViewById(R.id.progressing);
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);
		actionUtil =ActionUtil.getInstance();	
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			  // The position indexes the adapter's current list, which is the list set by the
			  // success callback.
			  HongBaoModel temp=	(HongBaoModel) adapter.getList().get(position);
			  Intent inter=new Intent();
			  inter.putExtra("price", temp.price);
			  inter.putExtra("card_id", temp.card_id);
			  inter.putExtra("coupon_id", "");
			  // The caller tells this result apart by code 20; coupon_id is sent as an empty
			  // string because this screen only picks cards.
			  OldDiscountCardActivity.this.setResult(20, inter);
			  finish();
			}
		
		});
		
		doAction();
	}

	/**
	 * Starts the request and registers the callback on the shared ActionUtil instance; whichever
	 * listener is registered there last receives the results.
	 */
	private void doAction(){
		
		actionUtil.getDisCountCard(type, orderId);
		actionUtil.setGetList(new InterFaces.interGetList() {
			
			@Override
			public void success(List list) {
				
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);
				
			}
			
			@Override
			public void faild() {
				// Only the progress view inside the overlay is hidden, so the overlay itself stays
				// visible to show the no-data message.
				no_data.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_discountcard;
	}
}
