/*
 * Drives an ExpandableListView of stores (KDSJModel) whose children are their goods (GoodsModel).
 * Each group row shows the store picture, name, range, a rating clamped by getFloat, monthly
 * sales, delivery mode and fees, a closed state, and a stack of coupon lines rebuilt in li_add on
 * every bind by the private getView(CouponModel, ...). When a store has more than two coupons only
 * two lines are shown until one is tapped; the tap flips the store model's showSonView flag and
 * calls notifyDataSetChanged, so the expanded or collapsed state lives in the model, not in the
 * views. Child rows show the goods name parsed as HTML, price and sold count. setList must be
 * called before the widget asks for groups.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.GoodsModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 外卖点菜
 */
public class NewKDSearchAdapter extends BaseExpandableListAdapter {

    /**
     * Stores in display order, stored by reference; a null list gives zero groups.
     */
    private List<KDSJModel> list;

    private LayoutInflater inflater;


    private Context mycontext;
    private ImageLoader imageLoader;

    public List<KDSJModel> getList() {
        return list;
    }

    public void setList(List<KDSJModel> list) {
        this.list = list;
    }

    /**
     * The inflater and the ImageLoader singleton are created once here and reused by every bind.
     */
    public NewKDSearchAdapter(Context mycontext, ExpandableListView listview) {
        this.mycontext = mycontext;
        inflater = LayoutInflater.from(this.mycontext);
        this.listview = listview;
        imageLoader = ImageLoader.getInstance();
    }

