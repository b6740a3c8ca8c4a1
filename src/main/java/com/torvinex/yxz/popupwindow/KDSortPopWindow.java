/*
 * Shows a single-column list of sort options in a popup and, after closing, hands the tapped
 * option's name and sort URL to closePopurwindow. The constructor builds the list and sets the
 * window height from screen metrics. setHeight(Context) can shorten it, and setData loads the
 * options and gives the list a fixed height. Outside taps and item taps both close through the
 * overridden dismiss, which calls dismissCallBack2 before the window is removed.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDSortAdapter;
import com.torvinex.yxz.adapter.SortAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewSortModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class KDSortPopWindow extends PopupWindow {

    private View mMenuView;
    private ListView mainListView;
    private KDSortAdapter madapter;
    private InterFaces.closePopurwindow popurwindow;
    /**
     * Assigned through setCallBack; while it is null, dismissing notifies no one.
     */
    dismissCallBack2 callBack;

    @SuppressLint("InflateParams")
    public KDSortPopWindow(final Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort2, null);
        mainListView = (ListView) mMenuView.findViewById(R.id.lists);
        madapter = new KDSortAdapter(context);
        mainListView.setAdapter(madapter);
        // 点击列表区域之外时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The bounds come from the list view in mMenuView coordinates, which match the
                // event's x and y. A release outside that rectangle, such as on the dimmed area,
                // dismisses the popup.
                int height = mMenuView.findViewById(R.id.lists).getTop();
                int height1 = mMenuView.findViewById(R.id.lists).getBottom();
                int height2 = mMenuView.findViewById(R.id.lists).getLeft();
                int height3 = mMenuView.findViewById(R.id.lists).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > height1 || x < height2 || x > height3)
                        KDSortPopWindow.this.dismiss();
                }
                // Returning true for ACTION_DOWN as well keeps the gesture coming to this
                // listener, so the ACTION_UP check can run.
                return true;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        int height = (int) context
                .getResources().getDimension(R.dimen.width45);
        int statusBarHeight = Utils.getStatusBarHeight(context);
        float height1 = context
                .getResources().getDimension(R.dimen.width50);
        // Replaces the MATCH_PARENT height. width45 is truncated to int and the subtraction then
        // runs in float; e.g. screenHeight 1920, width45 135.0, status bar 72 and width50 150.0
        // yield 1563 pixels.
        this.setHeight((int) (SHTApp.screenHeight - height - statusBarHeight - height1));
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
        madapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The window closes before the listener runs, so dismissCallBack2 is called ahead
                // of closePopurWindow.
                madapter.setSelection(position);
                dismiss();
                NewSortModel model = (NewSortModel) madapter.getList().get(position);
                // If no listener is set, the tap just closes the popup.
                if (popurwindow != null)
                    popurwindow.closePopurWindow(model.getName(), model.getSort_url());
            }
        });
    }

    /**
     * Chosen over PopupWindow.setHeight(int) by its Context parameter. It subtracts an extra
     * Utils.dip2px(40) from the constructor's formula, so with the numbers above and 120 for that
     * term the height is 1443.
     */
    public void setHeight(Context context) {
        int height = (int) context
                .getResources().getDimension(R.dimen.width45);
        height += Utils.dip2px(40);
        int statusBarHeight = Utils.getStatusBarHeight(context);
        float height1 = context
                .getResources().getDimension(R.dimen.width50);
        this.setHeight((int) (SHTApp.screenHeight - height - statusBarHeight - height1));
    }

    /**
     * 设置值
     *
     * @param list      列表数据
     * @param strHeight 列表高度
     */
    public void setData(List<NewSortModel> list, int strHeight) {
        madapter.setList(list);
        madapter.notifyDataSetChanged();
        // These params assume the list sits in a LinearLayout. strHeight is in pixels or is a
        // constant such as MATCH_PARENT.
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , strHeight);
        mainListView.setLayoutParams(params);
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    @Override
    public void dismiss() {
        // The callback runs before super.dismiss on each call, covering closes from the touch
        // listener and item taps.
        if (callBack != null) callBack.callBack();
        super.dismiss();
    }

    public void setCallBack(dismissCallBack2 callBack) {
        this.callBack = callBack;
    }

    public interface dismissCallBack2 {
        void callBack();
    }

}
