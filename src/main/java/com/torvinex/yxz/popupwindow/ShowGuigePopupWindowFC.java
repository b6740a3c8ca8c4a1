/*
 * Shows a full-screen popup where the user picks one option in each spec group and, optionally,
 * several values in each attribute group, then adds or removes that product from the shared cart
 * list `mList`. The constructor fills the header and builds the spec rows (`loadAttribute`) and
 * attribute rows (`loadPeiCai`). Tapping a spec chip stores its id in `idMap` and calls
 * `refreshPage`. `refreshPage` joins the chosen ids into a key and reads that combination's price,
 * stock, limit and attribute maximums from `listJsonObject` on a worker thread. It then posts
 * message codes to `mHandler`, which updates the views. Attribute taps build per-group value
 * strings in `nameLitleMap`, and `getChooseAttribute` joins them with the spec names into the
 * detail string that identifies a cart entry. Cart changes run through the synchronized `getCount`
 * and `addCount` and through EventBus `MyEvent` posts that carry running totals (`sumsMoney`,
 * `dabao`, `sumsOrder`).
 */
package com.torvinex.yxz.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.OrderDetailContentModel;
import com.torvinex.yxz.model.OrderResultModel;
import com.torvinex.yxz.model.OrderUnitFatherModel;
import com.torvinex.yxz.model.OrderUnitSonModel;
import com.torvinex.yxz.model.PeiCanModel;
import com.torvinex.yxz.model.TypeModel1;
import com.torvinex.yxz.model.TypeModel2;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.userdefineview.MyEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the add, minus and add-to-cart controls; chip taps use the
 * inner listener classes instead.
 */
public class ShowGuigePopupWindowFC extends PopupWindow implements View.OnClickListener {

    private Context _context;

    private ImageView add;
    private TextView numcounts;
    private String productImg;
    private String store_name;    //商品名字
    /**
     * Passed unchanged into each new cart entry as its starting-delivery amount.
     */
    private double start_send_money;
    private TextView te_join_shopcar;    //加入购物车
    private LinearLayout li_add;
    private LinearLayout li_add_beizhu;  //该商品的attr总容器
    private LinearLayout li_add_jian;
    private TextView name; //该商品的名字
    private TextView tv_text79;
    private TextView xianshi;
    private TextView tv_qigou;
    private String goods_id;
    private TextView sales;
    private TextView haoping;
    private TextView te_price;
    private TextView te_remain;
    /**
     * Running totals carried in every MyEvent: `sumsMoney` includes unit price plus packing charge
     * per unit, `dabao` only packing charges.
     */
    private double sumsMoney, dabao;
    private ImageView jian;
    private String store_id, store_img, extra_price;
    /**
     * Maps a spec-id key such as "12_7" (see `getIds`) to an object holding that combination's
     * price, old_price, stock_num, seckill_price, max_num and properties.
     */
    private JsonObject listJsonObject;  //商品规格和属性 集合
    private boolean isFormat;
    /**
     * Cart list shared with the caller; this popup reads it in `getCount` and changes it in
     * `addCount` and in the add-to-cart worker thread.
     */
    private List<KDGoodsModel> mList;
    /**
     * Packing charge for one unit, added or subtracted once per unit in every quantity change.
     */
    private double _daobao;
    private String orderString;
    /**
     * Minimum purchase quantity; when above zero, the first add puts this many units in at once,
     * and removing at or below it takes them all out.
     */
    private int min_num;
    private int limit_type;//限购类型，0每单限购，1每人限购
    /**
     * Spec groups in display order; list position i matches both `li_add` child i and key i in
     * `idMap` and `nameMap`.
     */
    private List<OrderUnitFatherModel> spec_list;
    /**
     * Attribute groups in display order; position i matches `li_add_beizhu` child i and key i in
     * `nameLitleMap`.
     */
    private List<PeiCanModel> properties_list;  //模型实体类集合
    /**
     * Set only when `loadAttribute` receives a non-empty spec list; message 5 skips the limit
     * label while it is false.
     */
    private boolean isHaveAttribute; //是否有属性模块
    private String unitString;  //单位
    /**
     * Unit price used for totals; it is switched to `oldPrice` once a flash-sale limit is passed.
     */
    private double price; //售价
    /**
     * Price of the current spec as read, kept so the minus button can restore `price` after it was
     * switched to `oldPrice`.
     */
    private double nowPrice; //实时价格
    private double oldPrice; //原价
    private int max_num;   //商品最大购买数量
    /**
     * Stock checks treat -1 as unlimited; `refreshPage` stores 0 when the spec's JSON has
     * stock_num null.
     */
    private int stock_num; //库存  -1表示不限库存，0表示无库存
    /**
     * Item count sent in MyEvent; it starts from the constructor's `_index` argument and moves by
     * one, or by `min_num`, per change.
     */
    private int sumsOrder; //总件数

    private LayoutInflater inflater;
    private View rootView;
    /**
     * Spec group index to the id of the chosen option; `getIds` reads it in index order to build
     * the price-table key.
     */
    private Map<Integer, String> idMap = new HashMap<Integer, String>();  //存储所选的 id
    /**
     * Spec group index to the chosen option's display name, used to build the cart detail string.
     */
    private Map<Integer, String> nameMap = new HashMap<Integer, String>();//存储所选择属性的名字（大的属性）（用于显示）
    /**
     * Attribute group index to its selected values joined with "-", or "" when none are selected.
     */
    private Map<Integer, String> nameLitleMap = new HashMap<Integer, String>();
    /**
     * Attribute group id to the maximum number of values allowed, as read from the current spec's
     * properties array.
     */
    private Map<String, Integer> checkCountMap = new HashMap<String, Integer>();
    private Map<String, Integer> hasChoosedMap = new HashMap<String, Integer>();

    /**
     * Only stores the listener in `popurwindow`.
     */
    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    private InterFaces.closePopurwindow popurwindow;

    /**
     * Runs `callBack` before the window closes, so every close path, including the outside tap and
     * the back control set up in the constructor, notifies the listener.
     */
    @Override
    public void dismiss() {
        if (callBack != null) {
            callBack.callBack();
        }
        super.dismiss();
    }

    public void setCallBack(InterFaces.dismissCallBack callBack) {
        this.callBack = callBack;
    }

    InterFaces.dismissCallBack callBack;


