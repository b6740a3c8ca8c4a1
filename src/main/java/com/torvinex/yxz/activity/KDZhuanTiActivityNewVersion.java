/*
 * Shows one shop's themed goods list as a grid and keeps a running cart of counts, money and
 * packing fees for the current store, both in fields and in the cart list shared through SHTApp.
 * onCreate reads the totals passed in by the previous screen and calls refreashPage, then doAction
 * fetches the goods. Grid taps change the counts in place, and addAllList copies each change into
 * the shared cart. synchronousData later copies the shared counts back into the grid items, and
 * message 11 redraws the grid and recomputes the totals. Checkout builds an order string on a
 * worker thread, then the handler either ends a subpackage flow or opens the submit screen.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDZhuanTiAdapter;
import com.torvinex.yxz.events.AddEvent;
import com.torvinex.yxz.events.ChooseCompletedEvent;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.KDSearchContentModel;
import com.torvinex.yxz.model.KDSearchResultModel;
import com.torvinex.yxz.model.OrderDetailContentModel;
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow;
import com.torvinex.yxz.popupwindow.ShowGuigePopupWindow;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.ParameterStore;
import com.torvinex.yxz.userdefineview.BadgeView;
import com.torvinex.yxz.userdefineview.MyEvent;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.util.ClearEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题商品列表
 */
public class KDZhuanTiActivityNewVersion extends BaseActivityForSwipeBack implements View.OnClickListener
{
    /**
     * Volley tag put on every request here, so cancelAll(TAG) can drop all of this screen's
     * pending calls at once.
     */
    private static final String TAG = "KDSearchActivityNewVersion";
    /**
     * A value of 1 makes the add/remove handler refuse every tap with a rest notice; it is also
     * passed on to the detail screen and the format popup.
     */
    private int is_close = 0; 
    private ViewGroup anim_mask_layout;
    private ImageView shopCart;
    private LinearLayout llshopimg;
    private BadgeView buyNumView;
    private String store_id;
    private TextView bottom_text,tv_cha_how_buy,te_dabao;
    /**
     * sumsMoney is the cart total shown at the bottom and dabao is the total packing fee; both
     * change on each tap and are recomputed from the shared cart by refreashPage.
     */
    private double sumsMoney,dabao;
    /**
     * Total unit count for this store, shown in the badge and stored in SHTApp.storeGoodsCount by
     * refreashPage.
     */
    private int sumsOrder;
    private Button btn_sure;
    private List<KDGoodsModel> mList;
    protected CustomProgress dialog;
    /**
     * Written by the worker thread in ChooseOk and read on the main thread when message 12 or 13
     * arrives, after it has been set.
     */
    private String orderString;
    private boolean isSetResult=true;
    private RelativeLayout re_img_car;
    int min_num=1;
    private ShowCarPopupWindow showCarPopupWindow;
    private String store_img,store_name,extra_price,shop_fitment_color;
    private TextView tv_add_money,tv_ps;
    /**
     * True once the user agrees to pay extra_price so that an order below the minimum can still be
     * delivered; refreashPage resets it whenever the cart is empty or already meets
     * start_send_money.
     */
    private boolean isChooseAddBtn;
    private double delivery_money;
    private ImageView img;
    private LayoutInflater inflater;
    /**
     * Minimum order amount; refreashPage compares it with sumsMoney to decide whether the confirm
     * button or the shortfall text is shown.
     */
    private double start_send_money;
    private KDZhuanTiAdapter adapter;
    private int page=1;
    private ShowGuigePopupWindow showGuigePopupWindow;
    private MyGridView gridView;
    /**
     * Null in all the code shown here; it is only passed on to the detail screen and the format
     * popup.
     */
    private String closeReasonString=null;
    private ImageLoader imageLoader;
    /**
     * Packing charge read from the "_dabao" extra; the tap handler adds or removes it once per
     * unit.
     */
    private double _daobao;
    /**
     * Stores one boolean per store_id that records whether the extra-price option is in force;
     * refreashPage writes it and commits on every pass.
     */
    private ParameterStore parameterStore;

