/*
 * Shows a dialog listing coupons just granted to the user. The constructor inflates the layout,
 * fills the localized title and notice, writes a count line, and binds the given coupons to a list
 * through ChooseCouponFirstPageAdapter. Both action views close the dialog, and the setters below
 * change text only on views that are non-null.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseCouponFirstPageAdapter;
import com.torvinex.yxz.model.NewCouponModel;

import java.util.List;

public class ChooseCouponFirstPageDialog extends Dialog implements
		View.OnClickListener {
	private TextView titleView;
	private TextView descView;

	private Button cancelBtn;
	private Button okBtn;
	private OnDialogClickListener mClickListener;
	public ChooseCouponFirstPageDialog(Context context,List<NewCouponModel> datalist ,int size) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.choosecoupon_dialog_new);
		TextView tvdesc = (TextView) findViewById(R.id.tv_text111);
		tvdesc.setText(SHTApp.getForeign("优惠券已存入您的账户"));
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(SHTApp.getForeign("领取成功"));
		descView = (TextView) findViewById(R.id.dialog_description);
		listview=(ListView)findViewById(R.id.listview);
		TextView desc=(TextView)findViewById(R.id.tv_discount_desc);
		// The number shown comes from size, not from datalist, so the two can differ; for size 3
		// the digit 3 is placed between the two fixed text fragments.
		desc.setText("平台赠送您"+size+"张优惠券");
		adapter=new ChooseCouponFirstPageAdapter(context);
		adapter.setList(datalist);
		listview.setAdapter(adapter);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.getorder).setOnClickListener(this);
	}
	private ListView listview;
	private ChooseCouponFirstPageAdapter adapter;
	
	/**
	 * Relies on descView having been bound in the constructor; unlike the setters below it has no
	 * null check.
	 */
	public void setGravity(){
		descView.setGravity(Gravity.LEFT);
	}

	public void setTitle(String title) {
		if (titleView != null){
			titleView.setText(title);
		}
	}

	public void setSummary(String msg) {
		if (descView != null){
			descView.setText(msg);
		}
	}

	public void setOkTitle(String msg) {
		if (okBtn != null){
			okBtn.setText(msg);
		}
	}

	public void setCancelTitle(String msg) {
		if (cancelBtn != null){
			cancelBtn.setText(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// Either action view closes the dialog the same way; any other id is ignored.
		switch (v.getId()) {
		case R.id.finish:
			dismiss();
			break;

		case R.id.getorder:
			dismiss();
			break;
		default:
			break;
		}
		
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mClickListener = listener;
	}

}