    /**
     * Builds one spec row: a title plus one chip per option in a FlowLayout. The first chip starts
     * selected and is recorded as the group's choice. For example, group 1 with options A (id "3")
     * and B (id "4") leaves idMap {1:"3"} and nameMap {1:"A"}. A group with no options returns a
     * row with a title only and puts no entry in the maps.
     */
    private View getView(OrderUnitFatherModel father, final int index) {
        final View v0 = inflater.inflate(R.layout.item_order, null);
        final FlowLayout mflow = (FlowLayout) v0.findViewById(R.id.mflow);
        final TextView maintext = (TextView) v0.findViewById(R.id.name);
        maintext.setText(father.getName());
        List<OrderUnitSonModel> list = father.getList();
        if (list == null || list.size() == 0) {
            return v0;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final OrderUnitSonModel son = list.get(i);
            final View _view = inflater.inflate(R.layout.order_textview, null);
            ((TextView) _view.findViewById(R.id.text)).setText(son.getName());
            if (i == 0) {  //第一个默认选中
                son.setSelect(true);
                // `containsValue` searches every group's chosen id, so a first option whose id is
                // already chosen in another group is shown selected but not recorded for this
                // group.
                if (!idMap.containsValue(son.getId_())) {
                    idMap.put(index, son.getId_());
                    nameMap.put(index, son.getName());
                }
                _view.setSelected(true);
            } else {  //其他没默认选中
                son.setSelect(false);
            }
            // The listener keeps the group index and chip position so that later taps can find
            // this row inside `li_add` and this option inside `spec_list`.
            _view.setOnClickListener(new clickButtom(index, son.getId_(), i));
            mflow.addView(_view);
        }
        return v0;
    }

    /**
     * Spec chip tap: makes the tapped option the group's single choice, clears all attribute
     * choices, then recomputes price and stock for the new spec combination.
     */
    class clickButtom implements View.OnClickListener {
        private int index;
        private String value;
        private int clickIndex;

        public clickButtom(int index, String id_, int clickIndex) {
            this.index = index;
            this.value = id_;
            this.clickIndex = clickIndex;
        }

