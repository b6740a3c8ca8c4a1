/*
 * Shows a single-choice list of sort options, marking one row with an accent text color and a
 * visible right-hand icon. Every row uses one shared listener, which reads the row position from
 * the view tag and passes it to the registered callback. The highlight moves only when the caller
 * calls setSelection and the list is rebound. The selected index is a static field, so every
 * instance of this adapter shares it.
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
import com.torvinex.yxz.model.NewMealSortModel;

import java.util.List;

public class HotelSortAdapter extends BaseAdapter {
    Context mycontext;
    private List list;
    /**
     * Static and defaulting to 0, so the first row is highlighted until setSelection is called,
     * and a value set through one instance applies to all instances.
     */
    private static int COUNTSELECTED;
    private int selectedPos = -1;
    private View.OnClickListener onClickListener;
    private NewOnItemClickListener mOnItemClickListener;

    public HotelSortAdapter(Context context) {
        mycontext = context;
        init();
    }

    private void init() {
        // Created once and attached to every row; it records the clicked position and passes it on
        // without changing the highlight.
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPos = (Integer) v.getTag();
                //注意这里使用getTag方法获取数据

                if (mOnItemClickListener != null) {

                    mOnItemClickListener.onItemClick(v, selectedPos);

                }

            }
        };
    }

    @Override
    public int getCount() {
        if (list == null) return 0;

        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity, arg2, false);
        }

        final TextView listname = (TextView) convertView.findViewById(R.id.listname);
        final ImageView imgname = (ImageView) convertView.findViewById(R.id.imgright);

        // The tag is rewritten on every bind, so a recycled row reports its current position
        // rather than the one it was first inflated for.
        convertView.setTag(position);

        // The list must hold NewMealSortModel items, or this cast fails.
        final NewMealSortModel model = (NewMealSortModel) list.get(position);

        // Both branches set the text color and the icon visibility, so a recycled row never keeps
        // the highlight of its earlier position.
        if (COUNTSELECTED == position) {

            imgname.setVisibility(View.VISIBLE);

            listname.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));

        } else {
            listname.setTextColor(mycontext.getResources().getColor(R.color.textcolorforlitblack));
            imgname.setVisibility(View.GONE);
        }


        listname.setText(model.getSort_value());

        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    public void setList(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public void setSelection(int position){
        COUNTSELECTED=position;
    }

    public NewOnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(NewOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface NewOnItemClickListener {

        public void onItemClick(View convertView, int position);
    }
}
