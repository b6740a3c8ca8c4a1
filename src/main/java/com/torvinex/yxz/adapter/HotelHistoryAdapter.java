/*
 * Shows history strings as item_hotel_hot rows, optionally capped at eight. When isShowAllItem is
 * false, getCount reports at most 8 rows, so the AdapterView never asks getView for later
 * positions. Toggling the flag only takes effect once the view redraws after notifyDataSetChanged.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;

import java.util.List;

public class HotelHistoryAdapter extends BaseAdapter {


    private List<String> list;

    Context mycontext;
    /**
     * This defaults to true, so the full list shows until setShowAllItem(false) is called.
     */
    private boolean isShowAllItem=true;

    public List<String> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;

    }

    public HotelHistoryAdapter(Context context) {
        mycontext = context;

    }

    public boolean isShowAllItem() {
        return isShowAllItem;
    }

    public void setShowAllItem(boolean showAllItem) {
        isShowAllItem = showAllItem;
    }

    @Override
    public int getCount() {
        // Both branches treat a null list as empty.
        if(isShowAllItem){
            return list == null ? 0 : list.size();
        }else{

          int size=list == null ? 0 : list.size();

          // Caps the count at eight, so 12 entries report 8, 5 entries report 5, and a null list
          // reports 0.
          return size<8?size:8;

        }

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
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_hotel_hot, parent,
                    false);
            item = new ListViewItem();

            item.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        item.name.setText(list.get(position));

        return convertView;
    }

    class ListViewItem {
        public TextView name;


    }
}
