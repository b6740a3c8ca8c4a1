package com.torvinex.yxz.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvinex.yxz.R;

/**
 * The app's waiting dialog: a spinner over a short message ("加载中..."), centred, without a
 * title. Screens keep one, set the message and show or dismiss it around their requests.
 */
public class CustomProgress extends Dialog {

    private final TextView message;

    public CustomProgress(Context context) {
        super(context, R.style.Custom_Progress);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_custom);
        message = (TextView) findViewById(R.id.message);
        // Outside taps do not close it; the back key still can, since cancelable is left as is.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Light dim behind the dialog, on a scale where 0 is none and 1 fully dark.
            lp.dimAmount = 0.2f;
            window.setAttributes(lp);
        }
    }

    /** The text under the spinner; none hides the text. */
    public void setMessage(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(text);
        }
    }

    @Override
    public void dismiss() {
        // Only when showing, so dismissing twice or before show does nothing.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                // The screen that showed it is already gone.
            }
        }
    }
}
