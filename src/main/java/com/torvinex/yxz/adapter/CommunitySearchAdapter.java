/*
 * Shows search results as name-and-address rows taken from CommunitySearchModel entries. The list
 * comes in through setList. getView inflates item_communitysearch when no recycled view is given,
 * caches the two TextViews in a ListViewItem tag, then copies name and address from the entry at
 * that position.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.CommunitySearchModel;

import java.util.List;

public class CommunitySearchAdapter extends BaseAdapter {

    Context mycontext;
    private List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public CommunitySearchAdapter(Context context) {
        // Keeps the context exactly as passed, not the application context, and inflation uses it
        // directly, so rows pick up that context's theme.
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
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_communitysearch, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // The caller must have stored only CommunitySearchModel objects, or this cast throws
        // ClassCastException.
        CommunitySearchModel model = (CommunitySearchModel) list.get(position);
        listViewItem.name.setText(model.name);
        listViewItem.address.setText(model.address);
        return convertView;
    }

    class ListViewItem {
        public TextView name;
        public TextView address;
    }
}
