/*
 * Drop-down menu listing TopImgModel entries. Tapping a row, when a listener is set, dismisses the
 * menu and passes that entry's url and name to OnclickItems.handUrl. Width is a fixed fraction of
 * the screen. Height is computed from the row count when there are fewer than four rows and wraps
 * its content otherwise. A finger lifted above the top of R.id.pop_layout also dismisses the menu.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseItemAdapter;
import com.torvinex.yxz.model.TopImgModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
public class FirstPagePopupNewWindow extends PopupWindow {

    OnclickItems onclickItems;

    public void setOnclickItems(OnclickItems onclickItems) {
        this.onclickItems = onclickItems;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public FirstPagePopupNewWindow(Activity activity, final List<TopImgModel> plat_index_more_sliderList) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View mMenuView = inflater.inflate(R.layout.pop_new, null);
        ListView listView = (ListView) mMenuView.findViewById(R.id.listView);
        ChooseItemAdapter adapter = new ChooseItemAdapter(activity);
        adapter.setList(plat_index_more_sliderList);
        listView.setAdapter(adapter);
        this.setContentView(mMenuView);
        // Example: on a 1080 px wide screen, (int)(1080 / 2.6) = (int) 415.38 = 415 px.
        this.setWidth((int) (SHTApp.screenWidth / 2.6));
        if (plat_index_more_sliderList.size() < 4){
            // Example: with three rows the height is 3 * dip2px(40.5f) + 10 + dip2px(5f); an empty
            // list still gets 10 + dip2px(5f).
            this.setHeight(plat_index_more_sliderList.size() * Utils.dip2px(40.5f) + 10 + Utils.dip2px(5f));
        }else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, the tap does nothing and the menu stays open.
                if (onclickItems != null) {
                    dismiss();
                    // The row is read from the list captured by the constructor, not from the
                    // adapter, so both must keep the same order.
                    TopImgModel imgModel = plat_index_more_sliderList.get(position);
                    onclickItems.handUrl(imgModel.url, imgModel.name);
                }
            }
        });
        this.setFocusable(true);

        this.setAnimationStyle(R.style.weixinstyle);

        // The literal is octal zero, so the window background is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(00000000));

        mMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the vertical position is checked: a lift above R.id.pop_layout dismisses
                // the menu, while lifts beside or below it do not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public interface OnclickItems {

        void handUrl(String url, String name);
    }

}
