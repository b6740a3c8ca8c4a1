/*
 * Binds order rows showing order number, image, name, quantity, total price, creation time and a
 * status label. The paid flag and status code decide both the colored action button (pay, review
 * or hidden) and the colored status text. Tapping the button only reports the row position to the
 * callback set with setClickBtn, and the caller decides what to do from the order's state.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDDDModel;

import java.util.List;

public class KDDKAdapter extends BaseAdapter {

    private List<KDDDModel> list;
    private Context mycontext;
    private ImageLoader imageLoader;
    /**
     * Text colors: grey for neutral statuses, red for payment, green for not-yet-used or reviewed
     * orders, and orange for review.
     */
    private static final int huise = Color.parseColor("#888888");
    private static final int hongse = Color.parseColor("#f20022");
    private static final int lvse = Color.parseColor("#06c1ae");
    private static final int huangse = Color.parseColor("#ff9600");

    public List<KDDDModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public KDDKAdapter(Context context) {
        mycontext = context;
        // Uses the process-wide ImageLoader instance shared with the rest of the app.
        imageLoader = ImageLoader.getInstance();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_kddk, parent, false);
            item = new ListViewItem();
            item.tv_text78 = convertView.findViewById(R.id.tv_text78);
            item.bianhao = convertView.findViewById(R.id.bianhao);
            item.sjname = convertView.findViewById(R.id.sjname);
            item.num = convertView.findViewById(R.id.num);
            item.price = convertView.findViewById(R.id.price);
            item.imageView = convertView.findViewById(R.id.img);
            item.time = convertView.findViewById(R.id.time);
            item.btn_sure = convertView.findViewById(R.id.btn_sure);
            item.type = convertView.findViewById(R.id.type);

            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        KDDDModel model = list.get(position);
        item.tv_text78.setText(SHTApp.getForeign("订单编号:"));
        item.bianhao.setText(model.getReal_orderid());

        // Loads the order image with the app's disk-cached rounded display options.
        imageLoader.displayImage(model.getImage(), item.imageView, SHTApp.options_cacheOnDiscWithRound);
        item.sjname.setText(model.getName());
        item.num.setText(SHTApp.getForeign("数量:") + model.getNum());
        item.price.setText(SHTApp.getForeign("总价:") + SHTApp.urrency_symbol + model.getPrice());
        item.time.setText(model.getCreate_time());

        // The pay check comes first, so paid 0 with status 0, 1 or 7 shows a red pay button.
        // Otherwise status 2 shows an orange review button, as with paid 0 status 2 or paid 1
        // status 2. Every other combination, such as paid 1 status 0, hides the button.
        int paid =model.getPaid();
        int status=model.getStatus();
        if (paid==0&&(status<2||status==7)){
            if (item.btn_sure.getVisibility() != View.VISIBLE) {
                item.btn_sure.setVisibility(View.VISIBLE);
            }
            item.btn_sure.setText(SHTApp.getForeign("去支付"));
            item.btn_sure.setTextColor(hongse);
            item.btn_sure.setBackground(mycontext.getResources().getDrawable(R.drawable.hongse_border));
        }else if (status==2){
            if (item.btn_sure.getVisibility() != View.VISIBLE) {
                item.btn_sure.setVisibility(View.VISIBLE);
            }
            item.btn_sure.setText(SHTApp.getForeign("去评价"));
            item.btn_sure.setTextColor(huangse);
            item.btn_sure.setBackground(mycontext.getResources().getDrawable(R.drawable.huangse_border));
        }else {
            if (item.btn_sure.getVisibility()!=View.GONE){
                item.btn_sure.setVisibility(View.GONE);
            }
        }
        // Status 6 and unknown values fall to default, which clears the label so a recycled row
        // does not show the previous order's text.
        switch (status){
            // Status 0 shows "awaiting payment" in red when unpaid and "not accepted" in grey when
            // paid.
            case 0:  if (paid==0){
                item.type.setText(SHTApp.getForeign("待付款"));
                item.type.setTextColor(hongse);
            }else {
                item.type.setText(SHTApp.getForeign("未接单"));
                item.type.setTextColor(huise);
            }
                            break;
            // Status 1 labels the order as not yet used, in green.
            case 1: item.type.setText(SHTApp.getForeign("未消费"));
                item.type.setTextColor(lvse);
                    break;
            case 2: item.type.setText(SHTApp.getForeign("待评价"));
                item.type.setTextColor(huangse);
                 break;
            case 3: item.type.setText(SHTApp.getForeign("已评价"));
                item.type.setTextColor(lvse);
                break;
            case 4: item.type.setText(SHTApp.getForeign("已退款"));
                item.type.setTextColor(huise);
                break;
            case 5: item.type.setText(SHTApp.getForeign("已取消"));
                item.type.setTextColor(huise);
                break;
            // Statuses 7 through 10 track handling at a pickup point, and all of them use grey.
            case 7: item.type.setText(SHTApp.getForeign("分配到自提点"));
                item.type.setTextColor(huise);
                break;
            case 8: item.type.setText(SHTApp.getForeign("发货到自提点"));
                item.type.setTextColor(huise);
                break;
            case 9: item.type.setText(SHTApp.getForeign("自提点接货"));
                item.type.setTextColor(huise);
                break;
            case 10: item.type.setText(SHTApp.getForeign("自提点发货"));
                item.type.setTextColor(huise);
                break;
            default: item.type.setText("");
                break;
        }
        // A new listener on every bind captures this row's position, so a recycled view reports
        // its current row.
        item.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickBtn!=null){
                    clickBtn.clickBtn(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Package-private and null until setClickBtn is called, so taps are ignored before then.
     */
    onClickBtn clickBtn;

    public void setClickBtn(KDDKAdapter.onClickBtn clickBtn) {
        this.clickBtn = clickBtn;
    }

    public interface onClickBtn {

        public void clickBtn(int position);
    }

    /**
     * Caches the row's views so getView looks them up only once per inflated row.
     */
    class ListViewItem {
        public ImageView imageView;//头像
        public TextView type;//是否接单类型
        public TextView btn_sure;
        public TextView bianhao;//订单编号
        public TextView sjname;//商家名
        public TextView num;//数量
        public TextView price;//总价
        public TextView time;//时间
        public TextView tv_text78;
    }
}
