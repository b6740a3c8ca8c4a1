/*
 * Shows a scanned goods item with its unit price, a quantity stepper and a running total, and
 * reports finish and delete taps to a listener. A caller passes a KDGoodsModel to
 * refreshData(model). After that, the plus and minus buttons change that model's counts field in
 * place and call refreshData() to redraw, so the caller's object ends up holding the chosen
 * quantity. Plus checks stock and the purchase limits before it raises the count.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.Utils;

public class ScanFoodDialog extends Dialog implements View.OnClickListener {
    KDGoodsModel model;
    private TextView name;
    private TextView code;
    private Button delete;
    private TextView add;
    private TextView jian;
    private TextView numcounts;
    private TextView tv_price;
    private TextView tv_dj;
    private boolean isAutoDissmis = true;
    private Context context;
    private OnDialogClickListener mClickListener;
    private double cprice;

    /**
     * context is stored before setContentView runs because the override loads the icon font from
     * this context's assets.
     */
    public ScanFoodDialog(Context context) {
        super(context, R.style.interactiveDialog);
        this.context = context;
        setContentView(R.layout.dialog_sc);
    }

    public boolean isAutoDissmis() {
        return isAutoDissmis;
    }

    public void setAutoDissmis(boolean autoDissmis) {
        isAutoDissmis = autoDissmis;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views and listeners are wired only for a nonzero layout id, and refreshData and onClick
        // rely on these fields, so a zero id leaves them null.
        if (0 != layoutResID) {
            super.setContentView(layoutResID);
            // root_view gets this listener but matches no case in onClick, so a tap on it does
            // nothing.
            findViewById(R.id.root_view).setOnClickListener(this);
            name = (TextView) findViewById(R.id.name);
            code = (TextView) findViewById(R.id.code);
            delete = (Button) findViewById(R.id.delete);
            findViewById(R.id.finish).setOnClickListener(this);
            ((TextView) findViewById(R.id.djName)).setText(SHTApp.getForeign("单价"));
            ((TextView) findViewById(R.id.tv_count)).setText(SHTApp.getForeign("数量"));
            ((TextView) findViewById(R.id.zonge)).setText(SHTApp.getForeign("总额"));
            tv_dj = (TextView) findViewById(R.id.tv_dj);
            delete.setOnClickListener(this);
            delete.setText(SHTApp.getForeign("删除"));
            tv_price = (TextView) findViewById(R.id.tv_price);
            add = (TextView) findViewById(R.id.add);
            jian = (TextView) findViewById(R.id.jian);
            numcounts = (TextView) findViewById(R.id.numcounts);

            // The add and jian glyphs come from this icon font and are drawn in the app's header
            // color.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            add.setTextColor(SHTApp.mobile_head_color);
            add.setTypeface(typeFace);
            jian.setTextColor(SHTApp.mobile_head_color);
            jian.setTypeface(typeFace);
            jian.setOnClickListener(this);
            add.setOnClickListener(this);
            // Back press can't close the dialog; only the finish button dismisses it.
            setCancelable(false);

        }
    }

    /**
     * Stores the model, then redraws; the no-argument refreshData needs model to be set first.
     */
    public void refreshData(KDGoodsModel model) {
        this.model = model;
        refreshData();
    }

    public void refreshData() {
        name.setText(model.getStore_name());
        code.setText(model.getNumber());

        tv_dj.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getProduct_price()) + "/" + model.getUnit());
        // A zero or negative count hides both the count and the minus button, leaving only plus
        // visible.
        if (model.counts <= 0) {
            numcounts.setVisibility(View.GONE);
            jian.setVisibility(View.GONE);
        } else {
            numcounts.setText(model.counts + "");
            numcounts.setVisibility(View.VISIBLE);
            jian.setVisibility(View.VISIBLE);
        }
        // The total is counts times unit price, e.g. counts 3 and price 2.5 give 7.5 after the
        // currency symbol.
        tv_price.setText(SHTApp.urrency_symbol + (Utils.doubleTrans(Utils.mul(model.counts, model.getProduct_price()))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:

                // Dismisses first, then notifies onCancel.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }

                break;
            case R.id.delete:
                // Delete notifies onOk but leaves the dialog open; closing it is up to the
                // listener.
                if (mClickListener != null) {
                    mClickListener.onOk();
                }
                break;
            //点击++号
            case R.id.add:
                // A stock of -1 skips both stock checks; otherwise, with stock 5 and counts 5, the
                // tap is refused with a toast.
                if (model.getStock() != -1) {
                    if (model.counts >= model.getStock()) {
                        Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The tap is also refused when the minimum purchase exceeds stock, e.g. min 10
                    // with stock 6, whatever counts is.
                    if (model.getMin_num() > 0 && model.getMin_num() > model.getStock()) {
                        Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // For a seckill price with limit_type other than 1, reaching max_num only shows a
                // toast that the price reverts; there is no return, so the count is still raised.
                if (model.isIs_seckill_price() && model.getLimit_type() != 1) {
                    if (model.getMax_num() > 0 && model.counts >= model.getMax_num()) {
                        ToastUtils.showToast(context, SHTApp.getForeign("每单可享受") + model.getMax_num() + model.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                        cprice = model.getO_price();
                    }
                } else {
                    // Otherwise max_num is a hard cap. limit_type 0 shows the per-order message,
                    // any other value the per-user message, and the count stays unchanged.
                    if (model.getMax_num() > 0 && model.counts >= model.getMax_num()) {
                        if (model.getLimit_type() == 0) {
                            ToastUtils.showToast(context, SHTApp.getForeign("每单限购") + model.getMax_num() + model.getUnit());
                        } else {
                            ToastUtils.showToast(context, SHTApp.getForeign("每个用户限购") + model.getMax_num() + model.getUnit());
                        }
                        return;
                    }
                }

                model.counts++;
                refreshData();

                break;

            //点击减的时候
            case R.id.jian:
                // At zero there is nothing to remove.
                if (model.counts <= 0) {
                    return;
                }
                if ((model.isIs_seckill_price()) && (model.getMax_num() > 0)) {
                    if (model.counts > model.getMax_num()) {
                        cprice = model.getO_price();
                    }

                }

                // Decrements, then redraws; reaching zero hides the minus button again.
                model.counts--;
                refreshData();

                break;
            default:
                break;
        }

    }

    public void setOnDialogClickListener(OnDialogClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

}
