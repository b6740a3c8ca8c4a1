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

/**
 * Shows a list of image URL strings as cells inflated from item_sj, each loaded through the
 * ImageLoader singleton with SHTApp.options_cacheOnDiscWithRound display options. The caller sets
 * the list through setList, and getCount returns zero while it is null. getView uses a tag-cached
 * holder so the image view is looked up only once per cell.
 */
public class SJCZGridAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }


    Context mycontext;

    public SJCZGridAdapter(Context context) {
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
        // A new cell is inflated and its image view found once; a reused cell gets the holder back
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_sj, paret, false);
            item = new ListViewItem();
            item.imageView = (ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // Runs for reused cells too, so each cell always requests the URL of its current position
        // rather than keeping the previous image.
        imageLoader.displayImage(list.get(position), item.imageView, SHTApp.options_cacheOnDiscWithRound);
        return convertView;
    }

    class ListViewItem {
        public ImageView imageView;

    }
}
