/*
 * Shows TopImgModel entries as cells of an icon and a label. setList supplies the list, and
 * getCount follows its size, or zero when it is null. getView reuses a cached ListViewItem, loads
 * model.pic into the image with Glide, and sets model.name as the label.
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

public class FourBtnAdapter extends BaseAdapter {
    /**
     * Backing list read by getCount and getView; null means zero cells.
     */
    private List<TopImgModel> list;
    private Context mycontext;

    public List<TopImgModel> getList() {
        return list;
    }

    public void setList(List<TopImgModel> list) {
        this.list = list;
    }

    public FourBtnAdapter(Context context) {
        this.mycontext = context;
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
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_four_btn, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);
            listViewItem.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        TopImgModel model = list.get(position);
        // Glide.with(mycontext) ties the request to that context's lifecycle, and into on a
        // recycled ImageView cancels the load started for the previous cell.
        Glide.with(mycontext).load(model.pic).into(listViewItem.imageView);
        listViewItem.name.setText(model.name);
        return convertView;
    }

    /**
     * Stored as the cell's tag so recycled cells skip findViewById.
     */
    class ListViewItem {
        public ImageView imageView;
        public TextView name;
    }

}
