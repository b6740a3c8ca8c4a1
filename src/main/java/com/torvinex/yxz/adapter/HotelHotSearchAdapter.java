/*
 * Lists HotAreaModel entries by area name in item_hotel_hot rows, with an optional cap of eight
 * rows. When isShowAllItem is false, getCount returns at most 8, so the AdapterView only binds the
 * first eight positions. Changes to the flag or the list are picked up once notifyDataSetChanged
 * triggers a redraw. Row views are recycled through a holder kept in the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.HotAreaModel;

import java.util.List;

public class HotelHotSearchAdapter extends BaseAdapter {


    private List<HotAreaModel> list;

    Context mycontext;
    /**
     * This is true by default, meaning every entry is shown.
     */
    private boolean isShowAllItem=true;

    public List<HotAreaModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;

    }

    public HotelHotSearchAdapter(Context context) {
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
        if(isShowAllItem){
            return list == null ? 0 : list.size();
        }else{

          int size=list == null ? 0 : list.size();

          // With 20 areas the count is 8, with 3 areas it is 3, and a null list gives 0.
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
        HotAreaModel model= list.get(position);

        item.name.setText(model.getArea_name());

        return convertView;
    }

    class ListViewItem {
        public TextView name;


    }
}
