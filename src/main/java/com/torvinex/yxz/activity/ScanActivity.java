package com.torvinex.yxz.activity;

import android.content.Intent;

import com.torvinex.yxz.qrcode.CaptureActivity;

/**
 * 扫一扫 from the home page: the same camera screen as CaptureActivity, but the code goes back
 * as result code 100 with extra "str", which MainActivity hands to the home page (message 155)
 * to open a scanned link.
 */
public class ScanActivity extends CaptureActivity {

    @Override
    public void handleDecode(String code) {
        // This replaces CaptureActivity's own handling. The decoded text goes back unchanged and
        // the screen closes.
        Intent data = new Intent();
        data.putExtra("str", code);
        setResult(100, data);
        finish();
    }
}
