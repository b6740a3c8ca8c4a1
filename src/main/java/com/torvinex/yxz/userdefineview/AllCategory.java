/*
 * Shows two half-screen lists side by side and turns taps on them into a chosen name and url.
 * setList fills the left list; if a url was stored beforehand, it marks the category that owns
 * that url and opens its subs. Taps on the left either choose a leaf at once or open its subs, and
 * taps on the right choose a sub. Every pick goes through choose, which records it and tells the
 * closePopurwindow listener. setCat_url must run before setList for the earlier choice to be
 * marked.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.interfaces.ViewBaseAction;
import com.torvinex.yxz.model.AllCategoryFatherModel;
import com.torvinex.yxz.model.AllCategorySonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The category chooser of an ExpandTabView: categories on the left, the sub-categories of the
 * picked one on the right. A category without sub-categories is chosen at once (its name and
 * cat_url are reported); otherwise a sub-category is chosen, reported with its displayname (the
 * parent's name for its "all" entry) and cat_url. setCat_url marks a category chosen beforehand.
 */
public class AllCategory extends LinearLayout implements ViewBaseAction {

    private final CategoryListAdapter fatherAdapter;
    private final CategoryListAdapter sonAdapter;
    private List<AllCategoryFatherModel> list = new ArrayList<AllCategoryFatherModel>();
    private List<AllCategorySonModel> sonList = new ArrayList<AllCategorySonModel>();
    private InterFaces.closePopurwindow popurwindow;
    private String cat_url;
    private String cat_name;

    public AllCategory(Context context) {
        this(context, null);
    }

    public AllCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each list is half the screen height tall and gets an equal share of the width through
        // zero width and weight 1.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f);
        ListView fatherList = new ListView(context);
        ListView sonListView = new ListView(context);
        // Left rows are light grey and the selected row is white, so the picked category blends
        // into the white right list.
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
                AllCategoryFatherModel model = list.get(position);
                // A null or empty sub list clears the right list before the category itself is
                // reported, so no stale subs stay visible.
                if (model.sonLists == null || model.sonLists.size() == 0) {
                    showSons(null);
                    choose(model.cat_name, model.cat_url);
                } else {
                    showSons(model.sonLists);
                }
            }
        });
        sonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sonAdapter.setSelection(position);
                AllCategorySonModel model = sonList.get(position);
                choose(model.displayname, model.cat_url);
            }
        });
    }

    /**
     * The choice is stored even when no listener is set, so getCat_name and a later setList
     * reflect it.
     */
    private void choose(String name, String url) {
        cat_name = name;
        cat_url = url;
        if (popurwindow != null) {
            popurwindow.closePopurWindow(name, url);
        }
    }

    private void showSons(List<AllCategorySonModel> sons) {
        // sonList must be the same list the adapter shows, because the right-side click handler
        // indexes it by row position.
        sonList = sons == null ? new ArrayList<AllCategorySonModel>() : sons;
        List<String> names = new ArrayList<String>();
        int selection = -1;
        for (int i = 0; i < sonList.size(); i++) {
            names.add(sonList.get(i).cat_name);
            // Only the first sub whose url equals cat_url is marked; -1 leaves every row unmarked.
            if (selection < 0 && cat_url != null && cat_url.equals(sonList.get(i).cat_url)) {
                selection = i;
            }
        }
        sonAdapter.setNames(names);
        sonAdapter.setSelection(selection);
    }

    public void setList(List<AllCategoryFatherModel> list) {
        this.list = list == null ? new ArrayList<AllCategoryFatherModel>() : list;
        List<String> names = new ArrayList<String>();
        int selection = -1;
        for (int i = 0; i < this.list.size(); i++) {
            AllCategoryFatherModel model = this.list.get(i);
            // For example, cat_name Food with cat_count 12 shows as "Food (12)"; a count of 0 or
            // less shows the bare name.
            names.add(model.cat_count > 0 ? model.cat_name + " (" + model.cat_count + ")" : model.cat_name);
            // Once a match is found, or when no url is set, the rest of the loop only collects
            // names, so the first matching category wins.
            if (selection >= 0 || TextUtils.isEmpty(cat_url)) {
                continue;
            }
            // The category chosen beforehand is found by its url, or by the url of one of its subs.
            if (cat_url.equals(model.cat_url)) {
                selection = i;
                cat_name = model.cat_name;
            } else if (model.sonLists != null) {
                for (AllCategorySonModel son : model.sonLists) {
                    if (cat_url.equals(son.cat_url)) {
                        selection = i;
                        cat_name = son.displayname;
                        break;
                    }
                }
            }
        }
        fatherAdapter.setNames(names);
        fatherAdapter.setSelection(selection);
        // Opens the subs of the matched category, or empties the right list when nothing matched.
        showSons(selection >= 0 ? this.list.get(selection).sonLists : null);
    }

    /**
     * Only stores the url; it takes effect at the next setList or showSons.
     */
    public void setCat_url(String cat_url) {
        this.cat_url = cat_url;
    }

    /**
     * The name of the category chosen (or set through setCat_url and found in the list), else null.
     */
    public String getCat_name() {
        return cat_name;
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    /**
     * No work is needed when ExpandTabView opens or closes this chooser, so both lists keep their
     * state.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
