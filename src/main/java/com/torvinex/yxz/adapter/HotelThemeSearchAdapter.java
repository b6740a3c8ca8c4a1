/*
 * Lists hotel theme names, either all of them or at most the first eight when collapsed; the
 * caller supplies the list and switches modes with setShowAllItem.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.ThemeModel;

import java.util.List;

public class HotelThemeSearchAdapter extends BaseAdapter {
    private List<ThemeModel> list;
    Context mycontext;
    /**
     * Starts expanded, so every theme shows until the caller collapses the list.
     */
    private boolean isShowAllItem = true;

    public List<ThemeModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public HotelThemeSearchAdapter(Context context) {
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
        // Collapsed mode caps the count, so 12 themes give 8 rows and 5 themes give 5; a null list
        // gives 0 in either mode.
        if (isShowAllItem){
            return list == null ? 0 : list.size();
        }else {
            int size = list == null ? 0 : list.size();
            return size< 8?size :8;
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
        // The name TextView is cached in a holder on first inflation, and recycled rows reuse it
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_hotel_hot, parent, false);
            item = new ListViewItem();
            item.name = convertView.findViewById(R.id.name);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        ThemeModel model = list.get(position);
        item.name.setText(model.getName());

        return convertView;
    }

    class ListViewItem {
        public TextView name;
    }
}
