/*
 * Confirmation dialog showing one store's image, name and address, with OK and reselect buttons.
 * The constructor passes the layout through the overridden setContentView, which binds every view
 * and click handler, so setData and the text setters work once construction returns. Each click
 * reports either onOk or onCancel to the listener and then dismisses the dialog unless
 * auto-dismiss was turned off.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.OneStoreModel;

public class ChooseStoreDialog extends Dialog implements
		View.OnClickListener {
	private TextView titleView;
	private TextView descView;

	
	private ImageView vIcon;
	private TextView vName;
	private TextView vDesc;

	private Button cancelBtn;
	private Button okBtn;
	private OnDialogClickListener mClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public ChooseStoreDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog_choose_store);
	}

	/**
	 * Defaults to true; when false the caller must dismiss the dialog itself after handling a
	 * click.
	 */
	private boolean isAutoDissmis = true;
	public boolean isAutoDissmis() {
		return isAutoDissmis;
	}

	public void setAutoDissmis(boolean isAutoDissmis) {
		this.isAutoDissmis = isAutoDissmis;
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero id skips inflation and view binding entirely, leaving every view field null.
		if (0 != layoutResID) {
			super.setContentView(layoutResID);
			// Clicks on the root view also go through onClick and count as cancel.
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
			okBtn.setText(SHTApp.getForeign("确定"));
			cancelBtn.setText(SHTApp.getForeign("重新选择"));
			vName = (TextView) findViewById(R.id.vName);
			vDesc = (TextView) findViewById(R.id.vDesc);
			vIcon = (ImageView) findViewById(R.id.vIcon);
		}
	}

	public void setData(OneStoreModel model){
		// model must be non-null; the image loads asynchronously into the icon using the app's
		// shared rounded disk-cache options.
		imageLoader.displayImage(model.getImage(),vIcon,SHTApp.options_cacheOnDiscWithRound);
		vDesc.setText(model.getAdress());
		vName.setText(model.getName());
		
	}
	public void setGravity(){
		descView.setGravity(Gravity.LEFT);
	}

	public void setTitle(String msg) {
		if (titleView != null){
			titleView.setText(msg);
		}
	}
	public void setSummary(String msg) {
		if (descView != null){
			descView.setText(msg);
		}
	}

	public void setOkTitle(String msg) {
		if (okBtn != null){
			okBtn.setText(msg);
		}
	}

	public void setCancelTitle(String msg) {
		if (cancelBtn != null){
			cancelBtn.setText(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the OK button maps to onOk; cancel and the root view both fall through to onCancel,
		// and the listener runs before any dismiss.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null){
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null){
				mClickListener.onCancel();
			}
		}
		if (isAutoDissmis) {
			dismiss();
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mClickListener = listener;
	}

}
