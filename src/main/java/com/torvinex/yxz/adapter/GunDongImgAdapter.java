/*
 * Binds GunDongImgModel entries to mygundongitem rows showing a name, a participant count, how
 * many remain, a picture loaded through the shared Universal Image Loader instance, and a
 * day-hour-minute time label. The list is untyped, so each entry is cast to GunDongImgModel in
 * getView, and any other element type throws ClassCastException. Row views are recycled through a
 * holder kept in the view tag.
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
import com.torvinex.yxz.model.GunDongImgModel;

import java.util.List;

public class GunDongImgAdapter extends BaseAdapter {
    ImageLoader imageLoader = ImageLoader.getInstance();

    private List list;

    /**
     * Holds only the entry of the most recent getView call, because it is overwritten on every
     * bind.
     */
    GunDongImgModel model;

    Context mycontext;

    public GunDongImgAdapter(Context context) {
        mycontext = context;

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
        ListViewItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mygundongitem, parent,
                    false);
            item = new ListViewItem();

            item.canyu = (TextView) convertView.findViewById(R.id.canyu);

            item.remain = (TextView) convertView.findViewById(R.id.remain);
            item.name = (TextView) convertView.findViewById(R.id.name);

            item.img = (ImageView) convertView.findViewById(R.id.img);

            item.time= (TextView) convertView.findViewById(R.id.time);


            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }

        model = (GunDongImgModel) list.get(position);
        item.canyu.setText(model.part_count+"");

        // The remaining count is all_count minus part_count, placed after the label returned by
        // SHTApp.getForeign. For example, 100 and 30 give 70.
        item.remain.setText(SHTApp.getForeign("剩余") + (model.all_count - model.part_count));


        imageLoader.displayImage(model.list_pic, item.img, SHTApp.options);
        // Builds text such as 2天-5时-30分 from d, h and m, with each unit label passed through
        // SHTApp.getForeign.
        item.time.setText(model.d+SHTApp.getForeign("天")+"-"+model.h+ SHTApp.getForeign("时")+"-"+model.m+SHTApp.getForeign("分"));

        item.name.setText(model.name);

        return convertView;
    }

    class ListViewItem {
        public TextView canyu;
        public TextView remain;
        public TextView name;
        public ImageView img;
        public TextView time;

    }
}
