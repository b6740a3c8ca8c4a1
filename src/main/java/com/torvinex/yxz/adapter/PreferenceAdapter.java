/*
 * Displays recommended stores from PreferenceModel items in item_preference rows, showing the
 * store name, the recommendation reason, a store picture and a merchant logo. On every bind the
 * store picture's height is computed again from the screen width. Both images are then loaded with
 * Glide into the holder's views.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.PreferenceModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

/**
 * 推荐门店
 */
public class PreferenceAdapter extends BaseAdapter {
    Context mycontext;
    private List<PreferenceModel> list;
    private ImageLoader imageLoader;

    public PreferenceAdapter(Context context) {
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public List<PreferenceModel> getList() {
        return list;
    }

    public void setList(List<PreferenceModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        ListViewItem item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_preference, parent, false);
            item = new ListViewItem();
            item.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            item.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            item.img_store = (ImageView) convertView.findViewById(R.id.img_store);
            item.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        /* 根据屏幕的宽度计算出图片的高度 */
        int img_width = (int) ((double) (SHTApp.screenWidth - Utils.dip2px(10) * 2 - Utils.dip2px(6)) * 0.3529);  //计算图片的高度
        // The new params replace any the view had, so the store picture spans the parent's width
        // at the computed height; being RelativeLayout params, they require img_store to sit
        // directly inside a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, img_width);
        item.img_store.setLayoutParams(linearParams);
        PreferenceModel model = list.get(position);
        // Glide ties each request to the context's lifecycle, and starting a new load into a
        // recycled view replaces the earlier request for that view.
        Glide.with(mycontext)
                .load(model.getStore_image())
                .into(item.img_store);
        Glide.with(mycontext)
                .load(model.getMerchant_logo())
                .into(item.img_logo);
        item.tv_store_name.setText(model.getStore_name());
        item.tv_desc.setText(model.getPreference_reason());
        return convertView;
    }

    /**
     * This holder is kept in the row's tag so the child views are looked up only once per inflated
     * row.
     */
    class ListViewItem {
        public TextView tv_store_name, tv_desc;
        public ImageView img_store, img_logo;
    }
}
