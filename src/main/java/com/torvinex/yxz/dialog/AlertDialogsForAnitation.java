/*
 * Builds a confirm dialog from the title, message and back-key flag given to the five-argument
 * constructor. These values are applied only in onCreate, which Android calls when the dialog is
 * first shown. Each button dismisses the dialog first and then notifies the optional
 * OnAlterListener through positive or nagative. When the message is null, as with the one-argument
 * constructor, only the layout is set: no button handlers, outside-touch rule or key listener are
 * installed.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.interfaces.InterFaces;

public class AlertDialogsForAnitation extends Dialog {

	private String titlecontent;
	private String title;
	private Button btn_positive;
	private Button btn_nagative;
	private String[] button;
	private boolean consumeBackKey;

	private InterFaces.OnAlterListener AlterListener;

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
			// For a back key event with no repeat, returning consumeBackKey as true swallows the
			// event so back cannot cancel the dialog. A false flag, and every other key, keeps
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return AlertDialogsForAnitation.this.consumeBackKey;
			}
			return false;
		}
	};

	public AlertDialogsForAnitation(Context context, String titlecontent,
			String title, int theme, boolean consumeBackKey) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.title = title;
		this.consumeBackKey = consumeBackKey;
	}

	public AlertDialogsForAnitation(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog_for_anitaion);

		if (titlecontent == null) { // 对参数进行过滤
			return;
		} else {
			TextView titleTv = (TextView) findViewById(R.id.title);
			// A null or empty title leaves whatever title text the layout defines.
			if (title != null && !title.equals("")) {
				titleTv.setText(title);
			}
			((TextView) findViewById(R.id.dialog_content))
					.setText(titlecontent);

			btn_positive = (Button) findViewById(R.id.btn_positive);
			btn_positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Dismiss runs before the null check, so the button closes the dialog even
					// without a listener.
					AlertDialogsForAnitation.this.dismiss();
					if (AlterListener == null) {
						return;
					}
					AlterListener.positive();
				}
			});

			btn_nagative = (Button) findViewById(R.id.btn_nagative);
			btn_nagative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialogsForAnitation.this.dismiss();
					if (AlterListener == null) {
						return;
					}
					AlterListener.nagative();
				}
			});

			setCanceledOnTouchOutside(false);
			setOnKeyListener(keylistener);
		}
	}

	public void setAlterListener(InterFaces.OnAlterListener listener) {
		this.AlterListener = listener;
	}

	public InterFaces.OnAlterListener getAlterListener() {
		return AlterListener;
	}
}
