/*
 * Shows a single row holding the name set through setName. getCount is fixed at 1, and getView
 * inflates item_changcity and writes that name into the row's TextView.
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

public class CurentCityAdapter extends BaseAdapter {

    Context mycontext;
    private List list;

    /**
     * Text of the only row; while null the TextView shows empty text.
     */
    private String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public CurentCityAdapter(Context context) {
        this.mycontext = context;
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
        CurentCityAdapter.ListViewItem listViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_changcity, parent, false);
            listViewItem = new CurentCityAdapter.ListViewItem();
            listViewItem.Name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (CurentCityAdapter.ListViewItem) convertView.getTag();
        }
        // The position is ignored, so the row always shows the current name. A change made through
        // setName appears only once the row is bound again.
        listViewItem.Name.setText(name);
        return convertView;
    }

    class ListViewItem {
        public TextView Name;
    }

    @Override
    public int getCount() {
        // Fixed at one row regardless of the list field.
        return 1;
    }
}
