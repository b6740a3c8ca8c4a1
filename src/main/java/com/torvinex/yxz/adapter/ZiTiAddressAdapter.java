/*
 * Lists pickup addresses with name, phone and address text, and marks as selected the row whose
 * pick_addr_id matches the id given to the constructor. That id and sjname are fixed when the
 * adapter is built. The rows come from setList, and each bind reuses a holder stored in the view's
 * tag.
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
import com.torvinex.yxz.model.ZiTiAddressModel;

import java.util.List;

public class ZiTiAddressAdapter extends BaseAdapter {

	private List<ZiTiAddressModel> list;
	Context mycontext;
	private String sjname;
	private String pick_addr_id;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public ZiTiAddressAdapter(Context mycontext, String pick_addr_id, String sjname) {
		this.sjname = sjname;
		this.mycontext = mycontext;
		this.pick_addr_id = pick_addr_id;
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
	class ListViewItem {

		public TextView name, phone, address,tv_text68,tv_text69,tv_text70;
		public ImageView imageView;

	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem l;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_ziti,
                    parent, false);
            l = new ListViewItem();
            l.name = (TextView) view.findViewById(R.id.name);
            l.phone = (TextView) view.findViewById(R.id.phone);
            l.address = (TextView) view.findViewById(R.id.address);
            l.imageView = (ImageView) view.findViewById(R.id.checked);
			l.tv_text68 = (TextView) view.findViewById(R.id.tv_text68);
			l.tv_text69 = (TextView) view.findViewById(R.id.tv_text69);
			l.tv_text70 = (TextView) view.findViewById(R.id.tv_text70);


            view.setTag(l);
        } else {
            view = convertView;
            l = (ListViewItem) view.getTag();
        }

        ZiTiAddressModel ziTiAddressModel = list.get(position);

		// The field labels go through SHTApp.getForeign and are set on every bind, not only when
		// the row is inflated.
		l.tv_text68.setText(SHTApp.getForeign("名称:"));
		l.tv_text69.setText(SHTApp.getForeign("电话:"));
		l.tv_text70.setText(SHTApp.getForeign("地址:"));

		l.name.setText(ziTiAddressModel.name);
        l.phone.setText(ziTiAddressModel.phone);
        // The address line joins province, city, area and name with single spaces.
        l.address.setText(ziTiAddressModel.province+" "+ziTiAddressModel.city+" " +
                ziTiAddressModel.area+" " +ziTiAddressModel.name);


		// The checkmark is selected only when pick_addr_id is non-null, non-empty and equal to the
		// row's pick_addr_id. Every other case clears it, which a recycled row needs. With
		// pick_addr_id "12", only a row whose model id is "12" is selected.
		if (pick_addr_id != null)
		{
			if (!pick_addr_id.equals("")) {
				if (pick_addr_id.equals(ziTiAddressModel.pick_addr_id))
				{
					l.imageView.setSelected(true);
				}else
				{
					l.imageView.setSelected(false);
				}
			}else
			{
				l.imageView.setSelected(false);
			}
		}else
		{
			l.imageView.setSelected(false);
		}


        return view;
    }
}
