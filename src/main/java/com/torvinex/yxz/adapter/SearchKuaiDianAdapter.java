/*
 * Binds KuaiDianModel search results to list rows inflated from mykuaidiansitem. setList supplies
 * the backing list and setMoreList appends a further page to that same list, so setList comes
 * first. getView reuses rows through a holder kept in the view tag. It fills the per-person unit
 * label, sales count, mean_money, txt_info with <em> hits recoloured to #ff372d, the image and the
 * name, and renders the text fields as HTML.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KuaiDianModel;

import java.util.List;

public class SearchKuaiDianAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Backing rows; null means an empty list view.
     */
    private List list;
    private List moreList;
    private String name;
    private ImageLoader imageLoader;


    public SearchKuaiDianAdapter(Context context) {
        super();
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Appends in order to the list passed to setList, changing that caller-owned list, which must
     * exist and accept additions.
     */
    public void setMoreList(List<KuaiDianModel> moreList) {
        for (KuaiDianModel city : moreList) {
            this.list.add(city);
        }
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Null-safe count so the adapter can be attached before data is loaded.
     */
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds one row's child views so each is looked up only once, when the row is first inflated.
     */
    class ListViewItem {
        ImageView img;
        public TextView name;
        TextView tv_text37;
        public TextView range;
        public TextView group_name;
        public TextView price;
        public TextView weixin;
        public TextView salecounts;
        LinearLayout li_weixin;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewItem holder;
        if (convertView == null) {
            // Inflating with parent but without attaching lets the ListView apply layout params
            // and do the attaching itself.
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mykuaidiansitem, parent, false);
            holder = new ListViewItem();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.range = (TextView) convertView.findViewById(R.id.range);
            holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.weixin = (TextView) convertView.findViewById(R.id.weixin);
            holder.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
            holder.tv_text37 = (TextView) convertView.findViewById(R.id.tv_text37);
            holder.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);
            convertView.setTag(holder);

        } else {
            holder = (ListViewItem) convertView.getTag();
        }
        // The list must contain KuaiDianModel objects, or this cast throws.
        KuaiDianModel item = (KuaiDianModel) list.get(position);
        // The localized unit label is set on every bind, so recycled and new rows read the same.
        holder.tv_text37.setText(SHTApp.getForeign("元(人均)"));

        // Label and count are joined as one string, e.g. label + "12".
        holder.salecounts.setText(SHTApp.getForeign("已售") + item.sale_count);
        String range = item.url;

        // Concatenating with "" means setText always receives text, never a bare number that
        // TextView would treat as a string resource id.
        holder.price.setText(item.mean_money + "");
        // Search hits come wrapped in <em>; highlight them
        String group_name = item.txt_info;
        // Both markers must be present; e.g. "<em>tea</em>" becomes "<font
        // color=\"#ff372d\">tea</font>".
        if (group_name != null && !group_name.equals("") && group_name.contains("<em>") && group_name.contains("</em")) {
            group_name = group_name.replaceAll("<em>", "<font color=\"#ff372d\">");
            group_name = group_name.replaceAll("</em>", "</font>");

        }
        // Rendered as HTML even without markers, so other tags in txt_info also take effect.
        holder.group_name.setText(Html.fromHtml(group_name));
        // Asynchronous image load through the shared ImageLoader with the app-wide options.
        imageLoader.displayImage(item.image, holder.img, SHTApp.options);
        // The name gets no <em> substitution, so any <em> in it is shown with Html's own emphasis
        // styling, not the red colour.
        holder.name.setText(Html.fromHtml(item.name));
        return convertView;
    }

}
