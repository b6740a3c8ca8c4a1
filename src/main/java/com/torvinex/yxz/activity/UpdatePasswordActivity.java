/*
 * Sets a new password for the phone number and validation code that the starting Intent passes in.
 * onClick checks both fields, calls ActionUtil.updatePassword and registers a callback whose
 * success or failure posts message 1 or 2 to mHandler after 300 ms. Message 1 clears the stored
 * ticket, records isUpdatePsw and closes the account, update-password and forgot-password screens,
 * so the user must log in again. Message 2 only shows a failure toast and hides the progress
 * dialog.
 */
package com.torvinex.yxz.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText password1, password2;
	private Button btn_sure;
	private ActionUtil actionUtil;
	private String psw1, psw2, validCode, phoneString;
	UserStore store;

	private TextView title;
	private ImageView top_backs;
	private LinearLayout login_li;

	/**
	 * Created during construction on the main thread, so it is bound to that thread's looper and
	 * handleMessage can touch the UI. Code 1 means success and code 2 means failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(UpdatePasswordActivity.this, "密码已重置,请用新密码登录!", Toast.LENGTH_SHORT).show();
				// Clearing the ticket both in UserStore and in SHTApp logs the user out;
				// isUpdatePsw is saved with it in the same commit.
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.putBoolean("isUpdatePsw", true);
				store.commit();
				AppManager.getAppManager().finishActivityForAllOneActivity(AccountManagerActivity.class);
				hideProgressDialog();
				AppManager.getAppManager().finishActivityForAllOneActivity(UpdatePasswordActivity.class);
				AppManager.getAppManager().finishActivityForAllOneActivity(ForgetPasswordActivity.class);
				finish();
				break;
			case 2:
				Toast.makeText(UpdatePasswordActivity.this, "密码重置失败!", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public int getConentLayout() {
		return R.layout.activity_updatepassword;
	}

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		actionUtil = ActionUtil.getInstance();
		// Both extras come from the previous step and are sent unchanged along with the new
		// password.
		validCode = getIntent().getStringExtra("validCode");
		phoneString = getIntent().getStringExtra("phoneString");

		login_li = (LinearLayout) findViewById(R.id.login_li);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		store = new UserStore(getApplicationContext());
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		password1.setHint(SHTApp.getForeign("新密码 密码长度6-32位"));
		password2.setHint(SHTApp.getForeign("确认密码"));
		btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure:
			psw1 = password1.getText().toString().trim();
			psw2 = password2.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces counts as empty. The checks
			// run in order: both filled, both equal, then at least 6 characters; for example, a
			// matching "abc12" is rejected with the length message.
			if (psw1 == null || psw1.equals("") || psw2 == null || psw2.equals("")) {
				Toast.makeText(this, "请将新密码输入完整!", Toast.LENGTH_SHORT).show();
			} else {
				if (!psw1.equals(psw2)) {
					Toast.makeText(this, SHTApp.getForeign("两次密码不一样"), Toast.LENGTH_SHORT).show();
					return;
				}

				if (psw1.length() < 6) {
					Toast.makeText(this, SHTApp.getForeign("密码长度6-32位"), Toast.LENGTH_SHORT).show();
					return;
				}

				showProgressDialog(SHTApp.getForeign("正在验证..."), true);
				actionUtil.updatePassword(phoneString, validCode, psw1);
				// The listener is set right after updatePassword is called; its success and faild
				// methods only post delayed messages, so all UI work happens in mHandler.
				actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {

					@Override
					public void success() {
						mHandler.sendEmptyMessageDelayed(1, 300);
					}

					@Override
					public void faild() {
						mHandler.sendEmptyMessageDelayed(2, 300);
					}
				});
			}
			break;

		case R.id.top_backs:
			// Hides the soft keyboard before leaving, using the decor view's window token when the
			// window has one.
			View view2 = getWindow().peekDecorView();
			if (view2 != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
			UpdatePasswordActivity.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also hands this class to AppManager before normal key handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

}
