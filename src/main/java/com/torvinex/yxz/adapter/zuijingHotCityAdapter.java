/*
 * Shows city entries in a list with one name per row, using a holder cached in each row's tag;
 * getView casts each list element to CityListModel, so the list given to setList must hold only
 * that type.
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
import com.torvinex.yxz.model.CityListModel;

import java.util.List;

public class zuijingHotCityAdapter extends BaseAdapter {
    private List list;
    Context mycontext;

    public zuijingHotCityAdapter(Context context)
    {
        this.mycontext=context;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Holds the model last bound in getView and is reassigned for every row.
     */
    private CityListModel model;

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem l;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_changcity,
                    parent, false);
            l = new ListViewItem();
            l.Name = (TextView) view.findViewById(R.id.name);
            view.setTag(l);
        } else {
            view = convertView;
            l = (ListViewItem) view.getTag();
        }
        model= (CityListModel) list.get(position);

        // area_name_s is preferred, and area_name shows only when area_name_s is null or empty; a
        // city with an empty area_name_s shows its area_name.
        if(TextUtils.isEmpty(model.area_name_s))
        {
            l.Name.setText(model.area_name);
        }else
        {
            l.Name.setText(model.area_name_s);
        }

        return view;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    class ListViewItem {
        public TextView Name;
    }

}
