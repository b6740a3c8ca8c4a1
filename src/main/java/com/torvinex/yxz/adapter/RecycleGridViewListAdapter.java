/*
 * Binds a list of KDGoodsModel items into grid cells inflated from item_kd_grid. Each cell shows
 * the product image, name, price, sales or new-item label, minimum purchase, review text and a
 * quantity badge. Promotion and purchase-limit labels are chosen from the model's flags. The cell
 * whose product id equals goodsId gets a highlighted background. A tap on the add icon goes to the
 * gridAdd callback with that item's price, stock and packing charge, and a tap on the whole cell
 * goes to the OnItemClickListener. The caller supplies the list through setList, and getItemCount
 * reports 0 while it is null.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class RecycleGridViewListAdapter extends RecyclerView.Adapter<RecycleGridViewListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. setList does not call notifyDataSetChanged, so the caller
     * must refresh the adapter after replacing the list.
     */
    private List<KDGoodsModel> list;
    /**
     * Compared against each model's product id in onBindViewHolder. If it is null or matches
     * nothing, every cell gets the normal background.
     */
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public List<KDGoodsModel> getList() {
        return list;
    }

    public void setList(List<KDGoodsModel> list) {
        this.list = list;
    }

    /**
     * Both callbacks are optional; each is null-checked when its click fires.
     */
    InterFaces.OnItemClickListener mOnItemClickListener;
    Context mycontext;
    InterFaces.gridAdd add;

    public RecycleGridViewListAdapter(Context context) {
        this.mycontext = context;
    }

    /**
     * Looks up every child view once per inflated cell, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView img, add;
        public final TextView name, reply,sale, price, counts, te_guige, oid_price, xianshi, tv_qigou;
        public LinearLayout li_main;
        public ImageView img_xianshi;
        public final View root;


        public ViewHolder(View root) {
            super(root);
            img = (ImageView) root.findViewById(R.id.img);
            add = (ImageView) root.findViewById(R.id.add);
            img_xianshi=(ImageView) root.findViewById(R.id.img_xianshi);
            name = (TextView) root.findViewById(R.id.name);
            reply = (TextView) root.findViewById(R.id.reply);
            sale = (TextView) root.findViewById(R.id.sale);
            price = (TextView) root.findViewById(R.id.price);
            counts = (TextView) root.findViewById(R.id.counts);
            te_guige = (TextView) root.findViewById(R.id.te_guige);
            oid_price = (TextView) root.findViewById(R.id.oid_price);
            li_main = (LinearLayout) root.findViewById(R.id.li_main);
            xianshi = (TextView) root.findViewById(R.id.xianshi);
            tv_qigou = (TextView) root.findViewById(R.id.tv_qigou);
            this.root = root;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kd_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getProduct_id() must not be null, because equals is called on it.
        final KDGoodsModel model = list.get(position);
        if (model.getProduct_id().equals(goodsId)) {
            // Both branches set a background because holders are recycled; otherwise a reused cell
            // could keep the highlight of the item it showed before.
            holder.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.goods));
        } else {
            holder.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.mainmenu));
        }

        // Glide loads the image asynchronously into img, center-cropped and with a cross-fade.
        Glide.with(mycontext)
                .load(model.getProduct_image())
                .centerCrop()
                .placeholder(null)
                .crossFade()
                .into(holder.img);
        holder.name.setText(model.getProduct_name());
        holder.te_guige.setText(SHTApp.getForeign("可选规格"));
        // A new listener is created on every bind, so the position and model it captures are the
        // ones for the current item. The callback gets price, stock and packing charge directly,
        // so the receiver need not look the model up again.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mainView) {
                if (add != null) {
                    add.add(mainView, position, model.getProduct_price(), model.getStock(), model.getPacking_charge());
                }
            }
        });
        // A count above 0 shows the badge with that number, so counts 3 shows "3". Zero or a
        // negative count hides it. The visibility checks only skip calls that would change
        // nothing.
        if (model.counts > 0) {
            if (holder.counts.getVisibility() != View.VISIBLE) {
                holder.counts.setVisibility(View.VISIBLE);
            }
            holder.counts.setText(model.counts + "");
        } else {
            if (holder.counts.getVisibility() != View.GONE) {
                holder.counts.setVisibility(View.GONE);
            }
        }
        // The promotion branch needs both the seckill flag and a limit_type other than 1. With
        // seckill set and limit_type 1, the item falls to the else branch and gets the other
        // wording for its purchase limit.
        if (model.isIs_seckill_price() && model.getLimit_type() != 1) {
            if (holder.img_xianshi.getVisibility() != View.VISIBLE) {
                holder.img_xianshi.setVisibility(View.VISIBLE);
            }
            if (holder.xianshi.getVisibility() != View.VISIBLE) {
                holder.xianshi.setVisibility(View.VISIBLE);
            }
            // When max_num is positive, the string resource is formatted with max_num and the unit
            // and then passed through getForeign; otherwise a fixed label is used.
            if (model.getMax_num() > 0) {
                holder.xianshi.setText(SHTApp.getForeign(mycontext.getResources().getString(R.string.limitDicountForCount, model.getMax_num(), model.getUnit())));
            } else {
                holder.xianshi.setText(SHTApp.getForeign("限时优惠"));
            }
            // The crossed-out original price appears only for items without formats; items with
            // formats hide it.
            if (!model.isHas_format()) {
                if (holder.oid_price.getVisibility() != View.VISIBLE) {
                    holder.oid_price.setVisibility(View.VISIBLE);
                }
                holder.oid_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getO_price()));
                Paint ppp = holder.oid_price.getPaint();
                // Sets strike-through on the view's own paint, which draws the old price as
                // crossed out.
                ppp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                if (holder.oid_price.getVisibility() != View.GONE) {
                    holder.oid_price.setVisibility(View.GONE);
                }
            }
        } else {
            // Not a promotion: with max_num above 0 a purchase-limit label is shown, where
            // limit_type 0 picks one wording and any other value picks the other. With no limit,
            // the label is hidden.
            if (holder.img_xianshi.getVisibility() != View.GONE) {
                holder.img_xianshi.setVisibility(View.GONE);
            }
            if (model.getMax_num() > 0) {
                if (holder.oid_price.getVisibility() != View.GONE) {
                    holder.oid_price.setVisibility(View.GONE);
                }
                if (holder.xianshi.getVisibility() != View.VISIBLE) {
                    holder.xianshi.setVisibility(View.VISIBLE);
                }
                if (model.getLimit_type() == 0) {
                    holder.xianshi.setText(SHTApp.getForeign("每单限购") + model.getMax_num() + model.getUnit());
                } else {
                    holder.xianshi.setText(SHTApp.getForeign("每个用户限购") + model.getMax_num() + model.getUnit());
                }
            } else {
                if (holder.xianshi.getVisibility() != View.GONE) {
                    holder.xianshi.setVisibility(View.GONE);
                }
                // oid_price is hidden here too, as it is when max_num is above 0.
                if (holder.oid_price.getVisibility() != View.GONE) {
                    holder.oid_price.setVisibility(View.GONE);
                }
            }
        }
        // Items with formats show the te_guige label and hide the add icon, so they cannot be
        // added straight from the grid. Items without formats are the reverse.
        if (model.isHas_format()) {
            if (holder.te_guige.getVisibility() != View.VISIBLE) {
                holder.te_guige.setVisibility(View.VISIBLE);
            }
            if (holder.add.getVisibility() != View.GONE) {
                holder.add.setVisibility(View.GONE);
            }
        } else {
            if (holder.te_guige.getVisibility() != View.GONE) {
                holder.te_guige.setVisibility(View.GONE);
            }
            if (holder.add.getVisibility() != View.VISIBLE) {
                holder.add.setVisibility(View.VISIBLE);
            }
        }
        // The getForeign suffix is added only when the item has formats and a seckill price. All
        // other items show the bare price.
        if (model.isHas_format() && model.isIs_seckill_price()) {
            holder.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getProduct_price()) + SHTApp.getForeign("起"));
        } else {
            holder.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getProduct_price()));
        }
        // product_sale is a string parsed by Utils.stringToDouble. A positive value shows the sold
        // count. Otherwise is_new == 1 shows the new-item label, and any other value hides the
        // view and clears its text.
        double sale = Utils.stringToDouble(model.getProduct_sale());
        if (sale > 0) {
            holder.sale.setVisibility(View.VISIBLE);
            holder.sale.setText(SHTApp.getForeign("已售") + model.getProduct_sale() + model.getUnit());
        } else {
            if (model.getIs_new() == 1) {
                holder.sale.setText(SHTApp.getForeign("新品上市"));
                holder.sale.setVisibility(View.VISIBLE);
            } else {
                holder.sale.setVisibility(View.GONE);
                holder.sale.setText("");
            }
        }
        // For example, min_num 2 with unit "box" shows "2box" followed by the translated suffix. A
        // min_num of 0 or less hides the view.
        if (model.getMin_num() > 0) {
            holder.tv_qigou.setVisibility(View.VISIBLE);
            holder.tv_qigou.setText(model.getMin_num() + model.getUnit() + SHTApp.getForeign("起购"));
        } else {
            holder.tv_qigou.setVisibility(View.GONE);
        }
        holder.reply.setText(SHTApp.getForeign("好评")+model.getProduct_reply());
        // Passes the bind-time position to the listener, which receives the clicked cell view.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemClickListener(InterFaces.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter shows no rows before setList is called.
        return list == null ? 0 : list.size();
    }

    public void setAdd(InterFaces.gridAdd add) {
        this.add = add;
    }
}
