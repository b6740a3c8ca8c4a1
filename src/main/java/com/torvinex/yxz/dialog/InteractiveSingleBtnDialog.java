/*
 * Shows a one-button notice dialog built from R.layout.dialog2, with a title, a description and a
 * localized OK label. The constructor inflates the layout through the overridden setContentView,
 * which caches the views for the setters. onClick always dismisses first and then reports OK or
 * cancel to the OnDialogClickListener, if one is set.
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

public class InteractiveSingleBtnDialog extends Dialog implements
		View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private Button okBtn;
	private OnDialogClickListener mClickListener;

	public InteractiveSingleBtnDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog2);
	}
	
	/**
	 * Needs descView, which is only found after a nonzero layout has been set.
	 */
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
		// Zero skips inflation, so the fields stay null and the null-guarded setters do nothing.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setText(SHTApp.getForeign("确定"));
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
	 * 单按钮对话框没有取消按钮,不做处理
	 * 
	 * @param cancelTitle
	 */
	public void setCancelTitle(String cancelTitle) {
	}

	@Override
	public void onClick(View v) {
		// Because dismissal comes before the callback, the listener runs with the dialog already
		// closed. A tap on the root view rather than OK reaches onCancel.
		dismiss();
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}

}
