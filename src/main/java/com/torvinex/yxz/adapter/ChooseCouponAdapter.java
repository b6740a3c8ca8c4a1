/*
 * Shows a list of CouponNewModel coupons as rows, one item_choose_yhj row per coupon. setList
 * swaps the data but does not call notifyDataSetChanged, so the caller has to refresh the widget.
 * getView reuses a recycled row through the ListViewItem holder kept in its tag, then fills the
 * title, expiry, discount, rule text and count from the coupon at that position.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponNewModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class ChooseCouponAdapter extends BaseAdapter {
    Context mycontext;
    private List<CouponNewModel> list;
    public List<CouponNewModel> getList() {
        return list;
    }
    public void setList(List<CouponNewModel> list) {
        this.list = list;
    }
    public ChooseCouponAdapter(Context context) {
        mycontext = context;
    }
    /**
     * A null list counts as empty, so the widget shows no rows until setList has been called.
     */
    public int getCount() {
        return list == null ? 0 : list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    public long getItemId(int index) {
        return 0;
    }
    public View getView(final int position, View converView,
                        final ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        // Inflation and findViewById run only for a new row; a recycled row returns its holder
        // through getTag, and every field is then overwritten below.
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_choose_yhj, parent, false);
            item = new ListViewItem();
            item.tv_discount_name = (TextView) converView.findViewById(R.id.tv_discount_name);
            item.tv_time = (TextView) converView.findViewById(R.id.tv_time);
            item.tv_discount = (TextView) converView.findViewById(R.id.tv_discount);
            item.desc = (TextView) converView.findViewById(R.id.desc);
            item.tv_count = (TextView) converView.findViewById(R.id.tv_count);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        CouponNewModel model = list.get(position);
        item.tv_discount_name.setText(SHTApp.getForeign("商家优惠券"));
        item.tv_time.setText(SHTApp.getForeign("有效期至")+model.getEnd_time());
        // Both amounts go through Utils.doubleTrans before display. The rule line joins the
        // minimum order money and the discount with two label texts from SHTApp.getForeign.
        item.tv_discount.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(model.getDiscount()));
        item.desc.setText(SHTApp.getForeign("满")+Utils.doubleTrans(model.getOrder_money())+SHTApp.getForeign("减")+Utils.doubleTrans(model.getDiscount()));
        // The count is the coupon's getLimit value followed by a unit label.
        item.tv_count.setText(model.getLimit()+SHTApp.getForeign("张"));

        return converView;

    }
    class ListViewItem {
        public TextView tv_discount_name;
        public TextView tv_time;
        public TextView tv_discount;
        public TextView desc;
        public TextView tv_count;
    }
}
