/*
 * Shows a two-column meal category picker in a popup: parents are on the left, and the right side
 * lists the children of the tapped parent. Callers construct it, may call setSelectIndex, then
 * call setData, and register closePopurwindow to learn the final name and URL. The window fills
 * the screen below the width45 dimension and the status bar. A parent with no children is chosen
 * directly. Otherwise an "all" entry is put first among its children, and choosing that entry
 * reports the parent's name. Each close started by this class goes through the overridden dismiss,
 * which notifies the dismiss callback first.
 */
package com.torvinex.yxz.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AllCategoryChildAdapter;
import com.torvinex.yxz.adapter.AllCategoryMainAdapter;
import com.torvinex.yxz.adapter.MealMainCategoryAdapter;
import com.torvinex.yxz.adapter.MealSonCategoryAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.MealCategoryFatherModel;
import com.torvinex.yxz.model.MealCategorySonModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class MealAllCategoryPopupWindow extends PopupWindow {

    private View mMenuView;
    private ListView mainListView, secondaryListView;
    private MealMainCategoryAdapter madapter;
    private MealSonCategoryAdapter childAdapter;
    private InterFaces.closePopurwindow popurwindow;
    InterFaces.dismissCallBack callBack;
    /**
     * Parent index to preselect, where -1 means none; setData uses it to load that parent's
     * children.
     */
    private int selectIndex = -1;

    /**
     * Call before setData so that setData fills the right-hand list for this index.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
        if (madapter != null) madapter.setSelection(index);
    }

    @SuppressLint("InflateParams")
    public MealAllCategoryPopupWindow(final Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.allcategory2, null);
        mainListView = (ListView) mMenuView.findViewById(R.id.listView);
        secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
        madapter = new MealMainCategoryAdapter(context);
        if (selectIndex != -1)
            madapter.setSelection(selectIndex);
        mainListView.setAdapter(madapter);
        childAdapter = new MealSonCategoryAdapter(context);
        secondaryListView.setAdapter(childAdapter);
        // 点击内容区域之外时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Bounds of the content block are read on each event in mMenuView coordinates,
                // which is the frame of event.getX/getY.
                int height = mMenuView.findViewById(R.id.li).getTop();
                int height1 = mMenuView.findViewById(R.id.li).getBottom();
                int height2 = mMenuView.findViewById(R.id.li).getLeft();
                int height3 = mMenuView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > height1 || x < height2 || x > height3)
                        MealAllCategoryPopupWindow.this.dismiss();
                }
                // Consuming ACTION_DOWN as well is what lets the ACTION_UP used for the outside
                // check reach this listener.
                return true;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        int height = (int) context.getResources().getDimension(R.dimen.width45);
        // Unlike the other pickers, only width45 and the status bar are subtracted. For example,
        // screenHeight 1920, width45 135 and status bar 72 give 1713.
        this.setHeight(SHTApp.screenHeight - height - Utils.getStatusBarHeight(context));
        // 设置弹出窗体不获取焦点，点击外部可关闭
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 适配器点击
        madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                madapter.setSelection(position);
                madapter.notifyDataSetChanged();
                MealCategoryFatherModel model = madapter.getList().get(position);
                List<MealCategorySonModel> list = model.getCategory_list();
                // A parent with no children ends the choice: the right list is cleared, the window
                // closes, and only then is closePopurWindow called with the parent's own name and
                // URL.
                if (list == null || list.size() == 0) {
                    childAdapter.setList(null);
                    childAdapter.notifyDataSetChanged();
                    dismiss();
                    if (popurwindow != null)
                        popurwindow.closePopurWindow(model.getCat_name(), model.getCat_url());
                } else {
                    // The "all" entry goes into the model's own list at index 0, with BieName set
                    // to the parent's name. For example, parent "Soups" at URL A with children [B,
                    // C] becomes [all(A, Soups), B, C]. On a second tap index 0 already has URL A,
                    // so no duplicate is added.
                    if (!list.get(0).getCat_url().equals(model.getCat_url())) {
                        MealCategorySonModel sonMode = new MealCategorySonModel();
                        sonMode.setCat_name(SHTApp.getForeign("全部"));
                        sonMode.setBieName(model.getCat_name());
                        sonMode.setCat_url(model.getCat_url());
                        list.add(0, sonMode);
                    }
                    childAdapter.setList(list);
                    childAdapter.notifyDataSetChanged();
                }
            }
        });
        childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the list last handed to childAdapter, so index 0 is the
                // inserted entry after a parent tap.
                MealCategorySonModel model = childAdapter.getList().get(position);
                dismiss();
                String cat_name = model.getCat_name();
                // Index 0 is treated as the "all" entry when it carries a BieName. That holds only
                // after a parent click; after setData with a preselection the list has no "all"
                // entry, and BieName may be unset there.
                if (position == 0 && model.getBieName() != null) {
                    cat_name = model.getBieName();
                }
                // Reports the child's own name unless the BieName swap above replaced it, and
                // always reports the child's URL.
                popurwindow.closePopurWindow(cat_name, model.getCat_url());
            }
        });
    }

    public void setData(List<MealCategoryFatherModel> list) {
        madapter.setList(list);
        madapter.notifyDataSetChanged();
        // selectIndex must be a valid index into list; a null entry stops here with only the left
        // list refreshed. The child list is passed on unchanged.
        if (selectIndex != -1) {
            MealCategoryFatherModel model = list.get(selectIndex);
            if (model == null) return;
            List<MealCategorySonModel> sonList = model.getCategory_list();
            childAdapter.setList(sonList);
            childAdapter.notifyDataSetChanged();
        }
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    @Override
    public void dismiss() {
        // The callback runs before the window is removed, on each call, including calls from the
        // touch listener and both item listeners.
        if (callBack != null) callBack.callBack();
        super.dismiss();
    }

    public void setCallBack(InterFaces.dismissCallBack callBack) {
        this.callBack = callBack;
    }

}
