/*
 * Lists SendTimeFatherModel days, of which one position counts as selected, 0 by default. getView
 * marks that row selected and, while binding it, copies its getYmd and getShow_date values into
 * TimeName and showName, which callers read through the getters. Those values change only when the
 * selected row is actually bound. setSelectedPosition stores the index and the caller must
 * refresh, otherwise the highlight and both values stay as they were.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.SendTimeFatherModel;

import java.util.List;

public class ChooseTimeLeftAdapter extends BaseAdapter {

    Context mycontext;

    private List<SendTimeFatherModel> list;

    public List<SendTimeFatherModel> getList() {
        return list;
    }

    public void setList(List  list) {
        this.list = list;
    }
    /**
     * Holds the getYmd value of the selected row as of its last bind; it is null before any such
     * bind.
     */
    public   String    TimeName;

    public String getTimeName() {
        return TimeName;
    }
    /**
     * Holds the getShow_date value captured alongside TimeName.
     */
    public String showName;

    public String getShowName() {
        return showName;
    }
    public ChooseTimeLeftAdapter(Context context) {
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
     * The default of 0 makes the first day the selection before any choice is made.
     */
    int selectedPosition = 0;// 选中的位置
    public View getView(int position, View converView, ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_left_text_choosetime, parent, false);
            item = new ListViewItem();
            item.name = (TextView) converView.findViewById(R.id.name);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        final SendTimeFatherModel model = list.get(position);
        // 这里是用来显示背景选中效果
        if (selectedPosition == position) {
            // For example, with selectedPosition 2, row 2 is marked selected and its values are
            // captured. Every other row is explicitly unselected, because a recycled view may
            // still carry the selected state.
            item.name.setSelected(true);
            TimeName =  model.getYmd();
            showName = model.getShow_date();
        } else {
            item.name.setSelected(false);
        }
        item.name.setText(model.getShow_date());
        return converView;
    }

    // 选中
    public void setSelectedPosition(int position) {
        // This only stores the index; notifyDataSetChanged is needed to redraw the rows and to
        // update TimeName and showName.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ListViewItem {
        public TextView name;

    }

}
