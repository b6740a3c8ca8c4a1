/*
 * Shows an item's rich-text detail page in a WebView, with the current price, a struck-through old
 * price and a buy button. The HTML comes from the launching intent's "content" extra or, when that
 * is empty, from a background task that fetches it by group_id. Either way, every img tag is
 * widened to 100%, the markup is written to hello.html and the WebView loads that file. A fetched
 * result also sets is_time and url, which decide the button label and where a buy tap leads; the
 * progress dialog opened during layout is closed by saveFile or doFailed.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

public class TuWenInfosActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView top_backs;
    private TextView now_price, old_price;
    private String now_priceString, old_priceString;
    private WebView webview;
    private String group_id;
            /**
             * Stays 0 unless doSuccess sets it, so on the intent-content path a buy tap always
             * goes to order creation.
             */
            int is_time;
    private String content;
    private TextView btn_sure;
    /**
     * Kept so onDestroy can cancel it; it stays null when the HTML arrived in the intent.
     */
    private MyAsyncTask asyncTask;

    @Override
    public void ininlayout() {
        content = getIntent().getStringExtra("content");
        AppManager.getAppManager().addActivity(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("图文详情"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        group_id = getIntent().getStringExtra("group_id");
        now_priceString = getIntent().getStringExtra("now_priceString");
        old_priceString = getIntent().getStringExtra("old_priceString");
        now_price = (TextView) findViewById(R.id.now_price);
        old_price = (TextView) findViewById(R.id.old_price);
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        now_price.setText(SHTApp.urrency_symbol + now_priceString);
        old_price.setText(SHTApp.urrency_symbol + old_priceString);

        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("立即购买"));
        btn_sure.setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        String userAgent = settings.getUserAgentString();
        webview.getSettings().setBuiltInZoomControls(false);
        // Appends ";;", the platform, build code and version name to the default agent, so pages
        // in this WebView can recognise the app.
        String ua = userAgent + ";;" + "android," + SHTApp.BuildCode + ",pigcmso2olifeapp," + SHTApp.versionName;
        settings.setUserAgentString(ua);
        webview.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setSaveFormData(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        showProgressDialog(SHTApp.getForeign("正在加载..."), true);
        // A null or empty extra starts the network fetch; otherwise li2 is hidden and the supplied
        // HTML is shown directly.
        if (TextUtils.isEmpty(content)) {
            doAction();
        } else {
            findViewById(R.id.li2).setVisibility(View.GONE);
            // Example: "<img src=a>" becomes "<img width=\"100%\" src=a>", so images are scaled to
            // the single-column width.
            content = content.replace("<img", "<img width=\"100%\"");
            saveFile(content);
        }
    }

    private void doAction() {
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    @Override
    public void onDestroy() {
        // cancel(true) also keeps onPostExecute from running, so doSuccess or doFailed cannot
        // reach a destroyed activity.
        if (asyncTask != null)
            asyncTask.cancel(true);
        AppManager.getAppManager().finishActivity(TuWenInfosActivity.class);
        super.onDestroy();
    }

    /**
     * Static, and it holds the activity only through a soft reference, so a pending fetch does not
     * keep the activity strongly reachable.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
        private SoftReference<TuWenInfosActivity> activitySoftReference;

        public MyAsyncTask(TuWenInfosActivity activity) {
            activitySoftReference = new SoftReference<TuWenInfosActivity>(
                    activity);
        }

        @Override
        protected Map doInBackground(Void... params) {
            Map result;

            result = DataUtil.getInstance().getTuWenData(activitySoftReference.get().group_id);
            return result;
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
            // If the activity has already been collected, the result is dropped.
            if (activitySoftReference.get() != null) {
                // A null or empty map counts as "no data" and shows the failure toast.
                if (map == null || map.isEmpty()) {
                    activitySoftReference.get().doFailed();
                } else {
                    activitySoftReference.get().doSuccess(map);
                }
            }
        }
    }

    private void doSuccess(Map map) {
        // The map must hold "is_time" as an Integer; a missing key fails on unboxing.
        is_time = (Integer) map.get("is_time");
        url = (String) map.get("url");
        if(is_time == 2){
            if (TextUtils.isEmpty(url))
                ;
        }
        // A value of 4 switches the button to its booking label; the tap handler also treats 2 and
        // 4 alike when a url is present.
        if(is_time == 4){
            btn_sure.setText(SHTApp.getForeign("立即预订"));
        }
        // The "content" key must be present, because toString is called on it directly.
        String context = map.get("content").toString();
        context = context.replace("<img","<img width=\"100%\"");
        saveFile(context);
    }
    public  void saveFile(String conetnt){
        String filePath = null;

        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        // With external storage mounted, the file goes in the app's private files directory;
        // otherwise it goes in the download cache root. The same name is overwritten on every
        // call.
        if (hasSDCard) { // 应用私有目录的hello.html
            filePath = getFilesDir().toString() + File.separator + "hello.html";
        } else {
            // 系统下载缓存根目录的hello.html
            filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "hello.html";
        }
                FileOutputStream outStream = null;
                try {
                    File file = new File(filePath);
                    // Parent directories and the file are created only on first use; later writes
                    // replace the content, since FileOutputStream truncates.
                    if (!file.exists()) {
                        File dir = new File(file.getParent());
                        dir.mkdirs();
                        file.createNewFile();
                    }
                    outStream = new FileOutputStream(file);
                    outStream.write(conetnt.getBytes());
                    outStream.close();
                } catch (Exception e) {
                    // Write errors are only logged, and the WebView still loads whatever the file
                    // holds.
                    e.printStackTrace();
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                webview.loadUrl("file:///" + filePath);

        // Hiding the dialog here ends the loading state on both the intent path and the fetched
        // path.
        hideProgressDialog();
    }

    /**
     * Failure hides the progress dialog and leaves the WebView empty.
     */
    private void doFailed() {
        hideProgressDialog();
        Toast(SHTApp.getForeign("未查找到相关数据"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // A missing login ticket sends the user to LoginActivity instead of buying.
                if (StringUtil.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getApplicationContext(), SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TuWenInfosActivity.this, LoginActivity.class));
                } else {
                    // The external url opens only for is_time 2 or 4 with a non-empty url; every
                    // other case creates an order for group_id.
                    if ((is_time == 4 || is_time == 2) && !StringUtil.isEmpty(url)) {
                        Intent intent = new Intent(TuWenInfosActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TuWenInfosActivity.this, CreateOrderActivity.class);
                        intent.putExtra("group_id", group_id);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Set only by doSuccess from the fetched map, and read by the buy-button branch.
     */
    String url;

    @Override
    public int getConentLayout() {
        return R.layout.activity_tuwen;
    }
}
