/*
 * Shows a list of NewCouponModel coupons as item_choose_yhj_new rows, using the same holder-in-tag
 * reuse as the other coupon list. setList does not notify the widget, so the caller must refresh
 * after changing data. The row takes its title from the model's name and its time field from
 * getDays, and it prints amounts as the model returns them, without any reformatting.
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
import com.torvinex.yxz.model.NewCouponModel;

import java.util.List;

public class ChooseCouponFirstPageAdapter extends BaseAdapter {
    Context mycontext;
    private List<NewCouponModel> list;
    public List<NewCouponModel> getList() {
        return list;
    }
    public void setList(List<NewCouponModel> list) {
        this.list = list;
    }
    public ChooseCouponFirstPageAdapter(Context context) {
        mycontext = context;
    }
    /**
     * A null list yields zero rows, so it is safe to show the widget before setList is called.
     */
    public int getCount() {
        return list == null ? 0 : list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    /**
     * All rows share id 0.
     */
    public long getItemId(int index) {
        return 0;
    }
    public View getView(final int position, View converView,
                        final ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        // Views are looked up only when a new row is inflated; recycled rows bring their holder
        // back from the tag.
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_choose_yhj_new, parent, false);
            item = new ListViewItem();
            item.tv_discount_name = (TextView) converView.findViewById(R.id.tv_discount_name);
            item.tv_time = (TextView) converView.findViewById(R.id.tv_time);
            item.tv_discount = (TextView) converView.findViewById(R.id.tv_discount);
            item.desc = (TextView) converView.findViewById(R.id.desc);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }

        NewCouponModel model = list.get(position);
        item.tv_discount_name.setText(model.getName());
        // The discount line is SHTApp.urrency_symbol followed by the raw discount. The rule line
        // is a label, the order money, a second label, then the discount, with both labels taken
        // from SHTApp.getForeign.
        item.tv_discount.setText(SHTApp.urrency_symbol+ model.getDiscount());
        item.desc.setText(SHTApp.getForeign("满")+model.getOrder_money()+SHTApp.getForeign("减")+model.getDiscount());
        item.tv_time.setText(model.getDays());
        return converView;

    }
    class ListViewItem {
        public TextView tv_discount_name;
        public TextView tv_time;
        public TextView tv_discount;
        public TextView desc ;
    }
}
