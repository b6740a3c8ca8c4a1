/*
 * Shows a mixed list in item_left_text_choosetime rows. A ThingsModel element shows its weight
 * price, a fixed suffix and its message; any other element shows its string form followed by a
 * unit suffix. One position can be marked selected through setSelected, and none is by default.
 * setList and setSelectedPosition do not refresh the widget.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.ThingsModel;

import java.util.List;

public class ChooseWeightAdapter extends BaseAdapter {

    Context mycontext;

    /**
     * Can hold ThingsModel entries and plain values side by side; each element is checked at bind
     * time.
     */
    private List<Object> list;

    public List<Object> getList() {
        return list;
    }

    public void setList(List  list) {
        this.list = list;
    }

    public ChooseWeightAdapter(Context context) {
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
     * -1 matches no position, so no row starts out selected.
     */
    int selectedPosition = -1;// 选中的位置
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
        // 这里是用来显示背景选中效果
        if (selectedPosition == position) {
            // Both branches set the state, so recycled rows drop an earlier selection.
            item.name.setSelected(true);

        } else {
            item.name.setSelected(false);
        }
        // For example, a ThingsModel with weight price 12 and message m shows "12", the literal
        // suffix and spaces, then m. An Integer 5 shows "5" followed by the unit suffix.
        if(list.get(position) instanceof  ThingsModel){
            ThingsModel model = (ThingsModel) list.get(position);
            String price = model.getWeight_price()+"元    "+model.getMsg();
            item.name.setText(price);

        }else{
            item.name.setText((list.get(position) + "公斤"));
        }

        return converView;
    }

    // 选中
    public void setSelectedPosition(int position) {
        // Only the index changes; the caller must refresh for the highlight to move.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ListViewItem {
        public TextView name;

    }
}
