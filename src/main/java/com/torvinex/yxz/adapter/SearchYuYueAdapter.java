/*
 * Binds YuYueModel search results to rows inflated from myyuyueitem. setList provides the backing
 * list and setMoreList appends another page to it, so setList must run first. getView reuses rows
 * through a holder kept in the view tag. It shows the appoint_sum count, one of two localized
 * labels chosen by appoint_type, the price, appoint_content with <em> hits recoloured red, the
 * image and the appoint_name rendered as HTML.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.YuYueModel;

import java.util.List;

public class SearchYuYueAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Backing rows; getCount treats null as empty.
     */
    private List list;
    private List moreList;
    private String name;
    ImageLoader imageLoader;


    public String getName() {
        return name;
    }


    /**
     * Appends each model, in order, to the list from setList, changing that list in place.
     */
    public void setMoreList(List<YuYueModel> moreList) {
        for (YuYueModel city : moreList) {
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

    public SearchYuYueAdapter(Context context) {
        super();
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * Null-safe, so the adapter can be set on a ListView before any results exist.
     */
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Child views of one row, looked up once per inflation and reused while the row is recycled.
     */
    class ListViewItem {
        ImageView img;
        public TextView name;
        public TextView range;
        public TextView group_name;
        public TextView yuyuetype;
        public TextView price;
        public TextView salecounts;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.myyuyueitem, parent, false);
            holder = new ListViewItem();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.range = (TextView) convertView.findViewById(R.id.range);
            holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.yuyuetype = (TextView) convertView.findViewById(R.id.yuyuetype);
            holder.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            convertView.setTag(holder);

        } else {
            holder = (ListViewItem) convertView.getTag();
        }
        // The list must hold YuYueModel objects, or the cast throws.
        YuYueModel item = (YuYueModel) list.get(position);

        // The localized label is joined directly with the count, e.g. label + "7".
        holder.salecounts.setText(SHTApp.getForeign("已预约") + item.appoint_sum);
        String range = item.url;
        // appoint_type 0 selects the first label; any other value, not only 1, selects the second.
        if (item.appoint_type == 0) {
            holder.yuyuetype.setText(SHTApp.getForeign("到店"));

        } else {
            holder.yuyuetype.setText(SHTApp.getForeign("上门"));
        }
        // Concatenating with "" makes setText take text rather than a number it would read as a
        // resource id.
        holder.price.setText(item.appoint_price + "");
        // Search hits come wrapped in <em>; show them in red
        String group_name = item.appoint_content;
        // Markers are replaced only when both appear; e.g. "<em>cut</em>" becomes "<font
        // color=\"red\">cut</font>".
        if (group_name != null && !group_name.equals("") && group_name.contains("<em>") && group_name.contains("</em")) {
            group_name = group_name.replaceAll("<em>", "<font color=\"red\">");
            group_name = group_name.replaceAll("</em>", "</font>");
        }
        // Rendered as HTML even when nothing was replaced.
        holder.group_name.setText(Html.fromHtml(group_name));
        imageLoader.displayImage(item.list_pic, holder.img, SHTApp.options);
        // The name gets no colour substitution, so any <em> in it keeps Html's default emphasis
        // styling.
        holder.name.setText(Html.fromHtml(item.appoint_name));
        return convertView;
    }

}
