/*
 * Builds each row as a plain TextView in code, with no layout file. Padding, single line and
 * colour are applied only when a row is created. A recycled row only gets new text and a new click
 * listener.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.model.MealCategorySonModel;

import java.util.List;

/**
 * Right-hand list of a category popup: the sub-categories of the chosen category, each row its
 * name; a tap is handed to the child click listener with the row's position.
 */
public class MealSonCategoryAdapter extends BaseAdapter {

    private final Context context;
    private List<MealCategorySonModel> list;
    private AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener;

    public MealSonCategoryAdapter(Context context) {
        this.context = context;
    }

    public List<MealCategorySonModel> getList() {
        return list;
    }

    /**
     * Does not refresh the list; the caller calls notifyDataSetChanged.
     */
    public void setList(List<MealCategorySonModel> list) {
        this.list = list;
    }

    public void setChildOnItemClickListener(AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener) {
        this.childOnItemClickListener = childOnItemClickListener;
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
        // Unlike the other adapters here, the item id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is cast straight to TextView. This holds because this adapter only ever
        // returns TextViews.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Converts 12 dp to pixels. At density 2.0 this is 24 px on each side; at density
            // 1.33, 12 × 1.33 = 15.96 is truncated to 15.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setSingleLine(true);
            row.setTextColor(0xff333333);
        }
        row.setText(list.get(position).getCat_name());
        // Replaced on each bind, so a recycled row reports its current position. Nothing happens
        // until a listener is set.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childOnItemClickListener != null) {
                    childOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return row;
    }
}
