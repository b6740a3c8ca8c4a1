/*
 * Displays each string of an array as one row of the textview layout. setList stores the array,
 * and getCount returns its length, or zero when it is null. getView inflates a row only when none
 * is recycled, keeping its single TextView in a ListViewItem tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;

public class DoCallAdapter extends BaseAdapter {

    Context mycontext;
    /**
     * The array itself is stored, so later writes to its elements show on the next redraw.
     */
    private String[] list;

    public String[] getList() {
        return list;
    }

    public void setList(String[] list) {
        this.list = list;
    }

    public DoCallAdapter(Context context) {
        this.mycontext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string at that index; an index outside 0 to length-1 throws
        // ArrayIndexOutOfBoundsException.
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.textview, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // The position indexes the array directly, so row order matches array order.
        listViewItem.name.setText(list[position]);
        return convertView;
    }

    class ListViewItem {
        public TextView name;
    }
}
