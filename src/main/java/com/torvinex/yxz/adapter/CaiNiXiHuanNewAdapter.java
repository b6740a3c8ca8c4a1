/*
 * Binds recommendation items of several kinds to one shared row layout whose parts are shown or
 * hidden by the item's re_type: group-buy, hotel, meal, shop, and store or mall. getView inflates
 * the layout once per recycled view and caches its widgets in a ListViewItem tag. It then loads
 * the image through Glide, runs the type branch and the tip and business-label checks, and finally
 * rebuilds the coupon tags from info_arr using the private getView(CouponModel) helper. Rows are
 * recycled across kinds, so each step sets the visibility of the widgets it touches instead of
 * relying on the inflated defaults. The list comes from setList, which does not notify the view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.NewCaiNiModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.userdefineview.ScrollTopViewNew2;
import com.torvinex.yxz.util.GlideRoundTransform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CaiNiXiHuanNewAdapter extends BaseAdapter {
    private Context mycontext;
    private List<NewCaiNiModel> list;
    private ImageLoader imageLoader;
    private boolean isSingleRefreshSonView = false;
    /**
     * Read once from UserStore in the constructor, defaulting to true.
     */
    private boolean shop_show_delivermoney;
    private LayoutInflater inflater;
    /**
     * Overwritten with the current item on every getView call; it only ever holds the last row
     * bound.
     */
    private NewCaiNiModel model;

    public CaiNiXiHuanNewAdapter(Context context) {
        mycontext = context;
        imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(mycontext);
        UserStore store = new UserStore(context);
        // The stored flag is read only here, so changes saved after construction are not seen by
        // this adapter.
        shop_show_delivermoney = store.getBoolean("shop_show_delivermoney", true);

    }

    public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
        this.isSingleRefreshSonView = isSingleRefreshSonView;
    }

    public List<NewCaiNiModel> getList() {
        return list;
    }

    public void setList(List<NewCaiNiModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem = null;
        // Widgets are looked up only for newly inflated rows; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_like_new, parent, false);

            listViewItem = new ListViewItem();

            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.sjname = (TextView) convertView.findViewById(R.id.sjname);
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            listViewItem.sale = (TextView) convertView.findViewById(R.id.sale);
            listViewItem.qsj = (TextView) convertView.findViewById(R.id.qsj);
            listViewItem.re_bottom = (RelativeLayout) convertView.findViewById(R.id.re_bottom);
            listViewItem.li_add = (FlowLayout) convertView.findViewById(R.id.li_add);
            listViewItem.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
            listViewItem.tv_pt = (TextView) convertView.findViewById(R.id.tv_pt);
            listViewItem.is_pinpai = (TextView) convertView.findViewById(R.id.is_pinpai);
            listViewItem.li_price_other_desc = convertView.findViewById(R.id.li_price_other_desc);
            listViewItem.li_star_sale_count = convertView.findViewById(R.id.li_star_sale_count);
            listViewItem.tv_other_desc = (TextView) convertView.findViewById(R.id.tv_other_desc);
            listViewItem.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            listViewItem.tv_qi = (TextView) convertView.findViewById(R.id.tv_qi);
            listViewItem.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);

            listViewItem.li_two_label = convertView.findViewById(R.id.li_two_label);
            listViewItem.psf = (TextView) convertView.findViewById(R.id.psf);
            listViewItem.pstime = (TextView) convertView.findViewById(R.id.pstime);
            listViewItem.qsj_kd = (TextView) convertView.findViewById(R.id.qsj_kd);

            listViewItem.tv_tuan = (TextView) convertView.findViewById(R.id.tv_tuan);
            listViewItem.tv_can = (TextView) convertView.findViewById(R.id.tv_can);
            listViewItem.scollview = (ScrollTopViewNew2) convertView.findViewById(R.id.scollview);

            listViewItem.tv_text56 = (TextView) convertView.findViewById(R.id.tv_text56);
            listViewItem.tv_text57 = (TextView) convertView.findViewById(R.id.tv_text57);


            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        model = list.get(position);
        // Glide first crops the image to fill the view, then rounds the corners with radius 6
        // through GlideRoundTransform; DiskCacheStrategy.SOURCE caches the downloaded source data
        // rather than the transformed result.
        Glide.with(mycontext).load(model.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new CenterCrop(mycontext), new GlideRoundTransform(mycontext, 6))
                .into(listViewItem.img);

        // Visibility is changed only when it differs from the current state, so a recycled row
        // already in the right state is left untouched.
        if (model.getIs_brand() == 1) {
            if (listViewItem.is_pinpai.getVisibility() != View.VISIBLE) {
                listViewItem.is_pinpai.setVisibility(View.VISIBLE);
            }
        } else {
            if (listViewItem.is_pinpai.getVisibility() != View.GONE) {
                listViewItem.is_pinpai.setVisibility(View.GONE);
            }
        }
        listViewItem.sjname.setText(model.getStore_name());//店家名称
        if (!TextUtils.isEmpty(model.getRange())) {
            listViewItem.range.setText(model.getRange());
            listViewItem.range.setVisibility(View.VISIBLE);
        } else {
            listViewItem.range.setVisibility(View.GONE);

        }
        // The star value is turned into text by concatenation, so 4.5 shows as "4.5".
        listViewItem.tv_rate.setText(model.getStar() + "");//评分
        // re_type picks one of the branches below and is compared by calling equals on it, so it
        // must be non-null. A value that matches no branch sets none of the per-type widgets, so
        // they keep whatever state the recycled row had.
        String re_type = model.getRe_type();

        //拼团
        if (re_type.equals("pin_group") || re_type.equals("group")) {
            // Group-buy rows hide the address, the bottom bar and the rating and sales row, and
            // show the price plus a store-price line in tv_other_desc. tv_other_desc ends up
            // visible because it is shown again right after being hidden.
            listViewItem.tv_pt.setText(SHTApp.getForeign("拼团"));
            listViewItem.tv_pt.setVisibility(View.VISIBLE);
            listViewItem.qsj.setVisibility(View.GONE);
            listViewItem.re_bottom.setVisibility(View.GONE);
            listViewItem.li_star_sale_count.setVisibility(View.GONE);//产品评分  销量
            listViewItem.li_price_other_desc.setVisibility(View.VISIBLE);
            listViewItem.tv_other_desc.setVisibility(View.GONE);
            listViewItem.tv_qi.setVisibility(View.GONE);

            listViewItem.tv_other_desc.setVisibility(View.VISIBLE);
            listViewItem.tv_price.setText(SHTApp.urrency_symbol + model.getPrice());
            listViewItem.tv_other_desc.setText(SHTApp.getForeign("门市价：") + SHTApp.urrency_symbol + model.getOld_price());
            listViewItem.scollview.setVisibility(View.VISIBLE);
            // This local list shadows the adapter's field. Both messages are built from
            // sale_person, so 12 yields two lines containing 12, which go to the scroll view
            // before startScoll is called.
            List<String> list = new ArrayList<>();
            list.add(model.getSale_person() + SHTApp.getForeign("人正在拼团"));
            list.add(SHTApp.getForeign("已拼") + model.getSale_person() + SHTApp.getForeign("件"));
            listViewItem.scollview.setData(list);
            listViewItem.scollview.startScoll();
        } else if (re_type.equals("hotel")) {//酒店
            // Hotel rows show the address in qsj, the sale count with a translated suffix, and the
            // price.
            listViewItem.tv_pt.setVisibility(View.GONE);
            listViewItem.qsj.setVisibility(View.VISIBLE);
            listViewItem.li_star_sale_count.setVisibility(View.VISIBLE);
            listViewItem.qsj.setText(model.getAddress()); //显示地址
            listViewItem.re_bottom.setVisibility(View.GONE);
            listViewItem.sale.setText(model.getSale_count() + SHTApp.getForeign("+人消费"));//销量
            listViewItem.li_price_other_desc.setVisibility(View.VISIBLE);
            listViewItem.tv_other_desc.setVisibility(View.GONE);
            // tv_price is looked up again from the row here, replacing the holder's reference with
            // the same view.
            listViewItem.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            listViewItem.scollview.setVisibility(View.GONE);
            // Every branch that hides the scroll view also calls stopScroll, because a recycled
            // group-buy row may have started it.
            listViewItem.scollview.stopScroll();
            // price_up equal to 1 adds the translated "起" label after the price; any other value
            // hides it.
            if (model.getPrice_up() == 1) {
                listViewItem.tv_qi.setVisibility(View.VISIBLE);
                listViewItem.tv_qi.setText(SHTApp.getForeign("起"));
            } else {
                listViewItem.tv_qi.setVisibility(View.GONE);
            }
            listViewItem.tv_price.setText(SHTApp.urrency_symbol + model.getPrice());

        } else if (re_type.equals("meal")) {
            // Meal rows hide the price area and the bottom bar and clear the sale text; tv_price
            // and tv_qi are not touched here.
            listViewItem.tv_pt.setVisibility(View.GONE);
            listViewItem.qsj.setVisibility(View.GONE);
            listViewItem.re_bottom.setVisibility(View.GONE);
            listViewItem.li_star_sale_count.setVisibility(View.VISIBLE);
            listViewItem.li_price_other_desc.setVisibility(View.GONE);
            listViewItem.tv_other_desc.setVisibility(View.GONE);
            listViewItem.sale.setText("");
            listViewItem.scollview.setVisibility(View.GONE);
            listViewItem.scollview.stopScroll();
        } else if (re_type.equals("shop")) {
            // Shop rows use the bottom bar: price_1 goes in qsj_kd under the "起送" caption, price_2
            // goes in psf, and the delivery time goes in pstime. The sale line shows the monthly
            // sales count.
            listViewItem.tv_pt.setVisibility(View.GONE);
            listViewItem.qsj.setVisibility(View.GONE);
            listViewItem.re_bottom.setVisibility(View.VISIBLE);
            listViewItem.tv_text56.setText(SHTApp.getForeign("起送"));
            listViewItem.tv_text57.setText(SHTApp.getForeign("配送"));
            listViewItem.pstime.setText(model.getDeliver_time());
            listViewItem.psf.setText(SHTApp.urrency_symbol + model.getPrice_2());
            listViewItem.qsj_kd.setText(SHTApp.urrency_symbol + model.getPrice_1());
            listViewItem.li_star_sale_count.setVisibility(View.VISIBLE);
            listViewItem.sale.setText(SHTApp.getForeign("月售") + model.getSale_count());
            listViewItem.li_price_other_desc.setVisibility(View.GONE);
            listViewItem.tv_other_desc.setVisibility(View.GONE);
            listViewItem.scollview.setVisibility(View.GONE);
            listViewItem.scollview.stopScroll();
        } else if (re_type.equals("store") || re_type.equals("mall")) {
            // Store and mall rows get the same widget states as meal rows.
            listViewItem.tv_pt.setVisibility(View.GONE);
            listViewItem.qsj.setVisibility(View.GONE);
            listViewItem.re_bottom.setVisibility(View.GONE);
            listViewItem.li_star_sale_count.setVisibility(View.VISIBLE);
            listViewItem.sale.setText("");
            listViewItem.li_price_other_desc.setVisibility(View.GONE);
            listViewItem.tv_other_desc.setVisibility(View.GONE);
            listViewItem.scollview.setVisibility(View.GONE);
            listViewItem.scollview.stopScroll();
        }
        // The tip line is shown only when the tip is non-empty.
        if (!TextUtils.isEmpty(model.getTip())) {
            listViewItem.tv_tips.setVisibility(View.VISIBLE);
            listViewItem.tv_tips.setText(model.getTip());
        } else {
            listViewItem.tv_tips.setVisibility(View.GONE);
        }

        // The label is searched for the translated "餐" and "团" keywords. If either is present, the
        // two-label row is shown and each badge appears only for its own keyword; for example a
        // label containing only "餐" shows tv_can and hides tv_tuan. A label with neither keyword
        // hides the row.
        if (!TextUtils.isEmpty(model.getBusiness_label())) {//有餐 有团
            String business_label = model.getBusiness_label();
            if (TextUtils.isEmpty(business_label)) {
                listViewItem.li_two_label.setVisibility(View.GONE);
            } else {
                if (business_label.contains(SHTApp.getForeign("餐")) || business_label.contains(SHTApp.getForeign("团"))) {
                    listViewItem.li_two_label.setVisibility(View.VISIBLE);
                    // Hiding range here overrides the distance set earlier in getView, so this
                    // block must run after the range check.
                    listViewItem.range.setVisibility(View.GONE);
                    if (business_label.contains(SHTApp.getForeign("餐"))) {
                        listViewItem.tv_can.setVisibility(View.VISIBLE);
                    } else {
                        listViewItem.tv_can.setVisibility(View.GONE);
                    }
                    if (business_label.contains(SHTApp.getForeign("团"))) {
                        listViewItem.tv_tuan.setVisibility(View.VISIBLE);
                    } else {
                        listViewItem.tv_tuan.setVisibility(View.GONE);
                    }
                } else {
                    listViewItem.li_two_label.setVisibility(View.GONE);
                }
            }
        } else {
            listViewItem.li_two_label.setVisibility(View.GONE);
        }

        // A null coupon list is treated as empty, which hides the tag area.
        List<CouponModel> info_arr = model.getInfo_arr();
        if (info_arr == null)
            info_arr = new ArrayList<>();
        if (info_arr != null && info_arr.size() != 0) {
            // Tags are cleared before adding because a recycled row would otherwise keep the
            // previous item's tags and append the new ones after them.
            listViewItem.li_add.removeAllViews();
            listViewItem.li_add.setVisibility(View.VISIBLE);
            for (CouponModel type : info_arr) {
                View view = getView(type);
                listViewItem.li_add.addView(view);
            }
        } else {
            listViewItem.li_add.removeAllViews();
            if (listViewItem.li_add.getVisibility() != View.GONE)
                listViewItem.li_add.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * 生成优惠标签
     */
    private View getView(CouponModel type) {
        // Inflating with a null root means the layout parameters of the XML root are not applied;
        // the parent FlowLayout sets its own when the view is added.
        View inflate = inflater.inflate(R.layout.item_kd_discount, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_text);
        // Uses the coupon's text, falling back to its value when the text is null or empty.
        if (TextUtils.isEmpty(type.getText())) {
            tv.setText(type.getValue());
        } else {

            tv.setText(type.getText());
        }
        // getType must be non-null. "invoice" and any unrecognized type share the kd_ziti_bg3
        // background and #ff3e4a text; only system_newuser and system_minus get kd_ziti_bg2 and
        // #aa8023.
        if (type.getType().equals("invoice")) {
            tv.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
            tv.setTextColor(Color.parseColor("#ff3e4a"));
        } else if (type.getType().equals("system_newuser") || type.getType().equals("system_minus")) {

            tv.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg2));
            tv.setTextColor(Color.parseColor("#aa8023"));
        } else {
            tv.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
            tv.setTextColor(Color.parseColor("#ff3e4a"));
        }

        return inflate;

    }

    /**
     * Looks up a field by name on the given class through reflection and returns its int value, or
     * -1 if any step throws.
     */
    public int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            // For a static field getInt ignores its argument, so this reads a static int such as a
            // generated resource id. A missing field, a non-int field or an instance field ends in
            // the catch.
            int Int = idField.getInt(idField);
            return Int;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Clamps a rating: values above 5 become 5, and zero or negatives become 3.5, so 7 gives 5, 0
     * gives 3.5 and 4.2 stays 4.2.
     */
    private float getFloat(float f) {
        if (f > 5f)
            f = 5;
        if (f <= 0)
            f = 3.5f;
        return f;
    }

    /**
     * viewitem的各种控件
     * <p>
     */
    class ListViewItem {

        /**
         * Holder fields, assigned once per inflated row and read back through the tag on reuse.
         */
        public TextView sjname, range, sale, qsj, tv_rate, tv_pt, is_pinpai, tv_price;
        public View li_price_other_desc;
        public View li_two_label;
        public ImageView img;
        public RelativeLayout re_bottom;//底部的控件
        public ScrollTopViewNew2 scollview;
        public FlowLayout li_add;
        public View li_star_sale_count;//评分和销量
        public TextView tv_other_desc;//其他文案描述--如原价
        public TextView tv_qi;//起的文案描述
        public TextView tv_tips;//提示文案
        public TextView psf, pstime, qsj_kd, tv_tuan, tv_can;
        public TextView tv_text56;
        public TextView tv_text57;
    }

}
