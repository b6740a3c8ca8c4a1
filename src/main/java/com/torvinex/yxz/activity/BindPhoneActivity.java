/*
 * Screen that links a phone number to an account along one of two paths, chosen by whether the
 * "paltform" intent extra is present. With it, validThirdLogin sends the third-party credentials
 * together with the phone, code and password in one request. Without it, btnSure binds the phone
 * to the stored WeChat openid and then doLogin logs in with the same phone and password. The SMS
 * code button and both success paths post messages to doActionHandler, which runs the UI steps on
 * the main thread. A Timer thread drives a 60-second resend countdown through the shared curTime
 * field.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.torvinex.yxz.events.RefreshOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.PhoneUtil;
import com.torvinex.yxz.util.SmsReceiverCS;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号
 */

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed_phone, ed_psw, ed_inputvalidcode;
    private Button btn_sure;
    private TextView btn_getcode;
    private ImageView top_backs;
    private TextView title, tv_text_guojia, tv_text_xieyi;
    private ActionUtil actionUtil;
    private ImageView checked;
    private TextView tv_yuedu;
    private Utils utils;
    private LinearLayout btn_choose_area;
    private TextView tv_area;
    private TextView tv_area_code;
    private UserStore userStore;
    /**
     * Read from the intent in ininlayout; when non-null, the confirm button takes the third-party
     * path instead of btnSure.
     */
    private String paltform;
    private String wxopenid;
    private String wxuid;
    private String token;
    private String nickname;
    private String avatar;
    private TextView name;
    /**
     * Second UserStore on the application context, used only for reading "openid" and "union_id";
     * userStore holds the area choice and receives the saved phone and password.
     */
    private UserStore store;
    private TextView login_errortext;
    /**
     * When true, neither result code 110 nor 120 is set on leaving through the back icon or after
     * a successful login.
     */
    private boolean iscomefromcommunity;

    private static final String TAG = "BindPhoneActivity";

    @Override
    public int getConentLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        store = new UserStore(getApplicationContext());
        iscomefromcommunity = getIntent().getBooleanExtra("iscomefromcommunity", false);
        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("绑定手机号"));
        tv_text_guojia = (TextView) findViewById(R.id.tv_text_guojia);
        tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);
        ed_inputvalidcode.setHint(SHTApp.getForeign("输入验证码"));
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_psw.setHint(SHTApp.getForeign("设置密码"));
        ed_phone = (EditText) findViewById(R.id.phone);
        ed_phone.setHint(SHTApp.getForeign("请输入手机号"));
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("确定"));
        login_errortext = (TextView) findViewById(R.id.login_errortext);
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);
        btn_getcode.setText(SHTApp.getForeign("获得验证码"));
        btn_getcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        utils = new Utils(getApplicationContext());
        actionUtil = ActionUtil.getInstance();
        // With no agreement URL, the agreement row is hidden and confirm works at once; otherwise
        // confirm stays disabled until the checkbox is selected in onClick.
        if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
            findViewById(R.id.li_mianze).setVisibility(View.GONE);
            btn_sure.setEnabled(true);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
        } else {
            btn_sure.setEnabled(false);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
        }

        checked = (ImageView) findViewById(R.id.checked);

        tv_text_xieyi = (TextView) findViewById(R.id.tv_text_xieyi);
        tv_text_xieyi.setText(SHTApp.getForeign("《用户协议》"));
        tv_text_xieyi.setOnClickListener(this);
        tv_yuedu = (TextView) findViewById(R.id.tv_yuedu);
        tv_yuedu.setText(SHTApp.getForeign("我已阅读并同意"));
        tv_yuedu.setOnClickListener(this);
        checked.setOnClickListener(this);
        btn_choose_area = (LinearLayout) findViewById(R.id.btn_choose_area);
        Log.e(TAG, "international_phone: " + SHTApp.international_phone);
        btn_choose_area.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
        btn_choose_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        userStore = new UserStore(this);
        // Missing extras are null, so a plain launch without "paltform" uses the btnSure path.
        paltform = getIntent().getStringExtra("paltform");
        wxopenid = getIntent().getStringExtra("wxopenid");
        wxuid = getIntent().getStringExtra("wxuid");
        token = getIntent().getStringExtra("token");
        nickname = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        tv_area_code.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
        findViewById(R.id.viewLines).setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so that an area picked in ChooseAreaActivity shows on return;
        // with the "" defaults the area is blank and the code label reads just "+".
        String userArea = userStore.getString(SHTApp.sp_userArea, "");
        String areaCode = userStore.getString(SHTApp.sp_userAreaCode, "");
        if (userArea == null || areaCode == null) {
            return;
        }
        tv_area.setText(userArea);
        tv_area_code.setText("+" + areaCode);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone empty, code empty, password
     * empty, password under 6 characters, phone format, then a stored openid.
     */
    private void btnSure() {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        String code = ed_inputvalidcode.getText().toString().trim();
        if (phone != null && !phone.equals("")) {
            if (code != null && !code.equals("")) {
                if (psw != null && !psw.equals("")) {
                    // Length is taken after trim, so "  12345 " counts as 5 characters and is
                    // rejected.
                    if (psw.length() < 6) {
                        utils.Toast(SHTApp.getForeign("密码不能少于6个字符！"));
                        return;
                    }

                    if (!Utils.isMobileNo(phone)) {
                        Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Binding needs the openid saved by an earlier WeChat login; union_id may be
                    // null and is passed on unchanged.
                    String openid = store.getString("openid", null);
                    if (TextUtils.isEmpty(openid)) {
                        Toast.makeText(this, SHTApp.getForeign("请使用微信登录后在进行绑定手机号!"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String unionId = store.getString("union_id", null);
                    actionUtil.BindPhone(phone, psw, code, "1", openid, unionId);
                    // The dialog stays up through both the bind and the following login, and is
                    // hidden only on a failure or in the DOLOGIN step.
                    showProgressDialog(SHTApp.getForeign("正在验证..."), true);
                    actionUtil.setBindPhone(new InterFaces.interBindPhone() {
                        @Override
                        public void success() {
                            doLogin();
                        }

                        @Override
                        public void faild(String error) {
                            hideProgressDialog();
                            login_errortext.setVisibility(View.VISIBLE);
                            login_errortext.setText(error);
                        }
                    });

                } else {
                    utils.Toast(SHTApp.getForeign("密码不能为空！"));
                    return;
                }
            } else {
                utils.Toast(SHTApp.getForeign("验证码不能为空！"));
                return;
            }
        } else {
            utils.Toast(SHTApp.getForeign("手机号不能为空"));
            return;
        }

    }

    private static final int GET_CODE = 2;//获取验证码成功的action

    /**
     * Logs in with the phone and password just bound; on success, DOLOGIN is posted 200 ms later;
     * on failure, the error is shown inline under the form.
     */
    private void doLogin() {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        actionUtil.getLogin(phone, psw, null, true, null);
        actionUtil.setLogin(new InterFaces.interLogin() {
            @Override
            public void success() {
                doActionHandler.sendEmptyMessageDelayed(DOLOGIN, 200);
            }

            @Override
            public void faild(String error) {
                hideProgressDialog();
                login_errortext.setVisibility(View.VISIBLE);
                login_errortext.setText(error);
            }
        });
    }


    /**
     * Same empty and length checks as btnSure, but without the phone format or openid checks,
     * because the third-party credentials come from the intent extras.
     */
    private void validThirdLogin() {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        String code = ed_inputvalidcode.getText().toString().trim();
        if (phone.equals("")) {
            utils.Toast(SHTApp.getForeign("手机号不能为空"));
            return;
        }
        if (code.equals("")) {
            utils.Toast(SHTApp.getForeign("验证码不能为空！"));
            return;
        }
        if (!psw.equals("")) {
            if (psw.length() < 6) {
                utils.Toast(SHTApp.getForeign("密码不能少于6个字符！"));
                return;
            }

        } else {
            utils.Toast(SHTApp.getForeign("密码不能为空！"));
            return;
        }

        showProgressDialog(SHTApp.getForeign("正在绑定..."), true);
        actionUtil.thirdLogin(paltform, wxopenid, wxuid, token, nickname, avatar, phone, code, psw);
        actionUtil.setThirdLogin(new InterFaces.IThirdLogin() {
            @Override
            public void success(final UserModel user) {
                hideProgressDialog();
                // Only "0" counts as success: the password and phone are saved, the returned
                // ticket goes into both ticket fields and the user record, and the screen finishes
                // without setting a result.
                if (user.errorCode.equals("0")) {
                    userStore.putString("psd", psw);
                    userStore.putString("phone", phone);
                    userStore.commit();
                    SHTApp.ticket = user.ticket;
                    SHTApp.ticketNew = user.ticket;
                    SHTApp.storeUser(user);
                    finish();
                } else {
                    // Any other code keeps the screen open and shows errorMsg if one came back;
                    // the dialog was already hidden above in both cases.
                    if (user.errorMsg != null) {
                        ToastUtils.showToast(BindPhoneActivity.this, user.errorMsg);
                    }

                }
            }

            @Override
            public void faild() {
                hideProgressDialog();
            }
        });

    }

    /**
     * On success the GET_CODE step is posted 400 ms later; it hides the dialog and starts the
     * resend countdown.
     */
    private void getSmsCode(String phone) {
        showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
        actionUtil.GetVaildCode(phone, "4");
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                doActionHandler.sendEmptyMessageDelayed(GET_CODE, 400);
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                utils.Toast(msg);
            }
        });
    }

    private ContentObserver cobObserver;

    /**
     * Watches the SMS content provider, including child URIs, and fills the code field with the
     * value StringUtil.getVF extracts from the posted message text; onDestroy unregisters it if it
     * was set.
     */
    private void initReceiver() {
        cobObserver = new SmsReceiverCS(
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        ed_inputvalidcode.setText(StringUtil.getVF(msg.obj
                                .toString()));
                    }

                }, this);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, cobObserver);
    }


    /**
     * A new Timer is created on each successful code send and is cancelled when the countdown
     * reaches zero or in onDestroy.
     */
    private Timer mTimer;
    /**
     * Countdown seconds: the timer thread writes it and the main-thread handler reads it.
     */
    private int curTime = 0;

    /**
     * Ticks start at once and then repeat every second; each tick posts timingCode before
     * decrementing, but the handler reads curTime only when it runs, so the first label may show
     * 60 or 59.
     */
    private void setTimerTask() {
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = timingCode;
                doActionHandler.sendMessage(msg);
                curTime--;
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The entered text is passed through PhoneUtil.getPhone first; a null or empty
                // result stops the request with a toast.
                String phone = PhoneUtil.getPhone(ed_phone.getText().toString().trim());
                if (phone != null && !phone.equals("")) {

                    getSmsCode(phone);
                } else {
                    utils.Toast(SHTApp.getForeign("请输入正确的手机号！"));
                    return;
                }
                break;
            case R.id.btn_sure:
                if (paltform != null) {//第三方登录绑定手机号
                    validThirdLogin();
                } else {
                    btnSure();
                }

                break;
            // The checkbox and its label both toggle the selection, and confirm is enabled only
            // while it is selected.
            case R.id.checked:
            case R.id.tv_yuedu:
                if (checked.isSelected()) {
                    checked.setSelected(false);
                    btn_sure.setEnabled(false);
                    btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                } else {
                    checked.setSelected(true);
                    btn_sure.setEnabled(true);
                    btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                }

                break;
            case R.id.top_backs:
                View view = getWindow().peekDecorView();//获取当前窗口的DecorView，用于收起软键盘
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Result 110 is set only for callers outside the community flow; RegisterActivity
                // is closed through AppManager as well as this screen.
                if (iscomefromcommunity == false) {
                    setResult(110, new Intent());
                }
                AppManager.getAppManager().finishActivity(RegisterActivity.class);
                finish();
                break;
            case R.id.tv_text_xieyi:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", SHTApp.register_agreement_url);
                startActivity(intent);
                break;
            case R.id.btn_choose_area:
                startActivity(new Intent(this, ChooseAreaActivity.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the back icon, the hardware back key sets 110 even when iscomefromcommunity is
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(110, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message ids for doActionHandler: 1 countdown tick, 2 code sent, 4 login done; they must stay
     * distinct.
     */
    private static final int timingCode = 1;  //计时器action
    private static final int DOLOGIN = 4;             //登录成功后跳转action
    /**
     * Created during construction on the main thread, so timer ticks and network callbacks all
     * reach the views through this handler.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case timingCode:
                    // At zero the timer is stopped and the button is re-enabled with its normal
                    // background; at any other value only the label changes.
                    if (curTime == 0) {
                        mTimer.cancel();
                        btn_getcode.setText(SHTApp.getForeign("获取验证码"));
                        btn_getcode.setEnabled(true);
                        utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_select_nopress);
                    } else {
                        btn_getcode.setText(SHTApp.getForeign("已发送") + "(" + curTime + "s)");
                    }

                    break;
                case GET_CODE:
                    hideProgressDialog();
                    utils.Toast(SHTApp.getForeign("获得验证码成功!"));
                    // The button stays disabled until the countdown reaches zero, which blocks a
                    // second request during those 60 seconds.
                    btn_getcode.setEnabled(false);
                    utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case DOLOGIN:
                    hideProgressDialog();
                    // Posts a RefreshOpenDoorImg event and, outside the community flow, returns
                    // the new ticket with result 120 before closing this screen and
                    // RegisterActivity.
                    EventBus.getDefault().post(new RefreshOpenDoorImg());
                    if (iscomefromcommunity == false) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", SHTApp.ticket);
                        setResult(120, intent);
                    }
                    Toast(SHTApp.getForeign("操作成功!"));
                    AppManager.getAppManager().finishActivity(RegisterActivity.class);
                    BindPhoneActivity.this.finish();
                    break;
            }

        }

        ;

    };


    @Override
    public void onDestroy() {
        // Stops the countdown thread so it cannot post to a destroyed screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        if (doActionHandler != null) {
            // Drops pending delayed messages, so a queued GET_CODE or DOLOGIN cannot run after the
            // activity is gone.
            doActionHandler.removeCallbacksAndMessages(null);
        }

        AppManager.getAppManager().finishActivity(BindPhoneActivity.class);
        super.onDestroy();
    }
}
