/*
 * Full-screen single-choice list of sort options over a dimmed backdrop. setData fills the
 * adapter. Tapping a row clears every model's selected flag, marks the tapped model, reports its
 * sort value and id through closePopurwindow, then moves the adapter selection and redraws. Every
 * dismiss, whether from a lift outside R.id.li or from code, first runs the optional
 * dismissCallBack. Unlike the address and home popups, this window is not focusable and is
 * outside-touchable.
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
import com.torvinex.yxz.adapter.HotelSortAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewMealSortModel;

import java.util.List;

@SuppressLint({"SwitchIntDef", "InflateParams"})
@SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
public class HotelSortPopupWindow extends PopupWindow {

    private View mMenuView;
    private ListView mainListView;
    // -1 means no selection. A value reaches the adapter through setSelectIndex.
    private int selectIndex = -1;
    private HotelSortAdapter madapter;
    private InterFaces.closePopurwindow popurwindow;
    InterFaces.dismissCallBack callBack;


    public HotelSortPopupWindow(Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.hotelsort, null);

        mainListView = (ListView) mMenuView.findViewById(R.id.gridview);
        madapter = new HotelSortAdapter(context);
        // Field initializers run before this line, so selectIndex is always -1 here and this
        // branch never runs inside the constructor.
        if (selectIndex != -1){
            madapter.setSelection(selectIndex);
        }
        mainListView.setAdapter(madapter);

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
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Without focus the window takes no key input. setOutsideTouchable(true) lets touches
        // outside the window reach the popup's outside-touch handling.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);    //后台
        this.setBackgroundDrawable(dw);

        madapter.setmOnItemClickListener(new HotelSortAdapter.NewOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<NewMealSortModel> list = madapter.getList();
                // A null or empty list skips the flag reset and the report, but the adapter
                // selection below still moves to the position.
                if (list != null && list.size() != 0){
                    for (NewMealSortModel model : list) {
                        model.setSelected(false);
                    }

                    NewMealSortModel categoryFatherModel = list.get(position);
                    categoryFatherModel.setSelected(true);
                    // The popup stays open after a choice unless the listener closes it.
                    if (popurwindow != null) {
                        popurwindow.closePopurWindow(categoryFatherModel.getSort_value(), categoryFatherModel.getSort_id());
                    }
                }

                // The flags are updated before the selection is set, so the single redraw shows
                // both.
                madapter.setSelection(position);
                madapter.notifyDataSetChanged();

            }
        });
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        if (madapter != null){
            madapter.setSelection(selectIndex);

        }
    }

    public void setData(List<NewMealSortModel> categoryFatherModels) {
        // Replaces the list wholesale; selected flags already on the models are kept as given.
        madapter.setList(categoryFatherModels);
        madapter.notifyDataSetChanged();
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
