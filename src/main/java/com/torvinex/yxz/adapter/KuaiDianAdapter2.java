/*
 * Shows meal-store rows from a typed list of CMealModel, using the same kuaidiansitem layout and
 * holder pattern as the other store adapter. getView binds the store_type icons, the sales count,
 * the address with average spend, the name and the range. It loads the image through the
 * universal-image-loader singleton with a listener that fades in each image URI only the first
 * time it is shown. That first-display record is static, so it is shared by every instance and
 * kept for the life of the process.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CMealModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class KuaiDianAdapter2 extends BaseAdapter {
    Context mycontext;
    /**
     * setList takes a raw List, so its elements must be CMealModel, or the read in getView throws
     * ClassCastException.
     */
    private List<CMealModel> list;

    private List moreList;
    private String name;
    private ImageLoader imageLoader;
    /**
     * Each adapter has its own listener object, but the set of URIs already shown is static and
     * shared.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public KuaiDianAdapter2(Context mycontext) {
        this.mycontext = mycontext;
        imageLoader = ImageLoader.getInstance();
    }

    public String getName() {
        return name;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class ListViewItem {
        ImageView img;
        ImageView img1;
        ImageView img2;

        public TextView name;
        public TextView range;
        public TextView group_name;
        public TextView salecounts;
        public TextView sjtype;
        RelativeLayout sjbj;
        LinearLayout li_weixin;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        View view;
        ListViewItem item;
        // The model is read before the row is inflated or reused, so a bad position throws before
        // any view work.
        CMealModel kdModel = list.get(position);
        // Only the views bound below are looked up. sjtype and sjbj stay null in this holder, and
        // no code here touches them.
        if (arg1 == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.kuaidiansitem, arg2, false);
            item = new ListViewItem();
            item.img = (ImageView) view.findViewById(R.id.img);
            item.img1 = (ImageView) view.findViewById(R.id.img1);
            item.img2 = (ImageView) view.findViewById(R.id.img2);
            item.name = (TextView) view.findViewById(R.id.name);
            item.range = (TextView) view.findViewById(R.id.range);
            item.group_name = (TextView) view.findViewById(R.id.group_name);
            item.salecounts = (TextView) view.findViewById(R.id.salecounts);
            item.li_weixin = (LinearLayout) view.findViewById(R.id.li_weixin);
            view.setTag(item);
        } else {
            view = arg1;
            item = (ListViewItem) view.getTag();
        }
        //好评买单图标
        int storType = kdModel.store_type;
        // Same mapping as the other store adapter: 0 shows both icons, 1 shows only img1, and
        // anything else shows only img2.
        if (storType == 0) {
            item.img1.setVisibility(View.VISIBLE);
            item.img2.setVisibility(View.VISIBLE);
        } else if (storType == 1) {
            item.img1.setVisibility(View.VISIBLE);
            item.img2.setVisibility(View.GONE);
        } else {
            item.img1.setVisibility(View.GONE);
            item.img2.setVisibility(View.VISIBLE);
        }
        item.salecounts.setText(SHTApp.getForeign("已售")+ kdModel.sale_count);
        // mean_money is numeric here, so no parsing is needed, and a value of 0 or less shows the
        // address alone.
        if(kdModel.mean_money>0){
            //人均
            item.group_name.setText(kdModel.adress+" | 人均 "
            + kdModel.mean_money+SHTApp.getForeign("元"));
        } else {
            item.group_name.setText(kdModel.adress);
        }
        // The fourth argument routes completion to the fade-in listener below.
        imageLoader.displayImage(kdModel.list_pic, item.img, SHTApp.options, animateFirstListener);
        item.name.setText(kdModel.name);
        item.range.setText(kdModel.range);

        return view;
    }

    /**
     * Parses a string to a double, giving 0 for null, empty or unparsable input.
     */
    private double getDouble(String value) {
        double val = 0;
        if (value == null || value.equals("")) {
            return val;
        }
        try {
            val = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return val;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized wrapper, so concurrent contains and add calls don't corrupt the list. It
         * only ever grows, with one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the fade. The first load of a URI fades in over 500 ms, and
            // later loads of the same URI, such as after scrolling back, appear without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
