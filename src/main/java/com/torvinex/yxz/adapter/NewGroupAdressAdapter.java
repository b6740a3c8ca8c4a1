/*
 * Shows merchant locations from NewGroupMerchanterModel entries as item_sjaddress rows with name,
 * address and an optional distance. The first row also shows a label text, and tapping the re6
 * area passes that row's phone value to the OnItemClick callback. setShowTwoCount switches the
 * adapter to a fixed count of two rows; getView still reads list positions 0 and 1 then, so the
 * list must hold at least two entries in that mode. The list is stored by reference and must be
 * set before binding.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.util.StringUtil;

import java.util.List;

public class NewGroupAdressAdapter extends BaseAdapter {
    private List<NewGroupMerchanterModel> list;
    Context mycontext;

    /**
     * Neither this setter nor setList notifies the widget, so the new count is picked up on the
     * next redraw.
     */
    public void setShowTwoCount(boolean showTwoCount) {
        isShowTwoCount = showTwoCount;
    }

    /**
     * When true, getCount reports exactly 2 whatever the list size; when false, the list size, or
     * 0 for a null list.
     */
    private boolean isShowTwoCount = false;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public NewGroupAdressAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        int count = 0;
        // With a five-entry list, true gives 2 rows and false gives 5.
        if (isShowTwoCount) {
            count = 2;
        } else {
            count = (null == list) ? 0 : list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Expects setList to have been called; returns the model object at that position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListViewItem item = null;
        if (view == null) {
            view = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_sjaddress, parent, false);
            item = new ListViewItem();
            item.name = (TextView) view.findViewById(R.id.name);
            item.address = (TextView) view.findViewById(R.id.address);
            item.range = (TextView) view.findViewById(R.id.range);
            item.zuijing = (TextView) view.findViewById(R.id.zuijing);
            item.re6 = (RelativeLayout) view.findViewById(R.id.re6);
            item.li6 = (LinearLayout) view.findViewById(R.id.li6);
            item.li_range = (LinearLayout) view.findViewById(R.id.li_range);

            view.setTag(item);
        } else {
            item = (ListViewItem) view.getTag();
        }
        // Declared final so the click listener created below can capture this row's model.
        final NewGroupMerchanterModel model = list.get(position);
        String rangeStr = model.range;
        // The label text is set on every bind but shown only at position 0, the first entry of the
        // list.
        item.zuijing.setText(SHTApp.getForeign("离我最近"));
        if (position == 0) {
            item.zuijing.setVisibility(View.VISIBLE);
        } else {
            item.zuijing.setVisibility(View.GONE);
        }

        // When StringUtil.isEmpty reports the range empty, the whole li_range container is hidden,
        // so a recycled row does not keep the previous row's distance.
        if (!StringUtil.isEmpty(rangeStr)) {
            item.range.setText(rangeStr);
            item.li_range.setVisibility(View.VISIBLE);
        } else {
            item.li_range.setVisibility(View.GONE);
        }


        // A new listener on each bind takes the phone from the model now at this position; the
        // click field is read at tap time, so setClick may be called after rows are shown.
        item.re6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.doCall(model.phone);
                }

            }
        });


        item.name.setText(model.name);
        item.address.setText(model.address);
        return view;
    }

    public interface OnItemClick {
        void doCall(String phone);
    }


    OnItemClick click;

    public void setClick(OnItemClick click) {
        this.click = click;
    }

    /**
     * View holder stored in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ListViewItem {
        public TextView name;
        public TextView address;
        public TextView range;
        public RelativeLayout re6;
        public LinearLayout li6;
        public LinearLayout li_range;
        public TextView zuijing;
    }


}
