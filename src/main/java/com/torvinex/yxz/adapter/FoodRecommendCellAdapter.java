/*
 * Binds SJReModel entries into RecyclerView cells showing price, name, a sales-and-reviews line
 * and an image loaded by Glide, and forwards cell taps to an InterFaces.OnItemClickListener. The
 * list arrives through the constructor or setList. onCreateViewHolder inflates
 * merchant_food_list_recommend_cell, ViewHolder looks the views up once, and onBindViewHolder
 * fills them for each position.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.SJReModel;

import java.util.List;

public class FoodRecommendCellAdapter extends RecyclerView.Adapter<FoodRecommendCellAdapter.ViewHolder> {
    public Context mContext;
    private List<SJReModel> list;
    /**
     * Model of the most recent bind, overwritten by every onBindViewHolder call; it is meaningful
     * only within one bind.
     */
    private SJReModel model;

    public List<SJReModel> getList() {
        return list;
    }

    public void setList(List<SJReModel> list) {
        this.list = list;
    }

    public FoodRecommendCellAdapter(Context mContext, List<SJReModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_food_list_recommend_cell, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        model = list.get(position);
        holder.vPrice.setText(SHTApp.urrency_symbol + model.getPrice());
        holder.vName.setText(model.getName());
        // Joins the translated texts with the two numbers: sell count 12 and reply count 5 give
        // the first getForeign text, "12", the second getForeign text, then "5".
        holder.tv_desc_re.setText(SHTApp.getForeign("已售") + model.getSell_count() + SHTApp.getForeign("个好评") + model.getProduct_reply());

        // Glide ties the load to mContext, and into replaces any pending load on a recycled
        // ImageView.
        Glide.with(mContext).load(model.getImage()).into(holder.vImage);


        // Each bind installs a new listener that captures the bind-time position. If items are
        // inserted or removed without a rebind, this value can differ from the holder's current
        // adapter position.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    InterFaces.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(InterFaces.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the cell's views once at creation; root is the inflated cell and receives the click
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public TextView vName;
        public ImageView vImage;
        public TextView tv_desc_re;
        public TextView vPrice;
        public ImageView addRe;

        public ViewHolder(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.vName);
            vImage = (ImageView) v.findViewById(R.id.vImage);
            tv_desc_re = (TextView) v.findViewById(R.id.tv_desc_re);
            vPrice = (TextView) v.findViewById(R.id.vPrice);
            addRe = (ImageView) v.findViewById(R.id.addRe);
            root = v;
        }
    }
}
