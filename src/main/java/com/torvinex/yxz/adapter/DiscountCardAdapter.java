/*
 * Lists CardModel entries and marks the one whose getHad_id equals the id chosen through setId.
 * For each row getView fills the discount, the description passed through SHTApp.getForeign, the
 * time and SHTApp.urrency_symbol. It then sets the selected state of the checked ImageView so only
 * the matching row appears selected. Calling setId and then redrawing the list moves the mark.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CardModel;

import java.util.List;

public class DiscountCardAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Id of the chosen card; null or empty marks no row.
     */
    private String id;
    private List<CardModel> list;

    public void setId(String id) {
        this.id = id;
    }

    public List<CardModel> getList() {
        return list;
    }

    public void setList(List<CardModel> list) {
        this.list = list;
    }


    public DiscountCardAdapter(Context context) {
        this.mycontext = context;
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
        ListViewItem listViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_discountcard, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.discount = (TextView) convertView.findViewById(R.id.discount);
            listViewItem.order_money = (TextView) convertView.findViewById(R.id.order_money);
            listViewItem.checked = (ImageView) convertView.findViewById(R.id.checked);
            listViewItem.time = (TextView) convertView.findViewById(R.id.time);
            listViewItem.tv_text50= (TextView) convertView.findViewById(R.id.tv_text50);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        CardModel model = list.get(position);
        // id sits on the left of equals, so a null getHad_id simply gives false. With id "7", only
        // the row whose getHad_id is "7" is selected and every other row is cleared.
        if (!TextUtils.isEmpty(id) && id.equals(model.getHad_id())) {
            // setSelected is called only when the state actually differs.
            if (!listViewItem.checked.isSelected())
                listViewItem.checked.setSelected(true);
        } else {
            // This branch clears a mark left on a view recycled from the previously selected
            // position.
            if (listViewItem.checked.isSelected())
                listViewItem.checked.setSelected(false);
        }

        listViewItem.discount.setText(model.getDiscount());
        listViewItem.order_money.setText(SHTApp.getForeign(model.getCoupon_des()));
        listViewItem.time.setText(model.getTime());
        // Every row shows the same SHTApp.urrency_symbol text in tv_text50.
        listViewItem.tv_text50.setText(SHTApp.urrency_symbol);
        return convertView;
    }

    class ListViewItem {
        public TextView discount;
        public TextView order_money;
        public TextView time;
        public ImageView checked;
        public TextView tv_text50;

    }
}
