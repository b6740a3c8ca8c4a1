/*
 * Shows a dialog with a title, a description and one OK button, all taken from a single layout
 * inflated in the constructor. The overridden setContentView binds the three views. It also makes
 * this class the click listener for both the root view and the OK button, so onClick reports an OK
 * tap as onOk and any other tap on the root as onCancel to the registered OnDialogClickListener.
 * The setters then change text or visibility of the bound views.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class StoreStatusDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener mClickListener;

    private TextView descView, titleView;

    private Button okBtn;

    public StoreStatusDialog(Context context) {

        super(context, R.style.interactiveDialog);

        setContentView(R.layout.next_dialog);

    }
    public  void setGravity(){
        descView.setGravity(Gravity.LEFT);
    }

    /**
     * Binding happens inside this override, so the constructor's call runs it too; a resource id
     * of 0 skips both inflating and binding and leaves the view fields null.
     */
    @Override
    public void setContentView(int layoutResId) {

        if (layoutResId != 0) {

            super.setContentView(layoutResId);

            findViewById(R.id.root_view).setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.dialog_title);
            descView = (TextView) findViewById(R.id.dialog_description);
            okBtn = (Button) findViewById(R.id.dialog_ok);
            // The default button label is passed through SHTApp.getForeign before display;
            // setOkTitle can replace it later.
            okBtn.setText(SHTApp.getForeign("知道了"));
            okBtn.setOnClickListener(this);

        }

    }

    public void setContentVisible(boolean visibility){
        descView.setVisibility(visibility? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {

        if (titleView != null) {

            titleView.setText(title);

        }

    }

    public void setSummary(String summary) {

        if(descView !=null){
            descView.setText(summary);
        }

    }

    /**
     * Unlike setSummary, the text is parsed with Html.fromHtml, so markup in the summary renders
     * as styling instead of appearing literally.
     */
    public void setSummaryNew(String summary) {

        if(descView !=null){
            descView.setText(Html.fromHtml(summary));
        }

    }

    public void setSummaryGone() {
        descView.setVisibility(View.GONE);

    }

    public void setOkTitle(String text) {

        if (okBtn != null) {
            okBtn.setText(text);

        }

    }

    public void setCancelTitle(String text) {

    }

    /**
     * With no listener registered, clicks only reach this method and change nothing; the dialog is
     * not dismissed here in either branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            if (mClickListener != null) {
                mClickListener.onOk();
            }

        } else {
            if (mClickListener != null) {
                mClickListener.onCancel();
            }

        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mClickListener = listener;
    }

}
