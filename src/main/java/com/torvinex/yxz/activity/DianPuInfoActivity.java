/*
 * Shows the detail screen for the store whose id arrives in the launching intent. onCreate binds
 * the views and starts MyAsyncTask, which fetches a Map from DataUtil off the main thread.
 * doSuccess copies that map into fields (phone numbers, coordinates, page URLs, share data) that
 * the click handlers in onClick read later, so those actions only work once the load has finished.
 * Calling goes through a bottom dialog and a CALL_PHONE permission round-trip, and sharing goes
 * through a second dialog that sends a web-page message through SHTApp.api. On Android 8.0, two
 * reflective helpers stop translucent or floating themes from holding a fixed orientation.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewOtherAdapter;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.util.DataUtil;
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with AppManager when created and routes all of its own button clicks through
 * the single onClick switch, keyed by view id.
 */
public class DianPuInfoActivity extends Activity implements
        android.view.View.OnClickListener {

    /**
     * Read once from the "store_id" extra in onCreate and reused for the data fetch, the pay
     * screen and the found-page link.
     */
    private String store_id;
    private ImageLoader imageLoader;
    private ImageView img;
    private TextView name;
    private TextView address;
    private TextView weiguanwang;//微官网
    private TextView youhui;//优惠买单
    private TextView tv_text_zonghepingfen;
    private TextView re_rating;
    private RelativeLayout docall;
    private RelativeLayout re_map;
    private RatingBar rating;
    /**
     * Kept so that onDestroy can cancel a fetch that is still running.
     */
    private MyAsyncTask asyncTask;
    /**
     * Filled by doSuccess; the share button opens its dialog only when all four are non-null and
     * non-empty.
     */
    private String share_url, share_pic, share_title, share_content;

    /**
     * Reads the internal Window styleable array, resolves it against this activity's theme, and
     * asks the hidden static ActivityInfo.isTranslucentOrFloating whether the theme is translucent
     * or floating. Any reflection failure is printed and the method returns false, so callers then
     * treat the activity as opaque.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Writes into Activity's private mActivityInfo so the orientation declared for this activity
     * is cleared before the platform checks it. It returns true only when the reflective write
     * succeeded.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, requests from a translucent or floating activity are silently dropped instead
        // of being passed to the platform, which rejects fixed orientations for such windows on
        // that release.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to happen before super.onCreate, because the platform's orientation check runs
        // during that call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_dianpu);
        Intent intent = getIntent();
        // Everything later reads this field, so a missing extra leaves it null for the fetch and
        // the extras passed on.
        store_id = intent.getStringExtra("store_id");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("店铺详情"));
        View topback = findViewById(R.id.top_backs);
        topback.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();
        img = (ImageView) findViewById(R.id.img);
        rating = (RatingBar) findViewById(R.id.rating);
        re_rating = (TextView) findViewById(R.id.re_rating);
        address = (TextView) findViewById(R.id.address);
        name = (TextView) findViewById(R.id.name);
        docall = (RelativeLayout) findViewById(R.id.docall);
        docall.setOnClickListener(this);
        re_map = (RelativeLayout) findViewById(R.id.re_map);
        weiguanwang = (TextView) findViewById(R.id.weiguanwang);
        weiguanwang.setText(SHTApp.getForeign("微官网"));
        tv_text_zonghepingfen = (TextView) findViewById(R.id.tv_text_zonghepingfen);
        tv_text_zonghepingfen.setText(SHTApp.getForeign("综合评分"));
        youhui = (TextView) findViewById(R.id.youhui);
        youhui.setText(SHTApp.getForeign("优惠买单"));
        youhui.setText(SHTApp.cash_alias_name);
        weiguanwang.setOnClickListener(this);
        youhui.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        // A second loader, separate from the universal ImageLoader above. It draws the share
        // preview and later supplies the bitmap for the share thumbnail.
        loader = new com.torvinex.yxz.util.ImageLoader(
                getApplicationContext(), true);
        doAction();
    }

    /**
     * Started once from onCreate. The task delivers its result to doSuccess or doFailed on the
     * main thread.
     */
    private void doAction() {
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    /**
     * Static, and holds the activity only through a SoftReference, so the running task keeps no
     * strong reference to a finished screen.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Map> {

        private SoftReference<DianPuInfoActivity> activityRef;

        public MyAsyncTask(DianPuInfoActivity o) {
            activityRef = new SoftReference<DianPuInfoActivity>(o);
        }

        @Override
        protected Map doInBackground(Void... params) {
            // Runs on a worker thread and reads store_id through the reference.
            return DataUtil.getInstance().getDianPuData(
                    activityRef.get().store_id);
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            // If the activity has been collected, the result is dropped. A null or empty map
            // counts as failure.
            if (activityRef.get() != null) {
                if (result == null || result.isEmpty()) {
                    activityRef.get().doFailed();
                } else {
                    activityRef.get().doSuccess(result);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker. A cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so no view work happens after destruction.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Expects the map to hold Strings, Doubles and a model list under fixed keys. Values are read
     * with toString() or cast, so every key outside the try must be present.
     */
    private void doSuccess(Map result) {
        String pic = result.get("all_pic").toString();
        // If any share key is missing, the exception stops the assignments at that point. The
        // share fields still unset stay null, so the share button shows its failure toast instead
        // of the dialog.
        try {
            share_url = result.get("share_url").toString();
            share_pic = result.get("share_image").toString();
            share_title = result.get("share_title").toString();
            share_content = result.get("share_content").toString();
            loader.DisplayImage(share_pic,
                    (ImageView) findViewById(R.id.imgview_share));
        } catch (Exception e) {
            e.printStackTrace();
        }


        imageLoader.displayImage(pic, img, SHTApp.options_cacheOnDisc);
        // The cast unboxes, so "reply_count" must be stored as a Double.
        double reply_count = (double) result.get("reply_count");
        // The value is clamped to the five-star bar. For example, 7.3 becomes 5 and shows "5.0",
        // while 0 or less hides the whole rating row li_ss.
        if (reply_count > 5) {
            reply_count = 5;
        }
        if (reply_count > 0) {
            rating.setRating((float) reply_count);
            re_rating.setText(reply_count + "");
        } else {
            findViewById(R.id.li_ss).setVisibility(View.GONE);
        }
        // The map row becomes clickable only when a map_url is present; otherwise re_map has no
        // listener.
        if (!StringUtil.isEmpty(result.get("map_url").toString())) {
            mapUrl = result.get("map_url").toString();
            re_map.setOnClickListener(this);
        }
        store_url = (String) result.get("store_url");
        pay_url = (String) result.get("pay_url");
        address.setText(result.get("adress").toString());
        name.setText(result.get("name").toString());
        callno = result.get("phone").toString();
        // Until this runs, lng and lat stay 0, which the re_map handler treats as having no
        // location.
        lng = (double) result.get("lng");
        lat = (double) result.get("lat");
        List<NewGroupOtherModel> other = (List<NewGroupOtherModel>) result
                .get("other");
        initList(other);

    }

    /**
     * The ViewStub is inflated only for a non-empty list. sjtitle and otherListview exist only
     * after inflate, so those lookups must come after it.
     */
    private void initList(List<NewGroupOtherModel> other) {
        if (other == null || other.size() == 0) {
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_other);
            stub.inflate();
            TextView sjtitle = (TextView) findViewById(R.id.sjtitle);
            sjtitle.setText(SHTApp.getForeign("本店团购"));
            final ListView otherListview = (ListView) findViewById(R.id.otherListview);
            final NewOtherAdapter adapter = new NewOtherAdapter(
                    getApplicationContext());
            adapter.setList(other);
            otherListview.setAdapter(adapter);
            otherListview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    NewGroupOtherModel model = (NewGroupOtherModel) adapter
                            .getList().get(position);
                    Intent in;
                    // A positive pin_num opens PGrounpActivity; for example, 3 goes there and 0
                    // goes to GroupInFoActivity. Both receive the model's group_id.
                    if (model.pin_num > 0) {
                        in = new Intent(DianPuInfoActivity.this,
                                PGrounpActivity.class);
                    } else {
                        in = new Intent(DianPuInfoActivity.this,
                                GroupInFoActivity.class);
                    }
                    in.putExtra("group_id", model.group_id);
                    startActivity(in);

                }
            });
        }
    }

    private void doFailed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the AppManager stack top and this activity are finished, and the event
        // is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishStackTopActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                AppManager.getAppManager().finishStackTopActivity();
                finish();
                break;
            case R.id.weiguanwang:
                // store_url is null until doSuccess has run, so a tap before the load completes
                // does nothing.
                if (!TextUtils.isEmpty(store_url)) {
                    Intent web = new Intent(this, WebViewActivity.class);
                    web.putExtra("url", store_url);
                    startActivity(web);
                }
                break;
            case R.id.youhui:
                // An empty SHTApp.ticket is treated as logged out and sends the user to
                // LoginActivity. Otherwise YHMDActivity gets the store id and the displayed name.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                    Toast.makeText(this, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent yhmd = new Intent(this, YHMDActivity.class);
                    yhmd.putExtra("store_id", store_id);
                    yhmd.putExtra("sjname", name.getText().toString().trim());
                    startActivity(yhmd);
                }
                break;
            case R.id.docall:
                if (callno == null || callno.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("商家暂无电话！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown before its window gets the docall layout, so the custom
                // bottom-anchored content replaces the default AlertDialog body.
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .create();
                dialog.setCancelable(true);
                dialog.show();
                Window win = dialog.getWindow();
                win.setContentView(R.layout.docall);
                TextView quxiao = (TextView) win.findViewById(R.id.quxiao);
                quxiao.setText(SHTApp.getForeign("取消"));
                win.setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                win.setWindowAnimations(R.style.mystyle); // 设置窗口弹出动画
                win.setGravity(Gravity.BOTTOM);
                win.findViewById(R.id.quxiao).setOnClickListener(
                        new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                ListView plistview = (ListView) win
                        .findViewById(R.id.plistview);
                DoCallAdapter adapter = new DoCallAdapter(getApplicationContext());
                // callno holds numbers separated by spaces. For example, "12-34 56" gives the rows
                // "12-34" and "56".
                final String[] numbers = callno.split(" ");
                adapter.setList(numbers);
                plistview.setAdapter(adapter);
                dialog.show();
                plistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                plistview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        dialog.dismiss();
                        // Dashes are stripped before dialing, so tapping "12-34" dials "1234".
                        callDirectly(numbers[position].replaceAll("-", ""));
                    }
                });
                break;
            case R.id.re_map:
                // Exactly 0,0 is the unloaded default, so it is rejected with a toast rather than
                // opening MerchantsActivity.
                if (lng == 0 && lat == 0) {
                    Toast.makeText(getApplicationContext(),
                            SHTApp.getForeign("商家位置信息获得失败！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent in = new Intent(this, MerchantsActivity.class);
                in.putExtra("lng", lng);
                in.putExtra("lat", lat);
                in.putExtra("sjname", name.getText().toString().trim());
                in.putExtra("name", address.getText().toString().trim());
                startActivity(in);
                break;

            case R.id.share:
                // All four share values must be set; any null or empty one shows the failure
                // toast.
                if (share_url == null || share_url.equals("") || share_pic == null || share_pic.equals("") || share_title == null || share_title.equals("") || share_content == null || share_content.equals("")) {
                    Toast.makeText(getApplicationContext(), SHTApp.getForeign("获取分享数据失败！"), Toast.LENGTH_SHORT).show();
                } else {
                    openShareWindow();
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                try {
                    // Only the first result is checked, because just CALL_PHONE is requested. When
                    // granted, callDirectly runs again with the number saved in mMobile and this
                    // time passes its check.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        callDirectly(mMobile);
                    } else {
                        Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * Request code that ties requestPermissions in callDirectly to the matching branch of
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Holds the number between the permission request and its result callback.
     */
    String mMobile;
    private void callDirectly(String mobile) {

        // ACTION_VIEW with a tel: URI is built here; without the CALL_PHONE grant it is asked for
        // first, and onRequestPermissionsResult opens the dialer either way.
        Intent myIntentDial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile));
        // とりあえずこれで電話番号はセットされた

        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // This activity remembers the number and leaves before dialing. The call continues in
        // onRequestPermissionsResult once the user answers.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            this.mMobile = mobile;
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_CALL_PHONE
            );
            return;
        }
        // 権限を保持しているので電話をかける
       startActivity(myIntentDial);
    }
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        // As with the call dialog, showing it first lets setContentView swap in the share layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 设置窗口大小
        window.setWindowAnimations(R.style.mystyle); // 设置窗口弹出动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window
                .findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        // The "found" entry stays hidden unless SHTApp.find_msg is non-zero. It opens the URL
        // built by Utils.getFoundUrl for this store.
        if (SHTApp.find_msg != 0) {
            LinearLayout li_faxian = (LinearLayout) window
                    .findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent in = new Intent(DianPuInfoActivity.this,
                            WebViewActivity.class);
                    in.putExtra("url", Utils.getFoundUrl(4, store_id));
                    startActivity(in);
                }
            });
        }
        RelativeLayout rel_quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
        weixin.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(0);
            }
        });
        window.findViewById(R.id.li_copy)
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Copies only share_url, not the title or description.
                        Utils.copy(share_url, DianPuInfoActivity.this);
                        dialog.dismiss();
                    }
                });
        pyj.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });
        rel_quxiao.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void doShare(int i) {
        // Stops with a toast when SHTApp.api was never set up or reports that its client app is
        // not installed.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(
                    this,
                    SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share_title;
        msg.description = share_content;
        // The loader returns the share image as a Bitmap; a null here gives a null thumbnail.
        Bitmap bmp = loader.getBitMapByImageUrl(share_pic);
        Bitmap thumbBmp = createBitmapThumbnail(bmp);
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a unique transaction id for the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0, sent by the weixin row, targets the session scene; any other value, such as 1 from
        // pyj, targets the timeline.
        req.scene = i == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        SHTApp.api.sendReq(req);
    }

    /**
     * Scales width and height independently to 99 pixels, so the aspect ratio is not kept. A
     * 400×200 bitmap uses factors 0.2475 and 0.495 and comes out 99×99.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        final int THUMB_SIZE = 99;
        if (null == bitMap) {
            return null;
        }
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) THUMB_SIZE) / width, ((float) THUMB_SIZE)
                / height);
        Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        // createBitmap may hand back the source itself, which must stay usable
        if (bitmap != bitMap) {
            bitMap.recycle();
        }
        return bitmap;
    }

    /**
     * Encodes the bitmap as PNG, where the quality value has no effect because PNG is lossless.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe at this point, since compress has already written every byte to the
        // stream.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created in onCreate; used by doSuccess for the preview and by doShare for the thumbnail
     * source.
     */
    protected com.torvinex.yxz.util.ImageLoader loader;
    /**
     * All three are set in doSuccess. callno is the space-separated phone string, store_url feeds
     * the weiguanwang link, and pay_url is read from the result.
     */
    String callno, pay_url, store_url;
    /**
     * Stay 0 until doSuccess assigns them from the result.
     */
    double lat, lng;
    private String mapUrl;
}
