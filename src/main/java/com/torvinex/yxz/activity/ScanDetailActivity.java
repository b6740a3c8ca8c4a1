/*
 * Shows a fixed help page for the scan feature: a translated title, a back button that closes the
 * screen, and six explanation images loaded from the network into stacked image views.
 */
package com.torvinex.yxz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

/**
 * Has no state of its own; all of its work happens in onCreate.
 */
public class ScanDetailActivity extends BaseActivityForSwipeBack{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scandd);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("扫一扫说明"));

        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView  img1 = (ImageView) findViewById(R.id.img1);
        ImageView  img2 = (ImageView) findViewById(R.id.img2);
        ImageView  img3 = (ImageView) findViewById(R.id.img3);
        ImageView  img4 = (ImageView) findViewById(R.id.img4);
        ImageView  img5 = (ImageView) findViewById(R.id.img5);
        ImageView  img6 = (ImageView) findViewById(R.id.img6);
        // Every image gets full width and a height of SHTApp.screenWidth, so each box is as tall
        // as the screen is wide; one params object is shared by all six views.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, SHTApp.screenWidth);
        img1.setLayoutParams(params);
        img2.setLayoutParams(params);
        img3.setLayoutParams(params);
        img4.setLayoutParams(params);
        img5.setLayoutParams(params);
        img6.setLayoutParams(params);

        // Glide loads each picture asynchronously and ties the load to this activity's lifecycle;
        // the six images use numbered file names from one folder, in screen order.
        Glide.with(this).load("https://shop.example/static/new_shop/sn_scanexplain1.png").into(img1);
        Glide.with(this).load("https://shop.example/static/new_shop/sn_scanexplain2.png").into(img2);
        Glide.with(this).load("https://shop.example/static/new_shop/sn_scanexplain3.png").into(img3);
        Glide.with(this).load("https://shop.example/static/new_shop/sn_scanexplain4.png").into(img4);
        Glide.with(this).load("https://shop.example/static/new_shop/sn_scanexplain5.png").into(img5);
        Glide.with(this).load("https://shop.example/static/new_shop/sn_scanexplain6.png").into(img6);

    }
}
