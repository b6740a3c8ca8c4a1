/*
 * Lists KDTipsModel name and content pairs in R.layout.item_kd_tips rows, with a holder cached in
 * each row's tag so that view lookups happen only when a row is inflated. setList takes a raw
 * List, and its elements must be KDTipsModel because getView reads them as that type.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.KDTipsModel;

import java.util.List;

public class KDTipsAdapter extends BaseAdapter {
    private List<KDTipsModel> list;
    Context mycontext;
    public List<KDTipsModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list=list;
    }
    public KDTipsAdapter(Context context) {
        mycontext=context;
    }
    @Override
    public int getCount() {
        // A null list, as before setList is called, yields zero rows.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ListViewItem listViewItem = null;
        // A new row gets its holder filled once; a recycled row reuses the holder from its tag.
        if(view==null){
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_kd_tips,viewGroup,false);
            listViewItem=new ListViewItem();
            listViewItem.name = view.findViewById(R.id.name);
            listViewItem.content = view.findViewById(R.id.content);
            view.setTag(listViewItem);
        }else{
            listViewItem = (ListViewItem)view.getTag();
        }

        // Both text fields are overwritten on every bind, so recycled rows show no text left from
        // an earlier item.
        KDTipsModel model = list.get(i);
        listViewItem.name.setText(model.getName());
        listViewItem.content.setText(model.getContent());
        return view;
    }
    class ListViewItem{
        public TextView name,content;
    }
}
