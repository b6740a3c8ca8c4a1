/*
 * Lists the coupons passed to the constructor, with a localized title and labels, through a
 * ChooseCouponAdapter bound to the ListView. The layout is set with the inherited setContentView,
 * and every view is looked up once in the constructor. The finish and getorder views both simply
 * dismiss the dialog.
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
import com.torvinex.yxz.adapter.ChooseCouponAdapter;
import com.torvinex.yxz.model.CouponNewModel;

import java.util.List;

public class ChooseCouponDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;
	private TextView titleView, descView;
	private Button okBtn, cancelBtn;
	private ListView listview;
	private ChooseCouponAdapter adapter;
	public ChooseCouponDialog(Context context, List<CouponNewModel> list) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.choosecoupon_dialog);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(SHTApp.getForeign("领取成功"));
		((TextView) findViewById(R.id.tv_text112)).setText(SHTApp.getForeign("仅限该商家使用"));
		((TextView) findViewById(R.id.getorder)).setText(SHTApp.getForeign("去下单"));
		descView = (TextView) findViewById(R.id.dialog_description);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ChooseCouponAdapter(context);
		// The list is handed to the adapter before the adapter is attached, so the adapter already
		// holds it when the ListView first asks for rows.
		adapter.setList(list);
		listview.setAdapter(adapter);
		
		
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.getorder).setOnClickListener(this);
	}

	/**
	 * 设置文本内容的位置，居左
	 */
	public void setGravity() {
		// Needs a layout that has dialog_description, since descView is dereferenced directly.
		descView.setGravity(Gravity.LEFT);
	}

	/**
	 * 设置标题
	 * 
	 * @param str
	 */
	public void setTitle(String str) {
		if (titleView != null) {
			titleView.setText(str);
		}
	}

	/**
	 * 设置内容
	 * 
	 * @param str
	 */
	public void setSummary(String str) {
		if (descView != null) {
			descView.setText(str);
		}
	}

	/**
	 * 设置确定按钮的标题
	 * 
	 * @param str
	 */
	public void setOkTitle(String str) {
		if (okBtn != null) {
			okBtn.setText(str);
		}
	}

	/**
	 * 设置取消按钮的标题
	 * 
	 * @param str
	 */
	public void setCancelTitle(String str) {
		if (cancelBtn != null) {
			cancelBtn.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		// Both registered views share one dismiss; neither click reaches the
		// OnDialogClickListener.
		switch (v.getId()) {
		case R.id.finish:
		case R.id.getorder:
			this.dismiss();
			break;

		default:
			break;
		}
		
	}

	
	
	/**
	 * 设置事件监听
	 * 
	 * @param listener
	 * @see OnDialogClickListener
	 */
	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}

	
	
	
}
