/*
 * Two-level category picker: a left list of parent categories and a right list of their children,
 * sized to the screen height minus fixed bars. Tapping a parent selects it. A parent with no
 * children dismisses the popup and reports itself. A parent with children fills the right list,
 * first inserting a leading "all" child when the first child's URL differs from the parent's.
 * Tapping a child dismisses the popup and reports the child's URL with its name, or with the
 * parent's name for that leading entry. setData loads the parents and, if setSelectIndex ran
 * earlier, shows the chosen parent's children.
 */
package com.torvinex.yxz.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AllCategoryChildAdapter;
import com.torvinex.yxz.adapter.AllCategoryMainAdapter;
import com.torvinex.yxz.adapter.MealSonCategoryAdapter;
import com.torvinex.yxz.adapter.ShopMainCategoryAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.MealCategoryFatherModel;
import com.torvinex.yxz.model.MealCategorySonModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

@SuppressLint({"SwitchIntDef", "InflateParams"})
@SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
public class KDAllCategoryPopupWindow extends PopupWindow {

    private View mMenuView;
    private ListView mainListView;
    private ListView secondaryListView;
    // -1 means none. setData uses it as an index into the new list, so call setSelectIndex first
    // and keep the value within range.
    private int selectIndex = -1;
    private ShopMainCategoryAdapter madapter;
    private MealSonCategoryAdapter childAdapter;
    private InterFaces.closePopurwindow popurwindow;
    InterFaces.dismissCallBack callBack;


    public KDAllCategoryPopupWindow(Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.allcategory2, null);

        mainListView = (ListView) mMenuView.findViewById(R.id.listView);
        secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
        madapter = new ShopMainCategoryAdapter(context);
        // Field initializers have already run, so selectIndex is always -1 here and this branch is
        // skipped.
        if (selectIndex != -1){
            madapter.setSelection(selectIndex);
        }
        mainListView.setAdapter(madapter);

        childAdapter = new MealSonCategoryAdapter(context);
        secondaryListView.setAdapter(childAdapter);


        mMenuView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.li).getTop();
                int bottom = mMenuView.findViewById(R.id.li).getBottom();
                int left = mMenuView.findViewById(R.id.li).getLeft();
                int right = mMenuView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        int navigationH = Utils.dip2px(45);
        // Example: with dip2px(45) = 135, dip2px(50) = 150 and a 60 px status bar on a 1920 px
        // screen, the height is 1920 - 135 - 60 - 150 = 1575 px.
        int addH = SHTApp.screenHeight - navigationH - Utils.getStatusBarHeight(context) - Utils.dip2px(50);
        this.setHeight(addH);
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);    //后台
        this.setBackgroundDrawable(dw);

        madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                madapter.setSelection(position);
                madapter.notifyDataSetChanged();

                MealCategoryFatherModel categoryFatherModel = (MealCategoryFatherModel) madapter.getList().get(position);
                List<MealCategorySonModel> son_list =  categoryFatherModel.getSon_list();
                if (son_list == null || son_list.size() == 0) {
                    // Clearing the right list stops the children of a previously tapped parent
                    // from staying visible.
                    childAdapter.setList(null);
                    childAdapter.notifyDataSetChanged();
                    dismiss();
                    if (popurwindow != null) {
                        popurwindow.closePopurWindow(categoryFatherModel.getCat_name(), categoryFatherModel.getCat_url());
                    }
                } else {
                    // The "all" entry is inserted into the model's own son_list. The URL check
                    // keeps a second tap on the same parent from adding it again. Example: a
                    // parent with url X and children [A, B] becomes [all(X), A, B] on the first
                    // tap; on later taps the first URL is X, so nothing is added.
                    if (!son_list.get(0).getCat_url().equals(categoryFatherModel.getCat_url())){
                        MealCategorySonModel allModel = new MealCategorySonModel();
                        allModel.setCat_name(SHTApp.getForeign("全部"));
                        // BieName holds the parent's name so the child handler can report it
                        // instead of the "all" label.
                        allModel.setBieName(categoryFatherModel.getCat_name());
                        allModel.setCat_url(categoryFatherModel.getCat_url());
                        son_list.add(0,allModel);
                    }
                    childAdapter.setList(son_list);
                    childAdapter.notifyDataSetChanged();
                }

            }
        });


        childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                MealCategorySonModel categoryModel = childAdapter.getList().get(position);

                // The popup is dismissed, and the dismiss callback run, before the selection is
                // reported.
                dismiss();
                String catName = categoryModel.getCat_name();
                // Index 0 is treated as the "all" entry when it carries a parent name, which is
                // then reported.
                if (position == 0 && categoryModel.getBieName() != null) {
                    catName = categoryModel.getBieName();
                }
                popurwindow.closePopurWindow(catName, categoryModel.getCat_url());
            }
        });

    }

    public void setSelectIndex(int selectIndex) {
        // Only the left-list highlight moves here; the right list changes only in setData or on a
        // tap.
        this.selectIndex = selectIndex;
        if (madapter != null){
            madapter.setSelection(selectIndex);

        }
    }

    public void setData(List<MealCategoryFatherModel> categoryFatherModels) {
        madapter.setList(categoryFatherModels);
        madapter.notifyDataSetChanged();
        if (selectIndex != -1){
            // A null entry at that index returns before the right list is changed.
            MealCategoryFatherModel categoryFatherModel = categoryFatherModels.get(selectIndex);
            if (categoryFatherModel == null){
                return;
            }
            List<MealCategorySonModel> son_list =  categoryFatherModel.getSon_list();
            // Unlike a tap, this path inserts no "all" entry, so index 0 stays the first real
            // child unless an earlier tap added one. A child at index 0 with a null BieName
            // reports its own name.
            childAdapter.setList(son_list);
            childAdapter.notifyDataSetChanged();
        }

    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }


    @Override
    public void dismiss() {
        // The callback runs before super.dismiss(), on every call, including when the window is
        // already closed.
        if (callBack != null) {
            callBack.callBack();
        }
        super.dismiss();
    }

    public void setCallBack(InterFaces.dismissCallBack callBack) {
        this.callBack = callBack;
    }
}
