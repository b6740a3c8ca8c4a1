/*
 * Binds a list of merchant models to the rows of a list view. Each row is inflated once and its
 * child views are cached in a holder stored as the view's tag. getView reuses that holder for
 * recycled rows and rewrites every field for the current item. Optional parts (app discount,
 * distance, group-buy icon, struck-through old price) are shown or hidden by value tests. The list
 * is supplied through setList, which does not call notifyDataSetChanged, so callers must do that
 * after replacing it.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.FirstPageMerchantsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class CaiNiXiHuanAdapter extends BaseAdapter {

    Context mycontext;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private List<FirstPageMerchantsModel> list;
    /**
     * Reassigned on every getView call to the item being bound, so it holds only the last row
     * bound and is not per-row state.
     */
    FirstPageMerchantsModel model;

    public CaiNiXiHuanAdapter(Context context) {
        mycontext = context;
    }

    public List<FirstPageMerchantsModel> getList() {
        return list;
    }

    public void setList(List<FirstPageMerchantsModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setList is called.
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
        ListViewItem listViewItem = null;
        // Only freshly inflated rows do the findViewById lookups; recycled rows get the same
        // holder back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mymerchantsitem, parent, false);

            listViewItem = new ListViewItem();
            listViewItem.range = (TextView) convertView.findViewById(R.id.range);
            listViewItem.group_name = (TextView) convertView.findViewById(R.id.group_name);
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.price = (TextView) convertView.findViewById(R.id.price);
            listViewItem.weixin = (TextView) convertView.findViewById(R.id.weixin);
            listViewItem.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            listViewItem.old_price = (TextView) convertView.findViewById(R.id.old_price);
            listViewItem.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);

            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            listViewItem.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);

            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }

        model = list.get(position);

        // getDouble turns a missing or unparsable discount into 0, which hides the row; for
        // example "3" shows the discount line with 3 between the two translated strings, while
        // "abc" or null hides it.
        if (getDouble(model.wx_cheap) > 0) {
            listViewItem.li_weixin.setVisibility(View.VISIBLE);
            listViewItem.weixin.setText(SHTApp.getForeign("APP再减") + model.wx_cheap + SHTApp.getForeign("元"));
        } else {
            listViewItem.li_weixin.setVisibility(View.GONE);
        }

        listViewItem.salecounts.setText(model.sale_txt);


        // Distance is hidden for null, for an empty string and for the literal text "null".
        if (null != model.range && !model.range.equals("") && !model.range.equals("null")) {
            listViewItem.range.setVisibility(View.VISIBLE);
            listViewItem.range.setText(model.range);
        } else {
            listViewItem.range.setVisibility(View.GONE);
        }

        if (model.pin_num > 0) {
            listViewItem.imgpg.setVisibility(View.VISIBLE);
        } else {
            listViewItem.imgpg.setVisibility(View.GONE);
        }
        listViewItem.price.setText(model.price + "");
        // The old price is shown only when positive, formatted by Utils.doubleTrans with the
        // translated currency word and drawn struck through.
        if (model.old_price > 0) {
            listViewItem.old_price.setVisibility(View.VISIBLE);
            listViewItem.old_price.setText(Utils.doubleTrans(model.old_price) + SHTApp.getForeign("元"));
            listViewItem.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            listViewItem.old_price.setVisibility(View.GONE);
        }

        imageLoader.displayImage(model.list_pic, listViewItem.img, SHTApp.options_cacheOnDisc);

        // The view with id group_name gets intro, and the view with id name gets group_name.
        listViewItem.group_name.setText(model.intro);
        listViewItem.name.setText(model.group_name);

        return convertView;
    }

    /**
     * Returns 0.0 for null, for an empty string or for any string Double.parseDouble rejects,
     * since the exception is swallowed; "1.5" gives 1.5.
     */
    private double getDouble(String wx_cheap) {
        double a = 0.0;
        if (wx_cheap != null && !wx_cheap.equals("")) {
            try {
                a = Double.parseDouble(wx_cheap);
            } catch (Exception e) {

            }
        }
        return a;
    }

    /**
     * viewitem的各种控件
     *
     */
    class ListViewItem {
        /**
         * Filled once when a row is inflated, then reached again through the view's tag.
         */
        public TextView name, price, old_price, group_name, range, salecounts, weixin;
        ImageView img, imgpg;
        LinearLayout li_weixin;
    }

}
