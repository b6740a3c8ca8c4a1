/*
 * Lists HuHaoModel entries, each bound to an item_choosehuhao row with a name line and a code
 * line. Whether the model has an address decides the layout: with an address, the name line shows
 * it and the code gets one label; without one, the name line is hidden and the code gets another
 * label. setList does not refresh the widget.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.HuHaoModel;

import java.util.List;

public class ChooseHuHaoAdapter extends BaseAdapter {

    Context mycontext;

    /**
     * The list is untyped; getView casts each element to HuHaoModel, so an element of any other
     * type throws ClassCastException there.
     */
    private List list;

    private List moreList;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public ChooseHuHaoAdapter(Context context) {
        mycontext = context;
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

    public View getView(final int position, View converView, final ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_choosehuhao, parent, false);
            item = new ListViewItem();
            item.name = (TextView) converView.findViewById(R.id.name);
            item.code = (TextView) converView.findViewById(R.id.code);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        // The model is read after the holder is ready, so recycled and new rows are bound the same
        // way.
        HuHaoModel model = (HuHaoModel)list.get(position);
        // TextUtils.isEmpty treats null and "" alike. With a null address, the name line is hidden
        // and the code reads the first label plus usernum. With a non-empty address, the name line
        // shows it and the code uses the second label. Visibility is set in both branches because
        // a recycled row may still carry the other state.
        if(TextUtils.isEmpty(model.address)){
            item.code.setText(SHTApp.getForeign("工作编号：")+model.usernum);
            item.name.setVisibility(View.GONE);
        }else{
            item.name.setVisibility(View.VISIBLE);
            item.name.setText(model.address);
            item.code.setText(SHTApp.getForeign("物业编号：")+model.usernum);
        }

        return converView;
    }

    class ListViewItem {
        public TextView name;
        public TextView code;

    }

}
