/*
 * Binds AccountManagerModel items to the rows of the account management list. Each row's view
 * holder is reused when the ListView recycles it. The caller sets the list and then refreshes the
 * adapter itself.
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
import com.torvinex.yxz.model.AccountManagerModel;

import java.util.List;

/**
 * Rows of the account management list: a title and, when the server gives one, its content on
 * the right. The list holds AccountManagerModel items.
 */
public class AccontmanagerAdapter extends BaseAdapter {
    private Context context;
    private List list;

    public AccontmanagerAdapter(Context context) {
        this.context = context;
    }

    public List getList() {
        return list;
    }

    /**
     * Does not notify the adapter; the caller does.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, before setList is called, gives zero rows instead of failing.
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
        // The holder is created once per inflated row and kept in its tag, so recycled rows skip
        // the findViewById lookups.
        ListViewItem item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_accountmanager, parent, false);
            item = new ListViewItem();
            item.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            item.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        AccountManagerModel model = (AccountManagerModel) list.get(position);
        item.tv_title.setText(model.title);
        // A null or empty content is set as an empty string, so a recycled row never keeps the
        // previous row's text.
        item.tv_content.setText(TextUtils.isEmpty(model.content) ? "" : model.content);
        return convertView;
    }

    class ListViewItem {
        public TextView tv_title;
        public TextView tv_content;
    }
}
