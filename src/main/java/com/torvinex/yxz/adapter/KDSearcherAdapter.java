/*
 * Binds KDSJModel entries into R.layout.item_kd2 rows, each showing an image, name, rating, sales,
 * delivery details, a coupon block and a goods block. getView caches a view holder per row but
 * rebuilds the coupon lines and goods lines on every bind, because a recycled row still holds the
 * children from its previous bind. Expand state is kept on each model: isShowSonView for coupons
 * and isShowGoodsView for goods. A coupon line flips its own flag and calls notifyDataSetChanged,
 * while the goods toggle only reports the position to itemClickKDItem.showOrHide, so the caller
 * must change the flag and refresh. The model field is scratch state that both getView and coupon
 * clicks overwrite.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.Html;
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
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.GoodsModel;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class KDSearcherAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call and in every coupon click handler, so it only refers to the
     * row currently being bound or clicked; it must not be relied on between calls.
     */
    private KDSJModel model;
    private List<KDSJModel> list;
    private Context mycontext;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private boolean isSingleRefreshSonView = false;
    public KDSearcherAdapter(Context context) {
        this.mycontext=context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(mycontext);
    }
    public void setSingleRefreshSonView(boolean singleRefreshSonView){
        this.isSingleRefreshSonView = singleRefreshSonView;
    }
    public List<KDSJModel> getList() {
        return list;
    }

    public void setList(List<KDSJModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, as before setList is called, yields zero rows, so the list never asks for
        // an item while no data is set.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewItem listViewItem = null;
        // Holder pattern: findViewById runs only when a new row is inflated, and recycled rows
        // take their views from the tag set below.
        if (view == null) {
            view = inflater.inflate(R.layout.item_kd2, viewGroup, false);
            listViewItem = new ListViewItem();
            listViewItem.img = view.findViewById(R.id.img);
            listViewItem.renzheng = view.findViewById(R.id.renzheng);
            listViewItem.sjname = view.findViewById(R.id.sjname);
            listViewItem.range = view.findViewById(R.id.range);
            listViewItem.sale = view.findViewById(R.id.sale);
            listViewItem.pstime = view.findViewById(R.id.pstime);
            listViewItem.qsj =  view.findViewById(R.id.qsj);
            listViewItem.psf =  view.findViewById(R.id.psf);
            listViewItem.sendType = view.findViewById(R.id.sendType);
            listViewItem.lines = view.findViewById(R.id.lines);
            listViewItem.li_add =  view.findViewById(R.id.li_add);
            listViewItem.li_main =  view.findViewById(R.id.li_main);
            listViewItem.room_ratingbar =  view.findViewById(R.id.room_ratingbar);
            listViewItem.is_close =  view.findViewById(R.id.is_close);
            listViewItem.tv_check_goods =  view.findViewById(R.id.tv_check_goods);//查看j个商品
            listViewItem.li_add_goods =  view.findViewById(R.id.li_add_goods);
            listViewItem.li_add_goods2 =  view.findViewById(R.id.li_add_goods2);
            listViewItem.re_bottom =  view.findViewById(R.id.re_bottom);
            listViewItem.re_check_goods =  view.findViewById(R.id.re_check_goods);

            listViewItem.tv_text54 =  view.findViewById(R.id.tv_text54);
            listViewItem.tv_text55 =  view.findViewById(R.id.tv_text55);
            view.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem)view.getTag();
        }
        // These labels are rewritten on every bind, recycled rows included, so they always carry
        // the current SHTApp.getForeign text and currency symbol.
        listViewItem.tv_text54.setText(SHTApp.getForeign("起送价")+SHTApp.urrency_symbol);
        listViewItem.tv_text55.setText(SHTApp.getForeign("配送费")+SHTApp.urrency_symbol);
        listViewItem.is_close.setText(SHTApp.getForeign("休息中"));
        model = list.get(position);
        imageLoader.displayImage(model.getImage(), listViewItem.img, SHTApp.options_cacheOnDiscWithRound);
        // The search name goes through Html.fromHtml, so any markup in it is rendered instead of
        // being shown as tags.
        listViewItem.sjname.setText(Html.fromHtml(model.getSearch_name()));
        listViewItem.range.setText(model.getRange());
        // The star value goes through getFloat first, so values above 5, zero or negative never
        // reach the RatingBar unchanged.
        listViewItem.room_ratingbar.setRating(getFloat( model.getStar()));
        listViewItem.sale.setText(SHTApp.getForeign("已售")+model.getMonth_sale_count()+"单");
        // The badge is shown only when isverify is exactly 1, and any other value hides it; both
        // branches set a state because the row may be recycled from one that had the opposite
        // state.
        int isverify = model.getIsverify();
        if(isverify==1){
            if(listViewItem.renzheng.getVisibility()!=View.VISIBLE){
                listViewItem.renzheng.setVisibility(View.VISIBLE);
            }
        }else{
            if(listViewItem.renzheng.getVisibility()!=View.GONE){
                listViewItem.renzheng.setVisibility(View.GONE);
            }
        }
        // Delivery models show the time text and the bottom bar and name who delivers; other
        // models hide both and show the pickup label. sendType's selected state follows the same
        // flag.
        boolean IsDelivery = model.isDelivery();
        if(IsDelivery){
            if(listViewItem.pstime.getVisibility()!=View.VISIBLE){
                listViewItem.pstime.setVisibility(View.VISIBLE);
            }
            if(listViewItem.re_bottom.getVisibility()!=View.VISIBLE){
                listViewItem.re_bottom.setVisibility(View.VISIBLE);
            }

            listViewItem.pstime.setText(model.getDelivery_time()+SHTApp.getForeign("分"));
            listViewItem.sendType.setSelected(true);
            // When delivery_system is true the model's own deliverer name is shown; otherwise a
            // fixed merchant-delivery label is used.
            if(model.isDelivery_system()){
                listViewItem.sendType.setText(model.getDeliver_name());
            }else{
                listViewItem.sendType.setText(SHTApp.getForeign("商家配送"));
            }
        }else{
            listViewItem.sendType.setSelected(false);
            if(listViewItem.pstime.getVisibility()!=View.GONE){
                listViewItem.pstime.setVisibility(View.GONE);
            }
            if(listViewItem.re_bottom.getVisibility()!=View.GONE){
                listViewItem.re_bottom.setVisibility(View.GONE);
            }
            listViewItem.sendType.setText(SHTApp.getForeign("门店自提"));
        }
        // Both fees are formatted with Utils.doubleTrans on every bind, even when re_bottom is
        // hidden, so the values are already right if the row is later shown for a delivery model.
        listViewItem.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
        listViewItem.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));
        // coupon_count comes from the model apart from coupon_list's size; it chooses the branch
        // below and bounds the expanded loop that indexes coupon_list.
        int coupon_count = model.getCoupon_count();
        List<CouponModel> coupon_list = model.getCoupon_list();
        // Removes coupon lines left over from the row's previous bind; without this, lines would
        // pile up each time a row is recycled.
        if(listViewItem.li_add.getChildCount()>0){
            listViewItem.li_add.removeAllViews();
        }
        if(coupon_list!=null&&coupon_list.size()!=0){
            if(listViewItem.li_add.getVisibility()!=View.VISIBLE){
                listViewItem.li_add.setVisibility(View.VISIBLE);
            }
            if(coupon_count>2){
                if(listViewItem.lines.getVisibility()!=View.VISIBLE){
                    listViewItem.lines.setVisibility(View.VISIBLE);
                }
                if(!model.isShowSonView()){
                    //需要显示前两条；
                    for (int i = 0; i < 2; i++) {
                        CouponModel couponModel = coupon_list.get(i);
                        if(i==1){
                            View tempView = getView(couponModel, true, coupon_count, position,model.isShowSonView());
                            listViewItem.li_add.addView(tempView);
                        }else{
                            View tempView = getView(couponModel, false, coupon_count, position,model.isShowSonView());
                            listViewItem.li_add.addView(tempView);
                        }
                    }
                }else{
                    //需要显示所有的；
                    for (int i = 0; i < coupon_count; i++) {
                        CouponModel couponModel = coupon_list.get(i);
                        if(i==coupon_count-1){
                            View tempView = getView(couponModel, true, coupon_count, position,model.isShowSonView());
                            listViewItem.li_add.addView(tempView);
                        }else{
                            View tempView = getView(couponModel, false, coupon_count, position,model.isShowSonView());
                            listViewItem.li_add.addView(tempView);
                        }
                    }
                }
            }else{
                //只用显示两条；
                for (CouponModel couponModel : coupon_list){
                    View tempView = getView(couponModel, false, coupon_count, position,model.isShowSonView());
                    listViewItem.li_add.addView(tempView);
                }
            }
        }else{
            // With no coupons, both the divider and the coupon container are hidden.
            if(listViewItem.lines.getVisibility()!=View.GONE){
                listViewItem.lines.setVisibility(View.GONE);
            }
            if(listViewItem.li_add.getVisibility()!=View.GONE){
                listViewItem.li_add.setVisibility(View.GONE);
            }
        }

        // An is_close value of exactly 1 shows the closed label over the huise2 background; any
        // other value uses bagnoselect and hides the label.
        if(model.getIs_close()==1){
            if(listViewItem.is_close.getVisibility()!=View.VISIBLE){
                listViewItem.is_close.setVisibility(View.VISIBLE);
            }
            listViewItem.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
        }else{
            listViewItem.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.bagnoselect));
            if(listViewItem.is_close.getVisibility()!=View.GONE){
                listViewItem.is_close.setVisibility(View.GONE);
            }
        }
        // The first goods item always goes into li_add_goods; the rest are added to li_add_goods2
        // only while the model's isShowGoodsView is true.
        if(model.getGoods_list()!=null&&model.getGoods_list().size()!=0){
            int size = model.getGoods_list().size();
            // A single goods item needs no toggle, so both the toggle row and the extra container
            // are hidden.
            if(size==1){
                if(listViewItem.re_check_goods.getVisibility()!=View.GONE){
                    listViewItem.re_check_goods.setVisibility(View.GONE);
                }
                if(listViewItem.li_add_goods2.getVisibility()!=View.GONE){
                    listViewItem.li_add_goods2.setVisibility(View.GONE);
                }
            }else{
                if(listViewItem.re_check_goods.getVisibility()!=View.VISIBLE){
                    listViewItem.re_check_goods.setVisibility(View.VISIBLE);
                }
                // Expanded: the toggle shows the collapse text with the up arrow, and goods at
                // index 1 to size-1 are rebuilt into li_add_goods2 after its old children are
                // cleared.
                if (model.isShowGoodsView()){
                    listViewItem.tv_check_goods.setText(SHTApp.getForeign("收起"));
                    listViewItem.tv_check_goods.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.listup2,0);
                    if(listViewItem.li_add_goods2.getVisibility()!=View.VISIBLE){
                        listViewItem.li_add_goods2.setVisibility(View.VISIBLE);
                    }
                    if(listViewItem.li_add_goods2.getChildCount()>0){
                        listViewItem.li_add_goods2.removeAllViews();
                    }
                    for (int i = 1; i < size; i++) {
                        View goodsView = getGoodsView(model.getGoods_list().get(i), position);
                        listViewItem.li_add_goods2.addView(goodsView);
                    }
                }else{
                    // The collapsed label counts the hidden goods: with size 4 it shows 3, that is
                    // size-1, with the down arrow.
                    listViewItem.tv_check_goods.setText(SHTApp.getForeign("查看其他")+(size-1)+SHTApp.getForeign("个商品"));
                    listViewItem.tv_check_goods.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.listdown,0);
                    if(listViewItem.li_add_goods2.getVisibility()!=View.GONE){
                        listViewItem.li_add_goods2.setVisibility(View.GONE);
                    }
                }
            }
            // li_add_goods is hidden in the empty branch, so it is made visible again here.
            if(listViewItem.li_add_goods.getVisibility()!=View.VISIBLE){
                listViewItem.li_add_goods.setVisibility(View.VISIBLE);
            }
            // Cleared before the first item is added, so a recycled row ends up with exactly one
            // child here.
            if(listViewItem.li_add_goods.getChildCount()>0){
                listViewItem.li_add_goods.removeAllViews();
            }
            View view1 = getGoodsView(model.getGoods_list().get(0), position);
            listViewItem.li_add_goods.addView(view1);
        }else{
            if(listViewItem.re_check_goods.getVisibility()!=View.GONE){
                listViewItem.re_check_goods.setVisibility(View.GONE);
            }
            if(listViewItem.li_add_goods2.getVisibility()!=View.GONE){
                listViewItem.li_add_goods2.setVisibility(View.GONE);
            }
            if(listViewItem.li_add_goods.getVisibility()!=View.GONE){
                listViewItem.li_add_goods.setVisibility(View.GONE);
            }
        }
        // A new listener is set on each bind so it captures this row's position; the adapter never
        // changes isShowGoodsView itself, so the showOrHide implementer must update the model and
        // refresh.
        listViewItem.re_check_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickKDItem!=null){
                    clickKDItem.showOrHide(position);
                }
            }
        });
        return view;
    }
    /**
     * One holder per inflated row, kept in the row's tag and reused for every later bind of that
     * view.
     */
    class ListViewItem {
        public ImageView img,renzheng;
        public TextView sjname, range, sale, pstime, qsj, psf, sendType, is_close, tv_check_goods,tv_text54,tv_text55;
        public LinearLayout li_add,li_main,li_add_goods, li_add_goods2;
        public RelativeLayout re_bottom, re_check_goods;
        public View lines;
        public RatingBar room_ratingbar;
    }
    /**
     * Optional callback; while it is null, clicks on goods lines and on the goods toggle do
     * nothing.
     */
    itemClickKDItem clickKDItem;
    public void setClickKDItem(itemClickKDItem clickKDItem){
        this.clickKDItem = clickKDItem;
    }
    /**
     * clickGoods receives the goods id, the sort id and the row position from a goods line;
     * showOrHide receives the row position from the goods toggle.
     */
    public interface itemClickKDItem{
        public void clickGoods(String id, String sortID,int pos);
        public void showOrHide(int pos);
    }
    /**
     * Inflates a detached R.layout.good line for the caller to add, filling in the HTML-rendered
     * name, the currency-prefixed price and the sold count. A click forwards the goods id, sort id
     * and row position to clickGoods when a callback is set.
     */
    private View getGoodsView(GoodsModel goodsModel, final int postion) {
        View view1 = inflater.inflate(R.layout.good, null);
        TextView goodName = (TextView) view1.findViewById(R.id.name);
        TextView goodPrice = (TextView) view1.findViewById(R.id.price);
        TextView goodCount = (TextView) view1.findViewById(R.id.sale);
        goodName.setText(Html.fromHtml(goodsModel.getSearch_name()));
        goodPrice.setText(SHTApp.urrency_symbol+goodsModel.getPrice());
        goodCount.setText(SHTApp.getForeign("已售")+goodsModel.getSell_count());
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickKDItem!=null){
                    clickKDItem.clickGoods(goodsModel.getGoods_id(),goodsModel.getSort_id(),postion);
                }
            }
        });
        return view1;
    }
    /**
     * Builds one coupon line whose icon is chosen by coupon type, with the coupon value as text.
     * The active line is limited to one text line and shows "allCount" plus the activities label,
     * with an up arrow when expanded and a down arrow when collapsed. Other lines get two text
     * lines only when there are more than two coupons and the block is expanded, and one text line
     * otherwise.
     */
    private View getView(CouponModel couponModel, boolean active, int allCount,final int position,final boolean isShowSonView) {
        View textView = inflater.inflate(R.layout.item_textview, null);
        ImageView imageView = (ImageView) textView.findViewById(R.id.img);
        TextView textView2 = (TextView) textView.findViewById(R.id.content);
        // The icon is set only when the type names a field of R.drawable; for an unknown or null
        // type the layout's default image stays.
        if (getResId(couponModel.getType(), R.drawable.class) != -1) {
            imageView.setImageResource(getResId(couponModel.getType(), R.drawable.class));
        }

        if(active){
            //显示活动的view
            textView2.setMaxLines(1);
            TextView huodng = (TextView) textView.findViewById(R.id.huodng);
            huodng.setVisibility(View.VISIBLE);
            huodng.setText(allCount+SHTApp.getForeign("个活动"));
            if(isShowSonView){
                huodng.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.listup2,0);
            }else{
                huodng.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.listdown,0);
            }
        }else{
            if(allCount>2&&isShowSonView){
                textView2.setMaxLines(2);
            }else{
                textView2.setMaxLines(1);
            }
        }
        textView2.setText(couponModel.getValue());
        // Every coupon line is clickable, not only the toggle line. The click flips the
        // isShowSonView value captured when the line was built, not the model's current flag, then
        // notifyDataSetChanged rebinds the list so getView rebuilds the coupons in the new state.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model = list.get(position);
                if(isShowSonView){
                    model.setShowSonView(false);
                }else{
                    model.setShowSonView(true);
                }
                notifyDataSetChanged();
            }
        });
        return textView;
    }
    /**
     * Uses reflection to read the int field named variableName declared on c, such as an
     * R.drawable id, and returns its value. A missing name, a null name or a non-int field throws,
     * which is caught here: the stack trace is printed and -1 is returned.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Clamps the rating: values above 5 become 5, and zero, negative values and NaN fall back to
     * 3.5. Examples: 7 gives 5, 4.2 gives 4.2, and 0 gives 3.5.
     */
    private float getFloat(float value) {
        float result = 3.5f;
        if (value > 5) {
            value = 5;

        }
        if (value > 0) {
            result = value;
        }
        return result;
    }
}
