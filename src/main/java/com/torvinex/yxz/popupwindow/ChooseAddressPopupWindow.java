/*
 * Full-screen popup that lists address areas over a dimmed backdrop. The constructor inflates the
 * layout, fills the list through an adapter that is also given the current area id, and wires two
 * handlers. Tapping a row dismisses the popup and then reports that row's area name and id to the
 * listener, if one was set. A finger lifted outside the bounds of R.id.li also dismisses it. The
 * listener may be set after construction because the row handler reads the field at click time.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.adapter.AddressPopupWindowBaseAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AddressModel;

import java.util.List;

@SuppressLint("InflateParams")
@SuppressWarnings({"deprecation", "FieldCanBeLocal", "unused", "CanBeFinal"})
public class ChooseAddressPopupWindow extends PopupWindow {

    private View mMenuView;
    private InterFaces.onItemClickForPopupWindow clickForPopupWindow;

    public ChooseAddressPopupWindow(Activity context, List<AddressModel> list, String mAreaId) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppp, null);
        ListView mlist = (ListView) mMenuView.findViewById(R.id.mlist);

        // Declared final so the click handler can read the tapped row's model back from the
        // adapter's list by position.
        final AddressPopupWindowBaseAdapter adapter = new AddressPopupWindowBaseAdapter(context.getApplicationContext(),mAreaId);
        adapter.setList(list);

        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the listener check, so the popup closes even when no
                // listener is set.
                dismiss();
                if (clickForPopupWindow != null){
                    AddressModel model = adapter.getList().get(position);
                    clickForPopupWindow.onItemClickForPopupWindow(model.area_name,model.area_id);
                }
            }
        });
        // The literal is octal zero, so the selector is a fully transparent color and pressed rows
        // show no highlight.
        mlist.setSelector(new ColorDrawable(00000000));
        mMenuView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // These bounds are relative to R.id.li's parent, while the event position is
                // relative to mMenuView.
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
                // Returning true for every action makes the root consume the whole gesture; only
                // ACTION_UP is tested.
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);
        // In ARGB this is black with alpha 0xb0 (176 of 255), which dims everything behind the
        // full-screen content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);    //后台
        this.setBackgroundDrawable(dw);
    }

    public void setClickForPopupWindow(InterFaces.onItemClickForPopupWindow clickForPopupWindow) {
        this.clickForPopupWindow = clickForPopupWindow;
    }
}
