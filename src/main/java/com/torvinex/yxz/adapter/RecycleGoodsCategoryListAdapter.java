/*
 * Drives a RecyclerView of a category tree flattened into one list, where level-1 rows stay in
 * place and the children of a tapped row are spliced in directly after it. Taps go out through
 * OnItemClickListener, and the position comes back into setCheckPositionForClassfy, which
 * collapses rows, updates selection flags on the models and inserts the child list. Removing rows
 * shifts positions, so mPosition, jianIndex and selectPosition are kept in step while rows are
 * dropped. The model flags isBeingAdd and isSelected record which rows are open and which icon
 * each row shows.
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
import com.torvinex.yxz.model.KDGoodsFatherModel;

import java.util.ArrayList;
import java.util.List;

public class RecycleGoodsCategoryListAdapter extends RecyclerView.Adapter<RecycleGoodsCategoryListAdapter.ViewHolder> {
    /**
     * Rows actually shown. The constructor copies the given list into this one, so later
     * expansions and removals change only this list.
     */
    private List<KDGoodsFatherModel> dataShowList = new ArrayList<>();
    public Context mContext;
    /**
     * Held and returned by getList but never read for display.
     */
    private List<KDGoodsFatherModel> dataList;
    // Define click listener
    OnItemClickListener mOnItemClickListener;
    /**
     * Position of the highlighted level-1 row. It starts at 0, and onBindViewHolder treats -1 as
     * no highlight.
     */
    private int selectPosition;
    /**
     * The position being handled, used while rows are removed to tell which removals lie above it.
     */
    private int mPosition;
    /**
     * Count of rows removed above mPosition during one call, subtracted to find the tapped row's
     * new index.
     */
    int jianIndex = 0;
    /**
     * Optional target category id. When it is set, the next level-1 expansion forwards a click to
     * the row with this id, once.
     */
    private String catid;

    public List<KDGoodsFatherModel> getList() {
        return dataList;
    }

    public void setDataList(List<KDGoodsFatherModel> dataList) {
        this.dataList = dataList;
    }

    public List<KDGoodsFatherModel> getDataShowList() {
        return dataShowList;
    }

    public void setDataShowList(List<KDGoodsFatherModel> dataShowList) {
        this.dataShowList = dataShowList;
    }

    // ViewHolder for one category row
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView goodsCategoryName;
        public final View root;

        public ViewHolder(View view) {
            super(view);
            this.goodsCategoryName = (TextView) view.findViewById(R.id.goodsCategoryNameTV);
            root = view;
        }
    }

    // List Constructor
    public RecycleGoodsCategoryListAdapter(List<KDGoodsFatherModel> dataList,
                                           List<KDGoodsFatherModel> dataListShow,
                                           Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.dataShowList.clear();
        this.dataShowList.addAll(dataListShow);
    }


    /**
     * Stores a category to jump to after the level-1 row at position is expanded, then runs the
     * normal selection.
     */
    public void setCheckPositionForClassfy(int position, String catid) {
        this.catid = catid;
        setCheckPositionForClassfy(position);
    }

    /**
     * Handles a tap at position by the row's level: level 1 collapses everything when a different
     * top row is chosen, level 2 drops all level-3 rows and marks itself selected, and level 3
     * moves the selection among open rows without removing any. The row, at its shifted index,
     * then gets its children inserted unless they already are. jianIndex is reset first because
     * the close helpers count into it.
     */
    public void setCheckPositionForClassfy(int position) {
        jianIndex = 0;
        mPosition = position;
        KDGoodsFatherModel goodsItemBean = dataShowList.get(position);
        if (goodsItemBean.getLevel() == 1) {
            if (selectPosition != position) {
                selectPosition = position;
                closeAllClassify();
            }
        } else if (goodsItemBean.getLevel() == 2) {//二级
            closeAllClassify(3);
            goodsItemBean.setSelected(true);
        } else {//三级
            setSelectFalse(goodsItemBean.getFid());
            goodsItemBean.setSelected(true);
        }
        // Worked case: rows A(1), a1(2), a2(2), B(1), with B tapped at 3. Closing removes a2 and
        // a1, both above B, so jianIndex is 2 and index is 1, where B now sits. The clamp keeps
        // the index from going below 0.
        int index = position - jianIndex < 0 ? 0 : position - jianIndex;
        if (dataShowList.get(index).getSon_list() != null) {
            // isBeingAdd marks children already spliced in, so a second pass does not insert them
            // twice.
            if (dataShowList.get(index).isBeingAdd()) {
                return;
            }
            dataShowList.addAll(index + 1,//当前点击的index
                    dataShowList.get(index).getSon_list());//index下标的孩子
            dataShowList.get(index).setBeingAdd(true);//已经添加了

            // Only the first row whose cat_id matches gets the forwarded click, because catid is
            // then cleared and equals(null) is false for every later row. The view argument passed
            // is null.
            if (goodsItemBean.getLevel() == 1 && !TextUtils.isEmpty(catid)) {
                for (int i = 0; i < dataShowList.size(); i++) {
                    if (dataShowList.get(i).getCat_id().equals(catid)) {
                        mOnItemClickListener.onItemClick(null, i);
                        catid = null;
                    }
                }
            }
        }

        // Full refresh, since rows may have been both removed and inserted.
        notifyDataSetChanged();
    }

    /**
     * Keeps the level-3 row's parent open and selected and clears every other level-2 and level-3
     * row. Level-1 rows are untouched and no rows are removed.
     */
    private void setSelectFalse(String fid) {
        if (dataShowList == null || dataShowList.size() == 0) return;
        for (KDGoodsFatherModel goodsItemBean : dataShowList) {
            if (goodsItemBean.getCat_id().equals(fid) && goodsItemBean.getLevel() == 2) {
                goodsItemBean.setBeingAdd(true);
                goodsItemBean.setSelected(true);
            } else if (goodsItemBean.getLevel() != 1) {
                goodsItemBean.setBeingAdd(false);
                goodsItemBean.setSelected(false);
            }
        }
    }

    /**
     * Walks backwards so that removing an index does not skip the next row. It clears the flags on
     * all non-level-1 rows and removes those of the given level, counting removals above mPosition
     * into jianIndex.
     */
    private void closeAllClassify(int type) {//全部关闭
        if (dataShowList == null || dataShowList.size() == 0) return;
        for (int i = dataShowList.size() - 1; i >= 0; i--) {
            KDGoodsFatherModel goodsItemBean = dataShowList.get(i);
            if (goodsItemBean.getLevel() != 1) {
                goodsItemBean.setBeingAdd(false);
                goodsItemBean.setSelected(false);
            }
            if (goodsItemBean.getLevel() == type) {
                dataShowList.remove(i);
                if (mPosition > i) {
                    jianIndex++;
                }
            }
        }
    }

    /**
     * Resets the flags on every row and removes all rows below level 1, leaving only the top
     * level. Each removal above mPosition moves both jianIndex and selectPosition up by one, so
     * selectPosition ends on the same top row and never below 0.
     */
    private void closeAllClassify() {
        if (dataShowList == null || dataShowList.size() == 0) return;
        for (int i = dataShowList.size() - 1; i >= 0; i--) {
            KDGoodsFatherModel goodsItemBean = dataShowList.get(i);
            goodsItemBean.setBeingAdd(false);
            goodsItemBean.setSelected(false);
            if (goodsItemBean.getLevel() != 1) {
                dataShowList.remove(goodsItemBean);
                if (mPosition > i) {
                    jianIndex++;
                }
                if (mPosition > i) {
                    selectPosition--;
                }
                selectPosition = selectPosition < 0 ? 0 : selectPosition;
            }
        }
    }


    // Listener Interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // Click Listener
    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // Override
    @Override
    public RecycleGoodsCategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_goods_category_list, viewGroup, false);
        RecycleGoodsCategoryListAdapter.ViewHolder viewHolder = new RecycleGoodsCategoryListAdapter.ViewHolder(v1);
        return viewHolder;
    }

    // Override
    @Override
    public void onBindViewHolder(RecycleGoodsCategoryListAdapter.ViewHolder viewHolder, final int position) {
        final KDGoodsFatherModel goodsItemBean = dataShowList.get(position);
        viewHolder.goodsCategoryName.setText(dataShowList.get(position).getCat_name());
        // Only the row at selectPosition gets the selected background and text state.
        if (selectPosition != -1) {
            if (selectPosition == position) {
                viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
                viewHolder.goodsCategoryName.setSelected(true);
            } else {
                viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                viewHolder.goodsCategoryName.setSelected(false);
            }
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
            viewHolder.goodsCategoryName.setSelected(false);
        }
        // Level-1 rows clear any left icon a recycled view may carry. Level 2 and level 3 pick a
        // selected or unselected icon and text state from the model's flag, which overrides the
        // state set above.
        switch (goodsItemBean.getLevel()) {
            case 1:
                viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 2:
                if (goodsItemBean.isSelected()) {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s, 0, 0, 0);
                    viewHolder.goodsCategoryName.setSelected(true);
                } else {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s, 0, 0, 0);
                    viewHolder.goodsCategoryName.setSelected(false);
                }
                break;
            case 3:
                if (goodsItemBean.isSelected()) {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0, 0);
                    viewHolder.goodsCategoryName.setSelected(true);
                } else {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s, 0, 0, 0);
                    viewHolder.goodsCategoryName.setSelected(false);
                }
                break;
        }

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Clearing catid here means a user tap cancels any pending forwarded click set
                    // up through setCheckPositionForClassfy(int, String).
                    catid = null;
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });
    }


    // Override
    @Override
    public int getItemCount() {
        return dataShowList.size();
    }

    /**
     * Moves the highlight only; no rows are expanded or collapsed.
     */
    public void setCheckPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
