/*
 * Binds AddressModel areas to the address popup list and marks as selected the row whose area_id
 * equals the id given at construction. That id stays fixed for the adapter's life. Only the list
 * changes, through setList followed by the caller's refresh.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.AddressModel;

import java.util.List;

/**
 * Area names in the address popup; the area whose id is the current one is shown selected.
 */
public class AddressPopupWindowBaseAdapter extends BaseAdapter {
    private Context context;
    private List<AddressModel> list;
    private String mAreaId;

    public AddressPopupWindowBaseAdapter(Context context, String mAreaId) {
        this.context = context;
        this.mAreaId = mAreaId;
    }

    public List<AddressModel> getList() {
        return list;
    }

    /**
     * Does not notify the adapter.
     */
    public void setList(List<AddressModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Zero rows while the list is null.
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
        ListViewItem item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_popup, parent, false);
            item = new ListViewItem();
            item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        AddressModel model = list.get(position);
        item.tv_name.setText(model.area_name);
        // Selection is set on every bind, true or false, so a recycled row never keeps another
        // area's highlight. A null area_id never matches, even when mAreaId is null too.
        item.tv_name.setSelected(model.area_id != null && model.area_id.equals(mAreaId));
        return convertView;
    }

    class ListViewItem {
        public TextView tv_name;
    }
}
