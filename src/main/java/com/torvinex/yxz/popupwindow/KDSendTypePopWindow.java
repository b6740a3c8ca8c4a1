/*
 * Shows a single-column list of type options in a popup and reports the tapped option's name and
 * type URL through closePopurwindow after the popup closes. The constructor builds the list and
 * derives the window height from screen metrics. setHeight(Context) can make the window shorter,
 * and setData fills the list and fixes the list's own height. A tap outside the list or on an item
 * goes through the overridden dismiss, which notifies dismissCallBack3 first.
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
import com.torvinex.yxz.adapter.KDTypeAdapter;
import com.torvinex.yxz.adapter.SortAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.TypeModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class KDSendTypePopWindow extends PopupWindow {

    private View mMenuView;
    private ListView mainListView;
    private KDTypeAdapter madapter;
    private InterFaces.closePopurwindow popurwindow;
    /**
     * Set through setCallBack; while it is null, closing notifies no one.
     */
    dismissCallBack3 callBack;

    @SuppressLint("InflateParams")
    public KDSendTypePopWindow(final Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort2, null);
        mainListView = (ListView) mMenuView.findViewById(R.id.lists);
        madapter = new KDTypeAdapter(context);
        mainListView.setAdapter(madapter);
        // 点击列表区域之外时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The list's bounds are in mMenuView coordinates, which is the same frame as the
                // event's x and y. A release anywhere outside that rectangle, including on the
                // dimmed background, closes the popup.
                int height = mMenuView.findViewById(R.id.lists).getTop();
                int height1 = mMenuView.findViewById(R.id.lists).getBottom();
                int height2 = mMenuView.findViewById(R.id.lists).getLeft();
                int height3 = mMenuView.findViewById(R.id.lists).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > height1 || x < height2 || x > height3)
                        KDSendTypePopWindow.this.dismiss();
                }
                // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP
                // arrive here.
                return true;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体不获取焦点，点击外部可关闭
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        int height = (int) context
                .getResources().getDimension(R.dimen.width45);
        int statusBarHeight = Utils.getStatusBarHeight(context);
        float height1 = context
                .getResources().getDimension(R.dimen.width50);

        // Replaces the MATCH_PARENT height set above. getDimension returns float pixels, so
        // width45 is cut to an int first and the rest is worked out in float. For example,
        // screenHeight 1920, width45 135.0, status bar 72 and width50 150.0 give 1563.
        this.setHeight((int) (SHTApp.screenHeight - height - statusBarHeight - height1));
        // 适配器点击
        madapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The selection is recorded and the window closed before the listener is told, so
                // dismissCallBack3 fires ahead of closePopurWindow.
                madapter.setSelection(position);
                dismiss();
                TypeModel model = (TypeModel) madapter.getList().get(position);
                // With no listener registered, the tap only closes the popup.
                if (popurwindow != null)
                    popurwindow.closePopurWindow(model.getName(), model.getType_url());
            }
        });
    }

    /**
     * Overloads PopupWindow.setHeight(int) by parameter type. It applies the constructor's formula
     * minus a further Utils.dip2px(40); with the numbers above and a dip2px(40) of 120, the height
     * becomes 1443.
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
    public void setData(List<TypeModel> list, int strHeight) {
        madapter.setList(list);
        madapter.notifyDataSetChanged();
        // LinearLayout params only fit a LinearLayout parent of the list. strHeight is in pixels
        // or is a LayoutParams constant such as MATCH_PARENT.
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
        // The callback runs first on each call, so it also fires for closes caused by the touch
        // listener and item taps.
        if (callBack != null) callBack.callBack();
        super.dismiss();
    }

    public void setCallBack(dismissCallBack3 callBack) {
        this.callBack = callBack;
    }

    public interface dismissCallBack3 {
        void callBack();
    }

}
