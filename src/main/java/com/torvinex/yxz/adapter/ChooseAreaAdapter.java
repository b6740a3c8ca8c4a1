/*
 * Shows a list of area codes in which chosen entries appear in red with a check image and the
 * others in black. The list can be given at construction or through setList, which also calls
 * notifyDataSetChanged; the constructor does not.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.AreaCodeModel;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {
    private List<AreaCodeModel> list;
    Context context;

    public ChooseAreaAdapter(List<AreaCodeModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public List<AreaCodeModel> getList() {
        return list;
    }

    public void setList(List<AreaCodeModel> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        // The item is fetched before the holder is prepared, so a position outside the list throws
        // before any inflation.
        AreaCodeModel model = list.get(position);
        ListViewItem listViewItem = null;
        // Views are inflated and looked up once; recycled rows return their holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_area, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.tv_area);
            listViewItem.imageView = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // Only this item's isChoose flag is read, and nothing here clears other items, so several
        // rows appear chosen if the list marks several.
        if (model.isChoose) {
            listViewItem.imageView.setVisibility(View.VISIBLE);
            listViewItem.name.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            listViewItem.imageView.setVisibility(View.GONE);
            listViewItem.name.setTextColor(context.getResources().getColor(R.color.black));
        }
        listViewItem.name.setText(model.getShow());

        return convertView;
    }

    /**
     * viewitem的各种控件
     */
    class ListViewItem {
        public TextView name;
        public ImageView imageView;

    }


}
