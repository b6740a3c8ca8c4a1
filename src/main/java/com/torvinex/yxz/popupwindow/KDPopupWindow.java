/*
 * Shows a two-column category picker as a popup, with parent categories on the left and the tapped
 * parent's children on the right. Callers construct it, may call setSelectIndex, then call
 * setData, and register closePopurwindow to receive the chosen name and URL. Tapping a parent that
 * has no children, or tapping any child, closes the window before the name and URL are reported.
 * The window is the screen height minus three Utils.dip2px terms and the status bar. Each close
 * started by this class goes through the overridden dismiss, so the dismiss callback runs first.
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
import com.torvinex.yxz.adapter.KDMainCategoryAdapter;
import com.torvinex.yxz.adapter.KDSonCategoryAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CategoryFatherModel;
import com.torvinex.yxz.model.CategorySonModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class KDPopupWindow extends PopupWindow {

    private View mMenuView;
    private ListView mainListView, secondaryListView;
    private KDMainCategoryAdapter madapter;
    private KDSonCategoryAdapter childAdapter;
    private InterFaces.closePopurwindow popurwindow;
    InterFaces.dismissCallBack callBack;
    /**
     * Index of the parent to preselect, where -1 means none; setData reads it to fill the
     * right-hand list.
     */
    private int selectIndex = -1;

    /**
     * Call before setData so that setData can also load the preselected parent's children.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
        if (madapter != null) madapter.setSelection(index);
    }

    @SuppressLint("InflateParams")
    public KDPopupWindow(final Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.allcategory2, null);
        mainListView = (ListView) mMenuView.findViewById(R.id.listView);
        secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
        madapter = new KDMainCategoryAdapter(context);
        if (selectIndex != -1) madapter.setSelection(selectIndex);
        mainListView.setAdapter(madapter);
        childAdapter = new KDSonCategoryAdapter(context);
        secondaryListView.setAdapter(childAdapter);
        // 点击内容区域之外时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The block's bounds are read again on every event, in mMenuView coordinates,
                // which is the same frame as event.getX/getY.
                int height = mMenuView.findViewById(R.id.li).getTop();
                int height1 = mMenuView.findViewById(R.id.li).getBottom();
                int height2 = mMenuView.findViewById(R.id.li).getLeft();
                int height3 = mMenuView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > height1 || x < height2 || x > height3)
                        KDPopupWindow.this.dismiss();
                }
                // Consuming ACTION_DOWN as well is what lets the later ACTION_UP reach this
                // listener for the outside check.
                return true;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(SHTApp.screenHeight - Utils.dip2px(50) - Utils.dip2px(45) - Utils.getStatusBarHeight(context) - Utils.dip2px(40));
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
                CategoryFatherModel model = (CategoryFatherModel) madapter.getList().get(position);
                List<CategorySonModel> list = model.getSon_list();
                // A parent with no children is itself the final choice: the right list is cleared,
                // the window closes, and only then is the listener told, so the dismiss callback
                // runs before closePopurWindow.
                if (list == null || list.size() == 0) {
                    childAdapter.setList(null);
                    childAdapter.notifyDataSetChanged();
                    dismiss();
                    if (popurwindow != null)
                        popurwindow.closePopurWindow(model.getCat_name(), model.getCat_url());
                } else {
                    // Inserts an "all" entry with the parent's URL at index 0 of the model's own
                    // list, so the entry persists between taps. For example, parent URL A with
                    // children [B, C] becomes [all(A), B, C] on the first tap. On later taps index
                    // 0 already matches A, so nothing is added again.
                    if (!list.get(0).getCat_url().equals(model.getCat_url())) {
                        CategorySonModel sonMode = new CategorySonModel();
                        sonMode.setCat_name(SHTApp.getForeign("全部"));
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
                // position indexes the list last passed to childAdapter, which after a parent tap
                // includes the "all" entry at 0.
                CategorySonModel model = (CategorySonModel) childAdapter.getList().get(position);
                dismiss();
                popurwindow.closePopurWindow(model.getCat_name(), model.getCat_url());
            }
        });
    }

    public void setData(List<CategoryFatherModel> list) {
        madapter.setList(list);
        madapter.notifyDataSetChanged();
        // selectIndex must be a valid index into list, and a null entry leaves the right list
        // unchanged. The children are passed on as they are, so no "all" entry is added here.
        if (selectIndex != -1) {
            CategoryFatherModel model = list.get(selectIndex);
            if (model == null) return;
            List<CategorySonModel> sonList = model.getSon_list();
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
