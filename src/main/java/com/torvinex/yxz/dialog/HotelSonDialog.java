/*
 * Shows the price, invoice support, refund terms and other information from a HotelSonModel, with
 * text run through SHTApp.getForeign. A click on OK or on the root view tells the listener and
 * then always dismisses the dialog.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.HotelSonModel;

public class HotelSonDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener mClickListener;
    private Button okBtn;

    private HotelSonModel fatherModel;

    private TextView titleView;
    private TextView tv_price;
    private TextView tv_fp;
    private TextView tv_ryt;
    private TextView tv_qt;

    /**
     * The model must be stored before setContentView, because that override reads it to fill the
     * text.
     */
    public HotelSonDialog(Context context, HotelSonModel fatherModel) {
        super(context, R.style.interactiveDialog);
        this.fatherModel=fatherModel;
        setContentView(R.layout.dialog_hotel_son);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == 0)
            return;

        super.setContentView(layoutResID);
        findViewById(R.id.root_view).setOnClickListener(this);
        titleView = findViewById(R.id.dialog_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_fp = (TextView) findViewById(R.id.tv_fp);
        tv_ryt = (TextView) findViewById(R.id.tv_ryt);
        tv_qt = (TextView) findViewById(R.id.tv_qt);

        titleView.setText(fatherModel.cat_name);
        tv_price.setText(SHTApp.getForeign("价格：")+fatherModel.price_txt);
        // Only the value 1 shows invoice support; 0 or any other number shows that it is not
        // supported.
        if (fatherModel.has_receipt==1){
            tv_fp.setText(SHTApp.getForeign("支持发票：支持"));
        }else{
            tv_fp.setText(SHTApp.getForeign("支持发票：不支持"));
        }
        tv_ryt.setText(SHTApp.getForeign("是否任意退款：")+fatherModel.refund_txt);
        tv_qt.setText(SHTApp.getForeign("其他信息：")+fatherModel.cat_info);

        okBtn = (Button) findViewById(R.id.dialog_ok);
        okBtn.setText(SHTApp.getForeign("确定"));
        okBtn.setOnClickListener(this);
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so it
     * changes the title TextView in the layout and not the window title.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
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
     * OK maps to onOk and any other registered view, here the root, maps to onCancel; both then
     * dismiss.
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
