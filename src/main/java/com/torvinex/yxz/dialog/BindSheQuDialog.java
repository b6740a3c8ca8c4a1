/*
 * Shows a title, a description and two buttons, localized as a bind action and cancel, and
 * forwards the pressed button to an optional OnDialogClickListener. The views are found once, when
 * the constructor sets the layout. The text setters can therefore be called any time after
 * construction, and each one skips silently if its view is null.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class BindSheQuDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;
	private TextView titleView, descView;
	private Button okBtn, cancelBtn;

	public BindSheQuDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog3);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero id skips inflation and the lookups, which leaves every view field null.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setText(SHTApp.getForeign("去绑定"));
			okBtn.setOnClickListener(this);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setText(SHTApp.getForeign("取消"));
			cancelBtn.setOnClickListener(this);
		}
	}

	/**
	 * Takes a String, so String arguments resolve here and change dialog_title rather than the
	 * window title.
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
		// Only dialog_ok reports onOk; the cancel button and a tap on root_view both report
		// onCancel.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// Every handled click closes the dialog after the listener has been notified.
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
