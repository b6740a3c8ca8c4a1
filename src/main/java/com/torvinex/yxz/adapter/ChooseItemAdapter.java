/*
 * Shows TopImgModel entries as item_choose rows, each with a name and a picture. getView reuses
 * rows through the tag holder, sets the name text and hands the pic value to Glide, which loads it
 * into the row's ImageView. setList only replaces the reference, so the caller must refresh the
 * widget.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.model.TopImgModel;

import java.util.List;

public class ChooseItemAdapter extends BaseAdapter {

    private Context mycontext;

    private List<TopImgModel> list;

    public List<TopImgModel> getList() {
        return list;
    }

    public void setList(List<TopImgModel> list) {
        this.list = list;
    }

    public ChooseItemAdapter(Context context) {
        mycontext = context;
    }

    public int getCount() {
        // A null list means zero rows.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int index) {
        // Item ids are always 0.
        return 0;
    }

    public View getView(int position, View converView, ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        // Child views are found once per inflated row and cached in the holder set as its tag.
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_choose, parent, false);
            item = new ListViewItem();
            item.name = (TextView) converView.findViewById(R.id.name);
            item.imageView = (ImageView) converView.findViewById(R.id.img);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }

        final TopImgModel model = list.get(position);

        item.name.setText(model.name);

        // Glide.with ties the request to the adapter's context. Loading into a recycled ImageView
        // replaces any earlier request for that view, so a fast scroll does not show an old row's
        // picture.
        Glide.with(mycontext).load(model.pic).into(item.imageView);
        return converView;
    }

    class ListViewItem {
        public TextView name;
        public ImageView imageView;
    }
}
