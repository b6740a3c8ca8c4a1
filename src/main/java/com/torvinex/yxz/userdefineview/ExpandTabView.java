/*
 * Keeps parallel lists of tab labels and chooser views, plus the index of the open tab. Choosers
 * are shown in one PopupWindow that is created on first use and then reused. Opening a tab first
 * closes the current one, then moves its view into the popup content. When the popup is dismissed,
 * from onPressBack or a touch outside, onDismiss resets the tab color and calls hide on a
 * ViewBaseAction chooser.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.interfaces.ViewBaseAction;

import java.util.ArrayList;

/**
 * A bar of filter tabs (category, area, sort). Tapping a tab opens its chooser view in a drop-down
 * under the bar; tapping it again, or another tab, closes it. The chooser reports its choice to
 * its own listener, which then calls onPressBack and setTitle.
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    private static final int COLOR_NORMAL = 0xff333333;
    private static final int COLOR_SELECTED = 0xffff6600;

    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final ArrayList<View> views = new ArrayList<View>();
    private PopupWindow popupWindow;
    private FrameLayout popupContent;
    private int selectPosition = -1;

    public ExpandTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One tab for each title, opening the view at the same index.
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        // Clears the old tabs and views, so calling this again replaces the bar instead of adding
        // to it.
        removeAllViews();
        tabs.clear();
        views.clear();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Stops at the shorter of the two lists, so extra titles or views are ignored.
        for (int i = 0; i < viewArray.size() && i < textArray.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextColor(COLOR_NORMAL);
            tab.setText(textArray.get(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Zero width with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            views.add(viewArray.get(i));
        }
    }

    private void onTabClick(int position) {
        // A second tap on the open tab closes it, so each tab acts as a toggle.
        if (selectPosition == position) {
            onPressBack();
            return;
        }
        // The previous tab is reset before the new one is marked. The popup stays showing and only
        // its content changes.
        closeSelected();
        if (popupWindow == null) {
            popupContent = new FrameLayout(getContext());
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            popupWindow.setOutsideTouchable(true);
            // Not focusable, so touches outside the popup still reach the window below, such as
            // the other tabs of the bar.
            popupWindow.setFocusable(false);
            popupWindow.setOnDismissListener(this);
        }
        View view = views.get(position);
        // A view can have only one parent, so it is detached from wherever it was before being
        // added to the popup.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        popupContent.removeAllViews();
        popupContent.addView(view);
        selectPosition = position;
        tabs.get(position).setTextColor(COLOR_SELECTED);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).show();
        }
        // When switching tabs the popup is already showing, so only its content is swapped.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this);
        }
    }

    private void closeSelected() {
        if (selectPosition < 0) {
            return;
        }
        tabs.get(selectPosition).setTextColor(COLOR_NORMAL);
        View view = views.get(selectPosition);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).hide();
        }
        selectPosition = -1;
    }

    /**
     * Closes the open drop-down; false when none was open.
     */
    public boolean onPressBack() {
        // Dismissing triggers onDismiss, which does the tab reset. The closeSelected call below
        // only covers a tab marked while the popup was not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        closeSelected();
        return false;
    }

    @Override
    public void onDismiss() {
        closeSelected();
    }

    public String getTitle(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position).getText().toString();
        }
        // An out-of-range index gives an empty string rather than an exception.
        return "";
    }

    public void setTitle(String title, int position) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    /**
     * Names the last tab (the sort tab) after the sort in force.
     */
    public void reFreshName(String name) {
        // With no tabs this passes -1, which setTitle ignores.
        setTitle(name, tabs.size() - 1);
    }
}
