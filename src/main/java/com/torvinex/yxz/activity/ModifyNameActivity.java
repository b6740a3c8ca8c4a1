/*
 * Lets the user change their nickname, which is kept in UserStore under "nickname". ininlayout
 * fills the edit box with the saved nickname, and the confirm button checks the trimmed text
 * before calling actionUtil.ModifyName with a callback. On success the callback posts message 1
 * after a delay, and mHandler then saves the name, hides the progress dialog and closes the
 * screen. onDestroy clears pending messages so that delayed save does not run after the activity
 * is gone.
 */
package com.torvinex.yxz.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;//标题
    private EditText ed_main;//昵称
    private ActionUtil actionUtil;
    private UserStore store;
    private Button btn_sure;
    private ImageView top_backs;
    private String name;

    @Override
    public int getConentLayout() {
        return R.layout.activity_modifyname;
    }


    /**
     * Built on the thread that constructs the activity, so case 1 runs its UI work there; it saves
     * the name field as it was set at the last click.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Saves the accepted name locally, so the next visit pre-fills the box with it
                    // and the unchanged-name check compares against it.
                    store.putString("nickname",name);
                    store.commit();
                    hideProgressDialog();
                    Toast("修改成功!");
                    finish();
                    break;
            }
        }
    };


    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        title.setText("修改昵称");
        store=new UserStore(getApplicationContext());
        ed_main = (EditText) findViewById(R.id.ed_main);
        ed_main.setText(store.getString("nickname",null));
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        actionUtil = actionUtil.getInstance();
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                name = ed_main.getText().toString().trim();
                // Length is counted after trim in Java chars: "ab" passes with 2, one character
                // fails, and 17 fails.
                if (name.length() < 2 || name.length() > 16) {
                    Toast("昵称限2-16个字符");
                    return;
                }
                // When no nickname is stored, getString is given null as its default and
                // equals(null) is false, so the request goes ahead.
                if (name.equals(store.getString("nickname",null))) {
                    Toast("名称未做修改！");
                    return;
                }
                showProgressDialog("正在修改昵称...",true);
                actionUtil.ModifyName(name);
                actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
                    @Override
                    public void success() {
                        // The 300 ms delay runs the save, toast and finish a moment after the
                        // server reports success.
                        mHandler.sendEmptyMessageDelayed(1, 300);
                    }

                    @Override
                    public void faild(String error) {
                        hideProgressDialog();
                        Toast(error);
                    }
                });
                break;
            case R.id.top_backs:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending message 1 so it cannot save, toast or finish after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