        @Override
        public void onClick(View v) {
            if (idMap != null) {  //点击以后存储的 id
                idMap.put(index, value);
            }
            // The name lookup depends on `spec_list` order matching the order of rows added to
            // `li_add`, which `loadAttribute` guarantees.
            List<OrderUnitSonModel> list = spec_list.get(index).getList();
            nameMap.put(index, list.get(clickIndex).getName());
            LinearLayout ll = (LinearLayout) li_add.getChildAt(index);
            FlowLayout mflow = (FlowLayout) ll.findViewById(R.id.mflow);
            int mCount = mflow.getChildCount();
            // Attribute choices are cleared here because the new spec may allow different value
            // counts; message 6, posted at the start of `refreshPage`, clears their chips to
            // match.
            nameLitleMap.clear();
            myTypeList.clear();    //清空后，再满了，保证之前选中特质不只存在一个，清空里面在重新添加
            for (int i = 0; i < mCount; i++) {
                View _view = mflow.getChildAt(i).findViewById(R.id.text);
                _view.setSelected(false);
            }
            mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);   //根据哪个布局被点击就选中该布局
            refreshPage();
        }
    }

    //购物车中当前规格的数量
    int CurrentCount = 0;
    /**
     * Attribute group id to "1" for each group the user has touched; a new cart entry receives
     * this map.
     */
    private Map indexMap = new HashMap();
    /**
     * When 1, `refreashPage` does nothing and the add-to-cart button only shows a toast.
     */
    private int is_close = 0;

	/*
     * 设置购物车按钮的显示与隐藏
	 */
    private void ifShowViews() {
        //获取该社区 该店是否在购物车集合， 返回加减集合
        new Thread(new Runnable() {
            @Override
            public void run() {
                {
                    CurrentCount = getCount();
                    if (CurrentCount > 0) {
                        mHandler.sendEmptyMessage(7);  //加减显示
                    } else {
                        mHandler.sendEmptyMessage(8);  //加入购物车显示
                    }
                }
            }
        }).start();
    }


    /**
     * Starts at -1, meaning no spec has been read yet; `refreshPage` sets it from the spec JSON,
     * or to 0 if that read throws.
     */
    double seckill_price = -1;//秒杀价
    private boolean is_seckill_price;//是否是秒杀商品
    /**
     * Posted message codes: 4 and 11 refresh the stock label and cart controls, 5 shows the price
     * and limit label, 6 clears attribute chips, 7 and 8 toggle the cart controls, and 22
     * re-applies the attribute tap logic.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For each attribute group that has values, applies the `clickButtom2` rule as if
                // chip 0 were tapped, then rebuilds that group's `nameLitleMap` entry and its
                // `myTypeList` items from the chips now selected.
                case 22: {//私有属性
                    if (properties_list == null || properties_list.size() == 0) {
                        return;
                    }
                    int size = properties_list.size();
                    for (int i = 0; i < size; i++) {
                        PeiCanModel peicanModel = properties_list.get(i);
                        List<String> val = peicanModel.getVal();
                        if (val == null || val.size() == 0) {
                            continue;
                        }
                        isOneAttribute = true;
                        String id = peicanModel.getId_();
                        LinearLayout ll = (LinearLayout) li_add_beizhu.getChildAt(i);
                        FlowLayout mflow = (FlowLayout) ll.findViewById(R.id.mflow);
                        int mCount = mflow.getChildCount();
                        //获取该父层属性规格最大选择数
                        int allowCount = peicanModel.getNum();
                        // Once a spec's properties are loaded, the per-spec maximum replaces the
                        // group's default `getNum`; the id must then be a key in `checkCountMap`.
                        if (checkCountMap != null && !checkCountMap.isEmpty()) {
                            allowCount = getAllowCount(id);
                        }
                        int hasSelected = 0;
                        for (int i2 = 0; i2 < mCount; i2++) {
                            View _view = mflow.getChildAt(i2).findViewById(R.id.text);
                            if (_view.isSelected()) {
                                hasSelected++;
                            }
                        }
                        // At the limit with a single allowed value, tapping chip 0 toggles it off
                        // or moves the selection to it. With several allowed values, it can only
                        // be turned off; otherwise a "most you can pick" toast is shown.
                        if (hasSelected >= allowCount) {  //判断最大允许点击次数
                            if (allowCount == 1) {
                                if (mflow.getChildAt(0).findViewById(R.id.text).isSelected()) {
                                    mflow.getChildAt(0).findViewById(R.id.text).setSelected(false);
                                } else {
                                    for (int i2 = 0; i2 < mCount; i2++) {
                                        View _view = mflow.getChildAt(i2).findViewById(R.id.text);
                                        _view.setSelected(false);
                                    }
                                    mflow.getChildAt(0).findViewById(R.id.text).setSelected(true);
                                }
                            } else {
                                if (mflow.getChildAt(0).findViewById(R.id.text).isSelected()) {
                                    mflow.getChildAt(0).findViewById(R.id.text).setSelected(false);
                                } else {
                                    Toast(SHTApp.getForeign("最多只能选择") + allowCount + SHTApp.getForeign("个"));
                                }
                            }
                        } else {
                            // Below the limit with a single allowed value, all chips are cleared
                            // first, so chip 0 is toggled from a clean state.
                            if (allowCount == 1) {
                                for (int i2 = 0; i2 < mCount; i2++) {
                                    View _view = mflow.getChildAt(i2).findViewById(R.id.text);
                                    _view.setSelected(false);
                                }
                            }
                            if (mflow.getChildAt(0).findViewById(R.id.text).isSelected()) {
                                mflow.getChildAt(0).findViewById(R.id.text).setSelected(false);
                            } else {
                                mflow.getChildAt(0).findViewById(R.id.text).setSelected(true);
                            }
                        }
                        // The entry is reset before the rebuild, so a group whose values are all
                        // deselected ends with "".
                        nameLitleMap.put(i, "");
                        indexMap.put(id, "1");
                        StringBuilder builder = new StringBuilder();
                        //存储属性 -》 属性名字， 判断[多选次数]
                        if (properties_list == null || properties_list.size() == 0) {
                            ifShowViews();
                            continue;
                        }
                        PeiCanModel peicanModel2 = properties_list.get(i);
                        List<String> val2 = peicanModel2.getVal();
                        //删除之前存在 同特质的数据
                        if (myTypeList.size() != 0) {
                            for (int mm = myTypeList.size() - 1; mm >= 0; mm--) {   //删除底部 用 ConcurrentModificationException
                                TypeModel2 typeModel1 = myTypeList.get(mm);
                                if (typeModel1.getList_id().equals(id)) {
                                    myTypeList.remove(typeModel1);
                                }
                            }
                        }
                        if (val2 == null || val2.size() == 0) {
                            ifShowViews();
                            continue;
                        }
                        for (int i2 = 0; i2 < mCount; i2++) {
                            View _view = mflow.getChildAt(i2).findViewById(R.id.text);
                            if (_view.isSelected()) {
                                TypeModel2 typeModel = new TypeModel2();
                                typeModel.setId(i2 + "");
                                typeModel.setList_id(id);
                                typeModel.setName(val2.get(i2).toString());
                                myTypeList.add(typeModel);  //添加进来
                                builder.append(val2.get(i2) + "");
                                builder.append("-");
                            }
                        }
                        // Removes the trailing separator: selected values a and b give "a-b-",
                        // which is stored as "a-b".
                        if (builder.toString().endsWith("-")) {
                            String wanchengString = builder.toString().substring(0, builder.length() - 1);
                            nameLitleMap.put(i, wanchengString);
                            ifShowViews();
                        } else {
                            nameLitleMap.put(i, builder.toString());
                            ifShowViews();
                        }
                    }
                }
                break;
                // Case 4 does the same work as case 11 in the opposite order.
                case 4:
                    ifShowViews();
                    refreashPage();
                    break;
                // Runs after `refreshPage` has read the spec, so `price`, `max_num` and
                // `stock_num` already hold the chosen combination's values.
                case 5:
                    te_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(price));
                    if (!isHaveAttribute) {
                        return;
                    }
                    // A seckill_price of -1 (no spec read yet) or above 0 keeps the flash-sale
                    // label; 0 from a failed read falls through to the plain limit label.
                    if (is_seckill_price && (seckill_price > 0 || seckill_price == -1)) {
                        if (xianshi.getVisibility() != View.VISIBLE) {
                            xianshi.setVisibility(View.VISIBLE);
                        }
                        if (max_num > 0) {
                            xianshi.setText(rootView.getResources().getString(R.string.limitDicountForCount, max_num, unitString));
                        } else {
                            xianshi.setText(SHTApp.getForeign("限时优惠"));
                        }
                    } else if (max_num > 0) {
                        if (xianshi.getVisibility() != View.VISIBLE) {
                            xianshi.setVisibility(View.VISIBLE);
                        }
                        xianshi.setText(rootView.getResources().getString(R.string.limitUnit, max_num, unitString));
                    } else {
                        if (xianshi.getVisibility() != View.GONE) {
                            xianshi.setVisibility(View.GONE);
                        }
                    }
                    showRemainCount();
                    break;
                // Deselects every attribute chip in every group; `refreshPage` posts this before
                // reading the new spec so that old attribute choices do not remain visible.
                case 6: {//清空选中状态MFLOW
                    if (li_add_beizhu.getChildCount() == 0) {
                        return;
                    }
                    int size = li_add_beizhu.getChildCount();
                    for (int i = 0; i < size; i++) {
                        LinearLayout ll = (LinearLayout) li_add_beizhu.getChildAt(i);
                        FlowLayout mflow = (FlowLayout) ll.findViewById(R.id.mflow);
                        int mflowsize = mflow.getChildCount();
                        for (int j = 0; j < mflowsize; j++) {
                            View v1 = mflow.getChildAt(j);
                            View _view = v1.findViewById(R.id.text);
                            _view.setSelected(false);
                        }
                    }
                }
                break;
                case 7:
                    //显示加减布局
                    if (li_add_jian.getVisibility() != View.VISIBLE) {
                        li_add_jian.setVisibility(View.VISIBLE);
                    }
                    if (te_join_shopcar.getVisibility() != View.GONE) {
                        te_join_shopcar.setVisibility(View.GONE);
                    }
                    // Displays the count that the `ifShowViews` worker stored just before posting
                    // this message.
                    numcounts.setText(CurrentCount + "");
                    showRemainCount();
                    break;
                case 8:
                    //显示加入购物按钮
                    if (te_join_shopcar.getVisibility() != View.VISIBLE) {
                        te_join_shopcar.setVisibility(View.VISIBLE);
                    }
                    if (li_add_jian.getVisibility() != View.GONE) {
                        li_add_jian.setVisibility(View.GONE);
                    }
                    showRemainCount();
                    break;
                // Posted after each cart change so the stock label and the button/counter choice
                // match the new cart contents.
                case 11:
                    refreashPage();
                    ifShowViews();
                    break;
            }
        }
    };

    /**
     * 根据所选规格读取价格、库存及属性可选数量
     */
    private void refreshPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(6);
                String ids = getIds();
                if (listJsonObject != null && !TextUtils.isEmpty(ids)) {
                    JsonObject specObject = listJsonObject.getAsJsonObject(ids);
                    if (specObject != null) {
                        // If seckill_price is absent, the call throws before max_num is read, so
                        // `max_num` keeps its previous value and `seckill_price` becomes 0.
                        try {
                            seckill_price = specObject.get("seckill_price").getAsDouble();
                            max_num = specObject.get("max_num").getAsInt();
                        } catch (Exception e) {
                            seckill_price = 0;
                        }
                        // The flash-sale price is used only for a product marked as flash sale
                        // whose spec has a positive seckill price; otherwise the spec's normal
                        // price applies.
                        if (is_seckill_price && seckill_price > 0) {
                            price = seckill_price;
                            nowPrice = price;
                        } else {
                            price = specObject.get("price").getAsDouble();
                            nowPrice = price;
                        }
                        oldPrice = specObject.get("old_price").getAsDouble();
                        //库存为 null 时按 0 处理
                        if (!specObject.toString().contains("\"stock_num\":null")
                                && !specObject.toString().contains("\"stock_num\": null")) {
                            stock_num = specObject.get("stock_num").getAsInt();
                        } else {
                            stock_num = 0;
                        }
                        // `checkCountMap` is rebuilt only when the spec lists properties; if it
                        // lists none, the maximums from the previous spec stay.
                        JsonArray properties = specObject.getAsJsonArray("properties");
                        if (properties != null && properties.size() != 0) {
                            int size = properties.size();
                            checkCountMap.clear();
                            for (int i = 0; i < size; i++) {
                                JsonObject property = properties.get(i).getAsJsonObject();
                                checkCountMap.put(property.get("id_").getAsString(), property.get("num").getAsInt());
                            }
                        }
                    }
                }
                // Posted even when no spec was found, so the price label always shows the current
                // `price`.
                mHandler.sendEmptyMessage(5);
            }
        }).start();
        ifShowViews();
    }

    /**
     * Does nothing while the store is marked closed.
     */
    private void refreashPage() {
        if (is_close == 1) return;
        showRemainCount();
    }


    /**
     * Shows the remaining-stock label only for stock from 1 to 10; -1 (unlimited), 0 and values
     * above 10 hide it. For example, stock 7 with unit "kg" shows the translated prefix followed
     * by "7kg".
     */
    private void showRemainCount() {
        if (stock_num <= 10 && stock_num != -1 && stock_num != 0) {
            if (te_remain.getVisibility() != View.VISIBLE) {
                te_remain.setVisibility(View.VISIBLE);
            }
            te_remain.setText(SHTApp.getForeign("剩余") + stock_num + unitString);
        } else {
            if (te_remain.getVisibility() != View.GONE) {
                te_remain.setVisibility(View.GONE);
            }
            te_remain.setVisibility(View.GONE);
        }
    }

    /**
     * 获取该商品的允许 父类规格 属性可勾选的最大多选次数
     *
     * @return
     */
    private int getAllowCount(String fatherString) {
        if (checkCountMap != null && !checkCountMap.isEmpty()) {
            return checkCountMap.get(fatherString);
        }
        return 1;
    }

    /**
     * 把所选规格的 id 用 "_" 拼接，作为规格价格表的键
     *
     * @return
     */
    private String getIds() {
        if (idMap != null && spec_list != null && spec_list.size() != 0) {
            int size = spec_list.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    sb.append(idMap.get(i));
                } else {
                    sb.append("_");
                    sb.append(idMap.get(i));
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 获取购物车中该商品（当前所选规格）的数量
     *
     * @return
     */
    private synchronized int getCount() {
        if (mList == null || mList.size() == 0) return 0;
        if (isFormat) {
            String detail = getChooseAttribute();
            for (Object object : mList
                    ) {
                if (object instanceof KDGoodsModel) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (TextUtils.isEmpty(km.getDetail()) && TextUtils.isEmpty(detail) && km.getProduct_id().equals(goods_id)) {
                        return km.counts;
                    } else if (!TextUtils.isEmpty(km.getDetail()) && km.getDetail().equals(detail) && km.getProduct_id().equals(goods_id)) {
                        return km.counts;
                    }
                }
            }
        } else {//单规格
            for (Object object : mList
                    ) {
                if (object instanceof KDGoodsModel) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (km.getProduct_id().equals(goods_id)) {
                        return km.counts;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 获取当前选择的 商品属性，以后对购物车进行操作
     *
     * @return
     */
    private String getChooseAttribute() {
        StringBuilder sb = new StringBuilder();
        if (nameMap != null && spec_list != null && spec_list.size() != 0) {
            int size = spec_list.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(nameMap.get(i))) {
                    sb.append(nameMap.get(i));
                    sb.append("-");
                }
            }
        }
        if (nameLitleMap != null && !nameLitleMap.isEmpty()) {
            if (properties_list != null && properties_list.size() != 0) {
                int size = properties_list.size();
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(nameLitleMap.get(i))) {
                        sb.append(nameLitleMap.get(i));
                        sb.append("-");
                    }
                }
            }
        }
        return sb.toString();
    }


    /**
     * 加载规格内容
     *
     * @param father
     */
    private void loadAttribute(List<OrderUnitFatherModel> father) {
        if (father == null || father.size() == 0) {
        } else {
            if (li_add.getChildCount() > 0) {
                li_add.removeAllViews();
            }
            idMap.clear();
            isHaveAttribute = true;
            nameMap.clear();
            int size = father.size();
            for (int i = 0; i < size; i++) {
                OrderUnitFatherModel oummodel = father.get(i);
                View orderview = getView(oummodel, i);
                li_add.addView(orderview);
            }
        }
        refreshPage();
    }

    /**
     * Detail string of the current selection, refreshed by `addCount` for multi-spec products and
     * sent in every MyEvent.
     */
    String currentName = ""; //若是单规格，则直接赋值为""，规格中特征的名字

    /**
     * Set by message 22 when it finds an attribute group with values.
     */
    boolean isOneAttribute = false;

    /**
     * Binds the layout and product data from `mDatas`. `start_counts` seeds the money total and
     * `_index` seeds the item count. The rows are then built and the window is configured as a
     * full-screen, focusable overlay.
     */
    public ShowGuigePopupWindowFC(
            final Context context, OrderDetailContentModel mDatas,
            double start_counts, final double _start_send_money, int _index, String store_id,
            double daobao, boolean isFormat, int sumsOrder, String extra_price, String orderrString, String store_img,
            List<KDGoodsModel> mList, String storeName) {
        super(context);
        this.sumsMoney = start_counts;
        this._daobao = daobao;
        this.sumsOrder = _index;
        _context = context;
        this.mList = mList;
        this.isFormat = isFormat;
        this.store_id = store_id;
        this.store_img = store_img;
        this.extra_price = extra_price;
        this.start_send_money = _start_send_money;
        OrderResultModel model2 = mDatas.getResult();
        // Without a result, the constructor stops before inflating the layout, so the popup has no
        // content view.
        if (model2 == null) return;
        productImg = model2.getImage();
        if (TextUtils.isEmpty(model2.getName())) {
            store_name = storeName;
        } else {
            store_name = model2.getName();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.item_guige, null);

        name = (TextView) rootView.findViewById(R.id.name);
        tv_text79 = (TextView) rootView.findViewById(R.id.tv_text79);
        xianshi = (TextView) rootView.findViewById(R.id.xianshi);
        tv_qigou = (TextView) rootView.findViewById(R.id.tv_qigou);
        goods_id = model2.getGoods_id();
        ImageView img_store = (ImageView) rootView.findViewById(R.id.img_store);
        Glide.with(context).load(model2.getImage()).into(img_store);
        OrderResultModel model = mDatas.getResult();
        listJsonObject = model.getList();
        if (model == null) return;
        te_join_shopcar = (TextView) rootView.findViewById(R.id.te_join_shopcar);
        te_join_shopcar.setBackground(Utils.getRoundRectDrawable(30, SHTApp.mobile_head_color, true, 10));
        name.setText(this.store_name);
        tv_text79.setText(SHTApp.getForeign("我要备注"));
        min_num = model.getMin_num();
        limit_type = model.getLimit_type();
        sales = (TextView) rootView.findViewById(R.id.sales);
        haoping = (TextView) rootView.findViewById(R.id.haoping);
        li_add = (LinearLayout) rootView.findViewById(R.id.li_add);
        li_add_beizhu = (LinearLayout) rootView.findViewById(R.id.li_add_beizhu);
        numcounts = (TextView) rootView.findViewById(R.id.numcounts);
        jian = (ImageView) rootView.findViewById(R.id.jian);
        add = (ImageView) rootView.findViewById(R.id.add);
        li_add_jian = (LinearLayout) rootView.findViewById(R.id.li_add_jian);
        te_price = (TextView) rootView.findViewById(R.id.te_price);
        te_remain = (TextView) rootView.findViewById(R.id.te_remain);
        // Shows the sold count when it is above zero; otherwise shows the new-product label when
        // `is_new` is 1, or clears the text.
        if (Utils.stringToDouble(model.getSell_count()) > 0) {
            sales.setText(SHTApp.getForeign("已售") + model.getSell_count() + model.getUnit());
        } else if (model.getIs_new() == 1) {
            sales.setText(SHTApp.getForeign("新品上市"));
        } else {
            sales.setText("");
        }
        haoping.setText(SHTApp.getForeign("好评") + model.getReply_count());
        spec_list = model.getSpec_list();
        properties_list = model.getProperties_list();
        price = model.getPrice();
        nowPrice = price;
        oldPrice = model.getOld_price();
        stock_num = model.getStock_num();
        is_seckill_price = model.isIs_seckill_price();
        unitString = model.getUnit();
        //起购数判断
        if (min_num > 0) {
            tv_qigou.setVisibility(View.VISIBLE);
            tv_qigou.setText(context.getResources().getString(R.string.min_num, min_num, unitString));
        } else tv_qigou.setVisibility(View.GONE);
        TextView te_unit = (TextView) rootView.findViewById(R.id.te_unit);
        te_unit.setText("/" + model.getUnit());
        max_num = model.getMax_num();
        // For flash-sale products not limited per user, the label shows the flash-sale limit or
        // offer. For other products with a limit, it shows the per-order or per-user limit chosen
        // by `limit_type`.
        if (model.isIs_seckill_price() && limit_type != 1) {
            if (xianshi.getVisibility() != View.VISIBLE) {
                xianshi.setVisibility(View.VISIBLE);
            }
            if (model.getMax_num() > 0) {
                xianshi.setText(SHTApp.getForeign("限购") + model.getMax_num() + model.getUnit());
            } else {
                xianshi.setText(SHTApp.getForeign("限时优惠"));
            }
        } else if (model.getMax_num() > 0) {
            if (xianshi.getVisibility() != View.VISIBLE) {
                xianshi.setVisibility(View.VISIBLE);
            }
            if (model.getLimit_type() == 0) {
                xianshi.setText(SHTApp.getForeign("每单限购") + model.getMax_num() + model.getUnit());
            } else {
                xianshi.setText(SHTApp.getForeign("每个用户限购") + model.getMax_num() + model.getUnit());
            }
        } else {
            if (xianshi.getVisibility() != View.GONE) {
                xianshi.setVisibility(View.GONE);
            }
        }

        add.setOnClickListener(this);
        jian.setOnClickListener(this);
        te_join_shopcar.setOnClickListener(this);
        // Spec rows are built before attribute rows. When the popup is built on the handler's
        // thread, message 6 from the `refreshPage` started here runs only after the constructor
        // returns, by which time the attribute rows exist.
        loadAttribute(spec_list);  //加载规格
        loadPeiCai();  //加载属性

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);  //动画
        // A translucent dark background fills the screen behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));  //背景
        // A touch released above the top of the `R.id.li` container closes the popup. Returning
        // true consumes every touch on the root view.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.li).getTop();
                int y2 = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y2 < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        rootView.findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Quantity put into the new cart entry by the add-to-cart worker: 1, or `min_num` after a
     * first add that applies the minimum.
     */
    int newCount = 1;

    /**
     * All three cases follow the same pattern: check stock and limits, update the running totals,
     * call `addCount`, and post 11 so the handler re-reads the count and refreshes the controls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // With limited stock, the add stops when the cart already holds the whole stock,
                // or when the minimum purchase is larger than the stock.
                if (stock_num != -1) {
                    if (CurrentCount >= stock_num) {
                        Toast(SHTApp.getForeign("库存不足！"));
                        return;
                    } else {
                        if (min_num > 0 && min_num > stock_num) {
                            Toast.makeText(_context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // For flash-sale items not limited per user, passing `max_num` is allowed but
                // switches the unit price to `oldPrice`. Other limited items are blocked with a
                // toast for the per-order or per-user limit.
                if (is_seckill_price && limit_type != 1) {
                    if (max_num > 0 && CurrentCount >= max_num) {
                        ToastUtils.showToast(_context, SHTApp.getForeign("每单可享受") + max_num + "" + unitString + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                        price = oldPrice;
                    }
                } else if (max_num > 0 && CurrentCount >= max_num) {
                    if (limit_type == 0) {
                        ToastUtils.showToast(_context, SHTApp.getForeign("每单限购") + max_num + unitString);
                    } else {
                        ToastUtils.showToast(_context, SHTApp.getForeign("每个用户限购") + max_num + unitString);
                    }
                    return;
                }
                // Adds one unit to the totals. For example, with price 12.5, packing 1 and
                // sumsMoney 30, sumsMoney becomes 30 + 12.5 + 1 = 43.5. `CurrentCount` is not
                // changed here; message 11 re-reads it from the cart.
                sumsOrder += 1;
                dabao = sum(dabao, _daobao);
                sumsMoney = sum(sumsMoney, price);
                sumsMoney = sum(sumsMoney, _daobao);
                addCount(true);
                mHandler.sendEmptyMessage(11);
                break;
            case R.id.jian:
                if (CurrentCount == 0) return;
                // Before removing units, it picks the price to subtract: `oldPrice` while the
                // count is still above the flash-sale limit, otherwise the sale price `nowPrice`.
                if (is_seckill_price && (seckill_price > 0 || seckill_price == -1)) {
                    if (max_num > 0) {
                        if (CurrentCount > max_num) {
                            price = oldPrice;
                        } else {
                            price = nowPrice;
                        }
                    }
                }
                // At or below the minimum purchase, all `min_num` units are removed together. For
                // example, min 3, count 3 and price 10 remove 30 plus three packing charges and
                // leave a count of 0.
                if (min_num > 0 && CurrentCount <= min_num) {
                    CurrentCount -= min_num;
                    sumsOrder -= min_num;
                    sumsMoney = sub(sumsMoney, Utils.mul(price, min_num));
                    dabao = sub(dabao, Utils.mul(_daobao, min_num));
                    sumsMoney = sub(sumsMoney, Utils.mul(_daobao, min_num));
                    addCount(false, min_num);
                } else {
                    CurrentCount -= 1;
                    sumsOrder -= 1;
                    sumsMoney = sub(sumsMoney, price);
                    dabao = sub(dabao, _daobao);
                    sumsMoney = sub(sumsMoney, _daobao);
                    addCount(false);
                }
                mHandler.sendEmptyMessage(11);
                break;
            case R.id.te_join_shopcar:
                if (is_close == 1) {
                    Toast(SHTApp.getForeign("店铺休息中！"));
                    return;
                } else {
                    if (stock_num != -1) {
                        if (CurrentCount >= stock_num) {
                            Toast(SHTApp.getForeign("库存不足！"));
                            return;
                        } else {
                            if (min_num > 0 && min_num > stock_num) {
                                Toast.makeText(_context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    if (is_seckill_price && limit_type != 1) {
                        if (max_num > 0 && CurrentCount >= max_num) {
                            ToastUtils.showToast(_context, SHTApp.getForeign("每单可享受") + max_num + "" + unitString + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                            price = oldPrice;
                        }
                    } else if (max_num > 0 && CurrentCount >= max_num) {
                        if (limit_type == 0) {
                            ToastUtils.showToast(_context, SHTApp.getForeign("每单限购") + max_num + unitString);
                        } else {
                            ToastUtils.showToast(_context, SHTApp.getForeign("每个用户限购") + max_num + unitString);
                        }
                        return;
                    }
                    // The first add of an item with a minimum adds `min_num` units at once; after
                    // that, each tap adds one. The products on the following lines use
                    // `CurrentCount` after it was raised.
                    if (min_num > 0 && CurrentCount < min_num) {
                        CurrentCount += min_num;
                        newCount = min_num;
                        sumsOrder += min_num;
                        dabao = sum(dabao, Utils.mul(_daobao, CurrentCount));  //份数 * 单价
                        sumsMoney = sum(sumsMoney, Utils.mul(price, CurrentCount));  //份数 * 单价
                        sumsMoney = sum(sumsMoney, Utils.mul(_daobao, CurrentCount));  //份数 * 单价
                        addCount(true, min_num);
                    } else {
                        CurrentCount += 1;
                        sumsOrder += 1;
                        dabao = sum(dabao, _daobao);
                        sumsMoney = sum(sumsMoney, price);
                        sumsMoney = sum(sumsMoney, _daobao);
                        addCount(true);
                    }
                    // Creates a new cart entry on a worker thread with the current selection,
                    // prices and limits. It posts a MyEvent carrying that entry, then adds the
                    // entry to `mList` and posts 11.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            KDGoodsModel kdGoodsModel = new KDGoodsModel();
                            kdGoodsModel.counts = newCount;
                            kdGoodsModel.setDetail(getChooseAttribute());//提交订单之前再读取用户选择的属性进行以下操作
                            kdGoodsModel.setProduct_name(name.getText().toString());
                            kdGoodsModel.setProduct_price(nowPrice);//实时价格
                            kdGoodsModel.setProduct_id(goods_id);
                            kdGoodsModel.setPacking_charge(_daobao);
                            kdGoodsModel.setStore_id(store_id);
                            kdGoodsModel.setHas_format(isFormat);
                            kdGoodsModel.setProduct_image(productImg);
                            kdGoodsModel.setStore_img(store_img);
                            kdGoodsModel.setStore_name(store_name);
                            kdGoodsModel.setExtra_price(extra_price);  //配送费
                            kdGoodsModel.setStart_send_money(start_send_money);
                            kdGoodsModel.setMax_num(max_num);
                            kdGoodsModel.setMin_num(min_num);
                            kdGoodsModel.setLimit_type(limit_type);
                            // The entry is flagged as flash sale only when the spec's seckill
                            // price is above zero.
                            if (is_seckill_price && seckill_price > 0) {
                                kdGoodsModel.setIs_seckill_price(true);
                            } else {
                                kdGoodsModel.setIs_seckill_price(false);
                            }
                            kdGoodsModel.setO_price(oldPrice);
                            kdGoodsModel.setMax_num(max_num);
                            kdGoodsModel.setStock(stock_num);
                            kdGoodsModel.setUnit(unitString);
                            if (isFormat) {
                                EventBus.getDefault().post(new MyEvent(true, isFormat, kdGoodsModel, goods_id, currentName, sumsMoney, dabao,
                                        sumsOrder, newCount));
                            } else {
                                EventBus.getDefault().post(new MyEvent(true, isFormat, kdGoodsModel, goods_id, currentName, sumsMoney, dabao,
                                        sumsOrder, newCount));
                            }

                            setAttributeIds(kdGoodsModel);  //设置规格id
                            kdGoodsModel.setIndexMap(indexMap);
                            // A copy is stored, so later attribute taps that change `myTypeList`
                            // do not change the saved entry.
                            kdGoodsModel.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
                            // Locks the popup, the same monitor that `getCount` and `addCount`
                            // hold, so this add does not interleave with their iteration over
                            // `mList`.
                            synchronized (ShowGuigePopupWindowFC.this) { mList.add(kdGoodsModel); }
                            mHandler.sendEmptyMessage(11);
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Applies a change of `counts` units to the cart entry for the current selection. A multi-spec
     * product with an empty `currentName` matches the entry with an empty detail; otherwise it
     * needs an equal detail. A single-spec product matches on product id. The first match is
     * updated, removed when its count reaches 0, and reported through MyEvent.
     */
    private synchronized void addCount(boolean isAdd, int counts) {
        if (mList == null || mList.size() == 0) return;
        if (isFormat) {//多规格则需重新获取所选中的规格
            currentName = getChooseAttribute();  // 为特质名称字符串  把detail保存为特质名称的集合字符串
            for (Object object : mList) {
                if (object instanceof KDGoodsModel && TextUtils.isEmpty(currentName)) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (TextUtils.isEmpty(km.getDetail()) && km.getProduct_id().equals(goods_id)) {//判断此商品的规格是否相同
                        if (isAdd) {
                            km.counts += counts;
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        } else {
                            km.counts -= counts;
                            if (km.counts == 0) {
                                // The method returns right after removing, so the for-each
                                // iterator is never advanced over the changed list.
                                mList.remove(object);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        }
                        return;
                    }
                } else if (object instanceof KDGoodsModel) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (!TextUtils.isEmpty(km.getDetail()) && km.getDetail().equals(currentName) && km.getProduct_id().equals(goods_id)) {
                        if (isAdd) {
                            km.counts += 1;
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        } else {
                            km.counts -= counts;
                            if (km.counts == 0) {
                                mList.remove(object);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        }
                        return;
                    }
                }
            }
        } else {
            for (Object object : mList
                    ) {
                if (object instanceof KDGoodsModel) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (km.getProduct_id().equals(goods_id)) {//判断此商品的规格是否相同
                        if (isAdd) {
                            km.counts += counts;
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        } else {
                            km.counts -= counts;
                            if (km.counts == 0) {
                                mList.remove(object);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same matching as the counted overload, but changes the matched entry by exactly one unit.
     */
    private synchronized void addCount(boolean isAdd) {
        if (mList == null || mList.size() == 0) return;
        if (isFormat) {//多规格则需重新获取所选中的规格
            currentName = getChooseAttribute();  // 为特质名称字符串  把detail保存为特质名称的集合字符串
            for (Object object : mList) {
                if (object instanceof KDGoodsModel && TextUtils.isEmpty(currentName)) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (TextUtils.isEmpty(km.getDetail()) && km.getProduct_id().equals(goods_id)) {//判断此商品的规格是否相同
                        if (isAdd) {
                            km.counts += 1;
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        } else {
                            km.counts -= 1;
                            if (km.counts == 0) {
                                mList.remove(object);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        }
                        return;
                    }
                } else if (object instanceof KDGoodsModel) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (!TextUtils.isEmpty(km.getDetail()) && km.getDetail().equals(currentName) && km.getProduct_id().equals(goods_id)) {
                        if (isAdd) {
                            km.counts += 1;
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        } else {
                            km.counts -= 1;
                            if (km.counts == 0) {
                                mList.remove(object);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        }
                        return;
                    }
                }
            }
        } else {
            for (Object object : mList
                    ) {
                if (object instanceof KDGoodsModel) {
                    KDGoodsModel km = (KDGoodsModel) object;
                    if (km.getProduct_id().equals(goods_id)) {//判断此商品的规格是否相同
                        if (isAdd) {
                            km.counts += 1;
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        } else {
                            km.counts -= 1;
                            if (km.counts == 0) {
                                mList.remove(object);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, km.counts));
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * One entry for each selected attribute value, holding its chip position, group id and text; a
     * copy goes into each new cart entry.
     */
    List<TypeModel2> myTypeList = new ArrayList<TypeModel2>(); //选择好规格后，保存所选的TypeModel

    /**
     * 设置规格和属性的id号
     *
     * @param kdGoodsModel
     */
    private void setAttributeIds(KDGoodsModel kdGoodsModel) {
        if (idMap == null || idMap.isEmpty()) return;
        if (spec_list == null || spec_list.size() == 0) return;
        //size 代表规格的类别数
        int size = spec_list.size();
        
        List<TypeModel1> typeList1 = kdGoodsModel.getTypeList1();
        typeList1.clear();

        for (int i = 0; i < size; i++) {
        	//如果 选中了该规格
            if (!TextUtils.isEmpty(idMap.get(i))) {
            	//遍历规格集合
                for (OrderUnitFatherModel parent : spec_list) {
                	//获取规格集合的 子集合
                    List<OrderUnitSonModel> list = parent.getList();
                    for (OrderUnitSonModel son : list) {
                    	//如果 规格ID等于选中的规格ID
                        if (idMap.get(i).equals(son.getId_())) {
                            TypeModel1 typeModel1 = new TypeModel1();
                            typeModel1.setId(son.getId_());
                            typeModel1.setName(son.getName());
                            typeModel1.setSpec_id(son.getSid());
                            typeList1.add(typeModel1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Short toast shown at the center of the screen.
     */
    private void Toast(String msg) {
        Toast toast = Toast.makeText(_context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * //=================加载特征===================
     */
    private void loadPeiCai() {
        if (properties_list == null || properties_list.size() == 0) return;
        View view = rootView.findViewById(R.id.li_peicai);
        view.setVisibility(View.VISIBLE);
        if (li_add_beizhu.getChildCount() > 0) {
            li_add_beizhu.removeAllViews();
        }
        int size = properties_list.size();
        for (int i = 0; i < size; i++) {
            PeiCanModel model = properties_list.get(i);
            View mOrderView = getView(model, i);
            li_add_beizhu.addView(mOrderView);
        }
    }

    /**
     * 加载 特征 内容
     *
     * @param father
     * @param index
     * @return
     */
    private View getView(PeiCanModel father, final int index) {
        final View v0 = inflater.inflate(R.layout.item_order, null);
        final FlowLayout mflow = (FlowLayout) v0.findViewById(R.id.mflow);
        final TextView maintext = (TextView) v0.findViewById(R.id.name);
        maintext.setText(father.getName());
        List<String> list = father.getVal();
        if (list == null || list.size() == 0) return v0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final String son = list.get(i);
            final View _view = inflater.inflate(R.layout.order_textview, null);
            ((TextView) _view.findViewById(R.id.text)).setText(son);
            _view.setOnClickListener(new clickButtom2(father.getNum(), index, i, father.getId_()));
            mflow.addView(_view);
        }
        return v0;
    }

    //特征点击
    class clickButtom2 implements View.OnClickListener {
        private String fid;
        private int index;
        private int clickIndex;
        private int num;

        public clickButtom2(int num, int index, int clickIndex, String fid) {
            this.index = index;
            this.clickIndex = clickIndex;
            this.fid = fid;
            this.num = num;
        }

        @Override
        public void onClick(View v) {
            LinearLayout ll = (LinearLayout) li_add_beizhu.getChildAt(index);
            FlowLayout mflow = (FlowLayout) ll.findViewById(R.id.mflow);
            int mCount = mflow.getChildCount();
            //规格最大允许多选次数
            int allowCount = num;
            if (checkCountMap != null && !checkCountMap.isEmpty()) {
                allowCount = getAllowCount(fid);
            }
            int hasSelected = 0;
            for (int i = 0; i < mCount; i++) {
                View _view = mflow.getChildAt(i).findViewById(R.id.text);
                if (_view.isSelected()) {
                    hasSelected++;
                }
            }
            if (hasSelected >= allowCount) {  //判断最大允许点击次数
                if (allowCount == 1) {
                    if (mflow.getChildAt(clickIndex).findViewById(R.id.text).isSelected()) {
                        mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(false);
                    } else {
                        for (int i2 = 0; i2 < mCount; i2++) {
                            View _view = mflow.getChildAt(i2).findViewById(R.id.text);
                            _view.setSelected(false);
                        }
                        mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);   //根据哪个布局被点击就选中该布局
                    }
                } else {
                    if (mflow.getChildAt(clickIndex).findViewById(R.id.text).isSelected()) {
                        mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(false);
                    } else {
                        Toast(SHTApp.getForeign("最多只能选择") + allowCount + SHTApp.getForeign("个"));
                    }
                }
            } else {
                // With one allowed value and nothing selected, clearing first keeps the group at a
                // single selection after the toggle.
                if (allowCount == 1) {
                    for (int i2 = 0; i2 < mCount; i2++) {
                        View _view = mflow.getChildAt(i2).findViewById(R.id.text);
                        _view.setSelected(false);
                    }
                }
                if (mflow.getChildAt(clickIndex).findViewById(R.id.text).isSelected()) {
                    mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(false);
                } else {
                    mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);
                }
            }
            // The group's entry is reset and `indexMap` marks the group as touched before the
            // selected values are collected again.
            nameLitleMap.put(index, "");
            indexMap.put(fid, "1");
            StringBuilder builder = new StringBuilder();
            //存储属性 -》 属性名字， 判断[多选次数]
            if (properties_list == null || properties_list.size() == 0) {
                ifShowViews();
                return;
            }
            PeiCanModel peicanModel = properties_list.get(index);
            List<String> val = peicanModel.getVal();
            //删除之前存在 同特质的数据
            if (myTypeList.size() != 0) {
                for (int m = myTypeList.size() - 1; m >= 0; m--) {   //删除底部 用 ConcurrentModificationException
                    TypeModel2 typeModel = myTypeList.get(m);
                    if (typeModel.getList_id().equals(fid)) {
                        myTypeList.remove(typeModel);
                    }
                }
            }
            // `ifShowViews` runs on every exit path because the detail string changed, and the
            // count shown must match the cart entry for the new selection.
            if (val == null || val.size() == 0) {
                ifShowViews();
                return;
            }
            for (int i = 0; i < mCount; i++) {
                View _view = mflow.getChildAt(i).findViewById(R.id.text);
                if (_view.isSelected()) {
                    TypeModel2 typeModel = new TypeModel2();
                    typeModel.setId(i + "");
                    typeModel.setList_id(fid);
                    typeModel.setName(val.get(i).toString());
                    myTypeList.add(typeModel);  //添加进来
                    builder.append(val.get(i) + "");
                    builder.append("-");
                }
            }
            if (builder.toString().endsWith("-")) {
                String wanchengString = builder.toString().substring(0, builder.length() - 1);
                nameLitleMap.put(index, wanchengString);
                ifShowViews();
            } else {
                nameLitleMap.put(index, builder.toString());
                ifShowViews();
            }
        }
    }

    /**
     * Converts each double through its decimal string, so the sum uses decimal digits; for
     * example, 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Decimal subtraction by the same method; for example, 1.1 - 1.0 gives 0.1 instead of
     * 0.10000000000000009.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

}
