/*
 * Lists NewsEntity items as litsnewsitem rows showing title and add time. setList stores the
 * backing list by reference and setMoreList appends further entities into that same list, so the
 * row count grows without replacing the data; neither notifies the widget.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.NewsEntity;

import java.util.List;

public class NewListAdapter extends BaseAdapter {
    /**
     * Raw-typed; getView casts each element to NewsEntity, so any other element type throws
     * ClassCastException at bind time.
     */
    private List list;
    Context mycontext;
    private List moreList;

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Appends into the list given to setList rather than replacing it, so setList must come first
     * with a list that accepts add; two entities added to a list of ten give twelve rows.
     */
    public void setMoreList(List<NewsEntity> entities) {
        for (NewsEntity entity : entities) {
            list.add(entity);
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

    public NewListAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        return (null == list) ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ListViewItem item = null;
        // A recycled row brings its ListViewItem holder in its tag, so the views are looked up
        // only once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(mycontext).inflate(
                    R.layout.litsnewsitem, parent, false);
            item = new ListViewItem();
            item.name = (TextView) view.findViewById(R.id.name);
            item.time = (TextView) view.findViewById(R.id.time);

            view.setTag(item);
        } else {
            item = (ListViewItem) view.getTag();
        }
        NewsEntity model = (NewsEntity) list.get(position);
        item.name.setText(model.title);
        // Concatenating with an empty string makes setText receive a String; passing an int
        // directly would be taken as a resource id.
        item.time.setText("" + model.add_time);
        return view;
    }

    class ListViewItem {
        public TextView name;
        public TextView time;
    }
}
