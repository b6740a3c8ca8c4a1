/*
 * Binds TimeModel entries to aboutusitem2 rows showing a time, its base delivery fee in
 * parentheses, and a check mark on the row at selectedPosition. Selection is held only as an index
 * set by setSelectedPosition, and the check mark moves once the rows are redrawn, for instance
 * after notifyDataSetChanged. Rows are recycled through a holder stored in the view tag.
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
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.TimeModel;

import java.util.List;

public class HelpMeBuyChooseTimeRightAdapter extends BaseAdapter {


    private List<TimeModel> list;

    /**
     * This defaults to 0, so the first time slot starts checked.
     */
    int selectedPosition = 0;// 选中的位置

    Context mycontext;

    public List<TimeModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;

    }

    public HelpMeBuyChooseTimeRightAdapter(Context context) {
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
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.aboutusitem2, parent,
                    false);
            item = new ListViewItem();

            item.sendmoney = (TextView) convertView.findViewById(R.id.sendmoney);

            item.time = (TextView) convertView.findViewById(R.id.time);

            item.imageView = (ImageView) convertView.findViewById(R.id.img);


            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }

        TimeModel timeModel = list.get(position);

        item.time.setText(timeModel.getTime());

        // Wraps the fee and the label from SHTApp.getForeign in parentheses, so a fee of 5 yields
        // "(5" followed by the label and ")".
        item.sendmoney.setText("(" + timeModel.getDelivery_fee() +SHTApp.getForeign("元基础配送费")+ ")");
        // Unselected rows get the transparent drawable rather than no image, so a recycled view
        // drops a stale check mark.
        if (selectedPosition == position) {
            item.imageView.setImageResource(R.drawable.checked);
        } else {
            item.imageView.setImageResource(R.drawable.transparent);
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ListViewItem {
        public TextView time;
        public TextView sendmoney;
        public ImageView imageView;

    }
}
