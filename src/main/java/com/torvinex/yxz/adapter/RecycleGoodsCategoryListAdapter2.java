/*
 * Shows the same flattened category tree as an accordion, where tapping a row opens or closes it
 * and the adapter inserts and removes rows in the list it was given. expandOrCollapse first prunes
 * level-3 rows that belong to other parents, counting how many sat above the tap so that the
 * insert index stays right, and then flips the row between open and closed. A tapped row with no
 * children, or any level-1 row, is reported to OnItemClickListener with its level and category id.
 * setCheckPosition chooses a top row from outside: it collapses all open rows when the choice
 * changes, then opens the chosen row and its first child.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.KDGoodsFatherModel;

import java.util.List;

public class RecycleGoodsCategoryListAdapter2 extends RecyclerView.Adapter<RecycleGoodsCategoryListAdapter2.ViewHolder> {
    /**
     * Kept and returned by getList only; the rows come from dataListShow.
     */
    private List<KDGoodsFatherModel> dataList;
    public Context mContext;
    /**
     * The list given to the constructor is used directly, so the caller's list gains and loses
     * rows as the tree opens and closes.
     */
    private List<KDGoodsFatherModel> dataListShow;
    // Define click listener
    OnItemClickListener mOnItemClickListener;
    /**
     * Child index opened by setCheckPosition. Nothing in this class assigns it, so it stays 0 and
     * the first child is used.
     */
    private int secondIndex;
    private int thirdIndex;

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

    public List<KDGoodsFatherModel> getList() {
        return dataList;
    }

    public void setDataList(List<KDGoodsFatherModel> dataList) {
        this.dataList = dataList;
    }

    // List Constructor
    public RecycleGoodsCategoryListAdapter2(List<KDGoodsFatherModel> dataList,
                                            List<KDGoodsFatherModel> dataListShow,
                                            Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.dataListShow = dataListShow;
    }

    // Listener Interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int type, String catId);
    }

    // Click Listener
    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // Override
    @Override
    public RecycleGoodsCategoryListAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_goods_category_list, viewGroup, false);
        RecycleGoodsCategoryListAdapter2.ViewHolder viewHolder = new RecycleGoodsCategoryListAdapter2.ViewHolder(v1);
        return viewHolder;
    }

    // Override
    @Override
    public void onBindViewHolder(RecycleGoodsCategoryListAdapter2.ViewHolder viewHolder, final int position) {
        viewHolder.goodsCategoryName.setText(dataListShow.get(position).getCat_name());
        KDGoodsFatherModel goodsFatherModel = dataListShow.get(position);

        // Backgrounds change here only for level-1 rows while a selection exists. With
        // selectPosition at -1, every row gets the normal background.
        if (selectPosition != -1) {
            if (selectPosition == position) {
                if (goodsFatherModel.getLevel() == 1) {
                    viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
                }
            } else {
                if (goodsFatherModel.getLevel() == 1) {
                    viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                }
            }
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
        }
        // Level-2 and level-3 rows show a selected or unselected icon from the model's flag.
        // Level-1 rows set no icon.
        switch (goodsFatherModel.getLevel()) {
            case 1:
                break;
            case 2:
                if (goodsFatherModel.isSelected()) {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s, 0, 0, 0);
                } else {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s, 0, 0, 0);
                }
                break;
            case 3:
                if (goodsFatherModel.isSelected()) {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0, 0);
                } else {
                    viewHolder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s, 0, 0, 0);
                }
                break;
        }

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is fetched before expandOrCollapse changes the list, so the report
                // below describes the tapped row.
                KDGoodsFatherModel goodsFatherModel = dataListShow.get(position);

                expandOrCollapse(position);
                // Rows below level 1 that only open or close a subtree are not reported. The
                // position sent is selectPosition, the chosen top row, not the tapped one.
                if (goodsFatherModel.getSon_list() == null || goodsFatherModel.getSon_list().size() == 0 ||
                        goodsFatherModel.getLevel() == 1) {//没有孩子
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, selectPosition, goodsFatherModel.getLevel(),
                                goodsFatherModel.getCat_id());
                    }
                }
            }
        });
    }

    /**
     * Prunes and updates rows for a tap at position, then toggles that row. deleteNum counts
     * removed rows that were above position, so later inserts land right after the tapped row in
     * the shrunken list.
     */
    public void expandOrCollapse(int position) {
        int deleteNum = 0;
        KDGoodsFatherModel goodsFatherModel = dataListShow.get(position);
        int size = dataListShow.size();

        // On a level-2 tap, every lower row is deselected, other level-2 rows are marked closed,
        // and level-3 rows not under the tapped row are removed, walking backwards. Example: with
        // rows A(1), x(2, open), x1(3), x2(3), y(2) and y tapped at 4, x2 and x1 go, both above y.
        // deleteNum is then 2, y sits at 2, and its children are later inserted at 3.
        if (goodsFatherModel.getLevel() == 2) {
            for (int i = size - 1; i >= 0; i--) {
                KDGoodsFatherModel deleteModel = dataListShow.get(i);
                if (deleteModel.getLevel() != 1) {
                    deleteModel.setSelected(false);

                    if (deleteModel.getLevel() == 2) {
                        if (!goodsFatherModel.getCat_id().equals(deleteModel.getCat_id())) {
                            deleteModel.setBeingAdd(false);//2级之间切换
                        }
                    }
                    if (deleteModel.getLevel() == 3) {
                        if (!goodsFatherModel.getCat_id().equals(deleteModel.getFid())) {
                            dataListShow.remove(deleteModel);
                            if (position > i) {
                                deleteNum++;
                            }
                        }
                    }
                }
            }
        } else if (goodsFatherModel.getLevel() == 3) {//点击3级
            for (int i = size - 1; i >= 0; i--) {
                KDGoodsFatherModel deleteModel = dataListShow.get(i);
                if (deleteModel.getLevel() != 1) {
                    if (deleteModel.getLevel() == 2) {
                        if (!goodsFatherModel.getFid().equals(deleteModel.getCat_id())) {
                            deleteModel.setBeingAdd(false);//2级变成伸展 收缩
                            deleteModel.setSelected(false);//3级 确定哪个箭头切换成什么样
                        }
                    }
                    if (deleteModel.getLevel() == 3) {
                        deleteModel.setSelected(false);//3级 确定哪个箭头切换成什么样
                        if (!goodsFatherModel.getFid().equals(deleteModel.getFid())) {//不为当亲点击的fid才可以删除
                            dataListShow.remove(deleteModel);
                            if (position > i) {
                                deleteNum++;
                            }
                        }
                    }
                }
            }
        }

        // An open row with children closes. Its children are removed, and so are the grandchildren
        // under any open child. Flags on the row, its first child and those grandchildren are
        // cleared.
        if (goodsFatherModel.isBeingAdd()) {//已经伸展 -> 收缩 状态
            if (goodsFatherModel.getSon_list() != null && goodsFatherModel.getSon_list().size() != 0) {
                dataListShow.removeAll(goodsFatherModel.getSon_list());

                goodsFatherModel.setBeingAdd(false);//伸展 -> 收缩 状态
                goodsFatherModel.setSelected(false);//伸展 -> 收缩 状态
                goodsFatherModel.getSon_list().get(0).setSelected(false);//伸展 -> 收缩 状态
                for (KDGoodsFatherModel goodsFatherModel2 : goodsFatherModel.getSon_list()) {
                    if (goodsFatherModel2.isBeingAdd()) {
                        goodsFatherModel2.setBeingAdd(false);
                        if (goodsFatherModel2.getSon_list() != null && goodsFatherModel2.getSon_list().size() != 0) {
                            for (KDGoodsFatherModel goodsFatherModel3 : goodsFatherModel2.getSon_list()) {
                                goodsFatherModel3.setSelected(false);
                            }
                        }
                        dataListShow.removeAll(goodsFatherModel2.getSon_list());
                    }
                }
            }

        } else if (goodsFatherModel.getSon_list() == null || goodsFatherModel.getSon_list().size() == 0) {
            goodsFatherModel.setSelected(true);
        } else {//收缩 - > 伸展状态
            // position + 1 - deleteNum is the slot directly below the tapped row after the pruning
            // above.
            dataListShow.addAll(position + 1 - deleteNum, goodsFatherModel.getSon_list());

            goodsFatherModel.setSelected(true);//收缩 - > 伸展状态

            // The first child is opened along with its parent unless it is already open. Its
            // children go at position + 2 - deleteNum, just below that first child.
            if (!goodsFatherModel.getSon_list().get(0).isBeingAdd()) {//没有伸展的pos 0往展开状态改
                if (goodsFatherModel.getSon_list().get(0).getSon_list() != null
                        && goodsFatherModel.getSon_list().get(0).getSon_list().size() != 0) {
                    dataListShow.addAll(position + 2 - deleteNum, goodsFatherModel.getSon_list().get(0).getSon_list());
                    goodsFatherModel.getSon_list().get(0).setSelected(true);
                    goodsFatherModel.getSon_list().get(0).setBeingAdd(true);
                }
            }

            // The first child is marked selected whether or not it had children to open.
            goodsFatherModel.getSon_list().get(0).setSelected(true);
            goodsFatherModel.setBeingAdd(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves only level-1 rows. Every row is marked closed, and lower rows are deselected and
     * removed, walking backwards so that the indices stay valid.
     */
    private void closeAllClassify() {//全部关闭
        if (dataListShow == null || dataListShow.size() == 0) return;
        for (int i = dataListShow.size() - 1; i >= 0; i--) {
            KDGoodsFatherModel goodsItemBean = dataListShow.get(i);
            goodsItemBean.setBeingAdd(false);
            if (goodsItemBean.getLevel() != 1) {
                goodsItemBean.setSelected(false);
                dataListShow.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Position of the chosen top row, starting at 0. In onBindViewHolder, -1 means no top row is
     * highlighted.
     */
    private int selectPosition;

    /**
     * Choosing a different row collapses everything first, so the position is read against the
     * list of level-1 rows only. Choosing the same row again keeps open rows as they are.
     */
    public void setCheckPosition(int selectPosition) {
        if (this.selectPosition != selectPosition) {
            closeAllClassify();
        }
        this.selectPosition = selectPosition;
        // Stops with a redraw when the row has no children or is already open.
        if (dataListShow.get(selectPosition).getSon_list() == null || dataListShow.get(selectPosition).getSon_list().size() == 0 ||
                dataListShow.get(selectPosition).isBeingAdd()) {
            notifyDataSetChanged();
            return;
        }
        // Opens the chosen row: its children are inserted right after it, and the first child is
        // selected.
        dataListShow.addAll(selectPosition + 1,
                dataListShow.get(selectPosition).getSon_list());
        dataListShow.get(selectPosition).setBeingAdd(true);

        dataListShow.get(selectPosition).getSon_list().get(0).setSelected(true);
        // The child at secondIndex is then opened the same way, unless it has no children or is
        // already open. Its children go in at selectPosition + 2, directly below that child when
        // secondIndex is 0, and the grandchild at the same index is selected.
        if (dataListShow.get(selectPosition).getSon_list().get(secondIndex).getSon_list() == null ||
                dataListShow.get(selectPosition).getSon_list().get(secondIndex).getSon_list().size() == 0
                || dataListShow.get(selectPosition).getSon_list().get(secondIndex).isBeingAdd()) {
            notifyDataSetChanged();
            return;
        }
        dataListShow.get(selectPosition).getSon_list().get(secondIndex).setBeingAdd(true);

        dataListShow.get(selectPosition).getSon_list().get(secondIndex).getSon_list().get(secondIndex).setSelected(true);
        dataListShow.addAll(selectPosition + 2,
                dataListShow.get(selectPosition).getSon_list().get(secondIndex).getSon_list());
        notifyDataSetChanged();
    }


    // Override
    @Override
    public int getItemCount() {
        return dataListShow.size();
    }
}
