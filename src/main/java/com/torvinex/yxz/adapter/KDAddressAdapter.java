/*
 * Binds delivery address rows showing name, phone, address and detail text. The address line hides
 * when it is empty. Name and phone hide when the model carries a place id, so such rows show only
 * the address and detail.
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
import com.torvinex.yxz.model.KDAddressModel;

import java.util.List;

public class KDAddressAdapter extends BaseAdapter {
    private List<KDAddressModel> list;
    Context mycontext;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public KDAddressAdapter(Context context) {
        mycontext = context;
    }

    @Override
    public int getCount() {
        if (list == null) return 0;

        return list.size();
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
        ListViewItem item = null;
        // The four TextViews are cached in a holder on first inflation, and recycled rows reuse it
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_kd_address, parent, false);
            item = new ListViewItem();
            item.name = convertView.findViewById(R.id.name);
            item.te_adress = convertView.findViewById(R.id.te_adress);
            item.te_detail = convertView.findViewById(R.id.te_detail);
            item.code = convertView.findViewById(R.id.code);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        KDAddressModel model = list.get(position);
        item.name.setText(model.getName());
        // The code view holds the phone number.
        item.code.setText(model.getPhone());
        // Visibility is read before it is changed, so the view is updated only when its state
        // actually differs.
        if (TextUtils.isEmpty(model.getAdress())) {
            if (item.te_adress.getVisibility() != View.GONE) {
                item.te_adress.setVisibility(View.GONE);
            }
        } else {
            if (item.te_adress.getVisibility() != View.VISIBLE) {
                item.te_adress.setVisibility(View.VISIBLE);
            }
            item.te_adress.setText(model.getAdress());
        }
        item.te_detail.setText(model.getDetail());

        // An empty or null place id shows name and phone, and any non-empty place id hides both.
        // Both branches set visibility, so a recycled row does not keep the previous row's state.
        if (TextUtils.isEmpty(model.getPlace_id())) {
            item.name.setVisibility(View.VISIBLE);
            item.code.setVisibility(View.VISIBLE);
        } else {
            item.name.setVisibility(View.GONE);
            item.code.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ListViewItem {
        public TextView name;
        public TextView te_adress;
        public TextView te_detail;
        public TextView code;
    }
}
