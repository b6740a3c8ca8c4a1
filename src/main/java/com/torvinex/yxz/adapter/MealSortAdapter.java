/*
 * Feeds a list of NewMealSortModel entries into a list widget, one inflated item_meal_sort row per
 * entry showing its sort value. Two separate highlight states are drawn: the row whose position
 * equals the index given to setSelection gets the light grey background, while each model's own
 * isSelected flag drives the selected state of the row's text view. Taps are not handled here but
 * forwarded with the row position to the GoodMainOnItemClickListener set on the adapter. setList
 * must run before rows are bound, because getView reads the list directly, and neither setter
 * calls notifyDataSetChanged.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.NewMealSortModel;

import java.util.List;

public class MealSortAdapter extends BaseAdapter {

    /**
     * Rows to show, stored by reference from setList; a null list counts as zero rows in getCount.
     */
    private List<NewMealSortModel> list;
    private Context mycontext;
    /**
     * Receiver for row taps; while it is null, ClickListener ignores taps.
     */
    private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;


    public MealSortAdapter(Context mycontext) {
        this.mycontext = mycontext;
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

    @Override
    public int getCount() {
        // A null list is treated as empty so the widget can be attached before data arrives.
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setSelection is called, and a value outside 0..getCount()-1 leaves every row unhighlighted.
     */
    private int COUNTSELECTED = 0;

    /**
     * Only stores the index, so visible rows keep their old background until the widget redraws
     * them.
     */
    public void setSelection(int position) {
        COUNTSELECTED = position;
    }

    int selectedColor = Color.parseColor("#F0F0F0");
    int normalColor = Color.parseColor("#FFFFFF");
    /**
     * Model of the row most recently bound; it is overwritten on every getView call.
     */
    NewMealSortModel model;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Tag tag = null;
        // A recycled row brings its Tag holder along, so findViewById runs only once per inflated
        // row.
        if (view == null) {
            view = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_meal_sort, parent, false);
            tag = new Tag();
            tag.listname = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(tag);
        } else {
            tag = (Tag) view.getTag();
        }
        // Both branches set a colour because a recycled view may still carry the highlight of its
        // previous position.
        if (COUNTSELECTED == position) {
            view.setBackgroundColor(selectedColor);
        } else {
            view.setBackgroundColor(normalColor);
        }
        model = list.get(position);
        // The selected state is also set both ways, for the same recycling reason.
        if (model.isSelected()) {
            tag.listname.setSelected(true);
        } else {
            tag.listname.setSelected(false);
        }


        tag.listname.setText(model.getSort_value());

        //添加点击监听器
        view.setOnClickListener(new ClickListener(position));

        return view;
    }

    class Tag {
        public TextView listname;

    }

    /**
     * Carries the position captured at bind time; a new instance is attached on every getView, so
     * a recycled row reports its current position, not an old one.
     */
    class ClickListener implements View.OnClickListener {
        protected int pos;

        public ClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            {
                if (newOnItemClickListener != null) {
                    newOnItemClickListener.onItemClick(v, pos);
                }
            }
        }
    }

    /**
     * Sets a drawable resource as background, using setBackground on API 16 (JELLY_BEAN) and above
     * and setBackgroundDrawable on older versions.
     */
    public void ChangeBackgroundResources(View v, int resId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(mycontext.getResources().getDrawable(resId));
        } else {
            v.setBackgroundDrawable(mycontext.getResources().getDrawable(resId));
        }
    }


}
