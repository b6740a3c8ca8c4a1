/*
 * Lists address search results with a name, an address and an optional distance, highlighting the
 * current search term inside each name. The list is untyped, and each entry is cast to
 * SearchAddressModle in getView, so it may hold only those objects. setSearchString stores the
 * term and calls notifyDataSetChanged, so visible rows are rebound with the new highlighting;
 * setList does not notify.
 */
package com.torvinex.yxz.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.model.SearchAddressModle;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {

    Activity mycontext;
    private List list;
    private String searchString;

    public ChooseAddressAdapter(Activity context) {
        mycontext = context;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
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
        ListViewItem listViewItem = null;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(mycontext).inflate(R.layout.mychooseaddressitem, parent, false);

            listViewItem = new ListViewItem();

            listViewItem.Name = (TextView) convertView.findViewById(R.id.jm);
            listViewItem.Address = (TextView) convertView.findViewById(R.id.qm);
            listViewItem.distance = (TextView) convertView.findViewById(R.id.distance);

            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }

        // Throws ClassCastException if the list holds anything other than SearchAddressModle.
        SearchAddressModle Modle = (SearchAddressModle) list.get(position);

        String searchString = getSearchString();
        // With no term the plain name is shown. Otherwise String.replace wraps every exact,
        // case-sensitive occurrence in a red font tag, and Html.fromHtml renders it; for example
        // "Park Lane Park" with the term "Park" gets both occurrences coloured.
        if (TextUtils.isEmpty(searchString)) {
            listViewItem.Name.setText(Modle.name);
        } else {
            // 高亮搜索词,按字面匹配
            listViewItem.Name.setText(Html.fromHtml(Modle.name.replace(searchString, "<font color=\"#ff372d\">" + searchString + "</font>")));
        }
        listViewItem.Address.setText(Modle.address);

        // A null or empty distance hides the field; otherwise "km" is appended, so "1.2" shows
        // "1.2km".
        if (TextUtils.isEmpty(Modle.distance)) {
            listViewItem.distance.setVisibility(View.GONE);
        } else {
            listViewItem.distance.setVisibility(View.VISIBLE);
            listViewItem.distance.setText(Modle.distance + "km");
        }

        return convertView;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
        // Notifying here lets a search field update the highlighting without also replacing the
        // list.
        this.notifyDataSetChanged();
    }

    /**
     * viewitem的各种控件
     * 
     */
    class ListViewItem {

        public TextView Name, Address, distance;

    }

}
