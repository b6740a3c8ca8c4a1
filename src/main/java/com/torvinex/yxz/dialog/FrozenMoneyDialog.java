/*
 * Shows the reason and date of a frozen amount, with labels and button text run through
 * SHTApp.getForeign. A click on the OK button or on the root view tells the listener and then
 * always dismisses the dialog.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class FrozenMoneyDialog extends Dialog implements View.OnClickListener {
    private OnDialogClickListener mClickListener;

    private Button okBtn;
    private TextView tv_reson;
    private TextView tv_time;

    public FrozenMoneyDialog(Context context) {
        super(context, R.style.interactiveDialog);

        setContentView(R.layout.dialog_frozenmoney);
    }

    /**
     * The constructor calls this override, so the view fields are filled only here; a layout id of
     * 0 returns early and leaves them null, which is why the setters check for null.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == 0)
            return;

        super.setContentView(layoutResID);
        // The root view is registered as well, so tapping outside the button counts as a cancel.
        findViewById(R.id.root_view).setOnClickListener(this);

        tv_reson = (TextView) findViewById(R.id.tv_reson);
        tv_time = (TextView) findViewById(R.id.tv_time);

        ((TextView) findViewById(R.id.tv_text100)).setText(SHTApp.getForeign("冻结理由:"));
        ((TextView) findViewById(R.id.tv_text101)).setText(SHTApp.getForeign("冻结日期:"));

        okBtn = (Button) findViewById(R.id.dialog_ok);
        okBtn.setText(SHTApp.getForeign("确定"));
        okBtn.setOnClickListener(this);
    }

    public void setReson(String reson) {
        if (tv_reson != null) {
            tv_reson.setText(reson);
        }
    }

    public void setTime(String time) {
        if (tv_time != null) {
            tv_time.setText(time);
        }
    }

    public void setCancelTitle(String title) {

    }

    public void setOkTitle(String title) {
        if (okBtn != null) {
            okBtn.setText(title);
        }
    }

    /**
     * Only the OK button's id maps to onOk; any other view, here the root, maps to onCancel, and
     * both paths dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            if (mClickListener != null)
                mClickListener.onOk();
        } else {
            if (mClickListener != null)
                mClickListener.onCancel();
        }

        dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mClickListener = listener;
    }
}
