/*
 * Lists top-level meal categories from MealCategoryFatherModel. The row at COUNTSELECTED gets a
 * grey background and every other row white, and an arrow appears only on categories that have a
 * non-empty son list. Each bind attaches a ClickListener holding that row's position, which
 * forwards clicks to the GoodMainOnItemClickListener type declared in AllCategoryMainAdapter.
 * setSelection only stores the index, so the caller has to refresh the list for the new highlight
 * to appear.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.MealCategoryFatherModel;

import java.util.List;

public class ShopMainCategoryAdapter extends BaseAdapter {
    private Context mycontext;
    private List<MealCategoryFatherModel> list;
    /**
     * Holds whichever model was bound last; getView overwrites it on every call.
     */
    MealCategoryFatherModel model;
    /**
     * Row drawn as selected; it starts at 0, so the first category is highlighted by default.
     */
    private int COUNTSELECTED = 0;
    private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;

    /**
     * Background for the selected row; c2 below is for every other row.
     */
    int c1 = Color.parseColor("#F0F0F0");
    int c2 = Color.parseColor("#FFFFFF");

    public ShopMainCategoryAdapter(Context context) {
        this.mycontext = context;

    }


    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null for every position; the row data is reached through getList instead.
     */
    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;

    }

    /**
     * Holds one row's child views, looked up once per inflation.
     */
    class Tag {
        public TextView listname;
        public ImageView viewarrow;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Tag tag = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiem, parent, false);
            tag = new Tag();
            tag.listname = (TextView) convertView.findViewById(R.id.listname);
            tag.viewarrow = (ImageView) convertView.findViewById(R.id.viewarrow);
            convertView.setTag(tag);
        } else {
            tag = (Tag) convertView.getTag();
        }
        // Both colours are set explicitly so a recycled row cannot keep the previous row's
        // highlight.
        if (COUNTSELECTED == position) {
            convertView.setBackgroundColor(c1);
        } else {
            convertView.setBackgroundColor(c2);
        }

        model = list.get(position);
        // Arrow only for categories that have subcategories
        if (model.getSon_list() == null || model.getSon_list().size() == 0) {
            tag.viewarrow.setVisibility(View.GONE);
        } else {
            tag.viewarrow.setVisibility(View.VISIBLE);
        }
        tag.listname.setText(model.getCat_name());
        // A new listener per bind carries this row's current position, so recycled rows report the
        // right index.
        convertView.setOnClickListener(new ClickListener(position));

        return convertView;
    }

    /**
     * Keeps the row position it was created with and passes it, with the clicked view, to the
     * adapter's listener, if one is set.
     */
    class ClickListener implements View.OnClickListener {

        public ClickListener(int i) {
            pos = i;
        }

        protected int pos;

        @Override
        public void onClick(View arg0) {
            if (newOnItemClickListener != null) {
                newOnItemClickListener.onItemClick(arg0, pos);
            }


        }
    }

    public AllCategoryMainAdapter.GoodMainOnItemClickListener getNewOnItemClickListener() {
        return newOnItemClickListener;
    }

    public void setNewOnItemClickListener(AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
        this.newOnItemClickListener = newOnItemClickListener;
    }

    public void setList(List list) {
        this.list = list;
    }

    public List getList() {

        return list;
    }

    /**
     * Stores the index without calling notifyDataSetChanged, so the caller must refresh for the
     * change to show.
     */
    public void setSelection(int i) {
        COUNTSELECTED = i;
    }

    /**
     * 设置控件的背景
     *
     * @param view
     * @param drawbleid 背景图片
     */
    public void ChangeBackgroundResources(View view, int drawbleid) {
        // setBackground exists only from API level 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(mycontext.getResources().getDrawable(drawbleid));
        } else {
            view.setBackgroundDrawable(mycontext.getResources().getDrawable(drawbleid));
        }
    }

}
