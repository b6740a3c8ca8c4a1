/*
 * Binds a list of NewMealModel stores to item_meal rows, each with name, score, range, an optional
 * discount line, three flag icons, a picture and a nested list of group offers. getView reuses
 * recycled rows through the ListViewItem holder and resets every view whose state depends on the
 * model, so a recycled row does not keep the previous store's look. Group offers are built one by
 * one by the private getView(GroupModel) overload and appended into li_add. Taps on the discount
 * area and on each group view go to the single onClickItemMeal listener, if one has been set.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.GroupModel;
import com.torvinex.yxz.model.NewMealModel;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class NewMealAdapter extends BaseAdapter {
    private Context mycontext;
    private List<NewMealModel> list;
    private ImageLoader imageLoader;
    /**
     * Fixed name colours, parsed once when the class loads: grey for a store whose state is not 1,
     * black otherwise.
     */
    private static final int gruyColor = Color.parseColor("#999999");
    private static final int blackColor = Color.parseColor("#000000");
    private LayoutInflater inflater;

    /**
     * Optional listener that stays null until setClickItemMeal is called; every click handler
     * checks for null before forwarding.
     */
    onClickItemMeal clickItemMeal;

    /**
     * The inflater cached here is used only for the nested group views; row layouts are inflated
     * with a fresh LayoutInflater.from call in getView.
     */
    public NewMealAdapter(Context context){
        this.mycontext = context;
        inflater = LayoutInflater.from(mycontext);
        imageLoader = ImageLoader.getInstance();
    }

    public List<NewMealModel> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference without copying it; the elements must be NewMealModel,
     * because getView reads them as such.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an error.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem item = null;
        // Holder pattern: findViewById runs once per inflated row, and the holder rides on the
        // view's tag so later binds can reuse it.
        if(convertView == null){
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_meal, parent, false);
            item = new ListViewItem();
            item.store_name = (TextView) convertView.findViewById(R.id.store_name);
            item.img_d = (ImageView) convertView.findViewById(R.id.img_d);
            item.img_p = (ImageView) convertView.findViewById(R.id.img_p);
            item.img_w = (ImageView) convertView.findViewById(R.id.img_w);
            item.img_store = (RoundImageView) convertView.findViewById(R.id.img_store);
            item.room_ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            item.range = (TextView) convertView.findViewById(R.id.range);
            item.re_discount = (RelativeLayout) convertView.findViewById(R.id.re_discount);
            item.view1 = convertView.findViewById(R.id.view1);
            item.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
            item.li_add = (LinearLayout) convertView.findViewById(R.id.li_add);

            item.te_status = (TextView) convertView.findViewById(R.id.te_status);
            item.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            item.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
            convertView.setTag(item);
        }else{
            item = (ListViewItem) convertView.getTag();
        }

        NewMealModel model = list.get(position);
        item.room_ratingbar.setRating(model.getScore_mean());

        // The status text is set on every bind, but it is shown only when state is not 1 (see the
        // state branch below).
        item.te_status.setText(SHTApp.getForeign("未营业"));
        item.store_name.setText(model.getName());
        item.range.setText(model.getRange());

        // The discount label appears only for a positive merchant discount; zero or a negative
        // value hides it.
        if (model.getMer_discount()>0){
            item.tv_discount.setVisibility(View.VISIBLE);
            item.tv_discount.setText(Utils.doubleTrans(model.getMer_discount()) + SHTApp.getForeign("折优惠"));
        }else{
            item.tv_discount.setVisibility(View.GONE);
        }

        String discount_txt = model.getDiscount_txt();
        // A null or empty discount text hides both the discount area and its separator view1;
        // otherwise both are shown along with the text.
        if (TextUtils.isEmpty(discount_txt)){
            // setVisibility is called only when the visibility actually changes; the same guard is
            // used for the flag icons and li_add.
            if (item.re_discount.getVisibility() != View.GONE) {
                item.re_discount.setVisibility(View.GONE);
            }
            if (item.view1.getVisibility() != View.GONE) {
                item.view1.setVisibility(View.GONE);
            }
        }else {
            if (item.re_discount.getVisibility() != View.VISIBLE) {
                item.re_discount.setVisibility(View.VISIBLE);
            }
            item.discount_txt.setText(discount_txt);
            if (item.view1.getVisibility() != View.VISIBLE) {
                item.view1.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is attached on every bind, so on a recycled row it replaces the one that
        // captured the previous row's model.
        item.re_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItemMeal != null){
                    // Resolves to click(String, String), the store overload.
                    clickItemMeal.click(model.getStore_id(), model.getName());
                }
            }
        });

        // Each flag icon is visible only when its flag is exactly 1; any other value hides it.
        if (model.getIs_book() == 1){
            if (item.img_d.getVisibility() != View.VISIBLE) {
                item.img_d.setVisibility(View.VISIBLE);
            }
        }else {
            if (item.img_d.getVisibility() != View.GONE) {
                item.img_d.setVisibility(View.GONE);
            }
        }
        if (model.getIs_queue() == 1){
            if (item.img_p.getVisibility() != View.VISIBLE){
                item.img_p.setVisibility(View.VISIBLE);
            }
        }else {
            if (item.img_p.getVisibility() != View.GONE){
                item.img_p.setVisibility(View.GONE);
            }
        }
        if (model.getIs_takeout() == 1){
            if (item.img_w.getVisibility() != View.VISIBLE){
                item.img_w.setVisibility(View.VISIBLE);
            }
        }else {
            if (item.img_w.getVisibility() != View.GONE){
                item.img_w.setVisibility(View.GONE);
            }
        }

        // Without an image URL the picture view is hidden, rather than left showing the previous
        // row's picture.
        if (!TextUtils.isEmpty(model.getImage())){
            item.img_store.setVisibility(View.VISIBLE);
            imageLoader.displayImage(model.getImage(),item.img_store, SHTApp.options_cacheOnDisc);
        }else{
            item.img_store.setVisibility(View.GONE);
        }

        // State 1 gives the normal look: status label hidden, black name, white background and the
        // d/w/p icons. Any other state shows the label, greys the name and background and swaps in
        // d2/w2/p2. Both branches set every one of these, so a recycled row is fully restyled.
        if (model.getState() == 1){
            if (item.te_status.getVisibility() != View.GONE){
                item.te_status.setVisibility(View.GONE);
            }
            item.store_name.setTextColor(blackColor);
            item.li_main.setBackgroundColor(mycontext.getResources().getColor(R.color.white));
            item.img_d.setImageResource(R.drawable.d);
            item.img_w.setImageResource(R.drawable.w);
            item.img_p.setImageResource(R.drawable.p);
        }else{
            if (item.te_status.getVisibility() != View.VISIBLE){
                item.te_status.setVisibility(View.VISIBLE);
            }
            item.store_name.setTextColor(gruyColor);
            item.li_main.setBackgroundColor(mycontext.getResources().getColor(R.color.gray2));
            item.img_d.setImageResource(R.drawable.d2);
            item.img_w.setImageResource(R.drawable.w2);
            item.img_p.setImageResource(R.drawable.p2);
        }

        List<GroupModel> group_list = model.getGroup_list();
        // With no groups, li_add is hidden; its old children are left in place but out of sight.
        if (group_list == null || group_list.size() == 0){
            if (item.li_add.getVisibility() != View.GONE){
                item.li_add.setVisibility(View.GONE);
            }
        }else{
            if (item.li_add.getVisibility() != View.VISIBLE){
                item.li_add.setVisibility(View.VISIBLE);
            }
            // Clearing first keeps a recycled row from piling its previous groups under the new
            // ones; with two groups, the container ends with exactly two children.
            item.li_add.removeAllViews();
            for (final GroupModel groupItem : group_list) {
                // Calls the private GroupModel overload, not the adapter's row getView.
                item.li_add.addView(getView(groupItem));
            }
        }
        return convertView;
    }

    /**
     * Builds one group offer view. A new view is inflated for every group on every bind, and none
     * of these views is recycled.
     */
    private View getView(final GroupModel groupModel){
        // With a null parent, the layout root's layout_* attributes are not applied; the
        // LinearLayout gives the view default params when it is added.
        View convertView  = inflater.inflate(R.layout.item_new_group,null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
        TextView weixin = (TextView) convertView.findViewById(R.id.weixin);

        TextView group_name = (TextView) convertView.findViewById(R.id.group_name);
        group_name.setText(groupModel.getName());

        TextView new_price = (TextView) convertView.findViewById(R.id.new_price);
        // SHTApp.urrency_symbol is prefixed to the new price, while the old price is shown as
        // given.
        new_price.setText(SHTApp.urrency_symbol + groupModel.getPrice());
        TextView old_price = (TextView) convertView.findViewById(R.id.old_price);
        old_price.setText(groupModel.getOld_price());
        // The imgpg marker shows only for a positive pin_num.
        if (groupModel.getPin_num() > 0){
            imgpg.setVisibility(View.VISIBLE);
        }else {
            imgpg.setVisibility(View.GONE);
        }

        // Only the exact string "0" hides the extra-reduction line. Any other value, such as "5",
        // is shown between the two SHTApp.getForeign texts.
        if (!groupModel.getWx_cheap().equals("0")){
            weixin.setVisibility(View.VISIBLE);
            weixin.setText(SHTApp.getForeign("APP再减") + groupModel.getWx_cheap() + SHTApp.getForeign("元"));
        }else {
            weixin.setVisibility(View.GONE);
        }

        TextView sale = (TextView) convertView.findViewById(R.id.sale);
        sale.setText(groupModel.getSale_txt());

        imageLoader.displayImage(groupModel.getList_pic(),img, SHTApp.options_cacheOnDisc);

        // Group taps go to click(String, int), the overload that carries pin_num.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItemMeal != null){
                    clickItemMeal.click(groupModel.getGroup_id(), groupModel.getPin_num());
                }
            }
        });
        return convertView;
    }

    /**
     * Per-row view cache stored in the row's tag.
     */
    class ListViewItem{
        public TextView store_name;
        public TextView te_status;
        public RoundImageView img_store;
        public ImageView img_w;
        public ImageView img_d;
        public ImageView img_p;
        public RatingBar room_ratingbar;
        public TextView range;
        public RelativeLayout re_discount;
        public View view1;
        public TextView discount_txt;
        public LinearLayout li_add;
        public TextView tv_discount;
        public LinearLayout li_main;
    }

    public void setClickItemMeal(onClickItemMeal clickItemMeal) {
        this.clickItemMeal = clickItemMeal;
    }

    /**
     * The two overloads differ only in the type of their second parameter: (store_id, name) for a
     * tap on the discount area, (group_id, pin_num) for a tap on a group offer. Implementers must
     * handle both.
     */
    public interface onClickItemMeal{
        void click(String store_id, String name);
        void click(String group_id, int pin_num);
    }
}
