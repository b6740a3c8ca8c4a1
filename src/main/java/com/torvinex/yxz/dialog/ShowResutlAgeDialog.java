/*
 * Shows the result of an age check: an icon, a title, a description and an acknowledge button,
 * plus a link for changing the age when the result is restricted. setResult picks the mode from
 * age_tips_status. The button and the link report to an OnDialogClickListenerNew.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AgeResultModel;

public class ShowResutlAgeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private InterFaces.OnDialogClickListenerNew mClickListener;
    private TextView titleView;
    private TextView descView;
    private Button okBtn;
    private View li_main;
    private TextView tv_change_age;
    private ImageView img;
    private String birthDay;
    int age_tips_status;


    public ShowResutlAgeDialog(Context context) {
        super(context, R.style.interactiveDialog);
        this.context = context;
        setContentView(R.layout.dialog_show_age);
    }

    /**
     * Status 0 shows the no_limit image, hides the link and lets back close the dialog; any other
     * value shows the limit image and the link and blocks back. A null model changes nothing, and
     * the status keeps its last value, 0 by default.
     */
    public void setResult(AgeResultModel ageresultModel) {
        if (ageresultModel != null) {
            age_tips_status = ageresultModel.getAge_tips_status();
            if (age_tips_status == 0) {
                tv_change_age.setVisibility(View.GONE);
                img.setBackground(context.getResources().getDrawable(R.drawable.no_limit));
                this.setCancelable(true);
            } else {
                tv_change_age.setVisibility(View.VISIBLE);
                img.setBackground(context.getResources().getDrawable(R.drawable.limit));
                this.setCancelable(false);
            }

        }
    }

    public void setGravity() {
        //靠左对齐
        descView.setGravity(Gravity.LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (0 != layoutResID) {
            super.setContentView(layoutResID);

            // root_view gets this listener but onClick has no case for it, so a tap there does
            // nothing.
            findViewById(R.id.root_view).setOnClickListener(this);

            titleView = (TextView) findViewById(R.id.dialog_title);
            descView = (TextView) findViewById(R.id.dialog_description);

            okBtn = (Button) findViewById(R.id.dialog_ok);

            // Default button label; setOkTitle can replace it later.
            okBtn.setText(SHTApp.getForeign("知道了"));

            tv_change_age = (TextView) findViewById(R.id.tv_change_age);
            tv_change_age.setText(SHTApp.getForeign("点击进入个人中心修改"));
            img = (ImageView) findViewById(R.id.img);

            li_main = findViewById(R.id.li_main);


            okBtn.setOnClickListener(this);
            tv_change_age.setOnClickListener(this);

        }
    }

    /**
     * This and the other text setters do nothing when their view is null.
     */
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setSummary(String summary) {
        if (null != descView) {
            descView.setText(summary);
        }
    }

    public void setOkTitle(String str) {
        if (null != okBtn) {
            okBtn.setText(str);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dialog_cancel:
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }
                this.dismiss();
                break;
            case R.id.dialog_ok:
                if (mClickListener != null) {
                    // The status is sent as a string, e.g. 1 becomes "1", and the dialog closes
                    // afterwards.
                    mClickListener.onOk(age_tips_status + "");
                }
                this.dismiss();
                break;
            case R.id.tv_change_age:
                if (mClickListener != null) {
                    // The link does not dismiss, so a restricted dialog, which back can't close,
                    // stays up until the OK button is tapped.
                    mClickListener.jumpWeb();
                }

                break;
        }
    }

    public void setOnDialogClickListener(InterFaces.OnDialogClickListenerNew mClickListener) {
        this.mClickListener = mClickListener;
    }

}
