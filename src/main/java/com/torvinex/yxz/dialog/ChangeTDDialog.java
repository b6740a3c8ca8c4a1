/*
 * Forces a choice between two payment channels. Back cannot cancel the dialog. A tap on re_yh
 * reports type 1, and a tap on the other channel reports type 2, to an optional interChooseTwoYH.
 * The tap also marks the chosen icon selected and closes the dialog.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class ChangeTDDialog extends Dialog implements View.OnClickListener {
	interChooseTwoYH chooseTwoYH;
	private ImageView img_jf_choose,img_yh_choose;

	public ChangeTDDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog_choosetd);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			img_jf_choose=(ImageView)findViewById(R.id.img_jf_choose);
			img_yh_choose=(ImageView)findViewById(R.id.img_yh_choose);
			findViewById(R.id.re_jf).setOnClickListener(this);
			findViewById(R.id.re_yh).setOnClickListener(this);
			img_jf_choose.setOnClickListener(this);
			// Back cannot cancel the dialog, so it is expected to end through one of the click
			// handlers.
			this.setCancelable(false);
			
			((TextView) findViewById(R.id.tv_text102)).setText(SHTApp.getForeign("选择优惠通道"));
			((TextView) findViewById(R.id.tv_text103)).setText(SHTApp.getForeign("(2选1且必选)"));
			((TextView) findViewById(R.id.tv_name_td)).setText(SHTApp.getForeign("优惠通道"));
			((TextView) findViewById(R.id.tv_desc_td)).setText(SHTApp.getForeign("此通道除了不可获取平台积分，其他优惠均可享受"));
			((TextView) findViewById(R.id.tv_text104)).setText(SHTApp.getForeign("积分通道"));
			((TextView) findViewById(R.id.tv_text105)).setText(SHTApp.getForeign("此通道支付时只可获得平台积分，其他商家会员卡折扣、平台/商家优惠等优惠均不可享受"));
		}
	}

	@Override
	public void onClick(View v) {
		// re_jf, img_jf_choose and any other registered view fall into the else branch and report
		// type 2.
		if(v.getId()==R.id.re_yh)
		{
			// The selection flags stay on this instance's views, so showing the same dialog again
			// shows the last choice.
			img_yh_choose.setSelected(true);
			img_jf_choose.setSelected(false);
			if(chooseTwoYH!=null)
				chooseTwoYH.chooseType(1);
		}else
		{
			img_yh_choose.setSelected(false);
			img_jf_choose.setSelected(true);
			if(chooseTwoYH!=null)
				chooseTwoYH.chooseType(2);
		}
		this.dismiss();
	}

	public interChooseTwoYH getChooseTwoYH() {
		return chooseTwoYH;
	}

	public void setChooseTwoYH(interChooseTwoYH chooseTwoYH) {
		this.chooseTwoYH = chooseTwoYH;
	}

	public interface interChooseTwoYH
	{
		/**
		 * Receives 1 for the re_yh row and 2 for the other channel.
		 */
		public void chooseType(int type);
	}
}
