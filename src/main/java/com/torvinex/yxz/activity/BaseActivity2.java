package com.torvinex.yxz.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.torvinex.yxz.progressdialog.CustomProgress;

/**
 * Base of the shop screens with a collapsing header (AppCompat): subclasses supply the layout id
 * and set up their views in ininlayout(), which runs after setContentView. topHeight is the
 * header height in pixels that a subclass sets before it resizes the header.
 */
public abstract class BaseActivity2 extends AppCompatActivity {
	/**
	 * 自定义progressdialog
	 */
	protected CustomProgress dialog;
	protected int topHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set and the dialog created before ininlayout, so subclasses can find views
		// and show progress from it.
		setContentView(getConentLayout());
		dialog = new CustomProgress(this);
		ininlayout();
	}

	/**
	 * 处理xml文件
	 */
	public abstract void ininlayout();

	/**
	 * 取xml文件
	 */
	public abstract int getConentLayout();

	public void showProgressDialog(String text, boolean isCancel) {
		// Returns quietly if the dialog is null.
		if (dialog == null)
			return;
		dialog.setMessage(text);
		dialog.setCancelable(isCancel);
		dialog.show();
	}

	public void showProgressDialog(String text) {
		showProgressDialog(text, true);
	}

	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onDestroy() {
		// Dismissed before the activity goes away, so the dialog's window is not left attached.
		hideProgressDialog();
		super.onDestroy();
	}

	/**
	 * Short toast on this activity.
	 */
	protected void Toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
