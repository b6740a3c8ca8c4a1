/*
 * Shows a customer service dialog with an online service row and one tappable row per phone
 * number, passing taps on to an OnDialogClickListenerKeFu. setData fills it. A phone row calls
 * onPhone with its number, the online row calls jumpWeb with the stored URL and then dismisses,
 * and back dismisses and then calls onCancel.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;

public class ShowKefuDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private InterFaces.OnDialogClickListenerKeFu mClickListener;
    private TextView titleView;
    private TextView tv_zxkf;
    private View li_kefu;
    private String kefuUrl;
    private LinearLayout li_add;
    private LayoutInflater inflater;

    /**
     * context is set before setContentView because the override builds the inflater from it.
     */
    public ShowKefuDialog(Context context) {
        super(context, R.style.interactiveDialog);
        this.context = context;
        setContentView(R.layout.dialog_kefu);
    }

    /**
     * An empty url hides the online service row, and kefuUrl keeps whatever value it had before.
     */
    public void setData(String phone, String url) {
        if (!TextUtils.isEmpty(url)) {
            this.kefuUrl = url;
            li_kefu.setVisibility(View.VISIBLE);
        } else {
            li_kefu.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phone)) {
            // Numbers are split on single spaces, e.g. "123 456" gives two rows. Old rows are
            // removed first, but only when phone is non-empty.
            String[] phones = phone.split(" ");
            li_add.removeAllViews();
            for (String str : phones) {
                li_add.addView(getKefuView(str));
            }
        }


    }

    /**
     * Inflates one row; the final phone parameter is captured, so a click reports that row's own
     * number.
     */
    private View getKefuView(final String phone) {
        View view = inflater.inflate(R.layout.item_kefu_phone, null);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onPhone(phone);
                }
            }
        });
        return view;
    }

    @Override
    public void show() {
        // The label is set after super.show, so it is refreshed on every show.
        super.show();
        if (tv_zxkf != null) {
            tv_zxkf.setText(SHTApp.getForeign("在线客服"));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (0 != layoutResID) {
            super.setContentView(layoutResID);
            inflater = LayoutInflater.from(context);
            findViewById(R.id.root_view).setOnClickListener(this);
            findViewById(R.id.back).setOnClickListener(this);

            li_kefu = findViewById(R.id.li_kefu);
            li_kefu.setOnClickListener(this);
            tv_zxkf = (TextView) findViewById(R.id.tv_zxkf);
            li_add = (LinearLayout) findViewById(R.id.li_add);


            // The system back key can close this dialog, and that path does not call the
            // listener's onCancel.
            setCancelable(true);
        }
    }

    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.dismiss();
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }

                break;
            case R.id.li_kefu:
                if (mClickListener != null) {
                    // The listener is called before dismiss, with null if setData never received a
                    // URL.
                    mClickListener.jumpWeb(kefuUrl);
                }
                this.dismiss();
                break;
        }
    }

    public void setOnDialogClickListener(InterFaces.OnDialogClickListenerKeFu mClickListener) {
        this.mClickListener = mClickListener;
    }

}
