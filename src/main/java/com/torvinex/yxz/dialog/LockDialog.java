/*
 * Displays a dialog with the FullDialog style from R.layout.lock_dialog, where the only views
 * wired for clicks are the OK view and the root view. The overridden setContentView, called by the
 * constructor, inflates the layout, makes the dialog cancelable and registers click handling.
 * onClick sends OK to onOk and every other click to onCancel but never dismisses. Closing is left
 * to the listener or the back key.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvinex.yxz.R;

public class LockDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private TextView okBtn;
	private TextView cancelBtn;
	private OnDialogClickListener mClickListener;

	public LockDialog(Context context) {
		super(context, R.style.FullDialog);
		setContentView(R.layout.lock_dialog);
	}

	/**
	 * <p>
	 * 描述:布局
	 * </p>
	 * 
	 * @param layoutResID
	 */
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			// Being cancelable lets the back key close the dialog directly; that path does not go
			// through onClick, so neither listener callback runs.
			setCancelable(true);
			okBtn = (TextView) findViewById(R.id.dialog_ok);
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
