/*
 * Shows two notice texts passed in as the extras pay_notice and score_notice, one TextView per
 * line. Each text is split on newlines and every piece is added to its container, li1 or li2, with
 * the same styling; a null or empty extra hides that container instead. The back button only
 * finishes the screen.
 */
package com.torvinex.yxz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

/**
 * 消费提示页
 */

public class TipsActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private LinearLayout li1,li2;
    private String pay_notice,score_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        pay_notice=getIntent().getStringExtra("pay_notice");
        score_notice=getIntent().getStringExtra("score_notice");
        li1= (LinearLayout) findViewById(R.id.li1);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("消费提示"));
        ((TextView) findViewById(R.id.tv_text147)).setText(SHTApp.getForeign("买单说明"));
        ((TextView) findViewById(R.id.tv_text148)).setText(SHTApp.getForeign("支付返现说明"));


        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if(TextUtils.isEmpty(pay_notice)){
            li1.setVisibility(View.GONE);
        }else{
            // For example "a\nb\n" gives two rows, since String.split drops trailing empty
            // strings, while a blank line in the middle still makes an empty row.
            String[] split=pay_notice.split("\n");
            for(String string:split){
                TextView textView=new TextView(this);
                textView.setTextColor(Color.parseColor("#5d5d5d"));
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: none on the left and bottom, 15 above and to the right of
                // each row.
                layoutParams.setMargins(0,15,15,0);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14);
                textView.setText(string);
                li1.addView(textView);
            }
        }
        li2= (LinearLayout) findViewById(R.id.li2);
        if(TextUtils.isEmpty(score_notice)){
            li2.setVisibility(View.GONE);
        }else{
            String[] split=score_notice.split("\n");
            for(String string:split){
                TextView textView=new TextView(this);
                textView.setTextColor(Color.parseColor("#5d5d5d"));
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,15,15,0);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14);
                textView.setText(string);
                li2.addView(textView);
            }
        }

        findViewById(R.id.top_backs).setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
        }
    }
}
