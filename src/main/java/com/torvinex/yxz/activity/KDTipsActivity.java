/*
 * Edits one free-text note and hands it back to the caller. The title, hint and prefill come from
 * intent extras. Confirming hides the keyboard and returns the trimmed text with its position
 * under result code 110; back closes the screen without setting a result.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.util.Utils;

public class KDTipsActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private EditText ed_main;
    /**
     * Echoed back unchanged so the caller can tell which row the text belongs to; it defaults to 0
     * if the extra is absent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kd_tips);
        ed_main = (EditText) findViewById(R.id.ed_main);
        String name = getIntent().getStringExtra("name");
        position = getIntent().getIntExtra("position", 0);
        String preContent = getIntent().getStringExtra("content");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(name);
        // Hints are chosen by matching the name only when no content extra was passed; the
        // isFromList hint below overrides any of them.
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(preContent)) {
            if (name.contains("发票")) {
                ed_main.setHint("个人或公司全称");
            } else if (name.contains("快递")) {
                ed_main.setHint("快递公司名称");
            } else {
                ed_main.setHint("给商家留言，告诉商家您的要求(可不填)");
            }
        }
        if (getIntent().getBooleanExtra("isFromList", false)) {
            ed_main.setHint(SHTApp.getForeign("请填写") + name);
        }
        // The prefill comes from the desc extra; the content extra only decides whether a hint is
        // set.
        String desc = getIntent().getStringExtra("desc");
        if (!TextUtils.isEmpty(desc)) {
            ed_main.setText(desc);
        }
        TextView tvClear = (TextView) findViewById(R.id.clear);
        tvClear.setText(SHTApp.getForeign("清空"));
        tvClear.setVisibility(View.VISIBLE);
        tvClear.setOnClickListener(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_sure).setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // peekDecorView returns null when no decor view exists yet, and in that case the
                // keyboard step is skipped.
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputMethodManagers = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManagers.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("content", ed_main.getText().toString().trim());
                setResult(110, intent);
                finish();
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.clear:
                ed_main.setText("");
                break;
        }
    }
}
