/*
 * Shows one aboutusitem row per list entry, caching the name and lines views in a holder kept in
 * the view tag. getView writes no data into those views, so each row shows whatever the layout
 * itself defines.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinex.yxz.R;

import java.util.List;

public class SjAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Backing list; only its size matters here, since no entry is read when binding.
     */
    private List list;



    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }


    public SjAdapter(Context context) {
        super();
        this.mycontext = context;

    }


    /**
     * Null-safe, so a list that has not been set yet gives no rows.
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
     * Caches the row's child views so they are found once per inflation.
     */
    class ListViewItem {
        public ImageView imageView;
        public TextView name;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewItem holder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the ListView apply layout params and
            // do the attaching itself.
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.aboutusitem, parent, false);

            holder = new ListViewItem();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.lines);
            convertView.setTag(holder);

        } else {
            holder = (ListViewItem) convertView.getTag();
        }


        return convertView;
    }
}
