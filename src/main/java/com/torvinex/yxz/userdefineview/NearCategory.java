/*
 * Shows a list of sort names in one ListView filled by a CategoryListAdapter. setList keeps the
 * SortModel list and gives the adapter only the names, in the same order, so a clicked position
 * indexes both. A click marks that row in the adapter and passes the row's sort_value and sort_id
 * to the closePopurwindow callback, if one is set.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.interfaces.ViewBaseAction;
import com.torvinex.yxz.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort chooser of an ExpandTabView: one row per sort; choosing one reports its name and
 * sort_id.
 */
public class NearCategory extends LinearLayout implements ViewBaseAction {

    private final ListView listView;
    private final CategoryListAdapter adapter;
    /**
     * Never null after setList, which replaces null with an empty list.
     */
    private List<SortModel> list = new ArrayList<SortModel>();
    private InterFaces.closePopurwindow popurwindow;

    public NearCategory(Context context) {
        this(context, null);
    }

    public NearCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        adapter = new CategoryListAdapter(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for list because the adapter's names were built from list
                // in the same order.
                adapter.setSelection(position);
                SortModel model = list.get(position);
                // Without a callback the row is still marked, but nothing is reported.
                if (popurwindow != null) {
                    popurwindow.closePopurWindow(model.sort_value, model.sort_id);
                }
            }
        });
    }

    public void setList(List<SortModel> list) {
        // A null list gives the adapter an empty name list, so no rows show.
        this.list = list == null ? new ArrayList<SortModel>() : list;
        List<String> names = new ArrayList<String>();
        for (SortModel model : this.list) {
            names.add(model.sort_value);
        }
        adapter.setNames(names);
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    /**
     * ViewBaseAction asks for show and hide, and this view does nothing on either.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