    private ExpandableListView listview;

    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the store first, then its goods list; positions out of range throw
        // IndexOutOfBoundsException.
        return list.get(groupPosition).getGoods_list().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Every child in a group gets the same id, the group position: child 2 of group 3 returns
        // 3.
        return groupPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ListViewSonItem item = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_* attributes on the root of the good
            // layout are not applied by the inflater.
            convertView = inflater.inflate(R.layout.good, null);
            item = new ListViewSonItem();
            item.name = (TextView) convertView.findViewById(R.id.name);
            item.price = (TextView) convertView.findViewById(R.id.price);
            item.sale = (TextView) convertView.findViewById(R.id.sale);
            convertView.setTag(item);

        } else {
            item = (ListViewSonItem) convertView.getTag();
        }
        GoodsModel model = list.get(groupPosition).getGoods_list().get(childPosition);
        // Html.fromHtml turns markup in the goods name into styled text, so tags are rendered
        // rather than shown.
        item.name.setText(Html.fromHtml(model.getName()));

        item.price.setText(SHTApp.urrency_symbol+model.getPrice());
        item.sale.setText(SHTApp.getForeign("已售")+model.getSell_count());
        return convertView;
    }

    class ListViewSonItem {
        public TextView name;
        public TextView price;
        public TextView sale;
    }

    public int getChildrenCount(int groupPosition) {
        // Needs getGoods_list to be non-null for every store; an empty list gives a store with no
        // children.
        return list.get(groupPosition).getGoods_list().size();
    }

    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    public int getGroupCount() {
        // A null list is reported as zero groups.
        return (null == list) ? 0 : list.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        ListViewItem item = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_kd2, parent, false);
            item = new ListViewItem();
            item.img = (ImageView) convertView.findViewById(R.id.img);
            item.renzheng = (ImageView) convertView.findViewById(R.id.renzheng);
            item.sjname = (TextView) convertView.findViewById(R.id.sjname);
            item.range = (TextView) convertView.findViewById(R.id.range);
            item.sale = (TextView) convertView.findViewById(R.id.sale);
            item.pstime = (TextView) convertView.findViewById(R.id.pstime);
            item.qsj = (TextView) convertView.findViewById(R.id.qsj);
            item.psf = (TextView) convertView.findViewById(R.id.psf);
            item.sendType = (TextView) convertView.findViewById(R.id.sendType);
            item.lines = convertView.findViewById(R.id.lines);

            item.li_add = (LinearLayout) convertView.findViewById(R.id.li_add);
            item.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
            item.room_ratingbar = (RatingBar) convertView
                    .findViewById(R.id.room_ratingbar);
            item.is_close = (TextView) convertView.findViewById(R.id.is_close);

            item.tv_text54 = (TextView) convertView.findViewById(R.id.tv_text54);

            item.tv_text55 = (TextView) convertView.findViewById(R.id.tv_text55);

            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // The two prefix labels are set on every bind, each followed by the currency symbol.
        item.tv_text54.setText(SHTApp.getForeign("起送价")+SHTApp.urrency_symbol);

        item.tv_text55.setText(SHTApp.getForeign("配送费")+SHTApp.urrency_symbol);

        // Writes the shared model field; the coupon click handler later reloads the store by
        // groupPosition instead of relying on this value.
        model = list.get(groupPosition);
        imageLoader.displayImage(model.getImage(), item.img, SHTApp.options_cacheOnDiscWithRound);
        item.sjname.setText(model.getName());
        item.range.setText(model.getRange());


        // The raw star value is clamped by getFloat before it reaches the rating bar.
        item.room_ratingbar.setRating(getFloat(model.getStar()));
        item.sale.setText(SHTApp.getForeign("已售")+model.getMonth_sale_count()+"单");
        // setVisibility is called only when the state actually changes, but both branches are kept
        // because rows are recycled.
        if (model.getIsverify() == 1) {
            if (item.renzheng.getVisibility() != View.VISIBLE) {
                item.renzheng.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.renzheng.getVisibility() != View.GONE) {
                item.renzheng.setVisibility(View.GONE);
            }
        }

        // A delivering store shows its time, plus either its deliver_name when isDelivery_system
        // is true or a fixed label; otherwise the time is hidden and a pickup label is shown.
        if (model.isDelivery()) {
            if (item.pstime.getVisibility() != View.VISIBLE) {
                item.pstime.setVisibility(View.VISIBLE);
            }

            item.pstime.setText(model.getDelivery_time() + SHTApp.getForeign("分"));
            if (model.isDelivery_system()) {
                item.sendType.setText(model.getDeliver_name());

            } else {
                item.sendType.setText(SHTApp.getForeign("商家配送"));
            }

        } else {
            if (item.pstime.getVisibility() != View.GONE) {
                item.pstime.setVisibility(View.GONE);
            }
            item.sendType.setText(SHTApp.getForeign("门店自提"));
        }

        // Fee and minimum order price are passed through Utils.doubleTrans before display.
        item.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
        item.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));

        // The coupon_count value decides the layout below while clist supplies the entries; the
        // expanded branch indexes clist up to count - 1, so count must not exceed clist.size()
        // there.
        final int count = model.getCoupon_count();

        final List<CouponModel> clist = model.getCoupon_list();
        // The coupon container is rebuilt on every bind, so old lines have to be removed first or
        // a recycled row would keep the previous store's coupons.
        if (item.li_add.getChildCount()>0){
            item.li_add.removeAllViews();
        }


        if (clist != null && clist.size() != 0) {
            if (item.li_add.getVisibility() != View.VISIBLE) {
                item.li_add.setVisibility(View.VISIBLE);
            }
            if (count > 2) {
                if (item.lines.getVisibility() != View.VISIBLE) {
                    item.lines.setVisibility(View.VISIBLE);
                }
                if (!model.isShowSonView()) {
                    for (int i = 0; i < 2; i++) {
                        CouponModel subModel = clist.get(i);
                        if (i == 1) {
                            item.li_add.addView(getView(subModel, true, count, groupPosition, model.isShowSonView()));
                        } else {
                            item.li_add.addView(getView(subModel, false, count, groupPosition, model.isShowSonView()));
                        }
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        CouponModel subModel = clist.get(i);
                        if (i == count - 1) {
                            item.li_add.addView(getView(subModel, true, count, groupPosition, model.isShowSonView()));
                        } else {
                            item.li_add.addView(getView(subModel, false, count, groupPosition, model.isShowSonView()));
                        }
                    }
                }
            } else {
                for (CouponModel couponModel : clist) {
                    item.li_add.addView(getView(couponModel, false, count, groupPosition, model.isShowSonView()));
                }
            }
        } else {
            if (item.lines.getVisibility() != View.GONE) {
                item.lines.setVisibility(View.GONE);
            }
            if (item.li_add.getVisibility() != View.GONE) {
                item.li_add.setVisibility(View.GONE);

            }
        }


        // Is_close 1 shows the closed label and the huise2 background; any other value restores
        // main_item_backgroundcolor. View.setBackground needs API 16 or above.
        if (model.getIs_close() == 1) {
            if (item.is_close.getVisibility() != View.VISIBLE) {
                item.is_close.setVisibility(View.VISIBLE);
            }

            item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));

        } else {
            item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));
            if (item.is_close.getVisibility() != View.GONE) {
                item.is_close.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    private KDSJModel model;

    /**
     * Builds one coupon line: an icon whose drawable is found by using the coupon type as a field
     * name, the coupon text and, on the line marked isLast, an activity count label with an up
     * arrow when expanded (isAddView) or a down arrow when collapsed. isAddView is the store's
     * showSonView at bind time, so tapping any line toggles it: expanded lines collapse the store,
     * collapsed lines expand it.
     */
    private View getView(CouponModel cmodel, boolean isLast, int count, final int groupPosition, final boolean isAddView) {
        View musicView = inflater.inflate(R.layout.item_textview, null);
        ImageView img = (ImageView) musicView.findViewById(R.id.img);
        TextView content = (TextView) musicView.findViewById(R.id.content);
        // -1 means no drawable field matched the type, so the icon keeps whatever the
        // item_textview layout defines.
        if (getResId(cmodel.getType(), R.drawable.class) != -1) {
            img.setImageResource(getResId(cmodel.getType(), R.drawable.class));
        }
        if (isLast) {
            content.setMaxLines(1);
            TextView hd = (TextView) musicView.findViewById(R.id.huodng);
            hd.setVisibility(View.VISIBLE);
            hd.setText(count + SHTApp.getForeign("个活动"));
            if (isAddView) {
                hd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
            } else {
                hd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
            }

        } else {

            // Lines that are not last get two lines of text only when the store has more than two
            // coupons and is expanded; every other case gets one.
            if (count > 2 && isAddView) {
                content.setMaxLines(2);
            } else {
                content.setMaxLines(1);
            }
        }

        content.setText(cmodel.getValue());
        musicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the store by the captured groupPosition, since the shared model field
                // may point to another store by the time of the tap.
                model = list.get(groupPosition);
                if (isAddView) {
                    model.setShowSonView(false);
                } else {
                    model.setShowSonView(true);
                }
                // Rebinding every row redraws this store's coupon block with the new flag.
                NewKDSearchAdapter.this.notifyDataSetChanged();
            }
        });
        return musicView;
    }

    /**
     * Resolves a static int field by name through reflection, e.g. a drawable id on R.drawable.
     * For a static field the object passed to getInt is ignored. Any failure, such as no field
     * with that name or a non-int field, prints the stack trace and returns -1.
     */
    public int getResId(String name, Class<?> className) {
        try {
            Field f = className.getDeclaredField(name);
            return f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    class ListViewItem {
        // 图片
        public ImageView img;
        // 门店名
        public TextView sjname;
        public ImageView renzheng;
        // 分类:距离:其他
        public TextView range;
        // 销售额:评价
        public TextView sale;
        // 时长
        public TextView pstime;
        // 起送价
        public TextView qsj;
        // 配送费
        public TextView psf;

        public TextView sendType;

        public RatingBar room_ratingbar;
        public View lines;
        public LinearLayout li_add;
        public LinearLayout li_main;
        public TextView is_close;
        public TextView tv_text54;
        public TextView tv_text55;

    }


    @Override
    public void onGroupExpanded(int groupPosition) {

        super.onGroupExpanded(groupPosition);
    }

    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;

    }

    private boolean isSingleRefreshSonView = false;

    /**
     * Ids are positions, which shift when the list changes, so they are reported as unstable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * 星星类
     */
    private float getFloat(float score) {
        // Example: 7 becomes 5, 0 or any negative value becomes 3.5, and 4.2 stays 4.2.
        if (score > 5) {
            score = 5;
        }
        if (score <= 0) {
            score = (float) 3.5;
        }
        return score;

    }
}
