/*
 * Binds a list of MerchantsFatherModel entries to rows of one layout, drawing each entry either as
 * a store block or as a single offer. getView picks the form from the entry's type. A "store"
 * entry shows a header, puts its first offer in the main area and adds further offers as child
 * views built by getSonView, while any other entry is drawn from its own fields. Clicks go out
 * through the myAllOnclickEvent set with setEvent. The load-more handler sets the entry's
 * isShowAllViews flag and rebinds the whole list so that the hidden offers appear.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.MerchantsSonModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class TuanGouListAdapter extends BaseAdapter {
    /**
     * Holds the type of the entry most recently bound in getView and is overwritten on every bind.
     */
    String type;
    private List<MerchantsFatherModel> list;
    private List moreList;
    Context mycontext;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Appends each element of datas to the list last given to setList, so setList must have run
     * first with a list that accepts add; nothing here notifies the view, so callers refresh it
     * themselves.
     */
    public void setMoreList(List<MerchantsFatherModel> datas) {
        for (Object o: datas) {
            MerchantsFatherModel m = (MerchantsFatherModel) o;
            list.add(m);
        }
    }


    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public TuanGouListAdapter(Context mycontext) {
        this.mycontext = mycontext;
        inflater = LayoutInflater.from(mycontext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so no rows show before setList.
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

    /**
     * Reuses convertView and its ListViewItem holder when one is given, and otherwise inflates the
     * row and caches its subviews in the tag. Because rows are recycled, each branch below must
     * reset every subview it could have changed, or content from an earlier row stays visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem l;
        final View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.mytuanlistsitem, parent, false);
            l = new ListViewItem();
            l.sjname = (TextView) view.findViewById(R.id.sjname);
            l.range = (TextView) view.findViewById(R.id.range);
            l.texts = (TextView) view.findViewById(R.id.texts);
            l.loadmore = (RelativeLayout) view.findViewById(R.id.loadmore);
            l.li1 = (LinearLayout) view.findViewById(R.id.li1);
            l.li2 = (LinearLayout) view.findViewById(R.id.li2);
            l.re_top = (RelativeLayout) view.findViewById(R.id.re_top);
            l.img = (ImageView) view.findViewById(R.id.img);
            l.imgpg = (ImageView) view.findViewById(R.id.imgpg);
            l.price = (TextView) view.findViewById(R.id.price);
            l.weixin = (TextView) view.findViewById(R.id.weixin);
            l.salecounts = (TextView) view.findViewById(R.id.salecounts);
            l.name = (TextView) view.findViewById(R.id.name);
            l.group_name = (TextView) view.findViewById(R.id.group_name);
            l.old_price = (TextView) view.findViewById(R.id.old_price);
            view.setTag(l);
        } else {
            view = convertView;
            l = (ListViewItem) view.getTag();
        }
        final MerchantsFatherModel father = list.get(position);
        // Only a type of exactly "store" selects the store form; null, empty or any other value
        // draws the entry as a single offer.
        type = father.type;
        if (!TextUtils.isEmpty(type) && type.equals("store")) {
            l.re_top.setVisibility(View.VISIBLE);
            l.sjname.setText(father.store_name);
            l.range.setText(father.range_txt);
            // The header click passes the row position, not the entry, to the listener.
            l.re_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event != null) {
                        event.topClick(position);
                    }

                }
            });
            // A store row with no offers clears the offer content the recycled view last showed.
            if (father.sonList == null || father.sonList.size() == 0) {
                l.li2.removeAllViews();
                l.loadmore.setVisibility(View.GONE);
                l.li1.setOnClickListener(null);
                imageLoader.cancelDisplayTask(l.img);
                l.img.setImageDrawable(null);
                l.price.setText("");
                l.old_price.setVisibility(View.GONE);
                l.weixin.setVisibility(View.GONE);
                l.imgpg.setVisibility(View.GONE);
                l.name.setVisibility(View.GONE);
                l.group_name.setText("");
                l.salecounts.setText("");
            } else {
                // Index 0 fills the main area, and entries from index 1 on go into li2 through
                // getSonView.
                MerchantsSonModel son = father.sonList.get(0);


                // wx_cheap is a string, and getDouble turns null, empty or unparsable text into 0,
                // so the extra-discount label shows only for a positive number: "2" shows it and
                // "abc" hides it.
                double d = getDouble(son.wx_cheap);
                if (d <= 0) {
                    l.weixin.setVisibility(View.GONE);
                } else {
                    l.weixin.setVisibility(View.VISIBLE);
                    l.weixin.setText(SHTApp.getForeign("APP再减")+ son.wx_cheap +SHTApp.getForeign("元"));
                }

                // Store rows hide the offer name line, and only non-store rows show s_name.
                l.name.setVisibility(View.GONE);

                imageLoader.displayImage(son.list_pic, l.img, SHTApp.options_cacheOnDisc);
                l.price.setText(son.price + "");
                l.group_name.setText(son.group_name);
                // Store offers allow two lines of group_name while single-offer rows allow one, so
                // the limit is set again on each bind of a recycled view.
                l.group_name.setMaxLines(2);
                l.salecounts.setText(son.sale_txt);
                // The handler keeps the entry and index 0 and looks the offer up again when the
                // click happens.
                l.li1.setOnClickListener(new onclicks(father, 0));

                double old_price = son.old_price;
                if (old_price > 0) {
                    l.old_price.setVisibility(View.VISIBLE);
                    l.old_price.setText(Utils.doubleTrans(old_price)+ SHTApp.getForeign("元"));
                    // Draws the old price crossed out next to the current price.
                    l.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    l.old_price.setVisibility(View.GONE);
                }

                if (son.pin_num > 0) {
                    l.imgpg.setVisibility(View.VISIBLE);
                } else {
                    l.imgpg.setVisibility(View.GONE);
                }

                // li2 is emptied before new views are added, or a recycled row would keep the
                // child views added for another entry and show them again.
                l.loadmore.setVisibility(View.GONE);
                if (l.li2.getChildCount() > 0) {
                    l.li2.removeAllViews();
                }

                // son_counts, not sonList.size(), decides how many child views are built, so
                // sonList must hold at least son_counts entries. With 2 offers only index 1 is
                // added; with more, index 1 is always added and the rest only after the entry is
                // expanded.
                if (father.son_counts == 2) {
                    l.li2.addView(getSonView(father, 1,false));
                    l.loadmore.setVisibility(View.GONE);
                } else if (father.son_counts > 2) {
                    l.li2.addView(getSonView(father, 1,false));
                    l.loadmore.setVisibility(View.GONE);

                    if (father.isShowAllViews) {
                        int length = father.son_counts;
                        // Adds indices 2 to son_counts - 1, and the last one is built with isLast
                        // true so its divider is hidden; with son_counts 4, indices 2 and 3 are
                        // added and only 3 drops the line.
                        for (int i = 2; i < length; i++) {
                            if (i == length - 1) {
                                l.li2.addView(getSonView(father, i,true));
                            } else {
                                l.li2.addView(getSonView(father, i, false));
                            }
                        }


                    } else {
                        // Until the entry is expanded, the load-more bar shows, and its handler
                        // marks this entry expanded and rebinds the list.
                        l.loadmore.setVisibility(View.VISIBLE);
                        l.loadmore.setOnClickListener(new myItemClick(father));
                    }


                    // The label counts the offers beyond the first two, so son_counts 5 gives 3;
                    // it is set whether or not the entry is expanded.
                    l.texts.setText(SHTApp.getForeign("其他")+(father.son_counts - 2) + SHTApp.getForeign("个")+ SHTApp.group_alias_name);
                }

            }
        } else {
            // A non-store entry is its own offer, so the header, load-more bar and child offers
            // are cleared first and a recycled store row leaves nothing behind.
            l.re_top.setVisibility(View.GONE);
            l.loadmore.setVisibility(View.GONE);
            l.imgpg.setVisibility(View.GONE);
            if (l.li2.getChildCount() > 0) {
                l.li2.removeAllViews();
            }

            double d = getDouble(father.wx_cheap);
            if (d <= 0) {
                l.weixin.setVisibility(View.GONE);
            } else {
                l.weixin.setVisibility(View.VISIBLE);
                l.weixin.setText(SHTApp.getForeign("APP再减")+ father.wx_cheap +SHTApp.getForeign("元"));
            }

            if (father.pin_num > 0) {
                l.imgpg.setVisibility(View.VISIBLE);
            } else {
                l.imgpg.setVisibility(View.GONE);
            }

            l.name.setVisibility(View.VISIBLE);
            l.name.setText(father.s_name);
            imageLoader.displayImage(father.list_pic, l.img, SHTApp.options_cacheOnDisc);
            l.price.setText(father.price + "");


            double old_price = father.old_price;
            if (old_price > 0) {
                l.old_price.setVisibility(View.VISIBLE);
                l.old_price.setText(Utils.doubleTrans(old_price)+SHTApp.getForeign("元"));
                l.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                l.old_price.setVisibility(View.GONE);
            }

            // Only one line of intro is allowed here, under the name line.
            l.group_name.setMaxLines(1);
            l.group_name.setText(father.intro);
            l.salecounts.setText(father.sale_txt);
            // Clicking opens the entry itself with its own group_id, pin_num and trade_type.
            l.li1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event != null) {
                        event.turnToWeb(father.group_id, father.pin_num, father.trade_type);
                    }

                }
            });

        }


        return view;
    }

    /**
     * Builds a new view, never a recycled one, for sonList at position on each call. The discount,
     * old-price and pin-badge rules match the first offer's, the title is hidden, and isLast hides
     * the divider under the final child; a click reports the offer through onclicks.
     */
    private View getSonView(MerchantsFatherModel father, int position,boolean isLast) {
        final View son = inflater.inflate(R.layout.tugoulitleitem, null);
        MerchantsSonModel m = father.sonList.get(position);
        ImageView img, imgpg, lines;
        LinearLayout li_weixin;
        TextView old_price, title, group_name, price, salecounts, weixin;
        img = (ImageView) son.findViewById(R.id.img2);
        imgpg = (ImageView) son.findViewById(R.id.imgpg);
        if (m.pin_num > 0) {
            imgpg.setVisibility(View.VISIBLE);
        } else {
            imgpg.setVisibility(View.GONE);
        }
        lines = (ImageView) son.findViewById(R.id.lines);
        li_weixin= (LinearLayout) son.findViewById(R.id.li_weixin);
        weixin= (TextView) son.findViewById(R.id.weixin);
        old_price = (TextView) son.findViewById(R.id.old_price);
        title = (TextView) son.findViewById(R.id.title);
        group_name = (TextView) son.findViewById(R.id.group_name2);
        price = (TextView) son.findViewById(R.id.price2);
        salecounts = (TextView) son.findViewById(R.id.salecounts2);
        double d = getDouble(m.wx_cheap);
        if (d <= 0) {
            li_weixin.setVisibility(View.GONE);
        } else {
            li_weixin.setVisibility(View.VISIBLE);
            weixin.setText(SHTApp.getForeign("APP再减")+ m.wx_cheap+SHTApp.getForeign("元"));
        }
        if (isLast) {
            lines.setVisibility(View.GONE);
        } else {
            lines.setVisibility(View.VISIBLE);
        }
        title.setVisibility(View.GONE);
        price.setText(m.price + "");
        double old = m.old_price;
        if (old > 0) {
            old_price.setVisibility(View.VISIBLE);
            old_price.setText(Utils.doubleTrans(old) + SHTApp.getForeign("元"));
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            old_price.setVisibility(View.GONE);
        }
        imageLoader.displayImage(m.list_pic, img, SHTApp.options_cacheOnDisc);
        group_name.setText(m.group_name);
        salecounts.setText(m.sale_txt);
        son.setOnClickListener(new onclicks(father, position));

        return son;
    }

    /**
     * Click handler that keeps an entry and an offer index and reads the offer from sonList only
     * when clicked, so it sees the list as it is at that moment; nothing is sent while no listener
     * is set.
     */
    class onclicks implements View.OnClickListener {
        private int _i;
        private MerchantsFatherModel _model;
        MerchantsSonModel _sonModel;

        public onclicks(MerchantsFatherModel model, int i) {
            this._i = i;
            this._model = model;

        }

        @Override
        public void onClick(View v) {
            _sonModel = _model.sonList.get(_i);

            if (event != null) {
                event.turnToWeb(_sonModel.group_id, _sonModel.pin_num, _sonModel.trade_type);
            }

        }
    }

    myAllOnclickEvent event;

    public void setEvent(myAllOnclickEvent event) {
        this.event = event;
    }

    /**
     * Callback set by the screen that holds the list: topClick gets the row position of a store
     * header, and turnToWeb gets an offer's group_id, pin_num and trade_type.
     */
    public interface myAllOnclickEvent {
        public void topClick(int position);

        public void turnToWeb(String url, int count, String type);
    }

    class ListViewItem {
        ImageView img, imgpg;
        TextView price, old_price, sjname, weixin, range, group_name, salecounts, name, texts;
        RelativeLayout loadmore, re_top;
        LinearLayout li1, li2;
    }

    /**
     * Expands one store entry: setting isShowAllViews and calling notifyDataSetChanged makes
     * getView run again and add all remaining offers in place of the load-more bar. The flag stays
     * on the model, so the entry stays expanded across rebinds.
     */
    class myItemClick implements View.OnClickListener {
        MerchantsFatherModel lModel;

        public myItemClick(MerchantsFatherModel lModel) {
            this.lModel = lModel;
        }


        @Override
        public void onClick(View v) {
            lModel.isShowAllViews = true;
            notifyDataSetChanged();

        }


    }

    /**
     * Returns 0 for null, for an empty string or for any text Double.parseDouble rejects; "1.5"
     * gives 1.5 and "1,5" gives 0.
     */
    private double getDouble(String str) {
        double d = 0;

        if (str == null || str.equals("")) {
            return d;
        }

        try {
            d = Double.parseDouble(str);
        } catch (Exception e) {
        }

        return d;
    }
}
