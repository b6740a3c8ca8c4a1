/*
 * Binds a list of KDGoodsModel items to rows inflated from R.layout.item_kd_search for an
 * AdapterView. The caller supplies the data with setList and an optional click listener with
 * setOnfooditemclicklistener, and getView reads both each time a row is drawn. Rows are recycled
 * through a ListViewItem holder stored as the view's tag, so getView sets each visibility both
 * ways to clear state left by the item the view showed before. Taps on the add, subtract and
 * choose-format controls are not handled here: they are passed, with the row position, to the
 * listener.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

/**
 * Keeps the caller's list by reference, so later changes to that list show up on the next redraw.
 */
public class KDSearchNewAdapter extends BaseAdapter {

    public List<KDGoodsModel> getList() {
        return list;
    }

    /**
     * Only swaps the reference; getCount treats a null list as empty, but getItem and getView
     * index into it directly.
     */
    public void setList(List<KDGoodsModel> list) {
        this.list = list;
    }

    public KDSearchNewAdapter(Context context) {
        this.mycontext = context;
    }

    private List<KDGoodsModel> list;

    Context mycontext;

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; a position outside the list throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem item;
        // The view is inflated with attachToRoot false so the AdapterView attaches it itself, and
        // the holder caches the lookups so findViewById runs only when a new view is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_kd_search, parent, false);
            item = new ListViewItem();
            item.vName = convertView.findViewById(R.id.vName);
            item.vIcon = convertView.findViewById(R.id.vIcon);
            item.vDesc = convertView.findViewById(R.id.vDesc);
            item.tv_sq = convertView.findViewById(R.id.tv_sq);
            item.tv_sale_zan = convertView.findViewById(R.id.tv_sale_zan);
            item.tv_zhekou = convertView.findViewById(R.id.tv_zhekou);
            item.tv_discount_desc = convertView.findViewById(R.id.tv_discount_desc);
            item.tv_qigou = convertView.findViewById(R.id.tv_qigou);
            item.tv_discount_desc = convertView.findViewById(R.id.tv_discount_desc);
            item.li_add_jian = convertView.findViewById(R.id.li_add_jian);
            item.numcounts = convertView.findViewById(R.id.numcounts);
            item.jian = convertView.findViewById(R.id.jian);
            item.add = convertView.findViewById(R.id.add);
            item.vPrice = convertView.findViewById(R.id.vPrice);
            item.old_price = convertView.findViewById(R.id.old_price);
            item.te_guige = convertView.findViewById(R.id.te_guige);
            item.tv_count = convertView.findViewById(R.id.tv_count);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }

        // Each field below is written on every call, including visibility, because a reused view
        // still carries the previous row's state.
        final KDGoodsModel goodsModel = list.get(position);
        item.tv_sq.setText(SHTApp.getForeign("已售罄"));
        item.te_guige.setText(SHTApp.getForeign("选规格"));
        item.vName.setText(goodsModel.getProduct_name());
        Glide.with(mycontext).load(goodsModel.getProduct_image()).into(item.vIcon);
        if (TextUtils.isEmpty(goodsModel.getDescribe()))
            item.vDesc.setVisibility(View.GONE);
        else {
            item.vDesc.setVisibility(View.VISIBLE);
            item.vDesc.setText(goodsModel.getDescribe());
        }
        // Gathers the new-or-sold, likes and stock snippets into one line for tv_sale_zan; if none
        // apply the buffer stays empty and that view is hidden.
        StringBuffer stringBuffer = new StringBuffer();
        Typeface iconfont = Typeface.createFromAsset(mycontext.getAssets(), "iconfont.ttf");
        item.add.setTextColor(SHTApp.mobile_head_color);
        item.add.setTypeface(iconfont);
        item.jian.setTextColor(SHTApp.mobile_head_color);
        item.jian.setTypeface(iconfont);
        // Example: product_sale "12" with is_new 0 appends getForeign("已售") + "12" + unit. With
        // is_new 1 only the new-product text is added, whatever the sales. A null or "0" sales
        // value on an item that is not new adds nothing.
        if (TextUtils.isEmpty(goodsModel.getProduct_sale()) || goodsModel.getProduct_sale().equals("0")) {
            if (goodsModel.getIs_new() == 1) {
                stringBuffer.append(SHTApp.getForeign("新品上市"));
            }
        } else {
            if (goodsModel.getIs_new() == 1) {
                stringBuffer.append(SHTApp.getForeign("新品上市"));
            } else {
                stringBuffer.append(SHTApp.getForeign("已售") + goodsModel.getProduct_sale() + goodsModel.getUnit());
            }
        }
        if (!TextUtils.isEmpty(goodsModel.getProduct_reply()) && !goodsModel.getProduct_reply().equals("0")) {
            stringBuffer.append(SHTApp.getForeign("赞") + goodsModel.getProduct_reply());
        }
        // A stock of -1 means no stock figure: nothing is appended and the sold-out label is
        // hidden. A stock of 0 shows the sold-out label, except for product_id "-10".
        if (goodsModel.getStock() != -1) {
            stringBuffer.append(SHTApp.getForeign("剩余") + goodsModel.getStock());
            if (goodsModel.getStock() == 0&&!goodsModel.getProduct_id().equals("-10")) {
                item.tv_sq.setVisibility(View.VISIBLE);
            } else {
                item.tv_sq.setVisibility(View.GONE);
            }
        } else {
            item.tv_sq.setVisibility(View.GONE);
        }
        if (stringBuffer.length() == 0) {
            item.tv_sale_zan.setVisibility(View.GONE);
        } else {
            item.tv_sale_zan.setVisibility(View.VISIBLE);
            item.tv_sale_zan.setText(stringBuffer.toString());
        }
        // Seckill items always show the discount line. It uses R.string.limitDicountForCount with
        // max_num and unit when max_num is above 0, and the generic text otherwise.
        if (goodsModel.isIs_seckill_price()) {
            item.tv_discount_desc.setVisibility(View.VISIBLE);
            item.tv_discount_desc.setText(SHTApp.getForeign("限时优惠"));
            if (goodsModel.getMax_num()>0)
                item.tv_discount_desc.setText(mycontext.getResources().getString(R.string.limitDicountForCount, goodsModel.getMax_num(), goodsModel.getUnit()));
            else
                item.tv_discount_desc.setText(SHTApp.getForeign("限时优惠"));
            // The struck-through old price appears only when o_price is positive and differs from
            // product_price. For example, o_price 20 with price 15 shows the symbol plus
            // doubleTrans(20) crossed out.
            if (goodsModel.getO_price() > 0 && goodsModel.getO_price() != goodsModel.getProduct_price()) {
                item.old_price.setVisibility(View.VISIBLE);
                item.old_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(goodsModel.getO_price()));
                item.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else
                item.old_price.setVisibility(View.GONE);
        } else {

            // For non-seckill items the old price is always hidden, and the discount line only
            // carries a per-order limit when max_num is above 0.
            if (goodsModel.getMax_num() > 0) {
                item.tv_discount_desc.setVisibility(View.VISIBLE);
                item.tv_discount_desc.setText(SHTApp.getForeign("每单限购") + goodsModel.getMax_num() + goodsModel.getUnit());
                item.old_price.setVisibility(View.GONE);
            } else {
                item.tv_discount_desc.setVisibility(View.GONE);
                item.old_price.setVisibility(View.GONE);
            }
        }
        // The discount badge shows only for values strictly between 0 and 10; 0 and 10 both hide
        // it.
        if (goodsModel.getSeckill_discount() > 0 && goodsModel.getSeckill_discount() < 10) {
            item.tv_zhekou.setVisibility(View.VISIBLE);
            item.tv_zhekou.setText(goodsModel.getSeckill_discount() + SHTApp.getForeign("折"));
        } else
            item.tv_zhekou.setVisibility(View.GONE);

        // The minimum-order label is formatted from R.string.min_num with min_num and unit, and is
        // hidden when min_num is 0 or less.
        if (goodsModel.getMin_num() > 0) {
            item.tv_qigou.setVisibility(View.VISIBLE);
            item.tv_qigou.setText(mycontext.getResources().getString(R.string.min_num, goodsModel.getMin_num(), goodsModel.getUnit()));
        } else
            item.tv_qigou.setVisibility(View.GONE);
        // The quantity and the minus button appear only when counts is positive, so an item with
        // no count shows just the add button.
        if (goodsModel.getCounts() > 0) {
            item.numcounts.setVisibility(View.VISIBLE);
            item.jian.setVisibility(View.VISIBLE);
            item.numcounts.setText("" + goodsModel.getCounts());
        } else {
            item.numcounts.setVisibility(View.GONE);
            item.jian.setVisibility(View.GONE);
        }
        // Items with formats replace the add and minus controls with a choose-format button, and
        // tv_count shows the public counts field.
        if (goodsModel.isHas_format()) {
            item.te_guige.setVisibility(View.VISIBLE);
            item.li_add_jian.setVisibility(View.GONE);
            if (goodsModel.counts > 0) {
                item.tv_count.setVisibility(View.VISIBLE);
                item.tv_count.setText("" + goodsModel.counts);
            } else
                item.tv_count.setVisibility(View.GONE);
            // Listeners are set again on every bind so that a recycled view reports the row it now
            // shows, not the one it was inflated for.
            item.te_guige.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onfooditemclicklistener != null)
                        onfooditemclicklistener.onItemClickItemGuiGe(position);
                }
            });
        } else {
            item.te_guige.setVisibility(View.GONE);
            item.tv_count.setVisibility(View.GONE);
            item.li_add_jian.setVisibility(View.VISIBLE);
            // Add reports true and minus reports false, each together with the tapped view, so the
            // listener can tell the direction and where the tap came from.
            item.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onfooditemclicklistener != null)
                        onfooditemclicklistener.onItemClickItem(position, true, v);
                }
            });

            item.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onfooditemclicklistener != null)
                        onfooditemclicklistener.onItemClickItem(position, false, v);

                }
            });
        }

        // Formatted items add the getForeign("起") text after the price; items without formats show
        // the bare symbol and price.
        if (goodsModel.isHas_format()) {
            item.vPrice.setText(SHTApp.urrency_symbol + Utils.doubleTrans(goodsModel.getProduct_price()) + SHTApp.getForeign("起"));
        } else {
            item.vPrice.setText(SHTApp.urrency_symbol + Utils.doubleTrans(goodsModel.getProduct_price()));
        }
        return convertView;
    }

    /**
     * This listener is optional: every click handler checks it for null, so taps do nothing until
     * one is set.
     */
    private InterFaces.OnFoodItemClickListenerNew onfooditemclicklistener;

    public InterFaces.OnFoodItemClickListenerNew getOnfooditemclicklistener() {
        return onfooditemclicklistener;
    }

    public void setOnfooditemclicklistener(InterFaces.OnFoodItemClickListenerNew onfooditemclicklistener) {
        this.onfooditemclicklistener = onfooditemclicklistener;
    }

    /**
     * The row holder is set as the view's tag. Its fields are filled once, when the view is
     * inflated, and read back for reused views.
     */
    class ListViewItem {
        public TextView vName, vPrice, vDesc, tv_zhekou, tv_qigou, tv_count, tv_discount_desc;
        public TextView numcounts, jian, add, old_price, te_guige, tv_sale_zan, tv_sq;
        public ImageView vIcon;
        public View li_add_jian;

    }
}
