/*
 * Binds shopping cart rows showing the goods image, name, quantity, optional spec text, price and
 * an optional struck-through original price. A check mark is drawn in the accent color or in grey.
 * Which model flag decides that depends on whether delete mode was turned on with setDelete.
 * Tapping the check area only reports the row position to the registered callback, leaving the
 * caller to update the model flags and redraw.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class ItemShopCarAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Grey used for the check mark of an unselected row.
     */
    private static final int huise = Color.parseColor("#e6e6e6");
    private List<KDGoodsModel> list;
    /**
     * When true, the check mark follows isDeleteChoose; when false, it follows isModifyChoosed.
     */
    private boolean isDelete = false;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public ItemShopCarAdapter(Context context) {
        mycontext = context;
    }

    public List<KDGoodsModel> getList() {
        return list;
    }

    public void setList(List<KDGoodsModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) return 0;

        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_son_shop, parent, false);
            item = new ListViewItem();
            item.fl_check = convertView.findViewById(R.id.fl_check);
            item.checked = convertView.findViewById(R.id.checked);
            item.goodsImg = convertView.findViewById(R.id.goodsImg);
            item.goodName = convertView.findViewById(R.id.goodName);
            item.attribute = convertView.findViewById(R.id.tv_guige);
            item.tv_count = convertView.findViewById(R.id.tv_count);
            item.tv_price = convertView.findViewById(R.id.tv_price);
            item.tv_o_price = convertView.findViewById(R.id.tv_o_price);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        KDGoodsModel model = list.get(position);
        // Glide loads the product image into the cached ImageView, replacing whatever image a
        // recycled row showed before.
        Glide.with(mycontext).load(model.getProduct_image()).into(item.goodsImg);
        item.goodName.setText(model.getProduct_name());

        // Reads the public counts field directly, so a count of 2 shows as "X2".
        item.tv_count.setText("X" + model.counts);

        // All four branches load the same icon font and differ only in color, so selection shows
        // as accent color versus grey.
        if (isDelete) {
            if (model.isDeleteChoose()) {
                Typeface iconFont = Typeface.createFromAsset(mycontext.getAssets(), "iconfont.ttf");
                item.checked.setTextColor(SHTApp.mobile_head_color);
                item.checked.setTypeface(iconFont);
            } else {
                Typeface iconFont = Typeface.createFromAsset(mycontext.getAssets(), "iconfont.ttf");
                item.checked.setTextColor(huise);
                item.checked.setTypeface(iconFont);
            }
        } else {
            if (model.isModifyChoosed()) {
                Typeface iconFont = Typeface.createFromAsset(mycontext.getAssets(), "iconfont.ttf");
                item.checked.setTextColor(SHTApp.mobile_head_color);
                item.checked.setTypeface(iconFont);
            } else {
                Typeface iconFont = Typeface.createFromAsset(mycontext.getAssets(), "iconfont.ttf");
                item.checked.setTextColor(huise);
                item.checked.setTypeface(iconFont);
            }
        }
        // The spec line is hidden when empty; otherwise it is shown with hyphens turned into
        // spaces, so "red-XL" shows as "red XL".
        if (TextUtils.isEmpty(model.getDetail())) {
            if (item.attribute.getVisibility() != View.GONE) {
                item.attribute.setVisibility(View.GONE);
            }
        } else {
            if (item.attribute.getVisibility() != View.VISIBLE) {
                item.attribute.setVisibility(View.VISIBLE);
            }
            item.attribute.setText(model.getDetail().replaceAll("-", " "));
        }
        // The original price shows only when it is positive and differs from the sale price. For
        // example, 120 against 99 shows a struck-through 120 beside 99, while 0 or an equal value
        // hides it.
        if (model.getO_price() > 0 && model.getO_price() != model.getProduct_price()) {
            item.tv_o_price.setVisibility(View.VISIBLE);
            item.tv_o_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getO_price()));
            item.tv_o_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            item.tv_o_price.setVisibility(View.GONE);
        }
        item.tv_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getProduct_price()));

        // A new listener is attached on every bind so it captures this row's position, even on a
        // recycled view.
        item.fl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAllShopCar!=null){
                    clickAllShopCar.clickShopItem(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the position of a tapped check area; while it is null, taps do nothing.
     */
    private clickAllShopCar clickAllShopCar;

    public ItemShopCarAdapter.clickAllShopCar getClickAllShopCar() {
        return clickAllShopCar;
    }

    public void setClickAllShopCar(ItemShopCarAdapter.clickAllShopCar clickAllShopCar) {
        this.clickAllShopCar = clickAllShopCar;
    }

    public interface clickAllShopCar {

        public void clickShopItem(int position);
    }

    class ListViewItem {
        public View fl_check;
        public TextView checked;
        public ImageView goodsImg;
        public TextView goodName;
        public TextView attribute;
        public TextView tv_count, tv_price, tv_o_price;
    }
}
