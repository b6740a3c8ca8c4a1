/*
 * Lists value-range strings for an errand item and highlights one row by index. The screen sets
 * the list and the selected index, then refreshes. The adapter never changes the selection on a
 * tap by itself.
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

/**
 * Value ranges of an errand item (物品价值); the chosen row is shown selected.
 */
public class ChooseValueAdapter extends BaseAdapter {

    Context mycontext;

    private List<String> list;

    public void setList(List<String> list) {
        this.list = list;
    }

    public ChooseValueAdapter(Context context) {
        mycontext = context;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int index) {
        return 0;
    }

    /**
     * -1 means nothing is chosen, because no row position equals it. For example, after
     * setSelectedPosition(2) only the third row shows as selected.
     */
    int selectedPosition = -1;// 选中的位置

    public View getView(int position, View converView, ViewGroup parent) {
        ListViewItem item;
        if (converView == null) {
            converView = LayoutInflater.from(mycontext).inflate(R.layout.item_left_text_choosetime, parent, false);
            item = new ListViewItem();
            item.name = (TextView) converView.findViewById(R.id.name);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        // 这里是用来显示背景选中效果
        item.name.setSelected(selectedPosition == position);
        item.name.setText(list.get(position));
        return converView;
    }

    // 选中
    public void setSelectedPosition(int position) {
        // Takes effect on the next bind, so the caller must call notifyDataSetChanged afterwards.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ListViewItem {
        public TextView name;
    }
}
