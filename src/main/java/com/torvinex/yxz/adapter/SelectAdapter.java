/*
 * Drives a category picker list whose row 0 is a fixed "all categories" entry and whose rows 1..n
 * show the KDGoodsFatherModel entries shifted by one. The highlighted row is held in index, and
 * setSelectIndex changes it and redraws the list. Each row's click reports its raw row position to
 * the registered onClickPop, so a listener receives 0 for "all" and i + 1 for list entry i.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDGoodsFatherModel;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    Context mycontext;


    public List<KDGoodsFatherModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Category entries; row r of the view shows entry r - 1.
     */
    private List<KDGoodsFatherModel> list;


    public SelectAdapter(Context context) {
        super();
        this.mycontext = context;

    }


    // One extra row at the top for "all categories"
    public int getCount() {
        // Example: 3 categories give 4 rows, the extra being row 0; a null list gives 0 rows, so
        // the "all" row is not shown either.
        return list == null ? 0 : list.size() + 1;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    class ListViewItem {
        public ImageView imageView;
        public TextView name;
        public TextView zhekou;
        public RelativeLayout re_name;

    }
    /**
     * Row position drawn as selected; it starts at 0, so the "all" row is highlighted until
     * setSelectIndex says otherwise.
     */
    int index;
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_select, parent, false);

            holder = new ListViewItem();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
            holder.re_name = (RelativeLayout) convertView.findViewById(R.id.re_name);
            convertView.setTag(holder);

        } else {
            holder = (ListViewItem) convertView.getTag();
        }

        // Row 0 has no model behind it and never shows a discount.
        if (position == 0) {
            holder.name.setText(SHTApp.getForeign("全部分类"));
            holder.zhekou.setVisibility(View.GONE);
        } else {
            // The shift by one maps row 2 to list entry 1.
            KDGoodsFatherModel kdGoodsFatherModel = list.get(position - 1);
            // The discount appears only when positive, as "(" + value + label + ")".
            if (kdGoodsFatherModel.getSort_discount() > 0) {
                holder.zhekou.setVisibility(View.VISIBLE);
                holder.zhekou.setText("(" + kdGoodsFatherModel.getSort_discount() + SHTApp.getForeign("折优惠") + ")");
            } else {
                holder.zhekou.setVisibility(View.GONE);
            }
            holder.name.setText(kdGoodsFatherModel.getCat_name());
        }
        // Selected state is written in both branches so a recycled row cannot keep another row's
        // highlight.
        if (index == position){
            holder.re_name.setSelected(true);
        }else {
            holder.re_name.setSelected(false);
        }

        // A fresh listener on each bind captures this bind's position, so a recycled row reports
        // the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickPop != null) {
                    clickPop.onClicks(position);
                }

            }
        });
        return convertView;
    }


    /**
     * Callback for row clicks; the position is the raw row index, including the extra row 0.
     */
    public interface onClickPop {
        void onClicks(int position);
    }


    onClickPop clickPop;

    /**
     * Moves the highlight and calls notifyDataSetChanged so the visible rows redraw at once.
     */
    public void setSelectIndex(int i) {
        index = i;
        notifyDataSetChanged();
    }
    public void setClickPop(onClickPop clickPop) {
        this.clickPop = clickPop;
    }
}
