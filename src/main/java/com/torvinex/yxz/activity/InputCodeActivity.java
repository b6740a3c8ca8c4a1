/*
 * Drives the screen where a user types an SMS verification code for a phone number passed in by
 * the caller, then logs in with it. A completed code goes to doLogin, which sends the login
 * through ActionUtil; on success, handler message 1 hands the stored ticket back as result 999,
 * and message 0 then closes the screen. A Timer started by setTimerTask posts message 9 every
 * second and decrements curTime. The handler uses that to lock or unlock the resend button, which
 * calls getSmsCode only when curTime is at or below 0. A successful resend sets curTime back to 60
 * and starts a new timer.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.events.RefreshOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.VerificationAction;
import com.torvinex.yxz.userdefineview.VerificationCodeEditText;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
    private String areaCode;
    private String phoneString;
    private VerificationCodeEditText code;
    private TextView tv_get_code;
    private Timer mTimer;
    private ActionUtil actionUtil;
    private int curTime;
    /**
     * The Handler is created with the activity, so it runs on the thread that built the activity.
     * Timer and network callbacks post here, so their UI changes happen on that thread. It handles
     * 0 to close the screen, 1 for login success and 9 for a countdown tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideProgressDialog();
                    finish();
                    break;
                case 1:
                    // RefreshOpenDoorImg is posted whether or not a ticket is stored. Result 999
                    // and the delayed close happen only for a non-empty ticket, so with no ticket
                    // the screen and its progress dialog stay as they are.
                    String ticket = store.getString("ticket", "");
                    EventBus.getDefault().post(new RefreshOpenDoorImg());
                    if (ticket != null && !ticket.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", ticket);
                        setResult(999, intent);
                        // After 800 ms, message 0 hides the progress dialog and finishes,
                        // returning the intent above to the caller.
                        this.sendEmptyMessageDelayed(0, 800);
                    }
                    break;
                case 9:
                    // When a tick finds curTime at or below 0, the timer is cancelled and the
                    // button is re-enabled in the normal colour. Any other tick shows the
                    // remaining seconds and keeps the button disabled.
                    if (curTime <= 0) {
                        mTimer.cancel();
                        tv_get_code.setText(SHTApp.getForeign("重新获取验证码"));
                        tv_get_code.setEnabled(true);
                        tv_get_code.setTextColor(getResources().getColor(R.color.forgetpswnoml));
                    } else {
                        tv_get_code.setEnabled(false);
                        tv_get_code.setText(curTime + SHTApp.getForeign("秒") + SHTApp.getForeign("后重新获取验证码"));
                        tv_get_code.setTextColor(getResources().getColor(R.color.redse));
                    }
                    break;
            }
        }
    };
    private UserStore store;

    @Override
    public int getConentLayout() {
        return R.layout.inputcode;
    }

    @Override
    public void ininlayout() {
        // The store must exist before handler message 1 can read the ticket, so it is created
        // first.
        store = new UserStore(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        areaCode = getIntent().getStringExtra("areaCode");
        phoneString = getIntent().getStringExtra("phone");
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        actionUtil = ActionUtil.getInstance();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("输入验证码"));
        TextView desc = (TextView) findViewById(R.id.tv_desc);
        desc.setText(SHTApp.getForeign("验证码已发送至 " + areaCode + phoneString));
        // A caller can pass the seconds left on an earlier countdown; without the extra, the
        // countdown starts at 60.
        curTime = getIntent().getIntExtra("curTime", 60);
        code = (VerificationCodeEditText) findViewById(R.id.code);
        // This one-shot Timer task runs once, 500 ms later, on the Timer's own thread and opens
        // the soft keyboard on the code field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(code, 0);
            }

        }, 500);
        // Only a completed code matters here: it shows a progress dialog and starts the login.
        // Changes to single digits are ignored.
        code.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence seq) {
                showProgressDialog(SHTApp.getForeign("正在登录..."), true);
                doLogin(seq.toString());
            }

            @Override
            public void onVerCodeChanged(CharSequence seq, int start, int before, int count) {

            }
        });
        tv_get_code.setOnClickListener(this);
        // Only a positive countdown locks the button here; a passed value of 0 leaves it enabled
        // so a new code can be requested at once.
        if (curTime > 0) {
            tv_get_code.setEnabled(false);
            tv_get_code.setText(curTime + SHTApp.getForeign("秒") + SHTApp.getForeign("后重新获取验证码"));
            tv_get_code.setTextColor(getResources().getColor(R.color.redse));
        } else {
            tv_get_code.setText(SHTApp.getForeign("重新获取验证码"));
        }
        // setTimerTask returns without scheduling anything when curTime is at or below 0, so a
        // screen opened with 0 has no running countdown.
        setTimerTask();
    }

    /**
     * Hides the keyboard if the window has a decor view, then sends the login for the phone and
     * the entered code. Success goes through mHandler message 1, so the ticket is handled on the
     * handler's thread. Failure hides the dialog and shows the message directly.
     */
    private void doLogin(String code) {
        View localView = this.getWindow().peekDecorView();
        if (localView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
        actionUtil.getLogin(phoneString, code, null, false, null);
        actionUtil.setLogin(new InterFaces.interLogin() {
            @Override
            public void success() {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                Toast.makeText(InputCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the countdown timer is only created when curTime was positive
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops pending messages 0, 1 and 9, so a delayed finish or a countdown update cannot run
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * The first tick runs at once, then once a second. Starting from 3, the ticks see about 3, 2
     * and 1, and the tick that finds 0 stops the timer and unlocks the button.
     */
    private void setTimerTask() {
        if (curTime <= 0) return;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 9;
                mHandler.sendMessage(message);
                // The decrement runs on the Timer thread after the message is posted, so the label
                // shows whatever value curTime holds when the handler gets to it.
                curTime--;
            }
        }, 0, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                View localView = this.getWindow().peekDecorView();
                if (localView != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }
                this.finish();
                break;
            case R.id.tv_get_code:
                // Re-sending is allowed once the countdown has run out; the timer may leave it
                // at 0 or just below.
                if (curTime <= 0) {
                    // Resending needs a non-empty phone that passes Utils.isMobileNo; either
                    // failure shows a toast and sends nothing.
                    String phone = phoneString;
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, SHTApp.getForeign("请输入手机号"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!Utils.isMobileNo(phone)) {
                        Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    getSmsCode(phone);
                }
                break;
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, asks ActionUtil for a new code, and
     * registers the callback that reports the outcome.
     */
    private void getSmsCode(String phone) {
        showProgressDialog(SHTApp.getForeign("正在发送验证码..."), false);
        actionUtil.GetVaildCode(phone, "0");
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                hideProgressDialog();
                Toast.makeText(InputCodeActivity.this, SHTApp.getForeign("获得验证码成功！"), Toast.LENGTH_SHORT).show();
                // A successful send restarts the full 60-second countdown and locks the button
                // straight away, without waiting for the first tick.
                curTime = 60;
                setTimerTask();
                tv_get_code.setEnabled(false);
                tv_get_code.setText(curTime + SHTApp.getForeign("秒") + SHTApp.getForeign("后重新获取验证码"));
                tv_get_code.setTextColor(getResources().getColor(R.color.redse));
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                Toast.makeText(InputCodeActivity.this, SHTApp.getForeign("获得验证码失败") + msg + "！", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
