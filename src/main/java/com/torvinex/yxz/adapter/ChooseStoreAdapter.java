/*
 * Shows OneStoreModel stores as item_choose_store rows with an icon, name, address and an optional
 * range line. The icon is loaded through the shared Universal Image Loader instance with SHTApp's
 * display options, and the text fields come straight from the model. setList does not notify the
 * widget.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.OneStoreModel;

import java.util.List;

public class ChooseStoreAdapter extends BaseAdapter {

    Context mycontext;

    /**
     * A null list gives zero rows; otherwise the position passed to getView must be within its
     * size.
     */
    private List<OneStoreModel> list;


    public List<OneStoreModel> getList() {
        return list;
    }

    public void setList(List<OneStoreModel> list) {
        this.list = list;
    }



    /**
     * Fetched once in the constructor and reused for every row.
     */
    private ImageLoader imageLoader;

    public ChooseStoreAdapter(Context context) {
        mycontext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int index) {
        // All rows share id 0.
        return 0;
    }

    public View getView(int position, View converView, ViewGroup parent) {
        ListViewItem item;
        LayoutInflater mInflater = LayoutInflater.from(mycontext);
        // Child views are looked up only for newly inflated rows and are then cached in the tag
        // holder.
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_choose_store, parent,
                    false);
            item = new ListViewItem();
            item.vName = (TextView) converView.findViewById(R.id.vName);
            item.vIcon = (ImageView) converView.findViewById(R.id.vIcon);
            item.vDesc = (TextView) converView.findViewById(R.id.vDesc);
            item.locate = (TextView) converView.findViewById(R.id.locate);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        final OneStoreModel model = list.get(position);
        // SHTApp.options_cacheOnDiscWithRound supplies the display options used for every store
        // icon.
        imageLoader.displayImage(model.getImage(), item.vIcon,
                SHTApp.options_cacheOnDiscWithRound);
        item.vDesc.setText(model.getAdress());
        item.vName.setText(model.getName());
        // An empty or null range hides the range line. Otherwise it is made visible again, because
        // a recycled row may have been hidden for an earlier store.
        if(TextUtils.isEmpty(model.getRange())){
            item.locate.setVisibility(View.GONE);
        }else{
            item.locate.setVisibility(View.VISIBLE);
            item.locate.setText(  model.getRange());
        }

        return converView;
    }

    class ListViewItem {
        public ImageView vIcon;
        public TextView vName;
        public TextView vDesc;
        public TextView locate ;

    }

}
