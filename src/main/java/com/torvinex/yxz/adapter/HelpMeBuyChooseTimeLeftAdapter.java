/*
 * Lists plain strings as selectable time-name rows and highlights the row at selectedPosition by
 * setting its TextView selected. Binding that row also copies its string into timeName, so
 * getTimeName reflects the selection only after getView has run for the selected position.
 * setSelectedPosition just stores the index, and the highlight moves once notifyDataSetChanged
 * redraws the rows.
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

public class HelpMeBuyChooseTimeLeftAdapter extends BaseAdapter {


    private List<String> list;
    private String timeName;

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    /**
     * This starts at 0, so the first row is highlighted by default.
     */
    int selectedPosition = 0;// 选中的位置

    Context mycontext;

    public List<String> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;

    }

    public HelpMeBuyChooseTimeLeftAdapter(Context context) {
        mycontext = context;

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
        ListViewItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_left_text_choosetime, parent,
                    false);
            item = new ListViewItem();

            item.name = (TextView) convertView.findViewById(R.id.name);


            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }

        // Every row sets its selected state explicitly, because a recycled view may still carry
        // the previous row's state. For example, after setSelectedPosition(2) and a redraw, only
        // row 2 is selected and timeName becomes list.get(2).
        if (selectedPosition == position) {
            item.name.setSelected(true);
            timeName=list.get(position);
        } else {
            item.name.setSelected(false);
        }

        item.name.setText(list.get(position));


        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ListViewItem {
        public TextView name;


    }
}
