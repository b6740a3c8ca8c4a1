/*
 * Shows HongBaoModel entries as coupon rows in myhongbaoitem, filling in the price, the creation
 * time and the expiry time. The fixed labels for the name and the threshold wording are fetched
 * from SHTApp.getForeign on every bind rather than once per inflated view. The list is untyped and
 * each entry is cast to HongBaoModel, so other element types throw ClassCastException. Rows are
 * recycled through a holder kept in the view tag.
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
import com.torvinex.yxz.model.HongBaoModel;

import java.util.List;

public class HongBaoAdapter extends BaseAdapter {

    private List list;
    /**
     * This is overwritten on each getView call and refers only to the entry bound most recently.
     */
    HongBaoModel baoModel;
    Context mycontext;
    public HongBaoAdapter(Context context) {
        mycontext = context;

    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.myhongbaoitem, parent,
                    false);
            item = new ListViewItem();

            item.money = (TextView) convertView.findViewById(R.id.money);

            item.create_time = (TextView) convertView.findViewById(R.id.create_time);

            item.out_time = (TextView) convertView.findViewById(R.id.out_time);
            item.manjian = (TextView) convertView.findViewById(R.id.manjian);

            item.name = (TextView) convertView.findViewById(R.id.name);
            item.tv_text34= (TextView) convertView.findViewById(R.id.tv_text34);
            item.tv_text35= (TextView) convertView.findViewById(R.id.tv_text35);
            item.tv_text36= (TextView) convertView.findViewById(R.id.tv_text36);

            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }

        baoModel= (HongBaoModel) list.get(position);

        // These labels are set again on every bind, so each recycled row shows whatever
        // SHTApp.getForeign currently returns.
        item.name.setText(SHTApp.getForeign("商家优惠券"));
        item.tv_text34.setText(SHTApp.getForeign("满"));
        item.tv_text35.setText(SHTApp.getForeign("元可用"));
        item.tv_text36.setText(SHTApp.getForeign("至"));

        // Appending an empty string turns price into a String. This makes setText take it as text
        // rather than, if price were an int, as a resource id.
        item.money.setText(baoModel.price+"");

        item.create_time.setText(baoModel.create_time);

        item.out_time.setText(baoModel.out_time);


        return convertView;
    }

    class ListViewItem {
        public TextView money;
        public TextView create_time;
        public TextView out_time;
        public TextView manjian;
        public TextView name;
        public TextView tv_text34;
        public TextView tv_text35;
        public TextView tv_text36;
    }


}
