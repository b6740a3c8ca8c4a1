/*
 * Shows SortModel sort_value rows and marks the row at COUNTSELECTED with a highlight text colour
 * and a visible right-hand arrow. COUNTSELECTED is static, so every SortAdapter instance shares
 * one selected index. One shared click listener reads the row's position from the view tag set in
 * getView, stores it in selectedPos and passes it to the registered NewOnItemClickListener.
 * setSelection changes the index without redrawing, so the caller refreshes the list afterwards.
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
import com.torvinex.yxz.model.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    Context mycontext;
    private List list;
    /**
     * Static, so calling setSelection on any instance changes the highlighted row for every
     * instance.
     */
    private static int COUNTSELECTED = 0;
    private int selectedPos = -1;

    private View.OnClickListener onClickListener;
    private NewOnItemClickListener mOnItemClickListener;

    public interface NewOnItemClickListener {
        void onItemClick(View aView, int position);
    }

    public SortAdapter(Context context) {
        super();
        this.mycontext = context;
        init();
    }

    private void init() {
        // The row's tag holds its position
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast works because getView always tags the row with an Integer position.
                selectedPos = (Integer) v.getTag();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }

            }
        };
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * No holder is used, so both child views are looked up by findViewById on every bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity, parent, false);
        TextView listname = (TextView) convertView.findViewById(R.id.listname);
        ImageView imgright = (ImageView) convertView.findViewById(R.id.imgright);
        // The tag is overwritten on each bind, so a recycled row always reports the position it
        // currently shows.
        convertView.setTag(position);
        SortModel item = (SortModel) list.get(position);
        // Colour and arrow visibility are set in both branches so recycled rows lose any earlier
        // highlight.
        if (COUNTSELECTED == position) {
            imgright.setVisibility(View.VISIBLE);
            listname.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
        } else {
            listname.setTextColor(mycontext.getResources().getColor(R.color.textcolorforlitblack));
            imgright.setVisibility(View.GONE);
        }
        listname.setText(item.sort_value);
        convertView.setOnClickListener(onClickListener);

        return convertView;
    }

    public void setList(List list) {
        this.list = list;
    }

    public List getList() {

        return list;
    }

    /**
     * Stores the shared static index only; notifyDataSetChanged is left to the caller.
     */
    public void setSelection(int i) {
        COUNTSELECTED = i;
    }

    public NewOnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(NewOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
