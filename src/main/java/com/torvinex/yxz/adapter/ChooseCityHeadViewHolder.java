/*
 * Holds the header row of a city chooser in a RecyclerView. The constructor looks up its three
 * grid views and the LinearLayout with id li_zuijin once, so binding code can fill them without
 * repeated findViewById calls. contentView keeps the root view.
 */
package com.torvinex.yxz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torvinex.yxz.R;

public class ChooseCityHeadViewHolder extends RecyclerView.ViewHolder {

    public GridView zuijingcitygridview;
    public GridView hotcitygridview, curentcitygridview;
    public View contentView;
    public LinearLayout li_zuijin;

    public ChooseCityHeadViewHolder(View v) {
        super(v);
        contentView = v;
        li_zuijin = (LinearLayout) v.findViewById(R.id.li_zuijin);
        hotcitygridview = (GridView) v.findViewById(R.id.hotcitygridview);
        zuijingcitygridview = (GridView) v.findViewById(R.id.zuijingcitygridview);
        curentcitygridview = (GridView) v.findViewById(R.id.curentcitygridview);
    }
}
