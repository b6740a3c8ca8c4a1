/*
 * Shows a left-hand list of KDGoodsFatherModel categories, one row per entry in dataList, with no
 * expansion. Each row shows the category name, with its background and text color taken from the
 * model's own selected flag. Two fixed category ids get special icons. A badge shows the total
 * quantity picked across the category's products. Taps on rows with a name are forwarded to
 * OnItemClickListener with the row position.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDGoodsFatherModel;
import com.torvinex.yxz.model.KDGoodsModel;

import java.util.List;

public class RecycleLeftListLianDongAdapter extends RecyclerView.Adapter<RecycleLeftListLianDongAdapter.ViewHolder> {
    /**
     * Held by reference and must be non-null, since getItemCount calls size() on it.
     */
    private List<KDGoodsFatherModel> dataList;
    public Context mContext;

    public List<KDGoodsFatherModel> getList() {
        return dataList;
    }

    public void setDataList(List<KDGoodsFatherModel> dataList) {
        this.dataList = dataList;
    }

    OnItemClickListener mOnItemClickListener;
    private int selectPosition;
    /**
     * Parsed once for the whole class and used as the text color of unselected rows.
     */
    private static final int gruyColor = Color.parseColor("#696969");
    public RecycleLeftListLianDongAdapter(List<KDGoodsFatherModel> dataList, Context context) {
        this.dataList = dataList;
        this.mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView goodsCategoryName,tv_count;
        public final View root;

        public ViewHolder(View root) {
            super(root);
            goodsCategoryName = (TextView) root.findViewById(R.id.goodsCategoryNameTV);
            tv_count=(TextView) root.findViewById(R.id.tv_count);
            this.root = root;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KDGoodsFatherModel model=dataList.get(position);
        if (TextUtils.isEmpty(dataList.get(position).getCat_name())) {
            holder.goodsCategoryName.setText("");
        } else {
            holder.goodsCategoryName.setText(dataList.get(position).getCat_name());
           // The selected style uses SHTApp.mobile_head_color for the text. Both branches set
           // background and color, so recycled rows do not keep a previous state.
           if(model.isSelected()){
               holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
               holder.goodsCategoryName.setTextColor(SHTApp.mobile_head_color);
           }else{
               holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
               holder.goodsCategoryName.setTextColor(gruyColor);
           }
           // getCat_id() must not be null. Two fixed ids pick the hot and zhekou drawables, and
           // any other id clears the icon.
           if(model.getCat_id().equals("-999")){
               holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot, 0, 0,0);
           }else if(model.getCat_id().equals("-888")){
               holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhekou, 0, 0,0);
           }else{
               holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
           }
        }
        // Adds up the counts above 0 across the category's products. For example, counts 2, 0 and
        // 3 show "5". A total of 0, or a null or empty product list, hides the badge.
        if(model.getProduct_list()!=null&&model.getProduct_list().size()!=0){
            int count=0;
           for(KDGoodsModel ggg:model.getProduct_list()){
               if(ggg.counts>0){
                   count+=ggg.counts;
               }
           }
           if(count>0){
               holder.tv_count.setVisibility(View.VISIBLE);
               holder.tv_count.setText(count+"");
           }else{
               holder.tv_count.setVisibility(View.GONE);
           }
        }else{
            holder.tv_count.setVisibility(View.GONE);
        }
        // Rows with an empty name ignore taps. The position passed is the one captured at bind
        // time.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    if(TextUtils.isEmpty(dataList.get(position).getCat_name()))
                        return;
                    mOnItemClickListener.onItemClick(v, position);
                }

            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Stores the position and redraws every row.
     */
    public void setCheckPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Stores the position without a redraw; the caller must notify the adapter itself.
     */
    public void setCheckPositionNew(int position) {
        selectPosition = position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
