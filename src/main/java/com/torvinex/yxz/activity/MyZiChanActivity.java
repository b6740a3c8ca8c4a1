/*
 * Shows the activity_my_zi_chan layout on creation; unlike the other screens here, it extends
 * AppCompatActivity directly instead of BaseActivity.
 */
package com.torvinex.yxz.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torvinex.yxz.R;

public class MyZiChanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zi_chan);
    }
}
