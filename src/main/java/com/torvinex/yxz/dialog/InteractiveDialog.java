/*
 * Shows a two-button confirmation dialog built from R.layout.dialog, with a title, a description
 * and OK and cancel labels localized through SHTApp.getForeign. The constructor inflates the
 * layout through the overridden setContentView, which caches the views that the setters later
 * write to. Every click goes through onClick, which tells the OnDialogClickListener, if one is
 * set, whether OK or some other view was pressed. It then dismisses the dialog unless auto-dismiss
 * has been turned off.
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

public class InteractiveDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private Button okBtn;
	private Button cancelBtn;
	private OnDialogClickListener mClickListener;
	/**
	 * When true, onClick dismisses the dialog after the listener runs; when false, the dialog
	 * stays open and the caller must dismiss it.
	 */
	private boolean isAutoDissmis = true;

	public InteractiveDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog);
	}

	public boolean isAutoDissmis() {
		return isAutoDissmis;
	}

	public void setAutoDissmis(boolean isAutoDissmis) {
		this.isAutoDissmis = isAutoDissmis;
	}

	/**
	 * <p>
	 * 描述:布局
	 * </p>
	 * 
	 * @param layoutResID
	 */
	public void setContentView(int layoutResID) {
		// A zero id skips inflation and view lookup, so the cached views stay null and the
		// null-guarded setters do nothing.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
			okBtn.setText(SHTApp.getForeign("确定"));
			cancelBtn.setText(SHTApp.getForeign("取消"));
		}
	}
	
	/**
	 * Needs descView, so it works only after a nonzero layout has been set, which the constructor
	 * does.
	 */
	public void setGravity() {
		descView.setGravity(Gravity.LEFT);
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
	 * <p>
	 * 描述:取消按钮显示文字
	 * </p>
	 * 
	 * @param cancelTitle
	 */
	public void setCancelTitle(String cancelTitle) {
		if (cancelBtn != null) {
			cancelBtn.setText(cancelTitle);
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the OK button, including the root view registered above, is treated
		// as cancel.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		if (isAutoDissmis) {
			dismiss();
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}

}
