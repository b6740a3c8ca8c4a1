/*
 * Verifies the phone number already bound to the account by SMS code before the user may bind a
 * new one. The user requests a code with the validcode view, then confirms it with btn_sure; both
 * go through the shared ActionUtil, whose callbacks post numbered messages to mHandler so results
 * are handled on the main thread. Message 2 starts a 60-second countdown during which the request
 * view stays disabled. Message 11 opens ModifyPhoneActivity with the checked phone and code. The
 * area code shown and sent with the request comes from the "name" extra.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * The stored phone number is shown read-only when present, and mHandler is the single place where
 * UI changes after network callbacks.
 */
public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_backs;
    private TextView title,tv_text_guojia;
    private TextView validcode,tv_area,tv_area_code;
    private EditText phone;
    private EditText inputcode;
    /**
     * code holds the area code digits without the plus sign, or stays null when the "name" extra
     * carries no "+" prefix.
     */
    private String phoneString,code;
    private String validCode;
    private Timer mTimer;
    private ActionUtil actionUtil;
    /**
     * Seconds left before another code may be requested; set to 60 by setTimerTask and lowered by
     * the timer thread.
     */
    private int curTime = 0;

    private Button btn_sure;
    private Utils utils;
    private  LinearLayout btn_choose_area;

    private UserStore store;
    private ContentObserver cobObserver;
    /**
     * Message codes are 1 for a countdown tick, 2 for a code sent, 11 for a code accepted and 12
     * for a code rejected.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // When the countdown reaches zero the timer is cancelled, and the view is
                    // relabelled, re-enabled and given its normal rounded background again.
                    if (curTime == 0) {
                        mTimer.cancel();
                        validcode.setText(SHTApp.getForeign("获取验证码"));
                        validcode.setEnabled(true);
                        validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
                    } else {
                        validcode.setText(SHTApp.getForeign("已发送") + "(" + curTime
                                + "s)");
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT)
                            .show();
                    // The request view is disabled and greyed before the countdown starts, so a
                    // second request cannot be made while the 60 seconds run.
                    validcode.setEnabled(false);
                    utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 11:// 验证成功
                    hideProgressDialog();
                    Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("验证成功!"), Toast.LENGTH_SHORT).show();
                    // ModifyPhoneActivity receives the phone and code that were just checked, read
                    // from the fields set in checkValidCode.
                    Intent modifyIntent = new Intent(CheckPhoneActivity.this, ModifyPhoneActivity.class);
                    modifyIntent.putExtra("validCode", validCode);
                    modifyIntent.putExtra("phoneString", phoneString);
                    modifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(modifyIntent);
                    break;
                case 12://验证失败
                    hideProgressDialog();
                    Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("验证失败!"), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also removes this activity from AppManager's list before the default back handling
        // finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_findpassword;
    }

    @Override
    public void ininlayout() {
        // Registering with AppManager lets other screens close this one through finishActivity.
        AppManager.getAppManager().addActivity(this);
        store=new UserStore(this.getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        tv_text_guojia= (TextView) findViewById(R.id.tv_text_guojia);
        tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        phone = (EditText) findViewById(R.id.phone);
        phone.setHint(SHTApp.getForeign("请输入手机号"));
        inputcode = (EditText) findViewById(R.id.inputcode);
        inputcode.setHint(SHTApp.getForeign("输入验证码"));
        validcode = (TextView) findViewById(R.id.validcode);
        validcode.setText(SHTApp.getForeign("获取验证码"));
        validcode.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        btn_sure.setOnClickListener(this);
        btn_sure.setBackground(Utils.getRoundRectDrawable(
                10, SHTApp.mobile_head_color, true, 10));
        validcode.setBackground(Utils.getRoundRectDrawable(
                10, SHTApp.mobile_head_color, true, 10));
        utils = new Utils(getApplicationContext());
        title.setText(SHTApp.getForeign("验证原手机"));
        btn_sure.setText(SHTApp.getForeign("下一步  绑定新手机"));
        // A phone number saved under "phone" is filled in and the field is locked, so only that
        // number can be verified.
        String phoneNumber=store.getString("phone",null);
        if(!StringUtil.isEmpty(phoneNumber)){
            phone.setText(phoneNumber);
            phone.setEnabled(false);
        }

        btn_choose_area=(LinearLayout)findViewById(R.id.btn_choose_area);
        btn_choose_area.setOnClickListener(this);

        tv_area = (TextView) findViewById(R.id.tv_area);

        // The "name" extra is expected to look like "+86 China": the first space-separated token
        // "+86" loses its first character, giving code "86" and the label "+86".
        String areaName=getIntent().getStringExtra("name").trim();

        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        if(!TextUtils.isEmpty(areaName)&&areaName.contains("+")){
            String a = areaName.split(" ")[0].trim();
            if (a.contains("+")) {
                code = a.substring(1,a.length());
                tv_area_code.setText("+"+code);
            }
        }
        // Without international_phone the area selector, its code label and viewPhone are hidden,
        // and code keeps whatever value the "name" extra gave it.
        if(!SHTApp.international_phone){//不能切换国家
            tv_area_code.setVisibility(View.GONE);
            btn_choose_area.setVisibility(View.GONE);
            findViewById(R.id.viewPhone).setVisibility(View.GONE);
        }
    }

    /**
     * 发送验证码
     */
    private void sendPhoneValidCode() {
        // Empty input gets a different message than input that fails Utils.isMobileNo, and only a
        // number that passes the check reaches getSmsCode.
        phoneString = phone.getText().toString().trim();
        if (phoneString != null && !phoneString.equals("")) {
            if (Utils.isMobileNo(phoneString)) {
                getSmsCode(phoneString);
            } else {
                Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT
                ).show();
            }
        } else {
            Toast.makeText(this, SHTApp.getForeign("请先输入手机号码!"), Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void checkValidCode() {
        phoneString = phone.getText().toString().trim();
        validCode = inputcode.getText().toString().trim();
        // The number format is checked first, so an empty phone field shows the wrong-number
        // message and the incomplete-form message can only fire for an empty code field.
        if (!Utils.isMobileNo(phoneString)) {
            Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT
            ).show();
            return;
        }
        if (phoneString == null || phoneString.equals("")
                || validCode == null || validCode.equals("")
                ) {
            Toast.makeText(this, SHTApp.getForeign("请将手机号或验证码填写完整！"),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        showProgressDialog(SHTApp.getForeign("正在验证..."), true);
        // Success and failure are both posted with a 200 ms delay, so the toast and any navigation
        // run on the main thread through mHandler.
        actionUtil.checkVaildCode(phoneString, validCode, "2");
        actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {

            @Override
            public void success() {
                mHandler.sendEmptyMessageDelayed(11, 200);

            }

            @Override
            public void faild() {
                mHandler.sendEmptyMessageDelayed(12, 200);
            }
        });
    }


    private void getSmsCode(String phone) {
        showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
        // The area code parsed in ininlayout goes with the request and may be null.
        actionUtil.GetVaildCodeNew(phone, "2",code);

        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

            @Override
            public void success() {
                // A successful send is posted with a 400 ms delay, and message 2 then hides the
                // dialog and starts the countdown.
                mHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String cause) {
                // On failure the progress dialog is closed here and the request view stays enabled
                // for another try.
                Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("获得验证码失败!"), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_area://选择手机区号
                // ChooseAreaActivity is started without a "code" extra, so it stores the chosen
                // area in UserStore instead of returning a result.
                Intent intent=new Intent(CheckPhoneActivity.this, ChooseAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.validcode:
                sendPhoneValidCode();
                break;
            case R.id.top_backs:
                // The soft keyboard is hidden through the decor view's window token before
                // closing, and only when a decor view already exists.
                View decorView = getWindow().peekDecorView();
                if (null != decorView) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
                finish();
                break;
            case R.id.btn_sure:// 点击下一步
                checkValidCode();
                break;
        }

    }

    /**
     * The first tick fires at once and then one every 1000 ms; each tick posts message 1 and then
     * lowers curTime by one.
     */
    private void setTimerTask() {
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                curTime--;
            }
        }, 0, 1000);
    }


    private void initReceiver(){
        //注册短信变化监听
        cobObserver = new SmsReceiverCS(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String code = msg.obj.toString();
                inputcode.setText(StringUtil.getVF(code));
            }
        }, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
    }

    @Override
    public void onDestroy() {
        // The timer, the observer and pending handler messages are cleared, so no tick or delayed
        // result reaches this activity after it is destroyed.
        if(null!=mTimer)
            mTimer.cancel();
        if(null!=cobObserver)
            this.getContentResolver().unregisterContentObserver(cobObserver);
        if(null!=mHandler)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
