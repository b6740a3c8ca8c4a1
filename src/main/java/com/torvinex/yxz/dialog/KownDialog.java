/*
 * Shows an acknowledgement dialog built from R.layout.dialogkown, with one button labeled by the
 * localized "知道了" text and tinted with SHTApp.mobile_head_color. The constructor inflates through
 * the overridden setContentView, which caches the title, description and button views for the
 * setters. Each click notifies the listener, if one is set, sending OK to onOk and any other view,
 * such as the root view, to onCancel. It then dismisses the dialog.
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

public class KownDialog extends Dialog implements
		View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private Button okBtn;
	private OnDialogClickListener mClickListener;

	public KownDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialogkown);
	}
	
	public void setGravity() {
		descView.setGravity(Gravity.LEFT);
	}

	/**
	 * <p>
	 * 描述:布局
	 * </p>
	 * 
	 * @param layoutResID
	 */
	public void setContentView(int layoutResID) {
		// A zero id skips inflation, so the fields stay null and the setters silently do nothing.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setTextColor(SHTApp.mobile_head_color);
			okBtn.setText(SHTApp.getForeign("知道了"));
			okBtn.setOnClickListener(this);
		}
	}

	/**
	 * <p>
	 * 描述:设置dialog标题
	 * </p>
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * <p>
	 * 描述:设置描述
	 * </p>
	 * 
	 * @param summary
	 */
	public void setSummary(String summary) {
		if (descView != null) {
			descView.setText(summary);
		}
	}

	/**
	 * <p>
	 * 描述:确定按钮显示文字
	 * </p>
	 * 
	 * @param okTitle
	 */
	public void setOkTitle(String okTitle) {
		if (okBtn != null) {
			okBtn.setText(okTitle);
		}
	}

	/**
	 * 该对话框没有取消按钮,不做处理
	 * 
	 * @param cancelTitle
	 */
	public void setCancelTitle(String cancelTitle) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// Dismissal comes after the callback, so the listener runs while the dialog is still
		// showing.
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}

}
