/*
 * Hosts a web registration page inside a WebView and adds a back button that closes the screen.
 * All WebView configuration and the page load happen in ininlayout, so the view must already be
 * inflated from activity_register_new when that method runs.
 */
package com.torvinex.yxz.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torvinex.yxz.R;

public class Register2Activity extends BaseActivity {
    private WebView wv_register;
    private ImageView top_backs;
    @Override
    public void ininlayout() {
        wv_register = findViewById(R.id.wv_register);
        WebSettings webSettings = wv_register.getSettings();
        webSettings.setSupportZoom(false);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        wv_register.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        wv_register.setWebViewClient(new WebViewClient());
        webSettings.supportMultipleWindows();
        wv_register.requestFocusFromTouch();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Serves any cached copy of a page, even a stale one, and goes to the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_register.loadUrl("https://www.yxz-site.example/wap.php?g=Wap&c=Login&a=reg");
        top_backs = findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole screen; it does not step back through the WebView's page
                // history.
                finish();
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_register_new;
    }
}
