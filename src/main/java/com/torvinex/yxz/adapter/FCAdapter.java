/*
 * Lists FGoodsModel products with a name, a per-portion price and quantity controls, and reports
 * taps to a listener set through setOnItemFCGoods. For each row, getView chooses between two
 * control layouts. Products without a spec value get add and minus buttons with an inline count.
 * Products with a spec value get a spec button and a count badge. Taps call action, with true for
 * add or false for minus, or guige for the spec button, passing the row position. The adapter
 * never changes counts itself, so new numbers appear only after models are updated and the list is
 * redrawn.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.FGoodsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class FCAdapter extends BaseAdapter {

    Context mycontext;
    private List<FGoodsModel> list;
    /**
     * Tap callback; taps are ignored while it is null.
     */
    onClickItemFCGoods onItemFCGoods;

    public List<FGoodsModel> getList() {
        return list;
    }

    public void setList(List<FGoodsModel> list) {
        this.list = list;
    }

    public FCAdapter(Context context) {
        this.mycontext = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem listViewItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_fc_son, parent, false);
            listViewItem = new ListViewItem();
            listViewItem.price = (TextView) convertView.findViewById(R.id.price);
            listViewItem.te_guige = (TextView) convertView.findViewById(R.id.te_guige);
            listViewItem.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            listViewItem.name = (TextView) convertView.findViewById(R.id.name);

            listViewItem.numcounts = (TextView) convertView.findViewById(R.id.numcounts);

            listViewItem.li_add_jian = convertView.findViewById(R.id.li_add_jian);
            listViewItem.jian = (TextView) convertView.findViewById(R.id.jian);
            listViewItem.add = (TextView) convertView.findViewById(R.id.add);
            convertView.setTag(listViewItem);
        } else {
            listViewItem = (ListViewItem) convertView.getTag();
        }
        // Loads the iconfont.ttf asset for the add and minus buttons, which are then tinted with
        // SHTApp.mobile_head_color on every bind.
        Typeface iconfont = Typeface.createFromAsset(mycontext.getAssets(), "iconfont.ttf");
        listViewItem.add.setTextColor(SHTApp.mobile_head_color);
        listViewItem.add.setTypeface(iconfont);
        listViewItem.jian.setTextColor(SHTApp.mobile_head_color);
        listViewItem.jian.setTypeface(iconfont);

        FGoodsModel model = list.get(position);
        listViewItem.name.setText(model.getName());
        // The spec button text comes from SHTApp.getForeign; it is set even when the button is
        // hidden below.
        listViewItem.te_guige.setText(SHTApp.getForeign("选规格"));
        // Builds the text "(", currency symbol, suggested price, "/", a unit from
        // SHTApp.getForeign, ")". A symbol "$" and price "12" give "($12/" followed by the unit
        // and ")".
        listViewItem.price.setText("(" + SHTApp.urrency_symbol + model.getPrice_sug() + "/" + SHTApp.getForeign("份") + ")");
        // A null or empty spec value means the product is added directly: the add/minus group
        // shows and the spec button and badge hide. With count 0 only the add button shows. With
        // count 3, the minus button appears and numcounts reads "3".
        if (TextUtils.isEmpty(model.getSpec_value())) {
            listViewItem.te_guige.setVisibility(View.GONE);
            listViewItem.li_add_jian.setVisibility(View.VISIBLE);
            listViewItem.tv_count.setVisibility(View.GONE);
            if (model.getCounts() > 0) {
                listViewItem.jian.setVisibility(View.VISIBLE);
                listViewItem.numcounts.setVisibility(View.VISIBLE);
                listViewItem.numcounts.setText("" + model.getCounts());
            } else {
                listViewItem.jian.setVisibility(View.GONE);
                listViewItem.numcounts.setVisibility(View.GONE);
            }
        } else {
            // With a spec value, the add/minus group hides and the spec button shows. tv_count
            // appears only when the count is above zero, so a count of 2 shows "2". Every branch
            // sets each view's visibility because a recycled row keeps the previous product's
            // state.
            listViewItem.te_guige.setVisibility(View.VISIBLE);
            listViewItem.li_add_jian.setVisibility(View.GONE);
            if (model.getCounts() > 0) {
                listViewItem.tv_count.setVisibility(View.VISIBLE);
                listViewItem.tv_count.setText("" + model.getCounts());
            } else {
                listViewItem.tv_count.setVisibility(View.GONE);
            }
        }
        // Rebuilds the spec button's rounded background in the head color on every bind.
        listViewItem.te_guige.setBackground(Utils.getRoundRectDrawable(30, SHTApp.mobile_head_color, true, 10));
        // Listeners are replaced on every bind so that the captured final position matches the
        // product now shown, not the one the recycled view first held.
        listViewItem.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemFCGoods != null)
                    onItemFCGoods.action(true, position, v);
            }
        });
        listViewItem.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemFCGoods != null)
                    onItemFCGoods.action(false, position, v);
            }
        });
        listViewItem.te_guige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemFCGoods != null)
                    onItemFCGoods.guige(position, v);
            }
        });
        return convertView;
    }

    class ListViewItem {
        public TextView name;
        public TextView price;
        public TextView te_guige;
        public TextView tv_count;
        public TextView numcounts;
        public View li_add_jian;
        public TextView jian;
        public TextView add;
    }

    public onClickItemFCGoods getOnItemFCGoods() {
        return onItemFCGoods;
    }

    public void setOnItemFCGoods(onClickItemFCGoods onItemFCGoods) {
        this.onItemFCGoods = onItemFCGoods;
    }

    /**
     * action gets isAdd true from the add button and false from the minus button; guige is fired
     * by the spec button. Both receive the list position and the tapped view.
     */
    public interface onClickItemFCGoods {
        void action(boolean isAdd, int position, View v);

        void guige(int position, View v);
    }
}
