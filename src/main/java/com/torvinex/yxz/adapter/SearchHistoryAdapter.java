/*
 * Lists past search entries in a ListView, one mysearchhistoryitem row each with a single TextView
 * showing the element's toString. The list is a public raw List set directly or through setList,
 * so entries of any type can be shown, and a null list gives zero rows. Row views are cached in
 * the tag and reused when recycled.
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

public class SearchHistoryAdapter extends BaseAdapter {

    public SearchHistoryAdapter(Context context) {
        mycontext = context;
    }

    public List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    Context mycontext;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers read entries through
        // getList().get(position).
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paret) {
        ListViewItem LViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mysearchhistoryitem, paret, false);
            LViewItem = new ListViewItem();
            LViewItem.Name = (TextView) convertView.findViewById(R.id.mtext);
            convertView.setTag(LViewItem);
        } else {
            LViewItem = (ListViewItem) convertView.getTag();
        }
        // Text comes from toString on each element, so a null entry throws NullPointerException
        // here.
        LViewItem.Name.setText(list.get(position).toString());
        return convertView;
    }

    class ListViewItem {
        public TextView Name;

    }
}
