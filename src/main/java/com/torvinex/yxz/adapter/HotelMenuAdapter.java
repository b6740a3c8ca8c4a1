/*
 * Renders hotel room price rows, one line per model showing its day and price, and adds a
 * discounted price once the discount threshold is reached. The caller supplies the list, the
 * threshold and the current chosen count through setters. getView reads all three on every bind,
 * so a change shows only when rows are redrawn.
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
import com.torvinex.yxz.model.HotelRoomModel;

import java.util.List;

public class HotelMenuAdapter extends BaseAdapter {
    Context mycontext;
    private List<HotelRoomModel> list;
    /**
     * Room count at which the discount applies; a value of 0 or below turns the discount text off.
     */
    private int discount_room;
    /**
     * Number of rooms already chosen, compared against discount_room in getView.
     */
    private int hasChooseCount;

    public int getDiscount_room() {
        return discount_room;
    }

    public int getHasChooseCount() {
        return hasChooseCount;
    }

    public void setHasChooseCount(int hasChooseCount) {
        this.hasChooseCount = hasChooseCount;
    }

    public void setDiscount_room(int discount_room) {
        this.discount_room = discount_room;
    }

    public List<HotelRoomModel> getList() {
        return list;
    }

    public void setList(List<HotelRoomModel> list) {
        this.list = list;
    }

    public HotelMenuAdapter(Context context) {
        mycontext = context;
    }

    @Override
    public int getCount() {
        // A list that has not been set counts as empty, so the list shows no rows.
        if (list == null) return 0;
        return list.size();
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
        // A new row is inflated and its TextView cached in a holder; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_hotel_menu, parent, false);
            item = new ListViewItem();
            item.name = convertView.findViewById(R.id.name);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        HotelRoomModel model = list.get(position);
        // With discount_room 3, a chosen count of 3 or more adds the discount price in
        // parentheses, while a count of 2 shows only the plain price.
        if (this.discount_room>0&&hasChooseCount>=this.discount_room){
            item.name.setText(model.getDay()+"："+model.getPrice()+SHTApp.getForeign("元")+"("+SHTApp.getForeign("优惠价格")+model.getDiscount_price()+SHTApp.getForeign("元")+")");
        }else {
            item.name.setText(model.getDay()+"："+model.getPrice()+SHTApp.getForeign("元"));
        }

        return convertView;
    }

    class ListViewItem {
        public TextView name;
    }
}
