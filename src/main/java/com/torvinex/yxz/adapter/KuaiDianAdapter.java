/*
 * Shows store rows from KuaiDianModel objects held in an untyped list, with setMoreList appending
 * a further page onto it. getView inflates kuaidiansitem, keeps its views in a tagged holder, and
 * binds the sales count, the icons chosen by store_type and the address with average spend. It
 * also binds the image through the shared universal-image-loader instance, the name and range, and
 * an open/resting label with its background color.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KuaiDianModel;

import java.util.List;

public class KuaiDianAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * Raw list; getView casts each element to KuaiDianModel, so any other element type throws
     * ClassCastException.
     */
    private List list;
    private List moreList;
    private String name;
    private ImageLoader imageLoader;

    public String getName() {
        return name;
    }

    //加载更多
    public void setMoreList(List<KuaiDianModel> moreList1) {
        // Appends into the current list, so setList must first be given a list that accepts add; a
        // null list throws NullPointerException. The caller still has to refresh the view
        // afterwards.
        for (KuaiDianModel kuaiDianModel : moreList1) {
            list.add(kuaiDianModel);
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

    public KuaiDianAdapter(Context mycontext) {
        this.mycontext = mycontext;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class ListViewItem {
        ImageView img;
        ImageView img1;
        ImageView img2;

        public TextView name;
        public TextView range;
        public TextView group_name;
        public TextView salecounts;
        public TextView sjtype;
        RelativeLayout sjbj;
        LinearLayout li_weixin;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        View view;
        ListViewItem item;
        if (arg1 == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.kuaidiansitem, arg2, false);
            item = new ListViewItem();
            item.img = (ImageView) view.findViewById(R.id.img);
            item.img1 = (ImageView) view.findViewById(R.id.img1);
            item.img2 = (ImageView) view.findViewById(R.id.img2);

            item.name = (TextView) view.findViewById(R.id.name);
            item.range = (TextView) view.findViewById(R.id.range);
            item.group_name = (TextView) view.findViewById(R.id.group_name);
            item.salecounts = (TextView) view.findViewById(R.id.salecounts);
            item.sjtype = (TextView) view.findViewById(R.id.sjtype);
            item.sjbj = (RelativeLayout) view.findViewById(R.id.sjbj);
            item.li_weixin = (LinearLayout) view.findViewById(R.id.li_weixin);
            view.setTag(item);
        } else {
            view = arg1;
            item = (ListViewItem) view.getTag();
        }
        KuaiDianModel kdModel = (KuaiDianModel) list.get(position);
        item.salecounts.setText(SHTApp.getForeign("已售") + kdModel.sale_count);
        String url = kdModel.url;
        //好评买单图标
        int storType = kdModel.store_type;
        // store_type 0 shows both icons, 1 shows only img1, and any other value shows only img2.
        if (storType == 0) {
            item.img1.setVisibility(View.VISIBLE);
            item.img2.setVisibility(View.VISIBLE);
        } else if (storType == 1) {
            item.img1.setVisibility(View.VISIBLE);
            item.img2.setVisibility(View.GONE);
        } else {
            item.img1.setVisibility(View.GONE);
            item.img2.setVisibility(View.VISIBLE);
        }

        // mean_money is a string parsed by getDouble. "35" adds the separator, the average-spend
        // text and 35 after the address, while null, "" or "abc" become 0 and leave the address
        // alone.
        if(getDouble(kdModel.mean_money)>0){
            //人均
            item.group_name.setText(kdModel.adress+" | "+SHTApp.getForeign("人均")
                    + kdModel.mean_money+SHTApp.getForeign("元"));
        } else {
            item.group_name.setText(kdModel.adress);
        }
        // Uses the app-wide display options from SHTApp.
        imageLoader.displayImage(kdModel.image, item.img, SHTApp.options);
        item.name.setText(kdModel.name);
        item.range.setText(kdModel.range);
        // A state of 1 means open; any other value takes the resting branch. Both branches set the
        // text and the color, since rows are recycled.
        if (kdModel.state == 1) {

            item.sjbj.setBackgroundColor(mycontext.getResources().getColor(
                    R.color.s1));
            item.sjtype.setText(SHTApp.getForeign("营业中"));


        } else {
            //休息中
            item.sjtype.setText(SHTApp.getForeign("休息中"));
            item.sjbj.setBackgroundColor(mycontext.getResources().getColor(
                    R.color.s2));
        }
        return view;
    }

    /**
     * Returns 0 for null, empty or unparsable input, so "12.5" gives 12.5 and "n/a" gives 0; the
     * parse exception is swallowed.
     */
    private double getDouble(String value) {
        double val = 0;
        if (value == null || value.equals("")) {
            return val;
        }
        try {
            val = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return val;
    }
}
