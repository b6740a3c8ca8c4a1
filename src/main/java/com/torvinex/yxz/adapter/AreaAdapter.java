/*
 * Shows a list of Area objects as single-line text rows, each displaying the area's getShowName
 * value. The data is supplied from outside with setList, and rows are recycled through a holder
 * kept in the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private List<Area> list;
    Context mycontext;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public AreaAdapter(Context context) {
        super();
        this.mycontext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ListViewItem item = null;
        // Only a new row inflates item_area and looks up its text view; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_area, arg2, false);
            item = new ListViewItem();
            item.Name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // The setter accepts a raw List, so each element is only treated as an Area here, when it
        // is read.
        item.Name.setText(list.get(position).getShowName());
        return convertView;
    }

    class ListViewItem {
        public TextView Name;
    }

}
