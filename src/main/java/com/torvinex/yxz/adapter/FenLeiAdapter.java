/*
 * Shows categories from FenLeiInFosModel entries as rows of an image and a name. setList supplies
 * the list. getView reuses the cached ListViewItem, reads the model at the position, asks
 * Universal Image Loader to load cat_pic into the row's image with SHTApp.options, and then sets
 * cat_name.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.FenLeiInFosModel;

import java.util.List;

public class FenLeiAdapter extends BaseAdapter {

    Context mycontext;
    private List list;
    /**
     * Holds only the most recently bound model. It is overwritten on each getView call and shared
     * by all rows, so it does not identify any particular row.
     */
    FenLeiInFosModel  model;
    /**
     * Shared ImageLoader singleton; it must be initialised through init before displayImage runs,
     * or the call throws.
     */
    ImageLoader loader=ImageLoader.getInstance();

    public FenLeiAdapter(Context context) {
        this.mycontext = context;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.fenleiitem, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        model= (FenLeiInFosModel) list.get(position);
        // The load runs asynchronously, so the picture can appear after the name has been set.
        loader.displayImage(model.cat_pic,listViewItem.img,SHTApp.options);
        listViewItem.name.setText(model.cat_name);
        return convertView;
    }

    class ListViewItem {
        public ImageView img;
        public TextView name;
    }
}
