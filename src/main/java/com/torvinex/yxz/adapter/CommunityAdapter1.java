/*
 * Feeds a ListView with CommnuityModel entries. Each row shows a name, an address and an optional
 * range. The caller stores the list through setList, and getCount reads its size. getView inflates
 * item_community only when no view is recycled, keeps the three TextViews in a ListViewItem tag,
 * and fills them from the entry at that position.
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

public class CommunityAdapter1 extends BaseAdapter {
    /**
     * Holds the application context, not the constructor argument itself, and getView inflates
     * rows through it.
     */
    Context mycontext;
    /**
     * Raw list whose elements getView casts to CommnuityModel; while it is null the ListView shows
     * zero rows.
     */
    private List list;


    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }


    public CommunityAdapter1(Context context) {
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
        CommnuityModel model = (CommnuityModel) list.get(position);
        listViewItem.name.setText(model.village_name);
        listViewItem.address.setText(model.village_address);
        // The range view is hidden for null, for empty text or for the literal text "null":
        // "1.2km" is shown, "null" is hidden. Visibility is set in both branches because a
        // recycled row still carries the previous row's state.
        if (model.range == null || model.range.equals("") || model.range.equals("null")) {
            listViewItem.range.setVisibility(View.GONE);
        } else {
            listViewItem.range.setVisibility(View.VISIBLE);
            listViewItem.range.setText(model.range);
        }

        return convertView;
    }

    /**
     * Stored as the row's tag, so a recycled row reuses these references instead of calling
     * findViewById again.
     */
    class ListViewItem {
        public TextView name;
        public TextView address;
        public TextView range;

    }

}
