/*
 * Shows a full-screen payment code and waits for the server to report an order against it, then
 * opens the order confirmation screen and closes. Each show fetches barcode and QR images plus a
 * code string. After a successful fetch, a Handler runs two loops: REFRESHCODE messages refetch
 * the code every minute, and POLL messages resend the poll every two seconds. The code field is
 * shared between the fetch and the poll requests, so a refresh changes which code later polls
 * send. dismiss cancels both request tags and clears every pending message, which stops both
 * loops.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.model.CodeModel;
import com.torvinex.yxz.model.GetCodeContentModel;
import com.torvinex.yxz.model.PollContentModel;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class ShowCodeDialog extends Dialog implements View.OnClickListener {
    /**
     * Delay in milliseconds between code refreshes: 60 s.
     */
    private static final int REFRESHTIME = 60000;
    /**
     * Delay in milliseconds between polls: 2 s.
     */
    private static final int POLLTIME = 2000;
    /**
     * Volley tag shared by the first fetch and every refresh, so cancelAll(TAG) drops whichever of
     * them is pending.
     */
    private static final String TAG = "fisrtrequest";
    private static final String TAG2 = "poll";
    private static final int REFRESHCODE = 1;
    private static final int POLL = 2;
    /**
     * Entrance animation; null makes onShow fall back to Slidetop.
     */
    private Effectstype type = null;
    /**
     * -1 keeps the animator's own duration.
     */
    private int mDuration = -1;

    private Context _context;

    private View mRootView;
    private RelativeLayout mRelativeLayoutView;

    private ImageView img_tiaoxing;
    private ImageView img_erwei;
    /**
     * Runs on the thread that created the dialog; each message type performs one step of its loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESHCODE:
                    doAction2();
                    break;
                case POLL:
                    polling();
                    break;
            }
        }
    };
    /**
     * Current payment code, written by each successful fetch and read by the poll request's
     * parameters.
     */
    private String code;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ShowCodeDialog(Context context) {
        super(context, R.style.dialog_untran);
        this._context = context;
        init(context);
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    private void init(Context context) {
        this._context = context;
        // Stretches the window to fill the screen in both directions.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        mRootView = View.inflate(context, R.layout.dialog_show_code, null);
        mRelativeLayoutView = (RelativeLayout) mRootView.findViewById(R.id.re_main);
        this.setContentView(mRootView);
        ((TextView) mRootView.findViewById(R.id.tv_text97)).setText(SHTApp.getForeign("向商家付款"));
        ((TextView) mRootView.findViewById(R.id.tv_text98)).setText(SHTApp.getForeign("每分钟自动更新"));
        mRootView.findViewById(R.id.finish).setOnClickListener(this);//点击关闭的时候
        img_tiaoxing = (ImageView) mRootView.findViewById(R.id.img_tiaoxing);
        img_erwei = (ImageView) mRootView.findViewById(R.id.img_erwei);
        // Back press can't close it; only the finish button or a successful poll dismisses it.
        setCancelable(false);
        // Each show plays the animation and starts a fresh fetch through start.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                start(type);
            }
        });
    }

    public void setEffect(Effectstype effect) {
        type = effect;

    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // Any other value is used as an absolute duration, e.g. -300 becomes 300.
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        // The fetch is queued before the animation starts, and its response arrives
        // asynchronously.
        doAction();
        animator.start(mRelativeLayoutView);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.finish) {
            dismiss();
        }
    }

    private void polling() {

        // Earlier poll requests are cancelled first, so at most one poll under this tag is
        // pending.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.codePoll(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("KKK", "response====>" + response);
                PollContentModel pollContentModel = SHTApp.gson.fromJson(response, PollContentModel.class);
                // Only errorCode 0 with the message "success" counts as a completed payment; the
                // result's order type and id are passed to the confirmation screen.
                if (pollContentModel != null && pollContentModel.getErrorCode() == 0 && pollContentModel.getErrorMsg().equals("success")) {
                    Intent intent = new Intent(_context, ConfirmOrderActivityNewVersion.class);
                    intent.putExtra("type", pollContentModel.getResult().getOrder_type());
                    intent.putExtra("orderId", pollContentModel.getResult().getOrder_id());
                    _context.startActivity(intent);
                    // dismiss also cancels the refresh loop, so no further code fetches follow the
                    // hand-off.
                    dismiss();


                } else {
                    // Any other response retries after POLLTIME. The error listener does the
                    // same, so a network error does not end the polling loop.
                    handler.sendEmptyMessageDelayed(POLL, POLLTIME);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessageDelayed(POLL, POLLTIME);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these parameters when it sends the request, so the poll carries
                // whatever code the latest fetch stored.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // ticket is sent only when it is non-empty.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");//应用程序的版本
                params.put("code", code);

                return params;
            }
        };

        volleyRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(volleyRequest);


    }

    private void doAction() {

        // Any fetch or refresh still pending is cancelled, so only one response updates the
        // images.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.getCode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GetCodeContentModel contentModel = SHTApp.gson.fromJson(response, GetCodeContentModel.class);

                if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {

                    CodeModel result = contentModel.getResult();
                    // Both images are loaded by URL with the app's disk-caching display options.
                    imageLoader.displayImage(result.getBarcode_img(), img_tiaoxing, SHTApp.options_cacheOnDisc);
                    imageLoader.displayImage(result.getQrcode_img(), img_erwei, SHTApp.options_cacheOnDisc);
                    // Schedules the first refresh and stores the code before polling, so the first
                    // poll sends this code.
                    handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
                    code = result.getCode();
                    // Polling starts only after a successful first fetch; the error listener below
                    // schedules nothing, so a failed first fetch starts neither loop.
                    polling();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");//应用程序的版本
                return params;
            }
        };

        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * Refresh step of the REFRESHCODE loop. It sends the same request as doAction but does not
     * start polling again, since the poll loop is already running.
     */
    private void doAction2() {


        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.getCode(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                callback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed refresh tries again a minute later, which keeps the refresh loop going.
                handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");//应用程序的版本
                return params;
            }
        };

        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * Updates the images and the code, then schedules the next refresh; a reply that is not a
     * success schedules nothing, so the refresh loop stops there.
     */
    private void callback(String response) {
        GetCodeContentModel contentModel = SHTApp.gson.fromJson(response, GetCodeContentModel.class);

        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {

            CodeModel result = contentModel.getResult();
            imageLoader.displayImage(result.getBarcode_img(), img_tiaoxing, SHTApp.options_cacheOnDisc);
            imageLoader.displayImage(result.getQrcode_img(), img_erwei, SHTApp.options_cacheOnDisc);
            code = result.getCode();
            handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
        }
    }

    @Override
    public void dismiss() {
        // Cancels both tags and removes every pending message, so no response or delayed step can
        // reschedule work after the dialog closes.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
