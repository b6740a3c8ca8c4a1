/*
 * Lists SendTimeModel time slots as aboutusitem2 rows showing the time, a delivery fee line and a
 * check image. The selected position, 0 by default, shows the checked drawable and every other row
 * shows the transparent one. When isZiTi is true, the fee line is hidden on every row. Neither
 * setZiti nor setSelectedPosition refreshes the widget, so the caller must call
 * notifyDataSetChanged after changing them.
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
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.SendTimeModel;

import java.util.List;

public class ChooseTimeRightAdapter extends BaseAdapter {

    Context mycontext;

    private List<SendTimeModel> list;

    /**
     * Starts false, so fee lines show until setZiti(true) is called.
     */
    private  boolean   isZiTi=false;

    public List<SendTimeModel> getList() {
        return list;
    }

    public void setList(List  list) {
        this.list = list;
    }

    public ChooseTimeRightAdapter(Context context) {
        mycontext = context;
    }

    /**
     * Takes effect on the next bind; rows already shown keep their fee visibility until they are
     * redrawn.
     */
    public void setZiti(boolean isZiTi) {
        this.isZiTi = isZiTi;
    }
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int index) {
        return 0;
    }
    /**
     * The first slot counts as selected by default.
     */
    int selectedPosition = 0;// 选中的位置
    public View getView(int position, View converView, ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        if (converView == null) {
            converView = mInflater.inflate(R.layout.aboutusitem2, parent, false);
            item = new ListViewItem();
            item.sendmoney = (TextView) converView.findViewById(R.id.sendmoney);
            item.time = (TextView) converView.findViewById(R.id.time);
            item.imageView = (ImageView) converView.findViewById(R.id.img);


            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        final SendTimeModel model = list.get(position);


        item.time.setText(model.getShow_hour_minute());
        // The fee text is "(", the currency symbol, the fee and a label from SHTApp.getForeign,
        // then ")". It is built even when the line is hidden afterwards.
        item.sendmoney.setText("("+SHTApp.urrency_symbol+model.getDelivery_fee()+ SHTApp.getForeign("配送费")+")");
        // Visibility is set in both branches because recycled rows may carry the other state.
        if(isZiTi){
            item.sendmoney.setVisibility(View.GONE);
        }else{
            item.sendmoney.setVisibility(View.VISIBLE);
        }

        // 这里是用来显示选中效果
        if (selectedPosition == position) {
            // A non-selected row gets the transparent drawable so that a recycled row loses any
            // earlier check mark.
            item.imageView.setImageResource(R.drawable.checked);
        } else {
            item.imageView.setImageResource(R.drawable.transparent);
        }
        return converView;
    }
    // 选中
    public void setSelectedPosition(int position) {
        // Only the index is stored; the row marks move on the next bind.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ListViewItem {
        public TextView time;
        public TextView sendmoney;
        public ImageView imageView;

    }

}