    /**
     * Every UI update after background work runs through this main-thread handler: 4 and 11
     * redraw, 12 finishes checkout, 13 opens the subpackage screen.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
        case 4://刷新界面
            refreashPage();
            break;

            // Sent by addAllList, synchronousData and the cart popup callbacks. The grid redraws
            // first, then the totals are recomputed from the shared cart.
            case 11: // 更新分类列表
                adapter.notifyDataSetChanged();
                refreashPage();
                break;


            // Arrives after ChooseOk(false) has built orderString. An empty string leaves the
            // screen as it is, with the dialog hidden.
            case 12:
            	 hideProgressDialog();
                 if (!TextUtils.isEmpty(orderString))
                 {
                     // In a subpackage flow the order string goes back by event, and both the
                     // subpackage screen and this one close instead of opening the submit screen.
                     if(SHTApp.isSubPackage)
                     {
                     	EventBus.getDefault().post(new ChooseCompletedEvent(orderString,null));
                     	AppManager.getAppManager().finishActivity(KDSubpackageActivity.class);
                     	finish();
                     }else
                     {
                         Intent intent = new Intent(KDZhuanTiActivityNewVersion.this, KDSubmitActivityNewVersion.class);
                         intent.putExtra("orderString", orderString);
                         intent.putExtra("store_id",store_id);
                         // The flag is sent as an int 1 or 0 here, although this screen received
                         // it as a boolean extra.
                         if(isChooseAddBtn)
                         {
                             intent.putExtra("deliverExtraPrice",1);
                         }else
                         {
                             intent.putExtra("deliverExtraPrice",0);
                         }
                         intent.putExtra("start_send_money",start_send_money);
                         intent.putExtra("extra_price",extra_price);
                         startActivity(intent);
                     }
                 }
            	break;
            // Only ChooseOk(true) sends this. The shared list is attached whenever mList is not
            // null, and the result comes back under request code 55.
            case 13://分包
                Intent intent = new Intent(KDZhuanTiActivityNewVersion.this,SubpackageActivity.class);
                intent.putExtra("orderString",orderString);
                if(mList!=null) {
                    intent.putExtra("list", (Serializable) mList);
                }
                intent.putExtra("store_id",store_id);
                hideProgressDialog();
                startActivityForResult(intent, 55);
                break;


            }
        }
    };
    /**
     * Cancels this screen's queued requests and drops any pending handler messages or posted
     * runnables, so no late callback touches views after the activity is gone.
     */
    @Override
    public void onDestroy() {

        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(KDZhuanTiActivityNewVersion.class);
        hideProgressDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads the cart state handed over by the previous screen, wires views and the grid listeners,
     * then draws the totals and starts the network load. The confirm button and cart icon start
     * disabled; only refreashPage enables them once the cart holds units.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(KDZhuanTiActivityNewVersion.this);
        setContentView(R.layout.activity_kd_zhuantu_newversion);
        shop_fitment_color=getIntent().getStringExtra("shop_fitment_color");
        imageLoader=ImageLoader.getInstance();
        parameterStore=new ParameterStore(this);


        // Seeded from the caller; refreashPage can reset it to false before the first draw if the
        // cart is empty or already meets the minimum.
        isChooseAddBtn=getIntent().getBooleanExtra("deliverExtraPrice",false);
        tv_add_money=(TextView)findViewById(R.id.tv_add_money);
        tv_add_money.setOnClickListener(this);
        delivery_money=getIntent().getDoubleExtra("delivery_money",0.0);
        store_img=getIntent().getStringExtra("store_img");
        store_name=getIntent().getStringExtra("store_name");
        extra_price=getIntent().getStringExtra("extra_price");
        // Builds the "pay extra to deliver" prompt as HTML so that extra_price shows in red
        // between the two translated fragments.
        tv_add_money.setText(Html.fromHtml(SHTApp.getForeign("加")+"<"+"font color=" + '"' + "red" + '"' + ">"+extra_price+"</font>"+SHTApp.getForeign("元就能配送[确认加钱]")));
        // Holds the list returned by SHTApp.getKDList(); the cart popup, onKeyDown and the
        // subpackage intent all use this field.
        mList= SHTApp.getKDList();
        sumsMoney=getIntent().getDoubleExtra("sumsMoney",0.0);
        start_send_money=getIntent().getDoubleExtra("start_send_money",0.0);
        store_id=getIntent().getStringExtra("store_id");
        dabao=getIntent().getDoubleExtra("dabao",0.0);
        _daobao=getIntent().getDoubleExtra("_dabao",0.0);
        is_close= getIntent().getIntExtra("is_close",0);
        sumsOrder=getIntent().getIntExtra("sumsOrder",0);
        tv_ps=(TextView)findViewById(R.id.tv_ps);
        shopCart=(ImageView)findViewById(R.id.img_car);
        bottom_text=(TextView)findViewById(R.id.price_newcar);
        tv_cha_how_buy=(TextView)findViewById(R.id.tv_cha_how_buy);
        te_dabao=(TextView)findViewById(R.id.te_dabao);
        btn_sure=(Button)findViewById(R.id.btn_sure);
        re_img_car=(RelativeLayout)findViewById(R.id.re_img_car);
        // Dark grey rounded background for the empty-cart state; refreashPage switches it to
        // SHTApp.mobile_head_color when the cart has units.
        re_img_car.setBackground(Utils.getRoundRectDrawable(100, Color.parseColor("#202020"), true, 10));
        llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
        // The shop colour is stored without a leading '#', so it is added before parsing.
        if(!TextUtils.isEmpty(shop_fitment_color))
        {
            findViewById(R.id.re_choose_color_top_new).setBackgroundColor(Color.parseColor("#"+shop_fitment_color));
        }else
        {
            changeBackgroundResources(findViewById(R.id.re_choose_color_top_new));
        }
        img=(ImageView)findViewById(R.id.img);
        inflater=LayoutInflater.from(KDZhuanTiActivityNewVersion.this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        // The badge is attached to llshopimg; refreashPage and the fly-in animation show it and
        // set its text.
        buyNumView = new BadgeView(this, llshopimg);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
        buyNumView.setTextSize(10);
        btn_sure.setOnClickListener(this);
        btn_sure.setEnabled(false);
        shopCart.setOnClickListener(this);
        shopCart.setEnabled(false);
        buyNumView.setText(""+sumsOrder);
        gridView=(MyGridView)findViewById(R.id.gridview);
        store_id=getIntent().getStringExtra("store_id");
        adapter=new KDZhuanTiAdapter(KDZhuanTiActivityNewVersion.this);
        gridView.setAdapter(adapter);
        // The adapter reports plus/minus taps with the tapped view, and separate taps on items
        // that have formats.
        adapter.setOnfooditemclicklistener(new InterFaces.OnFoodItemClickListenerNew() {
            @Override
            public void onItemClickItem(int position, boolean isjia,View v) {

                // A closed store blocks both adding and removing, before any stock or limit
                // checks.
                if(is_close==1)
                {
                    Toast.makeText(KDZhuanTiActivityNewVersion.this,SHTApp.getForeign("店铺休息中！"),Toast.LENGTH_SHORT).show();
                    return;
                }
                KDGoodsModel _mFoodModel=adapter.getList().get(position);
                // A stock of -1 skips both stock checks below, so only the purchase limits can
                // stop an add.
                int _storage=_mFoodModel.getStock();
                double _foodprice=_mFoodModel.getProduct_price();

                if (isjia)
                {
                    // A second unit is refused once counts reaches stock, and the add is also
                    // refused when the minimum purchase alone exceeds stock. Example: stock 2 and
                    // min_num 3 means the item can never be added.
                    if(_storage!=-1)
                    {
                        if(_mFoodModel.counts>=_storage)
                        {
                            Toast.makeText(KDZhuanTiActivityNewVersion.this,SHTApp.getForeign("库存不足！"),Toast.LENGTH_SHORT).show();
                            return;
                        }else if(_mFoodModel.getMin_num()>0&&_mFoodModel.getMin_num()>_storage)
                        {
                            Toast.makeText(KDZhuanTiActivityNewVersion.this,SHTApp.getForeign("库存不足！"),Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // For a time-limited sale whose limit_type is not 1, max_num caps only the
                    // discounted units. Past it the add still goes through at getO_price, after a
                    // warning. Example: max_num 2 and counts 2 means the third unit is charged at
                    // the original price.
                    if (_mFoodModel.isIs_seckill_price() && _mFoodModel.getLimit_type() != 1) {//限时限购
                        if(_mFoodModel.getMax_num()>0&&_mFoodModel.counts>=_mFoodModel.getMax_num())
                        {
                            ToastUtils.showToast(KDZhuanTiActivityNewVersion.this,SHTApp.getForeign("每单可享受")+_mFoodModel.getMax_num()+_mFoodModel.getUnit()+SHTApp.getForeign("限时优惠价，超出恢复原价"));
                            _foodprice=_mFoodModel.getO_price();
                        }
                    }else {
                        // Otherwise max_num is a hard cap: the add stops, and the message depends
                        // on whether limit_type 0 limits per order or the other values limit per
                        // user.
                        if(_mFoodModel.getMax_num()>0&&_mFoodModel.counts>=_mFoodModel.getMax_num())
                        {
                            if(_mFoodModel.getLimit_type()==0) {
                                ToastUtils.showToast(KDZhuanTiActivityNewVersion.this,SHTApp.getForeign("每单限购")+_mFoodModel.getMax_num()+_mFoodModel.getUnit());
                            }else {
                                ToastUtils.showToast(KDZhuanTiActivityNewVersion.this,SHTApp.getForeign("每个用户限购")+_mFoodModel.getMax_num()+_mFoodModel.getUnit());
                            }
                            return;
                        }
                    }


                    // Below the minimum purchase, one tap adds min_num units at once, and the
                    // money and packing fee are charged for the new count. Example: counts 0 and
                    // min_num 3 gives counts 3 and 3 × price added.
                    if (_mFoodModel.getMin_num() > 0 && _mFoodModel.counts < _mFoodModel.getMin_num()) {//存在起购数量
                        _mFoodModel.counts += _mFoodModel.getMin_num();
                        sumsOrder += _mFoodModel.getMin_num();
                        dabao = sum(dabao, Utils.mul(_daobao, _mFoodModel.counts));
                        sumsMoney = sum(sumsMoney, Utils.mul(_foodprice, _mFoodModel.counts));
                        sumsMoney = sum(sumsMoney, Utils.mul(_daobao, _mFoodModel.counts));
                    } else {
                        // Normal add: one unit, its price and one packing charge are added to the
                        // totals, using BigDecimal through sum().
                        _mFoodModel.counts += 1;
                        sumsOrder += 1;
                        dabao = sum(dabao, _daobao);
                        sumsMoney = sum(sumsMoney, _foodprice);
                        sumsMoney = sum(sumsMoney, _daobao);
                    }

                    // The window position of the tapped button is where the fly-to-cart image
                    // starts; the badge itself updates when the animation ends.
                    int localInt[] = new int[2];
                    v.getLocationInWindow(localInt);
                    buyImg = new ImageView(KDZhuanTiActivityNewVersion.this);// buyImg是动画效果的图片
                    buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
                    setAnim(buyImg, localInt);// 开始执行动画
                }else{

                    // When counts is above max_num, the unit being removed was charged at the
                    // original price, so that price is the one taken back. Example: max_num 2 and
                    // counts 3 means removing one subtracts getO_price.
                    if (_mFoodModel.isIs_seckill_price()) {//秒杀减库存取原价
                        if(_mFoodModel.getMax_num()>0&&_mFoodModel.counts>_mFoodModel.getMax_num())
                        {
                            _foodprice=_mFoodModel.getO_price();
                        }
                    }

                    // At or below the minimum purchase a removal drops the whole min_num block, so
                    // the item goes from min_num units to none in one tap.
                    if (_mFoodModel.getMin_num() > 0 && _mFoodModel.counts <= _mFoodModel.getMin_num()) {//存在起购数量
                        _mFoodModel.counts -= _mFoodModel.getMin_num();
                        sumsOrder -= _mFoodModel.getMin_num();
                        sumsMoney = sub(sumsMoney, Utils.mul(_foodprice, _mFoodModel.getMin_num()));
                        dabao = sub(dabao, Utils.mul(_daobao, _mFoodModel.getMin_num()));
                        sumsMoney = sub(sumsMoney, Utils.mul(_daobao, _mFoodModel.counts));
                    } else {
                        _mFoodModel.counts -= 1;
                        sumsOrder -= 1;
                        sumsMoney = sub(sumsMoney, _foodprice);
                        dabao = sub(dabao, _daobao);
                        sumsMoney = sub(sumsMoney, _daobao);
                    }
                    // A removal updates the badge at once, since no animation runs to do it.
                    buyNumView.setText(""+sumsOrder);
                }

                // The new count is copied into the shared cart on the main thread, and the UI is
                // refreshed afterwards through message 11.
                addAllList(_mFoodModel);
            }

            // Items with formats open a popup built from a fresh detail request rather than
            // changing counts here.
            @Override
            public void onItemClickItemGuiGe(int position) {
                KDGoodsModel jumpModel=adapter.getList().get(position);
                showProgressDialog(SHTApp.getForeign("加载中..."),true);
                doActionForGuGeData(jumpModel);
            }
        });
        // Opens the product detail screen and passes it the current totals and store settings, so
        // that screen can keep the cart figures without recomputing them.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to the list size is past the last goods item, so the tap is
                // ignored.
                if(i==adapter.getList().size())
                {
                    return;
                }
                KDGoodsModel jumpModel=adapter.getList().get(i);
                Intent intent=new Intent(KDZhuanTiActivityNewVersion.this, OrderDetailActivityNewVersion.class);
                intent.putExtra("id", jumpModel.getProduct_id());
                intent.putExtra("sumsMoney",sumsMoney);
                intent.putExtra("start_send_money",start_send_money);
                intent.putExtra("sumsOrder",sumsOrder);
                intent.putExtra("dabao",dabao);
                intent.putExtra("store_id",store_id);
                intent.putExtra("_dabao",jumpModel.getPacking_charge());
                intent.putExtra("isFormat",jumpModel.isHas_format());
                intent.putExtra("is_close",is_close);
                intent.putExtra("store_img",store_img);
                intent.putExtra("extra_price",extra_price);
                intent.putExtra("delivery_money",delivery_money);
                intent.putExtra("shop_fitment_color",shop_fitment_color);
                intent.putExtra("closeReasonString",closeReasonString);
                intent.putExtra("deliverExtraPrice",isChooseAddBtn);
                startActivity(intent);

            }
        });
        // Draws the totals from the shared cart before doAction's response arrives.
        refreashPage();
        doAction();
    }



    /**
     * Another screen may have changed the shared cart, so the grid counts are re-synced each time
     * this screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        synchronousData();
    }
    /**
     * 更新集合数据
     * @param mFoodModel
     */
    private void addAllList(final KDGoodsModel mFoodModel) {

        // Runs as a posted runnable on the main thread, which orders it after any pending handler
        // work and before the redraw it triggers.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int size = SHTApp.getKDList().size();

                // Stamps store details on the model so that any entry added to the shared cart
                // carries its store's name, image, extra price and minimum.
                mFoodModel.setStore_img(store_img);
                mFoodModel.setStore_name(store_name);
                mFoodModel.setExtra_price(extra_price);
                mFoodModel.setStart_send_money(start_send_money);

                // The scan runs from the newest entry back to the oldest.
                if (size > 0) {
                    for (int i=size-1;i>=0;i--) {
                        KDGoodsModel _item=SHTApp.getKDList().get(i);
                        String _id=_item.getProduct_id();

                        // Items with formats match on both product id and the detail string, so
                        // two formats of one product stay separate entries.
                        if(SHTApp.getKDList().get(i).isHas_format())//有规格品
                        {
                            if(_id.equals(mFoodModel.getProduct_id())&&_item.getDetail().equals(mFoodModel.getDetail()))
                            {
                                _item.counts = mFoodModel.counts;
                            }
                        }else
                        {
                            // An item without formats has one cart entry per product id. Its count
                            // is overwritten, a redraw is queued, and the method returns without
                            // adding a new entry.
                            if (_id.equals(mFoodModel.getProduct_id()))
                            {
                                _item.counts = mFoodModel.counts;
                                mHandler.sendEmptyMessage(11);
                                return;
                            }
                        }
                    }
                }
                // Reached when the loop finishes without returning; the model itself is added to
                // the shared cart, so later taps on the same grid item change that cart entry too.
                SHTApp.getKDList().add(mFoodModel);
                mHandler.sendEmptyMessage(11);
            }
        });

    }
    //获取规格品
    private void doActionForGuGeData(final KDGoodsModel mFoodModel) {

        // Drops every pending request tagged TAG, including an unfinished goods load, so only this
        // detail response reaches the screen.
        showProgressDialog(SHTApp.getForeign("加载中..."));
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request=new StringRequest(Request.Method.POST, UrlUtil.new_KDinfo(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The popup is built only when errorCode is 0, errorMsg is "success" and the
                // result is not null; any other reply just hides the dialog.
                OrderDetailContentModel result=SHTApp.gson.fromJson(s,OrderDetailContentModel.class);
                if(result!=null){
                    if(result.getErrorCode()==0){
                        if(result.getErrorMsg().equals("success")){
                            if(result.getResult()!=null) {

                                // The popup receives the current totals and store settings so it
                                // can add the chosen format to the cart itself.
                                showGuigePopupWindow = new ShowGuigePopupWindow(KDZhuanTiActivityNewVersion.this, result, sumsMoney,start_send_money,sumsOrder,store_id,mFoodModel.getPacking_charge(),mFoodModel.isHas_format(),is_close,extra_price,closeReasonString,store_img);
                                if (!showGuigePopupWindow.isShowing()) {
                                    showGuigePopupWindow.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }

                                // When the popup closes, the grid counts are rebuilt from the
                                // shared cart, since the popup may have added format entries
                                // there.
                                showGuigePopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                                    @Override
                                    public void callBack() {
                                        synchronousData();
                                    }
                                });
                            }
                        }
                    }
                }

            	hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure a centred toast is shown and no popup opens.
                Toast(SHTApp.getForeign("数据请求失败！"));
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as POST form fields. The ticket is added only when the user
                // is logged in, and goods_id selects the product whose formats are loaded.
                Map<String,String> mMap=new HashMap<String,String>();
                mMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    mMap.put("ticket", SHTApp.ticket);
                }
                mMap.put("app_type", "2");
                mMap.put("now_lang", SHTApp.now_lang_value);

                mMap.put("now_city", SHTApp.area_id);
                mMap.put("app_version", "" + SHTApp.versionCode);
                mMap.put("page", "" + page);
                mMap.put("goods_id", mFoodModel.getProduct_id());
                return mMap;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }
    //填充值
    private void doAction() {
        // Loads the themed goods list for store_id; each call cancels any earlier tagged request
        // first.
        showProgressDialog(SHTApp.getForeign("加载中..."));
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request=new StringRequest(Request.Method.POST, UrlUtil.shop_subject(),new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // The title, banner and grid are filled only when errorCode is 0, errorMsg is
                // "success" and the result is not null.
                KDSearchContentModel result= SHTApp.gson.fromJson(s,KDSearchContentModel.class);
                if(result!=null){
                    if(result.getErrorCode()==0){
                        if(result.getErrorMsg().equals("success")){
                            KDSearchResultModel rModel= result.getResult();
                            if(rModel!=null){

                                ((TextView)findViewById(R.id.title)).setText(rModel.getSubject_name());
                                imageLoader.displayImage(rModel.getSubject_pic(),img, SHTApp.options_cacheOnDiscWithRound);
                                // The new goods list starts with counts from the server, so
                                // synchronousData right after copies the shared cart's counts onto
                                // it.
                                adapter.setList(rModel.getGood_list());
                                synchronousData();
                            }
                        }
                    }
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	// A failed load only hides the dialog, which leaves the grid empty.
            	hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> mMap=new HashMap<String,String>();
                mMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    mMap.put("ticket", SHTApp.ticket);
                }
                mMap.put("app_type", "2");
                mMap.put("now_lang", SHTApp.now_lang_value);

                mMap.put("now_city", SHTApp.area_id);
                mMap.put("app_version", "" + SHTApp.versionCode);
                mMap.put("page", "" + page);
                // now_shop_city is sent only when it is set, and store_id is always sent as a
                // string.
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    mMap.put("now_shop_city", SHTApp.now_shop_city);
                }
                mMap.put("store_id", ""+store_id);
                return mMap;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }
    /**
     * 刷新进货单页面
     */
    private void refreashPage(){

            // Both branches hide the delivery-fee line; the text is still set when the fee is zero
            // or more.
            if (delivery_money >= 0) {
                tv_ps.setVisibility(View.GONE);
                tv_ps.setText("另需配送费" + SHTApp.urrency_symbol + Utils.doubleTrans(delivery_money));
            } else {
                tv_ps.setVisibility(View.GONE);
            }

        // Totals are rebuilt from scratch over the shared cart, replacing the running totals kept
        // by the tap handlers.
        if (SHTApp.getKDList().size() > 0)
        {
            sumsOrder = 0;
            dabao = 0;
            sumsMoney = 0;
            for (KDGoodsModel model:SHTApp.getKDList()) {
                // Only entries with this store_id and a positive count are summed, so other
                // stores' cart entries do not affect this screen.
                if(!TextUtils.isEmpty(model.getStore_id())&&model.getStore_id().equals(store_id))
                {
                    if(model.counts>0)
                    {
                        sumsOrder += model.counts;
                        dabao = Utils.sum(model.getPacking_charge(), dabao);//打包费
                        double sum_=Utils.mul(model.counts, model.getProduct_price());

                        // For a time-limited sale, units up to max_num use the sale price and the
                        // rest use getO_price. Example: counts 5, max_num 3, price 2.0 and
                        // original 3.0 gives 3 × 2.0 + 2 × 3.0 = 12.0.
                        if (model.isIs_seckill_price() && model.getLimit_type() != 1) {//限时限购
                            if(model.getMax_num()>0&&model.counts>model.getMax_num())
                            {
                                int hinyou=model.counts-model.getMax_num();
                                sum_=Utils.sum(Utils.mul(model.getMax_num(),model.getProduct_price()),Utils.mul(hinyou,model.getO_price()));
                            }
                        }

                        sumsMoney = Utils.sum(sum_, sumsMoney);//菜金额
                    }
                }
            }
        } else {
            // With an empty shared cart the extra-price choice is cleared and saved as false for
            // this store.
            sumsOrder = 0;
            isChooseAddBtn = false;
            parameterStore.putBoolean(store_id, false);
            parameterStore.commit();
        }

        // With units in the cart the badge, total and cart icon are enabled; otherwise the else
        // branch below resets the bar to its empty state.
        if (sumsOrder > 0) {
            buyNumView.setText(""+sumsOrder);
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            re_img_car.setBackground(Utils.getRoundRectDrawable(100, SHTApp.mobile_head_color, true, 10));
            shopCart.setEnabled(true);
            bottom_text.setVisibility(View.VISIBLE);
            bottom_text.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sumsMoney));
            if (dabao > 0) {
                if(te_dabao.getVisibility()!=View.VISIBLE) {
                    te_dabao.setVisibility(View.VISIBLE);
                }
            } else {
                if(te_dabao.getVisibility()!=View.GONE) {
                    te_dabao.setVisibility(View.GONE);
                }
            }
            te_dabao.setText("("+SHTApp.getForeign("打包费:") +SHTApp.urrency_symbol + Utils.doubleTrans(dabao)+")");

            // Below the minimum order the bar depends on whether the user agreed to pay
            // extra_price.
            if (start_send_money > sumsMoney) {

                    // With the extra price accepted, checkout is enabled and the shown total
                    // includes it. Example: sumsMoney 15 and extra_price "3" shows 18.
                    if (isChooseAddBtn) {
                        btn_sure.setVisibility(View.VISIBLE);
                        btn_sure.setEnabled(true);
                        parameterStore.putBoolean(store_id, isChooseAddBtn);
                        parameterStore.commit();
                        tv_cha_how_buy.setVisibility(View.GONE);
                        tv_add_money.setVisibility(View.GONE);
                        bottom_text.setText(SHTApp.urrency_symbol+Utils.doubleTrans(Utils.sum(sumsMoney,Utils.stringToDouble(extra_price))));
                    } else {
                        btn_sure.setVisibility(View.GONE);
                        btn_sure.setEnabled(false);
                        parameterStore.putBoolean(store_id, false);
                        parameterStore.commit();
                        tv_cha_how_buy.setVisibility(View.VISIBLE);
                        // Shows the shortfall to the minimum. Example: start_send_money 20 and
                        // sumsMoney 15 shows 差5起送.
                        tv_cha_how_buy.setText("差"+SHTApp.urrency_symbol+ Utils.doubleTrans(Utils.sub(start_send_money, sumsMoney))+SHTApp.getForeign("起送"));
                        // The pay-extra prompt appears only when extra_price parses above zero and
                        // this is not a subpackage flow.
                        if(Utils.stringToDouble(extra_price)>0.0&&!SHTApp.isSubPackage) {
                            tv_add_money.setVisibility(View.VISIBLE);
                            isChooseAddBtn = false;
                            tv_add_money.setText(Html.fromHtml(getString(R.string.addmoney, extra_price)));
                        }
                    }
            } else {

                    // At or above the minimum the extra price is not needed, so the choice is
                    // cleared and saved as false for this store.
                    parameterStore.putBoolean(store_id, false);
                    parameterStore.commit();
                    btn_sure.setVisibility(View.VISIBLE);
                    btn_sure.setEnabled(true);

                    tv_cha_how_buy.setVisibility(View.GONE);
                    isChooseAddBtn = false;
                    tv_add_money.setVisibility(View.GONE);
            }

        } else {
            // Empty cart: all totals and the extra choice are reset, checkout and the cart icon
            // are disabled, and the full minimum is shown as the amount still needed.
            tv_add_money.setVisibility(View.GONE);
            isChooseAddBtn = false;
            parameterStore.putBoolean(store_id, false);
            parameterStore.commit();
            sumsMoney = 0;
            dabao = 0;
            shopCart.setEnabled(false);
            btn_sure.setEnabled(false);
            btn_sure.setVisibility(View.GONE);
                if (start_send_money >= 0) {
                    tv_cha_how_buy.setVisibility(View.VISIBLE);
                    tv_cha_how_buy.setText(SHTApp.urrency_symbol+ Utils.doubleTrans(start_send_money)+SHTApp.getForeign("起送"));
                }else {
                    tv_cha_how_buy.setVisibility(View.GONE);
                }

            // Back to the dark grey background used for an empty cart.
            re_img_car.setBackground(Utils.getRoundRectDrawable(100, Color.parseColor("#202020"), true, 10));
            buyNumView.setVisibility(View.GONE);
            if(tv_add_money.getVisibility()!=View.GONE) {
                tv_add_money.setVisibility(View.GONE);
            }
            if(te_dabao.getVisibility()!=View.GONE) {
                te_dabao.setVisibility(View.GONE);
            }

        }

        // Stores this store's unit count in SHTApp.storeGoodsCount on every refresh, zero
        // included.
        SHTApp.storeGoodsCount.put(store_id,sumsOrder);

    }
    /**
     * Before the key is handled, the shared list is placed as result code 55 when it is not empty.
     * The super call is what handles back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(isSetResult) {
            if(mList!=null&&mList.size()!=0) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) mList);
                setResult(55, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm, cart icon, back arrow and the pay-extra text all share this handler.
     */
    public void onClick(View view) {
        switch (view.getId())
        {

            case R.id.btn_sure:

                // Checkout first requires a login ticket and then a bound phone, opening the
                // matching screen and stopping if either is missing.
                if(TextUtils.isEmpty(SHTApp.ticket))
                {
                    Toast(SHTApp.getForeign("请先登录！"));
                    startActivity(new Intent(KDZhuanTiActivityNewVersion.this,LoginActivity.class));
                    return;
                }

                if(TextUtils.isEmpty(SHTApp.phone))
                {
                    Toast(SHTApp.getForeign("请绑定手机号!"));
                    startActivity(new Intent(KDZhuanTiActivityNewVersion.this,BindPhoneActivity.class));
                    return;
                }
                ChooseOk(false);
                break;

            case R.id.img_car:

                    // The popup and its callbacks are created once and reused on later taps, so
                    // the callbacks always act on this activity's fields.
                    if (showCarPopupWindow == null) {
                        showCarPopupWindow = new ShowCarPopupWindow(KDZhuanTiActivityNewVersion.this,store_name);
                        showCarPopupWindow.setExtra_price(extra_price);
                        showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
                            // isMinfoodNum means the popup removed a whole minimum block, so
                            // storage units come off at once together with one packing charge. The
                            // change is then sent as a MyEvent and the totals are redrawn.
                            @Override
                            public void jian(double foodprice,double daobaofee, boolean isFormat, String mRemark, String mFormat, int position,boolean isMinfoodNum,int storage) {

                                if(isMinfoodNum) {
                                    sumsOrder -= storage;
                                    sumsMoney = sub(sumsMoney, Utils.mul(foodprice, storage));
                                    sumsMoney = sub(sumsMoney, daobaofee);
                                    buyNumView.setText(""+sumsOrder);
                                    dabao = sub(dabao, daobaofee);
                                }else
                                {
                                    sumsOrder -= 1;
                                    sumsMoney = sub(sumsMoney, foodprice);
                                    sumsMoney = sub(sumsMoney, daobaofee);
                                    buyNumView.setText(""+sumsOrder);
                                    dabao = sub(dabao, daobaofee);
                                }
                                EventBus.getDefault().post(new MyEvent(false,isFormat,null,mRemark,mFormat,sumsMoney,dabao,sumsOrder,position));
                                mHandler.sendEmptyMessage(11);
                            }

                            @Override
                            public void gopay() {
                                if (TextUtils.isEmpty(SHTApp.ticket)) {
                                    Toast(SHTApp.getForeign("请先登录！"));
                                    Intent intent=new Intent(KDZhuanTiActivityNewVersion.this,LoginActivity.class);
                                    startActivity(intent);
                                    return;
                                }

                                if(TextUtils.isEmpty(SHTApp.phone))
                                {
                                    Toast(SHTApp.getForeign("请绑定手机号!"));
                                    Intent intent=new Intent(KDZhuanTiActivityNewVersion.this,BindPhoneActivity.class);
                                    startActivity(intent);
                                    return;
                                }

                                ChooseOk(false);
                            }

                            // Empties the list behind mList, zeroes all totals, sends a ClearEvent
                            // and queues a redraw, which then takes the empty-cart branch of
                            // refreashPage.
                            @Override
                            public void clear() {
                                if (mList != null) {
                                    mList.clear();
                                }
                                dabao = 0;
                                sumsOrder = 0;
                                sumsMoney = 0;
                                isChooseAddBtn=false;
                                EventBus.getDefault().post(new ClearEvent());
                                mHandler.sendEmptyMessage(11);
                            }

                            // Adds one unit from the popup, including its packing charge, and
                            // sends the same kind of MyEvent with true.
                            @Override
                            public void add(double foodprice, double daobao_count, boolean isFormat, String mRemark, String mFormat,int position) {

                                sumsOrder += 1;
                                buyNumView.setText("" + sumsOrder);
                                sumsMoney = sum(sumsMoney, foodprice);
                                sumsMoney = sum(sumsMoney, daobao_count);
                                dabao = sum(dabao, daobao_count);
                                EventBus.getDefault().post(new MyEvent(true,isFormat,null,mRemark,mFormat,sumsMoney,dabao,sumsOrder,position));
                                mHandler.sendEmptyMessage(11);
                            }

                            // Leaving for the subpackage flow drops the extra-price choice and
                            // redraws the bar.
                            @Override
                            public void gofenbao() {
                                isChooseAddBtn=false;
                                refreashPage();
                            }

                            // Same outcome as tapping tv_add_money: the extra price is accepted,
                            // checkout is enabled and an AddEvent is sent.
                            @Override
                            public void addMoney() {
                                tv_add_money.setVisibility(View.GONE);
                                ChangeBackgroundResources(btn_sure,R.drawable.actionbarsearchbtn);
                                isChooseAddBtn=true;
                                btn_sure.setEnabled(true);
                                refreashPage();
                                EventBus.getDefault().post(new AddEvent(true));
                            }
                        });
                    }
                    // A tap while the popup is open does nothing, so setData is not run a second
                    // time.
                    if (showCarPopupWindow.isShowing()) {
                        return;
                    }

                    // The popup gets the current extra-price choice before it is shown and the
                    // latest totals after.
                    showCarPopupWindow.setChooseAddBtn(isChooseAddBtn);
                    showCarPopupWindow.showAtLocation(btn_sure, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    showCarPopupWindow.setStore_id(store_id);
                    if(mList!=null&&mList.size()!=0) {
                        showCarPopupWindow.setData(mList, sumsOrder, dabao, sumsMoney,start_send_money);
                    }else
                    {
                        Toast(SHTApp.getForeign("购物车空空如也"));
                    }
                // Called on every tap that reaches this point, whether or not the cart had items.
                showCarPopupWindow.showAdd(isChooseAddBtn);
                break;

            case R.id.top_backs:
                finish();
                break;
            // The user accepts paying extra_price. The redraw runs first and then enables the
            // confirm button directly.
            case R.id.tv_add_money:
                tv_add_money.setVisibility(View.GONE);
                isChooseAddBtn=true;
                refreashPage();
                ChangeBackgroundResources(btn_sure,R.drawable.actionbarsearchbtn);
                btn_sure.setEnabled(true);
                EventBus.getDefault().post(new AddEvent(true));
                break;

        }
    }

    /**
     * 点击确定
     */
    private void ChooseOk(final boolean isFenBao) {

        // The order string is built off the main thread and handed back through message 12 or 13,
        // which also hides this dialog.
        showProgressDialog(SHTApp.getForeign("正在提交..."), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SHTApp.getPayParamaString builds the order string for this store; the handler
                // reads orderString only after this message is sent.
                orderString = SHTApp.getPayParamaString(store_id);
                if (isFenBao) {
                	mHandler.sendEmptyMessage(13);
                }else
                {
                	 mHandler.sendEmptyMessage(12);
                }

            }
        }).start();
    }

    /**
     * 显示dialog
     */
    public void showProgressDialog(String message,boolean iscancel) {
        // All dialog helpers do nothing while dialog is null.
        if (dialog == null) return;
        dialog.setMessage(message);
        dialog.setCancelable(iscancel);
        dialog.show();
    }
    /**
     * 更新Progress的文字部分
     *
     * @param content
     */
    public void updateProgressContent(String content) {
        // Changes only the message, leaving the dialog's visibility as it is.
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }
    /**
     * 显示dialog
     */
    public void showProgressDialog(String message) {
        // Shortcut that always shows a cancelable dialog.
        showProgressDialog(message,true);
    }
    /**
     * 取消dialog
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * setBackground exists only from API 16 (JELLY_BEAN), so older devices use
     * setBackgroundDrawable.
     */
    public void ChangeBackgroundResources(View view,int resource)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(this.getResources().getDrawable(resource));
        }
        else
        {
            view.setBackgroundDrawable(this.getResources().getDrawable(resource));
        }
    }
    /**
     * Goes through Double.toString so the decimal digits shown are subtracted exactly. Example:
     * sub(1.0, 0.9) returns 0.1, while plain double math gives 0.09999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();

    }
    /**
     * Holds the last pulse animation built by setAnimScale.
     */
    private Animation animationScale;

    /**
     * A new image is created for each add tap and hidden when its flight ends.
     */
    private ImageView buyImg; //动画的图片

    /**
     * 动画
     *
     * @param view
     */
    private void setAnim(final View view, int[] location) {

        // Each call creates a new full-window overlay on the decor view, so the image can fly
        // above all other content.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(view); // 把动画小球添加到动画层
        // Places the image at the tap position through margins; it is added to the overlay before
        // the margins are set.
        View va = addViewToAnimLayout(anim_mask_layout, view, location);

        int[] car_mask_location = new int[2]; // 记录购物车所在点的位置
        shopCart.getLocationInWindow(car_mask_location);
        // TranslateAnimation 动画的作用范围是相对原始位置的
        int x = 0 - location[0] + (SHTApp.screenWidth*100/720);//购物车到left
        int y = car_mask_location[1] - location[1];//动画开始位置到购物车的垂直距离
        // The horizontal target comes from the int x above: 100 px scaled from a 720 px wide
        // layout, minus the tap x, because translation is relative to the start. Example: width
        // 1080 and tap x 600 gives −600 + 150 = −450.
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, x, 0, 0);//水平
        mHiddenAction.setInterpolator(new LinearInterpolator());
        mHiddenAction.setRepeatCount(0);
        mHiddenAction.setFillAfter(true);


        // Vertical drop to the cart's y; because it accelerates while the horizontal move is
        // linear, the image follows a curve.
        TranslateAnimation mHiddenActiony = new TranslateAnimation(0, 0, 0, y); //垂直
        mHiddenActiony.setInterpolator(new AccelerateInterpolator());
        mHiddenActiony.setRepeatCount(0);
        mHiddenAction.setFillAfter(true);//动画完成之后保持状态 不会回到初始点


        // false lets each child keep its own interpolator; setDuration on the set applies 800 ms
        // to both moves.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(mHiddenActiony);
        set.addAnimation(mHiddenAction);
        set.setDuration(800);
        va.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the flight ends the image is hidden, and only then does the badge show the
                // new count and pulse.
                view.setVisibility(View.GONE);
                buyNumView.setText(""+sumsOrder);
                buyNumView.setGravity(Gravity.CENTER);
                buyNumView.setBadgePosition(2);
                buyNumView.show();
                llshopimg.startAnimation(setAnimScale(1.2f,1.2f));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
    /**
     * Scales from 1 to x/y around a point 50% across and 45% down the view for 400 ms. fillAfter
     * is false, so the view returns to normal size.
     */
    protected Animation setAnimScale(float x,float y) {
        animationScale = new ScaleAnimation(1, x,1, y,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.45f);
        animationScale.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);
        animationScale.setFillAfter(false);
        return animationScale;
    }
    /**
     * 获取动画的界面，在当前Activity的根视图中创建一个透明的LinearLayout（动画界面）
     */
    private ViewGroup createAnimLayout() {
        // The overlay fills the whole decor view with a transparent background, so it adds no
        // visible layer.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // Integer.MAX_VALUE is a fixed view id for the overlay.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 初始化动画view
     * @param parent
     * @param v
     * @param location
     * @return
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View v, int[] location) {

        // The tap's window coordinates become margins inside the full-window overlay, which puts
        // the image at the same spot on screen.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.leftMargin = x;
        parms.topMargin = y;
        v.setLayoutParams(parms);
        return v;
    }
    /**
     * Centred short toast using the application context, used for login, phone and error notices.
     */
    private void Toast(String msg)
    {
        Toast toast=Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Like sub, adds through the decimal strings. Example: sum(0.1, 0.2) returns 0.3 rather than
     * 0.30000000000000004.
     */
    public double sum(double d1, double d2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.add(bd2).doubleValue();
    }
    /**
     * 更新集合
     */
    private void synchronousData() {

        // Copies the shared cart's counts onto the grid items on a worker thread, then queues
        // message 11 so the redraw runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if(SHTApp.getKDList().size()>0)
                {
                    // The grid must already hold items; before doAction's response arrives the
                    // loop does nothing and only the redraw runs.
                    if(adapter!=null&&adapter.getList()!=null&&adapter.getList().size()!=0) {
                        for (KDGoodsModel _item : adapter.getList()) {
                            String _id = _item.getProduct_id();
                            int count_=0;
                            // Items with the id "-10" are skipped and keep their current count.
                            if (!_id.equals("-10")) {
                                for (KDGoodsModel _item_ : SHTApp.getKDList()) {
                                    if (_id.equals(_item_.getProduct_id())) {
                                        _item_.setStore_name(store_name);
                                        _item_.setStore_img(store_img);
                                        _item_.setExtra_price(extra_price);
                                        _item_.setStart_send_money(start_send_money);
                                        // A product with formats can have several cart entries, so
                                        // their counts add up into the grid item. Example: two
                                        // formats with 2 and 1 units show 3 on the item.
                                        if (_item_.isHas_format()) {
                                            count_ += _item_.counts;
                                        } else {
                                            _item.counts = _item_.counts;
                                        }
                                    }
                                }
                                // Set after the inner loop so the summed format count replaces the
                                // old value, or 0 when no entry matched.
                                if (_item.isHas_format()) {
                                    _item.counts = count_;
                                }
                            }
                        }
                    }
                }else
                {
                    // An empty shared cart sets every grid item's count to zero.
                    if(adapter!=null&&adapter.getList()!=null&&adapter.getList().size()!=0) {
                        for (KDGoodsModel _item : adapter.getList()) {
                            _item.counts = 0;
                        }
                    }
                }
                // Sent in both branches, so the grid and totals redraw after every sync.
                mHandler.sendEmptyMessage(11);
            }
        }).start();
    }
}
