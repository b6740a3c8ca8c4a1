/*
 * Connects ChooseAreaActivity's list and title views to its fields and routes taps on the back
 * view to onViewClicked. The click listener is a DebouncingOnClickListener, which drops repeated
 * taps that arrive too close together.
 */
package com.torvinex.yxz.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvinex.yxz.R;

public class ChooseAreaActivity$$ViewBinder<T extends ChooseAreaActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_area, "field 'lvArea'");
        target.lvArea = finder.castView(view, R.id.lv_area, "field 'lvArea'");
        view = finder.findRequiredView(source, R.id.tv_text_xuanzeguojia, "field 'tvTextXuanzeguojia'");
        target.tvTextXuanzeguojia = finder.castView(view, R.id.tv_text_xuanzeguojia, "field 'tvTextXuanzeguojia'");
        // The back view is looked up only so the listener can be attached; no field keeps it.
        view = finder.findRequiredView(source, R.id.top_backs, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the two bound fields are cleared; the click listener stays on the back view.
        target.lvArea = null;
        target.tvTextXuanzeguojia = null;
    }
}
