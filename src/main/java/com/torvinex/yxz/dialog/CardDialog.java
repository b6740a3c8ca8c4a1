/*
 * Displays a scanned member card's details. The constructor inflates the layout with localized
 * field labels, and setData then fills in the values from a ScanCardModel. Only the finish view
 * closes the dialog. root_view has a click handler that takes no action. The title, summary and
 * button setters change a view only when that view is non-null.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.ScanCardModel;

public class CardDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;
	private TextView titleView, descView;
	private Button okBtn, cancelBtn;
	private boolean isAutoDissmis = true;

	public CardDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.card_dialog);
	}

	public boolean isAutoDissmis() {
		return isAutoDissmis;
	}

	public void setAutoDissmis(boolean isAutoDissmis) {
		this.isAutoDissmis = isAutoDissmis;
	}

	@Override
	public void setContentView(int layoutResID) {
		// A nonzero layout must contain every id looked up below, since each result is used
		// without a null check.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			findViewById(R.id.finish).setOnClickListener(this);
			titleView.setText(SHTApp.getForeign("商家会员卡"));
			((TextView) findViewById(R.id.tv_card_name)).setText(SHTApp.getForeign("会员卡号"));
			((TextView) findViewById(R.id.tv_stkh_name)).setText(SHTApp.getForeign("实体卡号"));
			((TextView) findViewById(R.id.tv_name_desc)).setText(SHTApp.getForeign("会员姓名"));
			((TextView) findViewById(R.id.tv_sex_desc)).setText(SHTApp.getForeign("会员性别"));
			((TextView) findViewById(R.id.tv_phone_desc)).setText(SHTApp.getForeign("手机号码"));
			((TextView) findViewById(R.id.tv_hykz_desc)).setText(SHTApp.getForeign("会员折扣"));
			((TextView) findViewById(R.id.tv_kyjf_desc)).setText(SHTApp.getForeign("可用积分"));
			((TextView) findViewById(R.id.tv_yue_desc)).setText(SHTApp.getForeign("储值余额"));
			
		}
	}
	
	/**
	 * Needs a non-null model. The views exist once the constructor has run, so this can be called
	 * before show. An empty or null physical id shows the localized placeholder instead of a blank
	 * field. The discount is joined to a localized suffix by string concatenation: a discount of
	 * "8.5" gives "8.5" followed by that suffix.
	 */
	public void setData(ScanCardModel data)
	{
		((TextView)findViewById(R.id.tv_cname)).setText(data.getCard_id());
		if(TextUtils.isEmpty(data.getPhysical_id()))
		{
			((TextView)findViewById(R.id.tv_code_st)).setText(SHTApp.getForeign("无"));	
		}else
		{
			((TextView)findViewById(R.id.tv_code_st)).setText(data.getPhysical_id());	
		}
		
		((TextView)findViewById(R.id.tv_name)).setText(data.getName());
		((TextView)findViewById(R.id.tv_sex)).setText(data.getSex());
		((TextView)findViewById(R.id.tv_phone)).setText(data.getPhone());
		((TextView)findViewById(R.id.tv_zhekou)).setText(data.getDiscount()+SHTApp.getForeign("折"));
		((TextView)findViewById(R.id.tv_cord)).setText(data.getCard_score());
		((TextView)findViewById(R.id.tv_ss)).setText(data.getCard_money());
		
	}

	/**
	 * The card layout has no description view, so descView stays null and this leaves the layout
	 * unchanged, as setSummary does.
	 */
	public void setGravity() {
		if (descView != null) {
			descView.setGravity(Gravity.LEFT);
		}
	}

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
		// Other clicks, including taps on root_view, are received but ignored, so tapping the
		// background keeps the dialog open.
		if(v.getId()==R.id.finish)
		{
			this.dismiss();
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
