/*
 * Presents an app update prompt: onCreate inflates the layout, shows the version name, splits the
 * change notes into list rows and wires a confirm and a dismiss button to an
 * InterFaces.OnAlterListener. The first confirm tap hides the list, reveals the progress area and
 * calls positive(). Later taps only show a short toast, because isLoading is never cleared. The
 * caller then reports download progress through setProgressBar. When SHTApp.isMustUpdateApp is
 * set, the dismiss button is hidden and the dialog cannot be cancelled.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.UpdateAdapter;
import com.torvinex.yxz.interfaces.InterFaces;

public class UpDateDialog extends Dialog {
	private Context _context;
	private String title;
	private String titlecontent;
	private String versionName;
	private TextView jindu; // 进度

	private TextView jindu2; // 进度2
	private boolean isLoading = false;
	private LinearLayout li_pro;
	private ListView listview;

	private Button btn_positive;
	private Button btn_nagative;
	private InterFaces.OnAlterListener AlterListener;
	private ProgressBar mProgressDialog;

	/**
	 * Leaves titlecontent null, so onCreate inflates the layout but returns before binding any
	 * views or buttons.
	 */
	public UpDateDialog(Context context) {
		super(context);
		this._context = context;
	}

	public UpDateDialog(Context context, String titlecontent, String versionName, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.versionName = versionName;
		this._context = context;
	}

	public UpDateDialog(Context context, String titlecontent, String title, String versionName, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.versionName = versionName;
		this.title = title;
		this._context = context;
	}

	/**
	 * value drives the bar and the percent label, while jindutiao and zongsize print as done/total
	 * with a kb suffix; for example (40, 512, 1280) shows 512/1280kb and 40%, and only exactly 100
	 * dismisses the dialog.
	 */
	public void setProgressBar(int value, int jindutiao, int zongsize) {

		mProgressDialog.setProgress(value);
		jindu.setText(jindutiao + "/" + zongsize + "kb");
		jindu2.setText(value + "%");

		if (value == 100) {
			this.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update_dialog);
		if (titlecontent == null) {
			return;
		}

		TextView content = (TextView) findViewById(R.id.title);

		TextView versionname = (TextView) findViewById(R.id.versionname);
		versionname.setText(versionName);
		li_pro = (LinearLayout) findViewById(R.id.li_pro);
		mProgressDialog = (ProgressBar) findViewById(R.id.myProgressBar);
		jindu = (TextView) findViewById(R.id.jindu);
		jindu2 = (TextView) findViewById(R.id.jindu2);
		listview = (ListView) findViewById(R.id.listview);
		UpdateAdapter adapter = new UpdateAdapter(_context.getApplicationContext());
		// Each piece becomes one row, and the split happens only where "<br />" is followed by
		// CRLF, so a bare <br /> or a lone newline stays inside one row.
		adapter.setList(titlecontent.split("<br />\r\n"));
		listview.setAdapter(adapter);
		// A transparent selector stops tapped rows from highlighting.
		listview.setSelector(new ColorDrawable( 0 ));
		// The title view keeps its layout text unless a non-empty title was passed to the
		// constructor.
		if (title != null && !title.equals("")) {
			content.setText(title);
		}
		btn_positive = (Button) findViewById(R.id.btn_positive);
		btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
		btn_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isLoading == false) {
					isLoading = true;
					listview.setVisibility(View.GONE);
					li_pro.setVisibility(View.VISIBLE);
					if (AlterListener == null) {
						return;
					}
					AlterListener.positive();
				} else {
					Toast.makeText(_context, "正在下载，请稍后...", Toast.LENGTH_SHORT).show();
				}

			}
		});
		btn_nagative = (Button) findViewById(R.id.btn_nagative);
		btn_nagative.setText(getContext().getResources().getString(R.string.action_negative));
		btn_nagative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the listener is told, and the dismissal happens
				// even when no listener is set.
				dismiss();
				if (AlterListener == null) {
					return;
				}
				AlterListener.nagative();
			}
		});
		// Outside touches never close the dialog; for a forced update the back key is blocked too,
		// so confirming is the only way out.
		this.setCanceledOnTouchOutside(false);

		if (SHTApp.isMustUpdateApp) {
			btn_nagative.setVisibility(View.GONE);
			this.setCancelable(false);
		}

	}

	public void setAlterListener(InterFaces.OnAlterListener alterListener) {
		this.AlterListener = alterListener;
	}

	public InterFaces.OnAlterListener getAlterListener() {
		return AlterListener;

	}

	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	private long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(_context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	private long showNetSpeed() {

		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换

		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;

		return speed;
	}
}
