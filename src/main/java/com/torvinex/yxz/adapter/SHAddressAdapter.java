/*
 * ListView adapter for delivery addresses (GroupAddress), inflating item_shaddress rows and
 * caching their looked-up views in the row tag. Each row shows name, phone, region, street address
 * and zip code, with labels fetched through SHTApp.getForeign and edit and delete buttons tinted
 * with SHTApp.mobile_head_color. The address id given to the constructor marks which row's check
 * image is selected, isShowCheckImg decides whether that image shows at all, and setShowVerify
 * enables the out-of-range warning for addresses whose is_deliver is false. Edit and delete taps
 * are sent to OnClick_Delete_Modify with the address id and position, and removeItem drops a row
 * and refreshes the list.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.GroupAddress;

import java.util.List;

/**
 * 收货地址列表的UI适配器。
 */
public class SHAddressAdapter extends BaseAdapter {

    /**
     * False by default, so the delivery-range warning logic stays off until setShowVerify(true).
     */
    private boolean isShowVerify=false;
    private Context mycontext;
    private List<GroupAddress> list;
    private boolean isShowCheckImg;
    /**
     * Id of the currently chosen address; each row's adress_id is compared with it to set the
     * check image's selected state.
     */
    private String adress_id;

    public List<GroupAddress> getList() {
        return list;
    }

    public void setShowVerify(boolean showVerify) {
        isShowVerify = showVerify;
    }

    /**
     * Takes a raw List, so its elements must be GroupAddress; getView casts each element and
     * throws ClassCastException otherwise.
     */
    public void setList(List list) {
        this.list = list;
    }

    public SHAddressAdapter(Context context,String adress_id,boolean isShowCheckImg) {
        this.adress_id=adress_id;
        mycontext = context;
        this.isShowCheckImg=isShowCheckImg;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paret) {
        ListViewItem item;
        // First use inflates the row and finds its views once, storing them in the tag; a recycled
        // view reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_shaddress, paret, false);
            item = new ListViewItem();
            item.name = (TextView) convertView.findViewById(R.id.name);
            item.phone = (TextView) convertView.findViewById(R.id.phone);
            item.address = (TextView) convertView.findViewById(R.id.address);
            item.code = (TextView) convertView.findViewById(R.id.code);
            item.city = (TextView) convertView.findViewById(R.id.city);
            item.bianji = (TextView) convertView.findViewById(R.id.bianji);
            item.delete = (TextView) convertView.findViewById(R.id.delete);
            item.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
            item.imageView = (ImageView) convertView.findViewById(R.id.checked);
            item.errorText=(TextView)convertView.findViewById(R.id.errorText);
            item.tv_text71=(TextView)convertView.findViewById(R.id.tv_text71);
            item.tv_text72=(TextView)convertView.findViewById(R.id.tv_text72);
            item.tv_text73=(TextView)convertView.findViewById(R.id.tv_text73);
            item.tv_text74=(TextView)convertView.findViewById(R.id.tv_text74);
            item.tv_text75=(TextView)convertView.findViewById(R.id.tv_text75);

            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }

        // Final so the edit and delete listeners below can capture this row's address.
        final GroupAddress model = list.get(position);
        item.name.setText(model.name);
        item.phone.setText(model.phone);
        item.tv_text71.setText(SHTApp.getForeign("姓名:"));
        item.tv_text72.setText(SHTApp.getForeign("手机:"));
        item.tv_text73.setText(SHTApp.getForeign("省市:"));
        item.tv_text74.setText(SHTApp.getForeign("地址:"));
        item.tv_text75.setText(SHTApp.getForeign("邮编:"));
        item.errorText.setText(SHTApp.getForeign("不属于配送范围"));
        item.bianji.setText(SHTApp.getForeign("编辑"));
        item.delete.setText(SHTApp.getForeign("删除"));
        item.bianji.setTextColor(SHTApp.mobile_head_color);
        item.delete.setTextColor(SHTApp.mobile_head_color);
        // With a province the text is province, a space, then city, e.g. "P" and "C" give "P C";
        // without one only the city is shown.
        if(!TextUtils.isEmpty(model.province_txt)){
            item.city.setText(model.province_txt+" "+model.city_txt);
        }else {
            item.city.setText(model.city_txt);
        }
        item.address.setText(model.show_address);
        item.code.setText(model.zipcode);
        // The check image is shown or hidden on every bind because a recycled row keeps the last
        // visibility it had.
        if (isShowCheckImg){
            if (item.imageView.getVisibility()!=View.VISIBLE){
                item.imageView.setVisibility(View.VISIBLE);
            }
        }else {
            if (item.imageView.getVisibility()!=View.GONE){
                item.imageView.setVisibility(View.GONE);
            }
        }
        // With verification on, the warning shows only for an address that cannot be delivered to;
        // with it off, errorText keeps whatever visibility it already had.
        if (isShowVerify){
            if (model.is_deliver){
                if (item.errorText.getVisibility()!=View.GONE){
                    item.errorText.setVisibility(View.GONE);
                }
            }else {
                if (item.errorText.getVisibility()!=View.VISIBLE){
                    item.errorText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Selected is set in both branches so a recycled row drops the previous row's selection;
        // equals is called on model.adress_id, so that id must be non-null.
        if(model.adress_id.equals(adress_id)){
            item.imageView.setSelected(true);
        }else{
            item.imageView.setSelected(false);
        }
        // Listeners are replaced on every bind and capture this row's id and position; when no
        // OnClick_Delete_Modify is set, taps do nothing.
        item.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClick_Delete_Modify!=null)onClick_Delete_Modify.modify(model.adress_id,position);
            }
        });
        item.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClick_Delete_Modify!=null)onClick_Delete_Modify.delete(model.adress_id,position);
            }
        });
        return convertView;
    }

    class ListViewItem {

        public TextView name, phone, address, bianji, delete, code, city;
        public LinearLayout li_main;
        public ImageView imageView;
        public TextView errorText,tv_text71,tv_text72,tv_text73,tv_text74,tv_text75;
    }

    /**
     * Removes from the backing list, which must allow removal, then notifyDataSetChanged makes the
     * ListView ask again for count and views; every later row moves up one position.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Receives edit and delete requests for a row, with the address id and the row position at
     * bind time.
     */
    public interface OnClick_Delete_Modify {
        public void delete(String id,int position);
        public void modify(String id,int position);
    }
    OnClick_Delete_Modify onClick_Delete_Modify;
    public void setOnClick_Delete_Modify(OnClick_Delete_Modify onClick_Delete_Modify){
        this.onClick_Delete_Modify=onClick_Delete_Modify;
    }
}
