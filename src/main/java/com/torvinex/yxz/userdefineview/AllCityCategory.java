/*
 * Lays out two half-screen lists of area models side by side and keeps no memory of an earlier
 * pick. setList resets both selections and empties the right list. Each pick goes straight to the
 * closePopurwindow listener without being stored. A tap on an area that has subs only opens them
 * on the right.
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
import com.torvinex.yxz.model.DiQuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The area chooser of an ExpandTabView: the areas of the city on the left, the sub-areas of the
 * picked one on the right. An area without sub-areas (the whole city first) is chosen at once with
 * its name and area_url; a sub-area is reported with its displayname (the parent's name for its
 * "all" entry) and area_url.
 */
public class AllCityCategory extends LinearLayout implements ViewBaseAction {

    private final CategoryListAdapter fatherAdapter;
    private final CategoryListAdapter sonAdapter;
    private List<DiQuModel> list = new ArrayList<DiQuModel>();
    private List<DiQuModel> sonList = new ArrayList<DiQuModel>();
    private InterFaces.closePopurwindow popurwindow;

    public AllCityCategory(Context context) {
        this(context, null);
    }

    public AllCityCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Both lists are half the screen tall and share the width equally through zero width and
        // weight 1.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f);
        ListView fatherList = new ListView(context);
        ListView sonListView = new ListView(context);
        // Left rows are light grey with the selected one white; right rows are white either way.
        fatherAdapter = new CategoryListAdapter(context, 0xfff2f2f2, 0xffffffff);
        sonAdapter = new CategoryListAdapter(context);
        fatherList.setAdapter(fatherAdapter);
        sonListView.setAdapter(sonAdapter);
        addView(fatherList, new LayoutParams(0, height, 1));
        addView(sonListView, new LayoutParams(0, height, 1));
        fatherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fatherAdapter.setSelection(position);
                DiQuModel model = list.get(position);
                // A null or empty sub list means the area itself is the choice. The right list is
                // cleared first so it does not keep another area's subs.
                if (model.sonList == null || model.sonList.size() == 0) {
                    showSons(null);
                    if (popurwindow != null) {
                        popurwindow.closePopurWindow(model.area_name, model.area_url);
                    }
                } else {
                    showSons(model.sonList);
                }
            }
        });
        sonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sonAdapter.setSelection(position);
                DiQuModel model = sonList.get(position);
                // With no listener set, taps only move the highlight and nothing is reported.
                if (popurwindow != null) {
                    popurwindow.closePopurWindow(model.displayname, model.area_url);
                }
            }
        });
    }

    private void showSons(List<DiQuModel> sons) {
        // Kept in step with the adapter rows, because the right-side click handler reads sonList
        // by position.
        sonList = sons == null ? new ArrayList<DiQuModel>() : sons;
        List<String> names = new ArrayList<String>();
        for (DiQuModel son : sonList) {
            names.add(son.area_name);
        }
        sonAdapter.setNames(names);
        // Each opening of subs starts with no sub highlighted, even when one was picked before in
        // the same area.
        sonAdapter.setSelection(-1);
    }

    public void setList(List<DiQuModel> list) {
        this.list = list == null ? new ArrayList<DiQuModel>() : list;
        List<String> names = new ArrayList<String>();
        for (DiQuModel model : this.list) {
            names.add(model.area_name);
        }
        fatherAdapter.setNames(names);
        // There is no stored choice to restore, so every new list starts unselected with an empty
        // right list.
        fatherAdapter.setSelection(-1);
        showSons(null);
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    /**
     * Opening or closing in ExpandTabView needs no work here.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
