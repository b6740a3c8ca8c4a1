package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvinex.yxz.SHTApp;

/**
 * Base of the tab and page fragments: the subclass names its layout (getFragmentLayout) and sets
 * its views up in initlayout, which runs on the inflated view.
 */
public abstract class BaseFragmentActivity extends Fragment {

    public abstract int getFragmentLayout();

    public abstract void initlayout(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to its container;
        // attaching here as well would give it two parents.
        View view = inflater.inflate(getFragmentLayout(), container, false);
        // initlayout runs before the view is returned, so getView() is still null inside it; use
        // the view passed in.
        initlayout(view);
        return view;
    }

    /** Opens a screen, passing value under key when it is not null. */
    protected void openActivity(Class<?> pClass, String key, String value) {
        Intent pIntent = new Intent(getActivity(), pClass);
        if (value != null) {
            pIntent.putExtra(key, value);
        }
        startActivity(pIntent);
    }

    /** Paints a bar in the platform's theme colour (config mobile_head_color; teal if unset). */
    public void changeBackgroundResources(View view) {
        if (view == null) {
            return;
        }
        // Zero counts as unset, so a configured transparent black is replaced too. The default is
        // written back to SHTApp for all later callers.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        view.setBackgroundColor(SHTApp.mobile_head_color);
    }
}
