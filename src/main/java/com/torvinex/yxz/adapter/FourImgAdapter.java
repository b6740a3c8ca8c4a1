/*
 * Feeds a list of TopImgModel entries to an AdapterView, inflating item_img_four_adv for each row
 * and loading each entry's pic into its ImageView with Glide. Callers hand the data in through
 * setList, and the adapter reports zero rows while the list is null. Row views are recycled
 * through a holder kept in the view tag.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.model.TopImgModel;

import java.util.List;

public class FourImgAdapter extends BaseAdapter {


    private List<TopImgModel> list;
    private Context mycontext;

    public List<TopImgModel> getList() {
        return list;
    }

    /**
     * This only swaps the reference, so the view redraws with the new data once
     * notifyDataSetChanged is called.
     */
    public void setList(List<TopImgModel> list) {
        this.list = list;

    }

    public FourImgAdapter(Context context) {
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
        ListViewItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_img_four_adv, parent, false);
            item = new ListViewItem();


            item.imageView = (ImageView) convertView.findViewById(R.id.img);


            convertView.setTag(item);
        } else {
            // A recycled row already carries its holder in the tag, so findViewById runs only once
            // per inflated view.
            item = (ListViewItem) convertView.getTag();
        }
        final TopImgModel model = list.get(position);

        Glide.with(mycontext).load(model.pic).into(item.imageView);



        return convertView;
    }

    class ListViewItem {
        public ImageView imageView;


    }

}
