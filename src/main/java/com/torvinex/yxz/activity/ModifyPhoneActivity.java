/*
 * Binds a new phone number using an SMS code. Tapping validcode checks the number and asks
 * actionUtil.GetVaildCode with type "3"; on success message 2 disables the button and starts a
 * one-second Timer that posts message 1 to show the countdown. Submitting checks the number and
 * code, then calls actionUtil.modifyPhone, whose success clears the login ticket and closes
 * CheckPhoneActivity, AccountManagerActivity and this screen. curTime is shared between the timer
 * thread and the main-thread handler. onResume shows the area stored under the SHTApp area keys,
 * and onDestroy stops the timer, removes the SMS observer and clears pending messages.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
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
import com.torvinex.yxz.util.SmsReceiverCS;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定新手机号页面
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;//标题
    private TextView validcode;//获取验证码
    private EditText phone, inputcode;//手机号和输入验证码
    private ActionUtil actionUtil;
    private Utils utils;
    private ImageView top_backs;
    private Button btn_sure;
    private ContentObserver cobObserver;
    private UserStore store;
    private LinearLayout btn_choose_area;
    private TextView tv_area, tv_area_code, tv_text_guojia;
    /**
     * phoneString is set when a code is requested and validCode when the form is submitted; case
     * 11 of mHandler passes both on to UpdatePasswordActivity.
     */
    private String phoneString,validCode;
    @Override
    public int getConentLayout() {
        return R.layout.activity_findpassword;
    }

    private Timer mTimer;
    /**
     * Seconds left before a new code may be requested; set to 60 in setTimerTask, decremented on
     * the timer thread and read by case 1 on the main thread.
     */
    private int curTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        String areaName = store.getString(SHTApp.sp_userArea, "");
        String areaCode = store.getString(SHTApp.sp_userAreaCode, "");

        if (areaName != null && areaCode != null) {
            tv_area.setText(areaName);
            tv_area_code.setText("+" + areaCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes this activity through AppManager as well; the key is still passed to
            // super.onKeyDown for the default back handling.
            AppManager.getAppManager().finishActivity(ModifyPhoneActivity.class);


        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The countdown ends at 0: the timer is cancelled and the button is re-enabled
                    // with its original text and rounded background; until then the label shows
                    // the seconds left, for example "(42s)".
                    if (curTime == 0) {
                        mTimer.cancel();
                        validcode.setText(SHTApp.getForeign("获取验证码"));
                        validcode.setEnabled(true);
                        validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
                    } else {
                        validcode.setText(SHTApp.getForeign("已发送") + "(" + curTime + "s)");
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT).show();
                    // Disabling the button while the 60-second countdown runs stops repeated code
                    // requests.
                    validcode.setEnabled(false);
                    utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 12:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "验证失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "验证成功!", Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(ModifyPhoneActivity.this, UpdatePasswordActivity.class);
                    it.putExtra("validCode", validCode); //传入验证码，后面用。
                    it.putExtra("phoneString", phoneString); //传入手机号，后面用。
                    // FLAG_ACTIVITY_SINGLE_TOP reuses UpdatePasswordActivity if it is already on
                    // top instead of stacking a second copy.
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(it);
                    break;
            }
        }
    };

    @Override
    public void ininlayout() {
        store=new UserStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        phone = (EditText) findViewById(R.id.phone);
        inputcode = (EditText) findViewById(R.id.inputcode);
        validcode = (TextView) findViewById(R.id.validcode);
        validcode.setOnClickListener(this);
        actionUtil = actionUtil.getInstance();
        btn_sure.setOnClickListener(this);
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        utils = new Utils(getApplicationContext());

        title.setText(SHTApp.getForeign("绑定新手机号"));
        btn_sure.setText(SHTApp.getForeign("提交"));
        btn_choose_area = (LinearLayout) findViewById(R.id.btn_choose_area);
        // Area selection is shown only when SHTApp.international_phone is set; the block below
        // also hides the area code and the viewPhone view in that case.
        btn_choose_area.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
        btn_choose_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        tv_text_guojia = (TextView) findViewById(R.id.tv_text_guojia);
        tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));
        validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        if (!SHTApp.international_phone) {
            tv_area_code.setVisibility(View.GONE);
            btn_choose_area.setVisibility(View.GONE);
            findViewById(R.id.viewPhone).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_area:
                startActivity(new Intent(this, ChooseAreaActivity.class));
                break;
            case R.id.btn_sure:
                checkValidCode();
                break;
            case R.id.top_backs:
                //隐藏键盘
                View commentView = getWindow().peekDecorView();
                if (commentView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentView.getWindowToken(), 0);
                }
                AppManager.getAppManager().finishActivity(ModifyPhoneActivity.class);
                finish();
                break;
            case R.id.validcode:
                sendPhoneValidCode();
                break;
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneValidCode(){
        phoneString = phone.getText().toString().trim();
        // Empty input gets a prompt; non-empty input must also pass Utils.isMobileNo before any
        // request is sent.
        if (phoneString != null && !phoneString.equals("")) {
            if (Utils.isMobileNo(phoneString)) {
                getSmsCode(phoneString);
            } else {
                Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证手机、短信验证码
     */
    private void checkValidCode(){
        String phoneNumber = phone.getText().toString().trim();
        validCode = inputcode.getText().toString().trim();
        // Checks run in order (phone empty, code empty, phone format), and only input that passes
        // all three reaches modifyPhone.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            if (validCode != null && !validCode.equals("")) {
                if (Utils.isMobileNo(phoneNumber)) {
                    // Uses the same type "3" as the code request in getSmsCode, with null as the
                    // second argument.
                    actionUtil.modifyPhone(phoneNumber, null, validCode, "3");
                    showProgressDialog(SHTApp.getForeign("正在绑定..."),true);
                    actionUtil.setBindPhone(new InterFaces.interBindPhone() {
                        @Override
                        public void success() {
                            Toast(SHTApp.getForeign("修改手机号成功,请重新登录！"));
                            hideProgressDialog();
                            // Clearing both the stored and the in-memory ticket ends the session,
                            // so the user has to log in again as the toast says.
                            store.putString("ticket","");
                            SHTApp.ticket=null;
                            store.commit();
                            // Closes the earlier screens of this flow by class so the user does
                            // not return to them after the number changes.
                            AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
                            AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
                            finish();
                        }
                        @Override
                        public void faild(String error) {
                            Toast(error);
                            hideProgressDialog();
                        }
                    });
                } else {
                    Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
                }
            } else {
                utils.Toast(SHTApp.getForeign("验证码不能为空！"));
            }
        } else {
            utils.Toast(SHTApp.getForeign("手机号不能为空"));
        }
    }

    //请求获取验证码操作
    private void getSmsCode(String phonenumber) {
        showProgressDialog(SHTApp.getForeign("正在发送验证码..."),true);
        actionUtil.GetVaildCode(phonenumber, "3");
        // Listener is set right after the request; success waits 400 ms before message 2 hides the
        // dialog and starts the countdown.
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                mHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String error) {
                Toast.makeText(ModifyPhoneActivity.this, error, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }

    //验证码倒计时
    private void setTimerTask() {
        // The task fires at once (delay 0) and then every 1000 ms, each run posting message 1 and
        // then lowering curTime by one, so after about 60 seconds case 1 sees 0 and resets the
        // button.
        curTime = 60;
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                curTime--;
            }
        };
        mTimer.schedule(timerTask, 0, 1000);
    }


    /**
     * 初始化接收器监听短信
     */
    private void initReceiver() {
        // A local Handler, separate from the field of the same name: each message carries SMS text
        // in msg.obj, and StringUtil.getVF pulls the code from it into inputcode.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                inputcode.setText(StringUtil.getVF(msg.obj.toString()));
            }
        };
        cobObserver = new SmsReceiverCS(mHandler, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);

    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops ticks that would otherwise keep posting message 1 after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


}
