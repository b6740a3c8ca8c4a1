/*
 * RecyclerView adapter over SJReModel items whose rows are inflated from
 * merchant_food_list_recommend_cell. Binding records the current model and sets a row click that
 * reports the position to an InterFaces.OnItemClickListener. A second constructor also keeps a
 * SJRecommendModel, a minimum send amount, a store name and a store image. A separate nested
 * listener type, stored through setRecommendListClickListener, carries money, count and
 * packing-fee figures. As in the other list adapters, setList supplies the data and a null list
 * gives zero rows.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.SJReModel;
import com.torvinex.yxz.model.SJRecommendModel;

import java.util.List;

public class RecycleRecommendListAdapter extends RecyclerView.Adapter<RecycleRecommendListAdapter.ViewHolder> {
    private List<SJReModel> list;
    public List<SJReModel> getList() {
        return list;
    }
    public void setList(List<SJReModel> list) {
        this.list = list;
    }
    public Context mContext;
    InterFaces.OnItemClickListener mOnItemClickListener;
    private ImageLoader imageLoader;
    /**
     * Replaced on each onBindViewHolder call, so it holds the last row bound.
     */
    private SJReModel model;

    public RecycleRecommendListAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
    }

    private SJRecommendModel showcase;
    private double start_send_money;
    private String storeName;
    private String storeImg;
    private OnItemClickListener recommendListClickListener;

    /**
     * Chains to this(context) first, so the ImageLoader and context are set before the store
     * details are stored.
     */
    public RecycleRecommendListAdapter(SJRecommendModel showcase, Context context, double start_send_money, String storeName, String storeImg) {
        this(context);
        this.showcase = showcase;
        this.start_send_money = start_send_money;
        this.storeName = storeName;
        this.storeImg = storeImg;
    }

    /**
     * Told what a recommended item added to the cart: money, count and packing fee.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, double sumsMoneyIncome, int sumsOrderIncome, double dabaoIncome);
    }

    public void setRecommendListClickListener(OnItemClickListener recommendListClickListener) {
        this.recommendListClickListener = recommendListClickListener;
    }
    @Override
    public RecycleRecommendListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_food_list_recommend_cell, parent, false);
        return new RecycleRecommendListAdapter.ViewHolder(v);
    }
    @Override
    public void onBindViewHolder( ViewHolder holder,final int position) {
        // The list must be set here; RecyclerView never binds when getItemCount returns zero.
        model = list.get(position);
        // The listener captures this bind's position and reads mOnItemClickListener only when
        // tapped; with no listener set the tap is ignored.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }
    public void setOnItemClickListener(InterFaces.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so the adapter may be attached before setList.
        return list==null?0:list.size();
    }
    /**
     * Only root is assigned in the constructor; the other public view fields start as null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public TextView time1,te_zan,name,reply1,reply2,time2,pscount;
        public ImageView img;
        public RatingBar room_ratingbar;
        public RelativeLayout re_reply;
        public LinearLayout li_zan;
        public ViewHolder(View v) {
            super(v);
            root = v;
        }
    }
}
