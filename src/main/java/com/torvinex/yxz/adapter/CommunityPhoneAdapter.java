/*
 * Lists CommunitePhoneModel entries as rows of a name and a phone number. setList puts a raw List
 * into a field typed List<CommunitePhoneModel>, so the element type is checked only when getView
 * reads an entry. Each row inflates item_sonphone once and keeps its two TextViews in a
 * ListViewItem tag for reuse.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.CommunitePhoneModel;

import java.util.List;

public class CommunityPhoneAdapter extends BaseAdapter {
    /**
     * Application context taken from the constructor argument; used only to inflate rows.
     */
    private Context mycontext;
    private List<CommunitePhoneModel> list;

    public CommunityPhoneAdapter(Context context) {
        this.mycontext = context.getApplicationContext();
    }


    public List getList() {
        return list;
    }

    /**
     * Unchecked assignment: every element must be a CommunitePhoneModel, or getView throws
     * ClassCastException when it reads that position.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position before setList.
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
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_sonphone, parent, false);

            listViewItem = new ListViewItem();
            listViewItem.Name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.phone = (TextView) convertView.findViewById(R.id.phone);

            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // No cast is written here, but the generic field inserts one; the element type is enforced
        // at this line.
        CommunitePhoneModel model = list.get(position);
        listViewItem.Name.setText(model.name);
        listViewItem.phone.setText(model.phone);

        return convertView;
    }

    class ListViewItem {
        public TextView Name;
        public TextView phone;
    }
}
