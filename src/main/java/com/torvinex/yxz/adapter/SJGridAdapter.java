/*
 * Adapter that shows image URL strings as cells inflated from item_sj, loading each through the
 * ImageLoader singleton with the rounded disk-cache display options from SHTApp. Data comes
 * through setList, and a null list yields zero cells. A tag-cached holder keeps the image view
 * found once per inflated cell.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

import java.util.List;

public class SJGridAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private List<String> list;

    public List getList() {
        return list;
    }

    /**
     * Accepts a raw List, but getView passes each element where a String is expected, so any other
     * element type throws ClassCastException there.
     */
    public void setList(List list) {
        this.list = list;
    }


    Context mycontext;

    public SJGridAdapter(Context context) {
        imageLoader = ImageLoader.getInstance();
        mycontext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports id 0; cells are identified by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paret) {
        ListViewItem item;
        // Inflates and looks up the image view only for a new cell; reused cells take the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_sj, paret, false);
            item = new ListViewItem();
            item.imageView = (ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // Called for reused cells as well, so each cell requests its own position's URL each time.
        imageLoader.displayImage(list.get(position), item.imageView, SHTApp.options_cacheOnDiscWithRound);
        return convertView;
    }

    class ListViewItem {
        public ImageView imageView;

    }
}
