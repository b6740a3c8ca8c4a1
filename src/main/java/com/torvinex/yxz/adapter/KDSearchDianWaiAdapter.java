/*
 * Binds a list of store search results into list rows, each showing the store image, name, cart
 * badge, and either a detailed panel or a one-line summary, chosen adapter-wide by setShowAllDate.
 * The detailed panel adds delivery time and party, fees, coupon tags and up to all of the store's
 * goods. Coupon tags and goods rows are inflated afresh on every bind by the two private getView
 * overloads, and goods taps are forwarded through onItemGoodsClick. Expanding a goods list flips a
 * flag on the store model and calls notifyDataSetChanged, so the row is redrawn from that flag.
 * Cart counts come from the app-wide SHTApp.storeGoodsCount map keyed by store id.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.GoodsModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class KDSearchDianWaiAdapter extends BaseAdapter {
    private boolean isSingleRefreshSonView = false;//是否单独刷新子View
    private boolean isShowAllDate = false;//true 显示外卖详细信息
    private Context mycontext;
    private List<KDSJModel> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Reassigned on every getView call, so it only holds the row being bound at that moment; the
     * click listeners read list.get(position) instead of this field.
     */
    private KDSJModel model;
    private onItemGoodsClick goodsClick;
    /**
     * Read once in the constructor with a default of true, so a later change to the stored setting
     * shows only in a newly built adapter.
     */
    private boolean shop_show_delivermoney;//是否开启配送费/起送价

    /**
     * Takes the shared ImageLoader instance and reads the delivery-fee setting once; setList must
     * be called before rows are drawn, since getItem and getView index into list directly.
     */
    public KDSearchDianWaiAdapter(Context context) {
        this.mycontext = context;
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(mycontext);
        shop_show_delivermoney = new UserStore(mycontext).
                getBoolean("shop_show_delivermoney", true);
    }

    public boolean isShowAllDate() {
        return isShowAllDate;
    }

    public void setShowAllDate(boolean showAllDate) {
        isShowAllDate = showAllDate;
    }

    public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
        this.isSingleRefreshSonView = isSingleRefreshSonView;
    }

    public List<KDSJModel> getList() {
        return list;
    }

    public void setList(List<KDSJModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws nothing before setList is called.
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * View holder stored as the row's tag, so findViewById runs only when a row is first inflated.
     */
    class ListViewItem {
        public ImageView img;//图像
        public TextView sjname;//商家名
        public TextView sjname2;//商家名
        public TextView range;//距离
        public TextView sale;//销售
        public TextView pstime;//配送时间
        public TextView qsj;//起送价
        public TextView psf;//配送费
        public TextView sendType;//配送类型
        public ImageView renzheng;//认证图标
        public TextView tv_desc_three;
        public FlowLayout li_add;
        public RelativeLayout re_bottom;
        public View re_type1;
        public View re_type2;
        public TextView is_close;//休息中
        public LinearLayout li_main;//最外层背景色
        public TextView tv_ziyin;//自营
        public TextView tv_rate;//评分
        public View re_hide_show;
        public TextView tv_count;//购物车内商品数量
        public TextView tv_show_hide;//查看其它几个商品
        public LinearLayout li_goods_add;//商品列表
        public View li_psview;//是否显示配送费、起送价
        /**
         * Prefix labels for the minimum-order and delivery-fee amounts; each gets the currency
         * symbol appended on every bind.
         */
        public TextView tv_text58, tv_text59;
    }

    /**
     * Every branch below resets each view it can change, because a recycled row keeps the
     * visibility, text and children left by whatever store it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem views = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the layout params from the row root
            // while leaving attachment to the list view.
            convertView = inflater.inflate(R.layout.item_kd_dianwai, parent, false);
            views = new ListViewItem();
            views.img = (ImageView) convertView.findViewById(R.id.img);
            views.renzheng = (ImageView) convertView.findViewById(R.id.renzheng);
            views.sjname = (TextView) convertView.findViewById(R.id.sjname);
            views.sjname2 = (TextView) convertView.findViewById(R.id.sjname2);
            views.range = (TextView) convertView.findViewById(R.id.range);
            views.sale = (TextView) convertView.findViewById(R.id.sale);
            views.pstime = (TextView) convertView.findViewById(R.id.pstime);
            views.qsj = (TextView) convertView.findViewById(R.id.qsj);
            views.psf = (TextView) convertView.findViewById(R.id.psf);
            views.sendType = (TextView) convertView.findViewById(R.id.sendType);
            views.li_add = (FlowLayout) convertView.findViewById(R.id.li_add);
            views.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
            views.tv_ziyin = (TextView) convertView.findViewById(R.id.tv_ziyin);
            views.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
            views.li_goods_add = (LinearLayout) convertView.findViewById(R.id.li_goods_add);
            views.is_close = (TextView) convertView.findViewById(R.id.is_close);
            views.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            views.tv_show_hide = (TextView) convertView.findViewById(R.id.tv_show_hide);
            views.tv_desc_three = (TextView) convertView.findViewById(R.id.tv_desc_three);
            views.re_bottom = (RelativeLayout) convertView.findViewById(R.id.re_bottom);
            views.re_hide_show = convertView.findViewById(R.id.re_hide_show);
            views.re_type2 = convertView.findViewById(R.id.re_type2);
            views.re_type1 = convertView.findViewById(R.id.re_type1);
            views.tv_text58 = (TextView) convertView.findViewById(R.id.tv_text58);
            views.tv_text59 = (TextView) convertView.findViewById(R.id.tv_text59);
            views.li_psview = convertView.findViewById(R.id.li_psview);
            convertView.setTag(views);
        } else {
            views = (ListViewItem) convertView.getTag();
        }
        // These labels are set on every bind rather than once at inflation, so recycled and new
        // rows get the same text.
        views.tv_text58.setText(SHTApp.getForeign("起送") + SHTApp.urrency_symbol);
        views.tv_text59.setText(SHTApp.getForeign("配送") + SHTApp.urrency_symbol);
        views.is_close.setText(SHTApp.getForeign("休息中"));
        views.tv_ziyin.setText(SHTApp.getForeign("自营"));
        if (shop_show_delivermoney) {
            views.li_psview.setVisibility(View.VISIBLE);
        } else {
            views.li_psview.setVisibility(View.GONE);
        }
        // Stored in the shared field; the coupon loop further down declares its own loop variable
        // of the same name, which hides this field only inside that loop.
        model = list.get(position);
        this.imageLoader.displayImage(model.getImage(), views.img, SHTApp.options_cacheOnDiscWithRound);//图片
        views.sjname.setText(model.getName());//商家名
        views.sjname2.setText(model.getName());//商家名
        String shop_id = model.getStore_id();
        // The badge shows only when the store id is non-empty and the map holds a positive Integer
        // for it; for example a value of 3 shows "3", while 0, a missing key or a non-Integer
        // value hides it.
        if (!TextUtils.isEmpty(shop_id) && SHTApp.storeGoodsCount.size() != 0) {
            Object obj = SHTApp.storeGoodsCount.get(shop_id);
            if (obj != null && obj instanceof Integer) {
                int num = (int) obj;
                if (num > 0) {
                    views.tv_count.setText(num + "");
                    views.tv_count.setVisibility(View.VISIBLE);
                } else {
                    views.tv_count.setVisibility(View.GONE);
                }
            } else {
                views.tv_count.setVisibility(View.GONE);
            }
        } else {
            views.tv_count.setVisibility(View.GONE);
        }
        // Detailed mode; the compact branch below hides the sections this branch fills.
        if (isShowAllDate) {
            views.re_type1.setVisibility(View.VISIBLE);
            views.re_type2.setVisibility(View.GONE);
            views.range.setText(model.getRange());//距离
            views.tv_rate.setText(model.getStar() + "");//星级
            // Sales text rule: a positive monthly count gives getForeign("已售") + count + "单" (12
            // gives that prefix, then "12单"); otherwise a store flagged new gets the new-store
            // label, and any other store gets an empty string.
            String saleNub = "";
            if (model.getMonth_sale_count() > 0)
                saleNub = SHTApp.getForeign("已售") + model.getMonth_sale_count() + "单";
            else {
                if (model.getIs_new() == 1)
                    saleNub = SHTApp.getForeign("新店上市");
                else views.sale.setText("");
            }
            views.sale.setText(saleNub);//月销量
            if (model.getIs_self() == 1)
                views.tv_ziyin.setVisibility(View.VISIBLE);
            else views.tv_ziyin.setVisibility(View.GONE);//是否显示自营标志
            if (model.getIsverify() == 1) {
                if (views.renzheng.getVisibility() != View.VISIBLE) {
                    views.renzheng.setVisibility(View.VISIBLE);
                }
            } else {
                if (views.renzheng.getVisibility() != View.GONE) {
                    views.renzheng.setVisibility(View.GONE);
                }
            }//是否是认证商户
            // Delivery stores show a time, using the minutes label when no time unit is given,
            // plus the delivering party; pickup-only stores hide the time and show the pickup
            // label.
            if (model.isDelivery()) {
                if (views.pstime.getVisibility() != View.VISIBLE)
                    views.pstime.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(model.getDelivery_time_type()))
                    views.pstime.setText(model.getDelivery_time() + SHTApp.getForeign("分钟"));
                else
                    views.pstime.setText(model.getDelivery_time() + model.getDelivery_time_type());//配送时间
                if (model.isDelivery_system()) {
                    views.sendType.setText(model.getDeliver_name());//配送方
                    views.sendType.setSelected(true);
                } else {
                    views.sendType.setText(SHTApp.getForeign("商家配送"));//配送方
                    views.sendType.setSelected(false);
                }
            } else {
                if (views.pstime.getVisibility() != View.GONE)
                    views.pstime.setVisibility(View.GONE);
                views.sendType.setText(SHTApp.getForeign("门店自提"));//配送方
                views.sendType.setSelected(false);
            }
            views.psf.setText(Utils.doubleTrans(model.getDelivery_money()));//配送费
            views.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));//起送价
            List<CouponModel> coupon_list = model.getCoupon_list();
            if (coupon_list == null) coupon_list = new ArrayList<>();
            // This switch runs after the delivery block above and replaces its sendType text: 0
            // and 3 show the store's deliverer name as selected, 1 and 4 the merchant label, 5 the
            // express label, and any other value, 2 included, hides the view.
            int deliverType = model.getDeliver_type();
            switch (deliverType) {
                case 0:
                case 3:
                    views.sendType.setVisibility(View.VISIBLE);
                    views.sendType.setSelected(true);
                    views.sendType.setText(model.getDeliver_name());
                    break;
                case 1:
                case 4://商家配送
                    views.sendType.setVisibility(View.VISIBLE);
                    views.sendType.setText(SHTApp.getForeign("商家配送"));//配送方
                    views.sendType.setSelected(false);
                    break;
                case 5:
                    views.sendType.setVisibility(View.VISIBLE);
                    views.sendType.setText(SHTApp.getForeign("快递配送"));//配送方
                    views.sendType.setSelected(false);
                    break;
                default:
                    views.sendType.setVisibility(View.GONE);
                    views.sendType.setSelected(false);
                    break;
            }
            // Types 2, 3 and 4 get a pickup tag of type "invoice" at the front of the tag list, so
            // for type 2 the pickup option still appears even though sendType is hidden.
            if (deliverType == 2 || deliverType == 3 || deliverType == 4) {
                if (coupon_list.size() != 0) {
                    // Only the first entry is checked, so the tag is not prepended again when the
                    // list already starts with the pickup text.
                    if (!TextUtils.equals(coupon_list.get(0).getText(), SHTApp.getForeign("门店自提"))) {
                        CouponModel model1 = new CouponModel();
                        model1.setText(SHTApp.getForeign("门店自提"));
                        model1.setType("invoice");
                        coupon_list.add(0, model1);
                    }
                } else {
                    CouponModel model1 = new CouponModel();
                    model1.setText(SHTApp.getForeign("门店自提"));
                    model1.setType("invoice");
                    coupon_list.add(0, model1);
                }
            }
            if (coupon_list == null || coupon_list.size() == 0) {
                if (views.li_add.getVisibility() != View.GONE)
                    views.li_add.setVisibility(View.GONE);
            } else {
                // Old tags are cleared first because a recycled row still holds the tags of its
                // previous store.
                views.li_add.removeAllViews();
                views.li_add.setVisibility(View.VISIBLE);
                for (CouponModel model : coupon_list)
                    views.li_add.addView(getView(model));//优惠券信息
            }
            // Closed stores show the resting label and the alternate background; both are reset in
            // the other branch so recycled rows do not keep them.
            if (model.getIs_close() == 1) {
                if (views.is_close.getVisibility() != View.VISIBLE)
                    views.is_close.setVisibility(View.VISIBLE);
                views.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));//设置整体背景
            } else {
                views.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));//设置整体背景
                if (views.is_close.getVisibility() != View.GONE)
                    views.is_close.setVisibility(View.GONE);
            }
            // Goods rows are rebuilt on every bind, inflating one view per shown item.
            views.li_goods_add.removeAllViews();
            List<GoodsModel> goodsModels = model.getGoods_list();
            if (goodsModels != null && goodsModels.size() != 0) {
                views.li_goods_add.setVisibility(View.VISIBLE);
                int len = goodsModels.size();
                // More than two goods add the expand control; collapsed rows show the first two,
                // expanded rows show all.
                if (len > 2) {//显示收起，部分
                    views.re_hide_show.setVisibility(View.VISIBLE);
                    views.li_goods_add.removeAllViews();
                    if (model.isShowGoodsView()) {
                        views.tv_show_hide.setText(SHTApp.getForeign("收起"));
                        views.tv_show_hide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blackrightarrow_up, 0);
                        for (int i = 0; i < len; i++) {
                            views.li_goods_add.addView(getView(goodsModels.get(i), position));
                        }
                    } else {
                        // For 5 goods the collapsed text reads getForeign("查看其它") + 3 +
                        // getForeign("个商品"), counting the items not yet shown.
                        views.tv_show_hide.setText(SHTApp.getForeign("查看其它") + (len - 2) + SHTApp.getForeign("个商品"));
                        views.tv_show_hide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blackrightarrow_down, 0);
                        for (int i = 0; i < 2; i++) {
                            views.li_goods_add.addView(getView(goodsModels.get(i), position));
                        }
                    }
                } else {
                    views.re_hide_show.setVisibility(View.GONE);
                    for (int i = 0; i < len; i++) {
                        views.li_goods_add.addView(getView(goodsModels.get(i), position));
                    }
                }
            } else {
                views.li_goods_add.setVisibility(View.GONE);
                views.re_hide_show.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures this row's position; it flips
            // the expand flag on that store's model, and notifyDataSetChanged redraws the rows so
            // the branch above reads the new flag.
            views.re_hide_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KDSJModel model1 = list.get(position);
                    boolean isShow = model1.isShowGoodsView();
                    model1.setShowGoodsView(!isShow);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Compact mode hides the coupon tags, expand control and goods list, keeping only the
            // closed state, background and a summary line.
            views.re_type1.setVisibility(View.GONE);
            views.re_type2.setVisibility(View.VISIBLE);
            if (views.li_add.getVisibility() != View.GONE) {
                views.li_add.setVisibility(View.GONE);
            }
            if (views.re_hide_show.getVisibility() != View.GONE) {
                views.re_hide_show.setVisibility(View.GONE);
            }
            if (views.li_goods_add.getVisibility() != View.GONE) {
                views.li_goods_add.setVisibility(View.GONE);
            }
            if (model.getIs_close() == 1) {
                if (views.is_close.getVisibility() != View.VISIBLE) {
                    views.is_close.setVisibility(View.VISIBLE);
                }
                views.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));//设置整体背景
            } else {
                views.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));//设置整体背景

                if (views.is_close.getVisibility() != View.GONE) {
                    views.is_close.setVisibility(View.GONE);
                }
            }
            // Same sales-text rule as in the detailed branch, fed into the summary line below.
            String saleNub = "";
            if (model.getMonth_sale_count() > 0)
                saleNub = SHTApp.getForeign("已售") + model.getMonth_sale_count() + "单";
            else {
                if (model.getIs_new() == 1)
                    saleNub = SHTApp.getForeign("新店上市");
                else views.sale.setText("");
            }
            // The summary joins rating, sales text and distance with " | "; star 4.5, a monthly
            // count of 12 and range "1.2km" give getForeign("评分") + "4.5 | " + the sales text + "
            // | 1.2km".
            String desc_neirong = SHTApp.getForeign("评分") + model.getStar() + " | " + saleNub
                    + " | " + model.getRange();
            views.tv_desc_three.setText(desc_neirong);
        }
        return convertView;
    }

    /**
     * Builds one goods row: image loaded through Glide, name, sold count followed by the goods
     * unit, and price after the currency symbol.
     */
    private View getView(GoodsModel model, int position) {
        View view1 = inflater.inflate(R.layout.item_kd_goods, null);
        TextView tv_name = (TextView) view1.findViewById(R.id.name);
        TextView tv_sale = (TextView) view1.findViewById(R.id.sale);
        TextView tv_price = (TextView) view1.findViewById(R.id.price);
        ImageView img = (ImageView) view1.findViewById(R.id.img);
        Glide.with(mycontext).load(model.getImage()).into(img);
        tv_name.setText(model.getName());
        tv_sale.setText(SHTApp.getForeign("已售") + model.getSell_count() + model.getUnit());
        tv_price.setText(SHTApp.urrency_symbol + model.getPrice());
        // goodsClick is read at tap time, so a listener set after the row was built still receives
        // the store position, goods id and sort id; with no listener the tap does nothing.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsClick != null) {
                    goodsClick.onGoodsClick(position, model.getGoods_id(), model.getSort_id());
                }
            }
        });
        return view1;
    }

    public onItemGoodsClick getGoodsClick() {
        return goodsClick;
    }

    public void setGoodsClick(onItemGoodsClick goodsClick) {
        this.goodsClick = goodsClick;
    }

    /**
     * Callback for a tap on a nested goods row; position is the store row's index in the list, not
     * the index of the goods item.
     */
    public interface onItemGoodsClick {
        void onGoodsClick(int position, String goods_id, String sort_id);
    }

    /**
     * Clamps a rating: values above 5 become 5, and zero or negatives become 3.5, so 7 gives 5, 0
     * gives 3.5 and 4.2 stays 4.2.
     */
    private float getFloat(float rate) {
        if (rate > 5) rate = 5;
        if (rate <= 0) rate = 3.5f;
        return rate;
    }

    /**
     * Builds one coupon or pickup tag view; getType() is dereferenced directly, so each coupon
     * passed in must carry a type.
     */
    private View getView(CouponModel model) {
        View view1 = inflater.inflate(R.layout.item_kd_discount, null);
        TextView tv_text = (TextView) view1.findViewById(R.id.tv_text);
        // An empty text falls back to the coupon's value field.
        if (TextUtils.isEmpty(model.getText()))
            tv_text.setText(model.getValue());
        else
            tv_text.setText(model.getText());
        // "invoice" tags and any unlisted type share one background and text color; only
        // "system_newuser" and "system_minus" get the second style.
        if (model.getType().equals("invoice")) {//自提
            tv_text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));//自提背景
            tv_text.setTextColor(Color.parseColor("#ff3e4a"));//自提背景
        } else if (model.getType().equals("system_newuser") || model.getType().equals("system_minus")) {//深色背景（优惠券）
            tv_text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg2));//深色背景（优惠券）
            tv_text.setTextColor(Color.parseColor("#aa8023"));//深色背景（优惠券）
        } else {
            tv_text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));//自提背景
            tv_text.setTextColor(Color.parseColor("#ff3e4a"));//自提背景
        }
        return view1;
    }

    /**
     * Looks up a field by name on the given class through reflection and returns its int value, or
     * -1 when the lookup or read throws.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field field = c.getDeclaredField(variableName);
            // For a static field the object argument is ignored, so this reads the class-level
            // value; a missing or non-int field throws and falls through to -1.
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


}
