/*
 * Binds merchant search results, one FirstPageMerchantsModel per row, to a list view. The caller
 * hands over the backing list with setList, and setMoreList appends a further page to that same
 * list object, so setList has to be called first. getView reuses recycled rows through a
 * ListViewItem holder kept in the view tag. It then fills sales, range, price, image and names,
 * turning <em> search markers into red font tags before rendering them as HTML. The optional parts
 * (the APP discount strip, the struck-through old price, the merchant name and the imgpg badge)
 * are shown or hidden on every bind, because a recycled row keeps whatever visibility it had
 * before.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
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
import com.torvinex.yxz.util.StringUtil;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class SearchInfoAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Backing rows; while it is null getCount reports 0 and the list shows nothing.
     */
    private List list;
    private List moreList;
    private String name;
    private ImageLoader imageLoader;

    public String getName() {
        return name;
    }

    /**
     * Adds each model to the end of the list given to setList, in order, so it needs a modifiable
     * list from setList first; the adapter's own moreList field is not involved.
     */
    public void setMoreList(List<FirstPageMerchantsModel> moreList) {
        for (FirstPageMerchantsModel city : moreList) {
            this.list.add(city);
        }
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

    public SearchInfoAdapter(Context context) {
        super();
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * Null-safe, so the adapter can be attached to a ListView before any data arrives.
     */
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0, so nothing may rely on item ids to tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs once per row, not on every
     * scroll bind.
     */
    class ListViewItem {
        ImageView imgpg;
        ImageView img;
        public TextView name;
        public TextView range;
        public TextView group_name;
        public TextView price;
        public TextView weixin;
        public TextView salecounts;
        public TextView old_price;
        LinearLayout li_weixin;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewItem holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params while leaving the attaching to the ListView.
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mymerchantsitem, parent, false);
            holder = new ListViewItem();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.range = (TextView) convertView.findViewById(R.id.range);
            holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.weixin = (TextView) convertView.findViewById(R.id.weixin);
            holder.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            holder.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);
            holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
            convertView.setTag(holder);

        } else {
            holder = (ListViewItem) convertView.getTag();
        }
        // The list must hold FirstPageMerchantsModel objects, or this cast throws.
        FirstPageMerchantsModel item = (FirstPageMerchantsModel) list.get(position);

        // wx_cheap is a string; getDouble gives 0 for null, empty or unparseable text, so "5"
        // shows the strip and "abc" hides it.
        if (getDouble(item.wx_cheap) > 0) {
            holder.li_weixin.setVisibility(View.VISIBLE);
            // Shows the localized label, then the currency symbol, then the raw wx_cheap text
            // exactly as received, e.g. label + symbol + "5".
            holder.weixin.setText(SHTApp.getForeign("APP再减") + SHTApp.urrency_symbol + item.wx_cheap);
        } else {
            holder.li_weixin.setVisibility(View.GONE);
        }
        holder.salecounts.setText(SHTApp.getForeign("已售") + item.sale_count);
        holder.range.setText(item.range);
        holder.price.setText(SHTApp.urrency_symbol + item.price);
        // Search hits come wrapped in <em>; show them in red
        String group_name = item.group_name;
        // For example "<em>pizza</em> bar" becomes "<font color=\"red\">pizza</font> bar", which
        // Html.fromHtml below draws in red.
        if (group_name != null && !group_name.equals("") && group_name.contains("<em>") && group_name.contains("</em")) {
            group_name = group_name.replaceAll("<em>", "<font color=\"red\">");
            group_name = group_name.replaceAll("</em>", "</font>");
        }

        // Old price appears only when positive and above the current price_Double, e.g. old 30 and
        // price 25 shows 30 struck through, while old 20 hides it.
        if (item.old_price > 0 && item.old_price > item.price_Double) {
            holder.old_price.setVisibility(View.VISIBLE);
            // setFlags replaces all paint flags, so anti-aliasing is set together with
            // strike-through or the text would lose it.
            holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Utils.doubleTrans formats the double before the currency symbol is prepended.
            holder.old_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(item.old_price));
        } else {
            holder.old_price.setVisibility(View.GONE);
        }
        // Rendered as HTML even when no marker was replaced, so any other markup in group_name is
        // interpreted too.
        holder.group_name.setText(Html.fromHtml(group_name));
        // Loads the image asynchronously through the shared ImageLoader singleton with the
        // app-wide display options.
        imageLoader.displayImage(item.list_pic, holder.img, SHTApp.options);
        if (StringUtil.isEmpty(item.merchant_name)) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            String name = item.merchant_name;
            // Same marker substitution as for group_name; without markers the name is set as plain
            // text, so no HTML in it is interpreted.
            if (name != null && !name.equals("") && name.contains("<em>") && name.contains("</em")) {
                name = name.replaceAll("<em>", "<font color=\"red\">");
                name = name.replaceAll("</em>", "</font>");
                holder.name.setText(Html.fromHtml(name));
            } else {
                holder.name.setText(item.merchant_name);
            }
        }
        // The imgpg badge appears only when pin_num is positive.
        if (item.pin_num > 0) {
            holder.imgpg.setVisibility(View.VISIBLE);
        } else {
            holder.imgpg.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Lenient parse: null or empty returns 0.0 at once, and any parse exception is swallowed,
     * leaving 0.0.
     */
    private double getDouble(String str) {
        double bol = 0.0;
        if (str == null || str.equals("")) {
            return bol;
        }

        try {
            bol = Double.parseDouble(str);
        } catch (Exception e) {
        }

        return bol;
    }
}
