/*
 * Feeds a ListView with CommnuityModel rows showing a name, an address and an optional range, and
 * lets the list grow page by page. setList replaces the backing list and setMoreList appends to
 * it. getView reuses each row's cached TextViews from its ListViewItem tag and then fills them
 * from the entry at that position.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.CommnuityModel;

import java.util.List;

public class CommunityAdapter2 extends BaseAdapter {
    Context mycontext;
    /**
     * Raw list read by getCount and getView and appended to by setMoreList; null means zero rows.
     */
    private List list;


    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Adds each model in order to the list already stored. A null or empty argument returns with
     * no change. The stored list must be non-null and must accept add, since elements go straight
     * into it: 10 held plus 5 passed gives getCount 15.
     */
    public void setMoreList(List<CommnuityModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CommnuityModel model = list.get(i);
            this.list.add(model);
        }


    }

    public CommunityAdapter2(Context context) {
        this.mycontext = context.getApplicationContext();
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
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_community, parent, false);

            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.address = (TextView) convertView.findViewById(R.id.address);
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // The cast holds only if every element, whether set or appended, is a CommnuityModel.
        CommnuityModel model = (CommnuityModel) list.get(position);
        listViewItem.name.setText(model.village_name);
        listViewItem.address.setText(model.village_address);
        // Only null or an empty string hides the range. Any other text, even "null", is shown, and
        // both branches reset visibility for recycled rows.
        if (model.range == null || model.range.equals("") ) {
            listViewItem.range.setVisibility(View.GONE);
        } else {
            listViewItem.range.setVisibility(View.VISIBLE);
            listViewItem.range.setText(model.range);
        }

        return convertView;
    }

    class ListViewItem {
        public TextView name;
        public TextView address;
        public TextView range;

    }
}
