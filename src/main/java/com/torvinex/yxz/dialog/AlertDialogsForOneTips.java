/*
 * Shows a one-tip alert built from a message, an optional title and a back-key flag passed to the
 * five-argument constructor. These take effect in onCreate, which Android calls when the dialog is
 * first shown. Pressing either button closes the dialog and then calls positive or nagative, if an
 * OnAlterListener is set. A null message leaves the bare layout with no handlers installed, which
 * is always the case for the one-argument constructor.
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

public class AlertDialogsForOneTips extends Dialog {

	private String titlecontent;
	private String title;
	private Button btn_positive;
	private Button btn_nagative;
	private String[] button;
	private boolean consumeBackKey; //是否限制返回键

	private InterFaces.OnAlterListener AlterListener;


	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// When consumeBackKey is true, the first back event is reported as handled and the
				// dialog is not cancelled. Repeated back events and all other keys return false
				// and follow default handling.
				return AlertDialogsForOneTips.this.consumeBackKey;
			}
			return false;
		}
	};
	
	public AlertDialogsForOneTips(Context context, String titlecontent, String title, int theme, boolean consumeBackKey) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.title = title;
		this.consumeBackKey = consumeBackKey;
	}

	public AlertDialogsForOneTips(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog_foronetips);

		// The one-argument constructor leaves titlecontent null, so this early return always
		// applies to it.
		if (titlecontent == null) { // 对参数进行过滤
			return;
		} else {
			TextView titleTv = (TextView) findViewById(R.id.title);
			if (title != null && !title.equals("")) {
				titleTv.setText(title);
			}
			((TextView) findViewById(R.id.dialog_content)).setText(titlecontent );

			btn_positive = (Button) findViewById(R.id.btn_positive);
			btn_positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialogsForOneTips.this.dismiss();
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
					// The dialog closes first, so a missing listener still ends it.
					AlertDialogsForOneTips.this.dismiss();
					if (AlterListener == null) {
						return;
					}
					AlterListener.nagative();
				}
			});

			// 设置禁止屏幕外触碰消除掉提示框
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
