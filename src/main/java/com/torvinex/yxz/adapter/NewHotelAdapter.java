/*
 * Binds HotelItemModel entries to item_hotel rows: a cover image loaded through Universal Image
 * Loader, name, distance with area name, score and review count, a price prefixed by
 * SHTApp.urrency_symbol, and two flag labels. The constructor takes the shared ImageLoader
 * instance; getView reuses recycled rows through the ListViewItem holder and sets every field on
 * each bind. The list is stored by reference through setList and must be set before rows are
 * bound.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.HotelItemModel;

import java.util.List;

public class NewHotelAdapter extends BaseAdapter {
    private List<HotelItemModel> list;

    private static final int gruyColor = Color.parseColor("#999999");
    private static final int blackColor = Color.parseColor("#000000");


    private LayoutInflater inflater;

    private Context mycontext;
    private ImageLoader imageLoader;

    public List<HotelItemModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public NewHotelAdapter(Context mycontext) {
        this.mycontext = mycontext;
        inflater = LayoutInflater.from(mycontext);
        // Universal Image Loader singleton; it has to be initialised with ImageLoader.init before
        // the first displayImage call.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model itself; expects setList to have been called.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListViewItem item = null;
        if (view == null) {
            view = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_hotel, parent, false);


            item = new ListViewItem();
            item.hotel_name = (TextView) view.findViewById(R.id.hotel_name);
            item.img_store = (ImageView) view.findViewById(R.id.img_store);
            item.tv_address = (TextView) view.findViewById(R.id.tv_address);
            item.tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
            item.tv_tui = (TextView) view.findViewById(R.id.tv_tui);
            item.tv_hui = (TextView) view.findViewById(R.id.tv_hui);
            item.tv_price = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(item);
        } else {
            item = (ListViewItem) view.getTag();
        }
        HotelItemModel itemModel = list.get(position);
        // Requests are keyed by the ImageView, so when a recycled row is rebound the loader
        // replaces its older request with this position's picture.
        imageLoader.displayImage(itemModel.getList_pic(), item.img_store, SHTApp.options_cacheOnDisc);
        item.hotel_name.setText(itemModel.getGroup_name());
        // Example: juli_txt "1.2km" and circle_name "Centre" give "1.2km-Centre"; a null part
        // prints as "null" through string concatenation.
        item.tv_address.setText(itemModel.getJuli_txt() + "-" + itemModel.getCircle_name());
        // Score, label, reply count and label are joined with no separators added here.
        item.tv_pinglun.setText(itemModel.getScore_mean() + SHTApp.getForeign("分") + itemModel.getReply_count() + SHTApp.getForeign("条评论"));
        item.tv_tui.setText(SHTApp.getForeign("可退"));
        // Only the value 1 shows the refund label; any other value, 0 included, hides it, and both
        // branches are needed because rows are recycled.
        if (itemModel.getIs_refund() == 1) {
            item.tv_tui.setVisibility(View.VISIBLE);
        } else {
            item.tv_tui.setVisibility(View.GONE);
        }
        // The same rule applies to tv_hui: discount 1 shows it, anything else hides it.
        if (itemModel.getDiscount() == 1) {
            item.tv_hui.setVisibility(View.VISIBLE);
        }else {
            item.tv_hui.setVisibility(View.GONE);
        }
        // The price is appended as getPrice returns it, with no formatting after the currency
        // symbol.
        item.tv_price.setText(SHTApp.urrency_symbol+itemModel.getPrice());
        return view;
    }

    class ListViewItem {
        // 名称
        public TextView hotel_name;
        // 图片
        public ImageView img_store;
        //地址
        public TextView tv_address;
        //评论
        public TextView tv_pinglun;
        //退
        public TextView tv_tui;
        //惠
        public TextView tv_hui;
        //价格
        public TextView tv_price;

    }


}
