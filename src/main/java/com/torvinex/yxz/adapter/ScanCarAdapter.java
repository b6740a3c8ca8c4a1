/*
 * Lists scanned goods (KDGoodsModel) in a ListView, one item_scan_car row each, with a tag-cached
 * holder so the row views are looked up once. Each row shows product name, barcode number,
 * quantity, and a line total computed as quantity times unit price through Utils.mul, formatted by
 * Utils.doubleTrans and prefixed with SHTApp.urrency_symbol. The list is supplied with setList,
 * and a null list gives zero rows.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

/**
 * 显示扫码商品列表的UI适配器。为ListView的item提供视图。
 */
public class ScanCarAdapter extends BaseAdapter {
    private Context mycontext;
    private List<KDGoodsModel> list;
    public List<KDGoodsModel> getList() {
        return list;
    }
    public void setList(List<KDGoodsModel> list) {
        this.list = list;
    }

    public ScanCarAdapter(Context context) {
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
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paret) {
        ListViewItem item;
        // New rows are inflated and their views stored in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_scan_car, paret, false);
            item = new ListViewItem();
            item.vName = (TextView) convertView.findViewById(R.id.vName);
            item.code = (TextView) convertView.findViewById(R.id.code);//商品条码
            item.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            item.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        KDGoodsModel model = list.get(position);
        // Appending "" turns the count into text; passing a bare int to setText would be read as a
        // string resource id.
        item.tv_count.setText(model.counts+"");
        item.vName.setText(model.getProduct_name());
        item.code.setText(model.getNumber());
        // Shows the line total, not the unit price: for counts 3 and price 2.5, Utils.mul gives
        // 7.5, which is formatted by Utils.doubleTrans and put after the currency symbol.
        item.tv_price.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(Utils.mul(model.counts,model.getProduct_price())));
        return convertView;
    }

    class ListViewItem {
        public TextView vName,code,tv_count,tv_price;
    }

}
