/*
 * Shows LanglistModel entries as item_language rows, each holding one text line with the model's
 * display value. The list is passed to the constructor, and a later setList both swaps it and
 * calls notifyDataSetChanged, so the widget redraws without further action from the caller.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.LanglistModel;

import java.util.List;

public class ChooseLanguageAdapter extends BaseAdapter {
    private List<LanglistModel> list;
    Context context;

    /**
     * The list may be null; getCount then reports zero rows.
     */
    public ChooseLanguageAdapter(List<LanglistModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public List<LanglistModel> getList() {
        return list;
    }

    /**
     * notifyDataSetChanged here makes the widget ask getCount and getView again with the new list.
     */
    public void setList(List<LanglistModel> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model is fetched before the view is prepared; the position must be below
        // list.size().
        final LanglistModel model = list.get(position);
        ListViewItem item;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);

            item = new ListViewItem();
            item.tv_language = (TextView) convertView.findViewById(R.id.tv_language);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // Only the text is rebound on reuse, since the row has no other per-item state.
        item.tv_language.setText(model.getDisplay());
        return convertView;
    }

    class ListViewItem {
        public TextView tv_language;
    }
}
