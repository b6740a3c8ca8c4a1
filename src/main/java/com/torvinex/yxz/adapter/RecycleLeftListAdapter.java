/*
 * Drives a left-hand category list whose rows can expand in place into level-2 and level-3
 * sub-rows. Rendering reads dataShowList, a copy of the initial list. That list grows when a row's
 * son_list is spliced in right after it and shrinks when the closeAllClassify methods remove
 * lower-level rows. setCheckPositionForClassfy manages selection: level 1 collapses everything
 * when the level-1 row changes, level 2 collapses all level-3 rows, and level 3 re-marks its
 * parent. It then expands the row, adjusted for rows removed above it. selectPosition highlights a
 * level-1 row, while level-2 and level-3 rows use each model's own selected flag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.cModel;

import java.util.ArrayList;
import java.util.List;

public class RecycleLeftListAdapter extends RecyclerView.Adapter<RecycleLeftListAdapter.ViewHolder> {
    /**
     * Only stored and returned by getList. Binding, counting and selection all use dataShowList
     * instead.
     */
    private List<cModel> dataList;

    public List<cModel> getList() {
        return dataList;
    }

    public void setDataList(List<cModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * The displayed rows. They are mutated in place by insertions and removals, so indices shift
     * after every expand or collapse.
     */
    private List<cModel> dataShowList = new ArrayList<>();

    public List<cModel> getDataShowList() {
        return dataShowList;
    }

    public void setDataShowList(List<cModel> dataShowList) {
        this.dataShowList = dataShowList;
    }

    public Context mContext;
    OnItemClickListener mOnItemClickListener;
    /**
     * Defaults to 0, so the first row is highlighted until it is set. A value of -1 highlights no
     * level-1 row.
     */
    private int selectPosition;

    /**
     * Copies the elements of list into dataShowList, so structural changes to list afterwards do
     * not change what is shown. The model objects themselves are shared.
     */
    public RecycleLeftListAdapter(List<cModel> dataList, List<cModel> list, Context context) {
        this.dataList = dataList;
        this.mContext = context;
        dataShowList.clear();
        dataShowList.addAll(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView goodsCategoryName;
        public final View root;

        public ViewHolder(View root) {
            super(root);
            goodsCategoryName = (TextView) root.findViewById(R.id.goodsCategoryNameTV);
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
        // A row with an empty sort name gets blank text, and its background and icon are left as
        // the recycled view had them.
        final cModel model=dataShowList.get(position);
        if (TextUtils.isEmpty(dataShowList.get(position).getSort_name())) {
            holder.goodsCategoryName.setText("");
        } else {
            holder.goodsCategoryName.setText(dataShowList.get(position).getSort_name());
            if(selectPosition!=-1){
                if (selectPosition == position) {
                    // 选中状态
                    holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
                    holder.goodsCategoryName.setSelected(true);
                } else {
                    // 未选择状态
                    holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                    holder.goodsCategoryName.setSelected(false);
                }
            }else{
                // 未选择状态
                holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                holder.goodsCategoryName.setSelected(false);
            }
            // Rows below level 1 replace the background with the divider color. A level-2 row gets
            // the sjx_s or sjx_no_s icon only when it has children; level 3 always gets xyd_s or
            // xyd_no_s. Selected state comes from the model's own flag, not from selectPosition.
            if(model.getLevel()!=1){
                holder.root.setBackgroundResource(R.color.takeout_dividerline);
                switch (model.getLevel()){
                    case 2:
                        if(model.isSelected()){
                            if(model.getSon_list()==null||model.getSon_list().size()==0){
                                holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
                            }else{
                                holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s, 0, 0,0);
                            }
                            holder.goodsCategoryName.setSelected(true);
                        }else{
                            if(model.getSon_list()==null||model.getSon_list().size()==0){
                                holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
                            }else{
                                holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s, 0, 0,0);
                            }
                            holder.goodsCategoryName.setSelected(false);
                        }
                        break;
                    case 3:
                        if(model.isSelected()){
                            holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0,0);
                            holder.goodsCategoryName.setSelected(true);
                        }else{
                            holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s, 0, 0,0);
                            holder.goodsCategoryName.setSelected(false);
                        }
                        break;
                }
            }else{
                // getSort_id() must not be null. Two fixed sort ids pick the hot and zhekou
                // drawables, and any other id clears the icon.
                if(model.getSort_id().equals("-999")){
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot, 0, 0,0);
                }else if(model.getSort_id().equals("-888")){
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhekou, 0, 0,0);
                }else{
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
                }
            }
        }
        // A user tap clears catid, so a pending target from the two-argument
        // setCheckPositionForClassfy cannot fire later. Rows with an empty name are ignored.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    catid=null;
                    if(TextUtils.isEmpty(dataShowList.get(position).getSort_name()))
                        return;
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    private int mPosition;
    private String catid;
    /**
     * Stores cid so that, once a level-1 row is expanded, the child whose cat_id matches is
     * clicked programmatically.
     */
    public void setCheckPositionForClassfy(int position,String cid) {
        catid=cid;
        setCheckPositionForClassfy(position);
    }

    /**
     * jianIndex is reset because both closeAllClassify methods add one for each row they remove
     * above mPosition. Example: rows [A1, b2, c2, D1], selectPosition 0, position 3 (level 1). b2
     * and c2 are removed, jianIndex becomes 2, selectPosition drops from 3 to 1, and index becomes
     * 3-2=1, which is D1.
     */
    public void setCheckPositionForClassfy(int position) {
        jianIndex=0;
        mPosition=position;
        cModel newModel=dataShowList.get(position);
        // Collapsing happens only when a different level-1 row is chosen. Re-selecting the same
        // row keeps its expansion and reaches the beingAdd check.
        if (newModel.getLevel()==1){
            if(selectPosition!=position){
                selectPosition = position;
                closeAllClassify();
            }
        }else if(newModel.getLevel()==2){
            closeAllClassify(3);
            newModel.setSelected(true);
        }else{
            setSelectFalse(newModel.getFid());
            newModel.setSelected(true);
        }
        // Clamped at 0 so that removals cannot push the lookup below the first row.
        int index=position-jianIndex;
        if(index<0){
            index=0;
        }
        // A row already marked beingAdd returns early, so no redraw is requested. Otherwise its
        // children are inserted directly after it and it is marked added.
        if(dataShowList.get(index).getSon_list()!=null){
            if(dataShowList.get(index).isBeingAdd()){
                return;
            }else{
                dataShowList.addAll(index+1,dataShowList.get(index).getSon_list());
                dataShowList.get(index).setBeingAdd(true);
                if (newModel.getLevel()==1){
                    // mOnItemClickListener must be set here, because it is called without a null
                    // check and with a null view. Every row's cat_id must be non-null. The scan
                    // runs through all rows, but catid is cleared after the first match, so later
                    // rows cannot match.
                    if(!TextUtils.isEmpty(catid)){
                        for(int i=0;i<dataShowList.size();i++){
                            if(dataShowList.get(i).getCat_id().equals(catid)){
                                mOnItemClickListener. onItemClick(null, i);
                                catid=null;
                            }
                        }
                    }

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Level-1 rows are left untouched; only level-2 and level-3 rows change.
     */
    private void setSelectFalse(String fid) {
        if(dataShowList==null||dataShowList.size()==0){
            return;
        }
        for(cModel model:dataShowList){
            if(!TextUtils.isEmpty(model.getCat_id())&&model.getCat_id().equals(fid)&&model.getLevel()==2){
                model.setBeingAdd(true);
                model.setSelected(true);
            }else if (model.getLevel()!=1){
                model.setBeingAdd(false);
                model.setSelected(false);
            }
        }
    }

    /**
     * Walks backwards so that removing index i does not shift rows not yet visited. It clears
     * flags on all non-level-1 rows and removes only rows at the given level.
     */
    private void closeAllClassify(int level) {
        if(dataShowList==null||dataShowList.size()==0){
            return;
        }
        for (int i=dataShowList.size()-1;i>=0;i--) {
            cModel model=dataShowList.get(i);
            if (model.getLevel()!=1){
                model.setBeingAdd(false);
                model.setSelected(false);
            }
            if(model.getLevel()==level){
                dataShowList.remove(i);
                if(mPosition>i){
                    jianIndex++;
                }
            }
        }
    }

    /**
     * Number of rows removed before mPosition during the current selection call.
     * setCheckPositionForClassfy subtracts it to find the row it selected.
     */
    int jianIndex=0;
    /**
     * Clears flags on every row, including level 1, and removes all lower-level rows. For each
     * removed row above mPosition, selectPosition drops by one, clamped at 0.
     */
    private void closeAllClassify() {
        if(dataShowList==null||dataShowList.size()==0){
            return;
        }
        for (int i=dataShowList.size()-1;i>=0;i--) {
            cModel model=dataShowList.get(i);
            model.setBeingAdd(false);
            model.setSelected(false);
            if(model.getLevel()!=1){
                dataShowList.remove(model);
                if(mPosition>i){
                    jianIndex++;
                }
                if(mPosition>i){
                    selectPosition = selectPosition-1;
                }
                if (selectPosition<0){
                    selectPosition = 0;
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataShowList.size();
    }

    /**
     * Stores the position and redraws all rows.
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
