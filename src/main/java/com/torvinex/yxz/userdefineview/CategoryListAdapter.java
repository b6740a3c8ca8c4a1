/*
 * Holds a list of names and one selected index for a ListView, and builds each row as a padded
 * single-line TextView. The selected row gets orange text and the selected background; the others
 * get dark grey text and the normal background. Each setter refreshes the list at once.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of plain names for the choosers of ExpandTabView; the selected row is marked.
 */
class CategoryListAdapter extends BaseAdapter {

    private static final int COLOR_SELECTED = 0xffff6600;
    private static final int COLOR_NORMAL = 0xff333333;

    private final Context context;
    private List<String> names = new ArrayList<String>();
    /**
     * -1, or any index outside the rows, leaves every row unselected.
     */
    private int selection = -1;
    private final int selectedBackground;
    private final int normalBackground;

    CategoryListAdapter(Context context) {
        // White for both states, so only the text color marks the selected row.
        this(context, 0xffffffff, 0xffffffff);
    }

    CategoryListAdapter(Context context, int normalBackground, int selectedBackground) {
        this.context = context;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
    }

    void setNames(List<String> names) {
        // A null list shows as empty rather than failing in getCount.
        this.names = names == null ? new ArrayList<String>() : names;
        notifyDataSetChanged();
    }

    void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its padding and single-line setting. Text and colors are set
        // on every call so that a reused row drops its old highlight.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 12 dp converted to pixels; at density 2.0 that is 24 px on each side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setSingleLine(true);
        }
        row.setText(names.get(position));
        boolean selected = position == selection;
        row.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        row.setBackgroundColor(selected ? selectedBackground : normalBackground);
        return row;
    }
}
