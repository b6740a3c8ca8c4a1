/*
 * Shows a title, a description and localized cancel and confirm buttons, and forwards the pressed
 * button to an optional OnDialogClickListener. onClick only notifies the listener and does not
 * dismiss. Closing the dialog is left to the listener or the caller.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class ChooseAddressDialog extends Dialog implements View.OnClickListener{

	private OnDialogClickListener mClickListener;
	private TextView titleView,descView;
	private Button okBtn,cancelBtn;
	public ChooseAddressDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog);
	}
	
	
	/**
	 * Overrides Dialog.setContentView even without the annotation. A zero id skips inflation. Any
	 * other layout must contain all the ids below, since the lookups are used without null checks.
	 */
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setText(SHTApp.getForeign("取消"));
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setText(SHTApp.getForeign("确定"));
			okBtn.setOnClickListener(this);
		}
	}
   
	/**
	 * 设置文本内容的位置，居左   
	 */
	public void setGravity() {
		// Requires that the layout supplied dialog_description, because descView is used directly
		// here.
		descView.setGravity(Gravity.LEFT);
	}
	
	 
	/**
	 * 设置标题
	 * @param str
	 */
	public void setTitle(String str) {
		if(titleView != null) {
			titleView.setText(str);
		}
	}
	
	/**
	 * 设置内容
	 * @param str
	 */
	public void setSummary(String str) {
		if(descView != null) {
			descView.setText(str);
		}
	}
	
	
	/**
	 * 设置确定按钮的标题
	 * @param str
	 */
	public void setOkTitle(String str) {
		if(okBtn != null) {
			okBtn.setText(str);
		}
	}
	
	/**
	 * 设置取消按钮的标题
	 * @param str
	 */
	public void setCancelTitle(String str) {
		if( cancelBtn != null) {
			cancelBtn.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		// dialog_ok reports onOk. The cancel button and taps on root_view report onCancel. In both
		// cases the dialog stays showing.
		if( v.getId() == R.id.dialog_ok) {
			if(mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if(mClickListener != null) {
				mClickListener.onCancel();
			}
		}
	}
	
	/**
	 * 设置事件监听
	 * @param listener
	 * @see OnDialogClickListener
	 */
	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}
}
