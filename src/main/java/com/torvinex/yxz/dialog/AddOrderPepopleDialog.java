/*
 * Shows a two-option sheet with labels localized through SHTApp.getForeign, and reports the choice
 * to one OnDialogClickListener. The packing row reports onOk. Any other registered click reports
 * onCancel. Every click then closes the dialog.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class AddOrderPepopleDialog extends Dialog implements View.OnClickListener {
	private OnDialogClickListener mClickListener;
	private RelativeLayout re_fendai,re_weixin;

	public AddOrderPepopleDialog(Context context) {
		super(context, R.style.interactiveDialog2);
		setContentView(R.layout.add_order);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero id skips both inflation and the view lookups. Any other layout must contain all
		// six ids used here, because each lookup result is dereferenced directly.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			((TextView) findViewById(R.id.tv_text140)).setText(SHTApp.getForeign("分袋打包"));
			((TextView) findViewById(R.id.tv_text141)).setText(SHTApp.getForeign("让商家分开打包商品"));
			((TextView) findViewById(R.id.tv_text142)).setText(SHTApp.getForeign("邀请微信好友点单"));
			((TextView) findViewById(R.id.tv_text143)).setText(SHTApp.getForeign("发送微信链接，邀请好友一起点单"));
			re_fendai=(RelativeLayout)findViewById(R.id.re_fendai);
			re_fendai.setOnClickListener(this);
			re_weixin=(RelativeLayout)findViewById(R.id.re_weixin);
			re_weixin.setOnClickListener(this);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Only re_fendai counts as ok; re_weixin and a tap on root_view both fall into the cancel
		// branch.
		if(v.getId()==R.id.re_fendai)
		{
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		}else
		{
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// Dismissal runs after the callback, whether or not a listener was set.
		this.dismiss();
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
