/*
 * Shows one goods item of a store with its banner, price, spec and property chips, side-item
 * groups and an HTML description, and lets the user add it to a cart and go to checkout. onCreate
 * binds views and calls doAction, whose Volley response goes to loadData; that fills the fields,
 * builds the chip rows and side groups, and calls loadAttribute, which starts refreshPage to look
 * up price, stock and property limits for the chosen spec combination. Worker threads hand their
 * UI updates to mHandler as message codes, such as 5 for the price labels, 7/8 for the stepper or
 * join button, 11 for cart totals and 12/13 for leaving to checkout. refreashPage recomputes
 * count, money and packing fee from SHTApp.getKDList() for store_id, while cart edits are also
 * announced through EventBus MyEvent posts.
 */
package com.torvinex.yxz.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.FCAdapter;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.events.AddEvent;
import com.torvinex.yxz.events.ChooseCompletedEvent;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BannerModel;
import com.torvinex.yxz.model.FGoodFatherModel;
import com.torvinex.yxz.model.FGoodsModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.OrderDetailContentModel;
import com.torvinex.yxz.model.OrderResultModel;
import com.torvinex.yxz.model.OrderUnitFatherModel;
import com.torvinex.yxz.model.OrderUnitSonModel;
import com.torvinex.yxz.model.PeiCanModel;
import com.torvinex.yxz.model.ShareWXModel;
import com.torvinex.yxz.model.TypeModel1;
import com.torvinex.yxz.model.TypeModel2;
import com.torvinex.yxz.popupwindow.ShowCarPopupWindow;
import com.torvinex.yxz.popupwindow.ShowGuigePopupWindowFC;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.ParameterStore;
import com.torvinex.yxz.userdefineview.BadgeView;
import com.torvinex.yxz.userdefineview.FlowLayout;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.userdefineview.MyEvent;
import com.torvinex.yxz.userdefineview.NoScrollWebView;
import com.torvinex.yxz.util.ClearEvent;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivityNewVersion extends BaseActivityForSwipeBack implements OnClickListener {

	/**
	 * Tag put on every Volley request of this page, so cancelAll(TAG) in doAction,
	 * doActionForGuGeData and onDestroy drops pending ones; starting a detail or spec request
	 * therefore cancels any request of this screen still in flight.
	 */
	private static final String		TAG	= "OrderDetailActivity";
	private String					content;
	private String productImg;
	private String store_id;
	private String store_img;
	private String store_name;
	private ShowCarPopupWindow		showCarPopupWindow;
	private TextView				numcounts;											// 点击添加到购物车后的数量显示

	private ImageView				buyImg;												// 动画图片
	private ImageView				shopCart;												// 购物车

	private ImageView				jian;
	private ImageView				add;
	/**
	 * Seeded from the intent, then recomputed by refreashPage from the global cart for store_id;
	 * the click handlers change it first so the badge moves before that recompute.
	 */
	private int						sumsOrder;												// 购物车商品总数
	private double					sumsMoney;
	/**
	 * Packing fee total for this store; refreashPage rebuilds it by adding each cart entry's
	 * packing charge once, whatever that entry's count, while the add and jian handlers move it by
	 * _daobao per unit before that rebuild.
	 */
	private double					dabao;												// 打包费
	private TextView				te_price;												// 商品价格显示
	private TextView				te_join_shopcar;
	private BadgeView				buyNumView;
	private Animation				animationScale;
	private Button					btn_sure;
	// 自定义的动画布局
	private ViewGroup				anim_mask_layout;
	private List<FGoodFatherModel>	fcList;
	private LinearLayout 	li_fc;
	private TextView				name;
	private String					goods_id;
	/*
	 * 轮播模块------start
	 */
	private ViewPager				advPager	= null;										// 轮播图控件
	private ImageView[]				imageViews	= null;										// 放小圆点的集合
	private boolean					isContinue	= true;										// 是否继续轮播
	private int						is_close;												// 0是正常，1是打烊
	private LayoutInflater			inflater;
	private LinearLayout			li_add;
	private List<KDGoodsModel>		mList;
	private TextView				sales;
	private TextView				haoping;
	/**
	 * Banner page views built by loadTopImg; it stays null until a response carries pictures,
	 * which is why onDestroy and loadTopImg test it.
	 */
	private List					viewList;
	private LinearLayout			Points;													// 放小圆点的控件对象的盛器
	private int						prePosition	= 0;										// 上一个图片的位置（方便设置小圆点的）
	private ImageLoader				imageLoader;
	private TextView				tv_desc;
	private LinearLayout			li_add_jian;
	private LinearLayout			li_add_beizhu;
	private double					nowPrice;
	private int						w;
	private Map<Integer, String>	idMap			= new HashMap<Integer, String>();		// 记录属性值，用于展示
	private Map<Integer, String>	nameMap			= new HashMap<Integer, String>();		// 记录属性值，用于到时候取出
	private Map<Integer, String>	nameLitleMap	= new HashMap<Integer, String>();		// 记录小属性值，用于展示
	/**
	 * Filled by refreshPage from the "properties" array of the selected spec combination; when it
	 * holds a group id, that limit replaces the group's own num in clickButtom2 and handler case
	 * 22.
	 */
	private Map<String, Integer>	checkCountMap	= new HashMap<String, Integer>();		// 小属性里面的id和可选数量
	private Map<String, Integer>	hasChoosedMap	= new HashMap<String, Integer>();		// 已经选择的小属性的id和id对应的已经选择的个数
	private ShowGuigePopupWindowFC	showGuigePopupWindow;									// 规格菜单
	/**
	 * Purchase limit; 0 or less means no limit in every check here. refreshPage may overwrite the
	 * value from loadData with the limit of the selected combination.
	 */
	private int						max_num;
	/**
	 * Minimum quantity: the first join adds this many at once, and jian removes the whole batch
	 * when the count falls to it.
	 */
	private int						min_num;
	/**
	 * Unit price used by the add and jian handlers; the add paths may switch it to oldPrice once a
	 * flash-sale limit is reached, while nowPrice keeps the price stored in new cart entries.
	 */
	private double					price;
	/**
	 * Starts at -1 until refreshPage reads a combination; handler case 5 and jian treat -1 like a
	 * positive flash-sale price, and a failed read sets it to 0.
	 */
	double seckill_price = -1;
	/**
	 * Stock of the selected combination; -1 skips every stock check in onClick, and
	 * showRemainCount hides the label for -1, 0 and values above 10.
	 */
	private int						stock_num;
	private List<OrderUnitFatherModel>	spec_list;

	private int						theme;
	private RelativeLayout			layout_viewpager;
	/**
	 * isChooseAddBtn is true once the user chooses to pay extra_price instead of reaching
	 * start_send_money; refreashPage saves it under store_id and clears it whenever this store's
	 * cart is empty or the minimum is met.
	 */
	private boolean					isFirstAddBtn, isChooseAddBtn;
	private TextView				tv_add_money;
	private TextView				tv_cha_how_buy, tv_qigou;
	/**
	 * When true, getCount and addCount match cart entries by the detail text as well as by goods
	 * id.
	 */
	private boolean					isFormat;
	private String					extra_price;
	private TextView te_dabao, te_remain;
	protected CustomProgress		dialog;
	/**
	 * Built by ChooseOk on a worker thread and read by handler cases 12 and 13 to pass to the next
	 * screen.
	 */
	private String					orderString;
	private TextView				tv_sj_desc;
	private RelativeLayout			re_img_car;
	/**
	 * Written by the worker in ifShowViews from getCount, so after a selection change it holds the
	 * old value until message 7 or 8 arrives.
	 */
	private int						CurrentCount	= 0;										// 当前数量
	private boolean					is_seckill_price;
	private TextView				xianshi;
	private ScrollView				ps_main;
	private TextView				tv_ps;
	private double					start_send_money;
	/**
	 * Raw map from property group id to "1", marking groups the user has touched; a copy goes into
	 * each new cart entry.
	 */
	private Map indexMap = new HashMap<>();
	private double delivery_money;
	protected com.torvinex.yxz.util.ImageLoader loader;
	/**
	 * Raw detail response kept so clearPage can parse it again and rebuild the side groups from
	 * new model objects.
	 */
	private String responseStr;
	private LinearLayout llshopimg;
	/**
	 * Per-unit packing charge of this item from the "_dabao" extra; each unit add or remove moves
	 * dabao and sumsMoney by it.
	 */
	private double _daobao;
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	private NoScrollWebView webview;
	/**
	 * Only assigned here, so the back button and any key set result 55 whenever mList is
	 * non-empty.
	 */
	private boolean isSetResult = true;

	 /**
	  * Thumbnail for the mini program share, made on the first share and reused after that.
	  */
	 Bitmap bitmapShare;
	private String titleWX;
	private String pathWX;
	private String imageWX;
	private String userNameWX;
	private String unitString;
	private String currentStoreName;
	private String currentGoodsId;

	/**
	 * Created with the activity on the main thread, so every case below runs on the UI thread;
	 * worker threads in this class post codes here for their view updates, and onDestroy removes
	 * every pending message.
	 */
	private final Handler			mHandler	= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Banner autoplay: every 3500 ms shows page what modulo the page count, then advances
			// what; with 3 pages and what 4 it shows page 1. While a touch pauses play it still
			// reschedules itself, so the loop runs until onDestroy.
			case 1:
				if (isContinue && topImgLength > 0) {
					
					advPager.setCurrentItem(what % topImgLength);
				what++;
					mHandler.sendEmptyMessageDelayed(1, 3500);
				} else {
					mHandler.sendEmptyMessageDelayed(1, 3500);
				}
				break;
			case 4:

				ifShowViews();

				refreashPage();
				break;
			// Adds side items without a spec value (count × suggested price) and spec side entries
			// from the popup (count × product price) to the base price. Example: two units at 3.5
			// plus one entry at 2 make 9, shown as 29 with base price 20. Side items carrying a
			// spec value are skipped in the first loop; the second loop counts entries from
			// fcFormateListAttribute.
			case 5:// 刷新份操
				fcSumMoney = 0;
				if(fcList!=null&&fcList.size()!=0){
					for (FGoodFatherModel fGoodFatherModel : fcList) {
						List<FGoodsModel> goods = fGoodFatherModel.getGoods();
						if (goods != null && goods.size() != 0) {
							for (FGoodsModel fGoodsModel : goods) {
								if (fGoodsModel.counts > 0&&TextUtils.isEmpty(fGoodsModel.getSpec_value())) {
									fcSumMoney = Utils.sum(fcSumMoney, Utils.mul(fGoodsModel.counts, fGoodsModel.getPrice_sug()));
								}
							}
						}
					}
				}
				if(fcFormateListAttribute!=null&&fcFormateListAttribute.size()!=0){
					for (Object object:fcFormateListAttribute) {
						if (object instanceof KDGoodsModel) {
					
						KDGoodsModel kdGoodsModel = (KDGoodsModel) object;
						if (kdGoodsModel.counts > 0) {
							fcSumMoney = Utils.sum(fcSumMoney,
									Utils.mul(kdGoodsModel.counts, kdGoodsModel.getProduct_price()));
						}
						}

					}
				}
				double sum = Utils.sum(fcSumMoney, price);
				te_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sum));
				tv_fc_price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sum));
				// Without a spec list this return leaves handleMessage, so the limit label and
				// showRemainCount are not refreshed for plain items.
				if (!isHaveAttribute) {
					return;
				}
				// Flash-sale label when the item is on sale and the combination price is positive
				// or still unread (-1); otherwise a plain limit label, hidden when max_num is 0.
				if (is_seckill_price&&(seckill_price>0||seckill_price==-1)) {
					if (xianshi.getVisibility() != View.VISIBLE) {
						xianshi.setVisibility(View.VISIBLE);
					}
					if (max_num > 0) {
						xianshi.setText(getResources().getString(R.string.limitDicountForCount,
								max_num,unitString));
					}else{
						xianshi.setText(getResources().getString(R.string.limitdicount));
					}
				} else {
					if (max_num > 0) {
						if (xianshi.getVisibility() != View.VISIBLE) {
							xianshi.setVisibility(View.VISIBLE);
						}
						xianshi.setText(getResources().getString(R.string.limitUnit, max_num,unitString));
					} else {
						if (xianshi.getVisibility() != View.GONE) {
							xianshi.setVisibility(View.GONE);
						}
					}
				}
				showRemainCount();
				break;
			// Sent first by refreshPage, because a new spec combination resets every property
			// chip.
			case 6:// 清空选择框样式
				if (li_add_beizhu.getChildCount() != 0) {
					int childCount = li_add_beizhu.getChildCount();
					for (int i=0;i<childCount;i++) {
						// Each row of li_add_beizhu is a LinearLayout with an mflow child, as
						// built by getView(PeiCanModel).
						FlowLayout mflow = (FlowLayout) ((LinearLayout) li_add_beizhu.getChildAt(i)).findViewById(R.id.mflow);
						int childCount2 = mflow.getChildCount();

						for (int j = 0; j < childCount2; j++) {
							((TextView) mflow.getChildAt(j).findViewById(R.id.text)).setSelected(false);
						}
					}
				}
				break;
			case 7:// 隐藏加入购物车按钮-显示加减+号
					// 如果加减按钮不存在时将其显示，同时将加入购物车按钮隐藏
				if (li_add_jian.getVisibility() != View.VISIBLE) {
					li_add_jian.setVisibility(View.VISIBLE);
				}
				if (te_join_shopcar.getVisibility() != View.GONE) {
					te_join_shopcar.setVisibility(View.GONE);
				}
				// CurrentCount was set by the ifShowViews worker just before it posted 7.
				numcounts.setText(CurrentCount + "");

				showRemainCount();
				break;
			case 8:// 反之

				if (te_join_shopcar.getVisibility() != View.VISIBLE) {
					te_join_shopcar.setVisibility(View.VISIBLE);
				}
				if (li_add_jian.getVisibility() != View.GONE) {
					li_add_jian.setVisibility(View.GONE);
				}

				showRemainCount();
				break;
			case 11:// 刷新购物车界面
				refreashPage();
			
				ifShowViews();
				break;

			case 12:// 点击了购物车里面的去结算,传递订单字符串（用于提交订单界面获取数据）
				
				hideProgressDialog();
				// An empty order string only hides the dialog and leaves the user here.
				if (!TextUtils.isEmpty(orderString)) {
					// In sub-package mode the order string goes back through ChooseCompletedEvent
					// and both this screen and KDSubpackageActivity close; otherwise the submit
					// screen opens, with deliverExtraPrice 1 when the user chose to pay
					// extra_price.
					if (SHTApp.isSubPackage) {
						EventBus.getDefault().post(new ChooseCompletedEvent(orderString,null));
						AppManager.getAppManager().finishActivity(KDSubpackageActivity.class);
						finish();
					}else {
					Intent intent = new Intent(OrderDetailActivityNewVersion.this, KDSubmitActivityNewVersion.class);
					intent.putExtra("orderString", orderString);
					intent.putExtra("store_id", store_id);
					if (isChooseAddBtn) {
						intent.putExtra("deliverExtraPrice", 1);
					} else {
						intent.putExtra("deliverExtraPrice", 0);
					}
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("extra_price", extra_price);
					startActivity(intent);
					}
				}
				break;
			case 13:
				// 进行分包，分成多个订单
				Intent intent = new Intent(OrderDetailActivityNewVersion.this, SubpackageActivity.class);
				// Opens the split-order screen for result with request code 55, passing mList when
				// present.
				intent.putExtra("orderString", orderString);
				if (mList != null) {
					intent.putExtra("list", (Serializable) mList);
				}
				intent.putExtra("store_id", store_id);
				hideProgressDialog();
				startActivityForResult(intent, 55);
				break;
				
			case 15:
				// After a side-item add, clearPage drops the side choices and rebuilds the groups,
				// refreashPage recomputes the cart totals, and a toast confirms.
				clearPage();
				refreashPage();
				Toast("已加入购物车！");
				break;
			case 16:
				// Rebuilds the side groups so counts changed by the spec popup appear, then case 5
				// recomputes the price.
				if (fcList != null && fcList.size() != 0) {
					findViewById(R.id.re_fc_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.re_old_btn).setVisibility(View.GONE);
					li_fc.setVisibility(View.VISIBLE);
					li_fc.removeAllViews();
					for (FGoodFatherModel model : fcList) {
						li_fc.addView(getView(model));
					}
				}
				mHandler.sendEmptyMessage(5);
				break;

			case 22:
				// Toggles the first chip of every property group that has values, with the same
				// limit rules as clickButtom2 using chip 0, and rebuilds nameLitleMap and
				// myTypeList for each group.
				if (properties_list != null && properties_list.size() != 0) {
					int propertiesCount = properties_list.size();
					for (int i = 0; i < propertiesCount; i++) {
						PeiCanModel model = properties_list.get(i);
						List<String> inputListStrings = model.getVal();
						if (inputListStrings == null || inputListStrings.size() == 0) {
							continue;
						}
						isOneAttribute = true;
						String id = model.getId_();
						// Row i of li_add_beizhu must match entry i of properties_list, as
						// loadPeiCai builds them.
						LinearLayout whole = (LinearLayout) li_add_beizhu.getChildAt(i);
						FlowLayout mflow2 = (FlowLayout) whole.findViewById(R.id.mflow);
						int childCount = mflow2.getChildCount();
						int allowCount = model.getNum();

						if (checkCountMap != null && checkCountMap.containsKey(id)) {
							allowCount = getAllowCount(id);
						}

						int hasChoosedCount = 0;
						for (int j = 0; j < childCount; j++) {
							boolean selected = ((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).isSelected();
							if (selected) {
								hasChoosedCount++;
							}
						}
						if (hasChoosedCount >= allowCount) {
							if (allowCount == 1) {// 只能选一个
								// 直接设置成想要的选择结果就行了
								if ((((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).isSelected())) {
									((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).setSelected(false);
								} else {
									for (int j = 0; j < childCount; j++) {
										((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).setSelected(false);
									}
									((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).setSelected(true);
								}
							} else {// 有多个属性值可选，此时选择的结果已经达到最多的个数

								if ((((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).isSelected())) {
									((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).setSelected(false);
								} else {
									Toast("最多只能选择" + allowCount + "个");
								}
							}

						} else {// 可选结果没有达到最多的个数
							if (allowCount == 1) {// 只能选一个
								// 直接设置成想要的选择结果就行了
								for (int j = 0; j < childCount; j++) {
									((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).setSelected(false);
								}
							}
							if ((((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).isSelected())) {
								((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).setSelected(false);
							} else {
								((TextView) mflow2.getChildAt(0).findViewById(R.id.text)).setSelected(true);
							}

						}
						nameLitleMap.put(i, "");
						indexMap.put(id, "1");
						StringBuilder sb = new StringBuilder();
						if (properties_list != null && properties_list.size() != 0) {
							PeiCanModel peiCanModel = properties_list.get(i);
							List<String> inputListStrings2 = peiCanModel.getVal();
							// The group's old entries are removed from the end backwards so
							// removal does not shift indexes still to be visited.
							if (myTypeList.size()!=0) {
								for (int j = myTypeList.size()-1 ; j >= 0; j--) {
									TypeModel2 typeModel2 = myTypeList.get(j);
									if (typeModel2.getList_id().equals(id)) {
										myTypeList.remove(typeModel2);
									}
								}
							}
							if (inputListStrings2 != null && inputListStrings2.size() != 0) {
								for (int j = 0; j < childCount; j++) {
									boolean selected = ((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).isSelected();
									if (selected) {
										TypeModel2 typeModel  = new TypeModel2();
										typeModel.setId(j+"");
										typeModel.setList_id(id);
										typeModel.setName(inputListStrings2.get(j).toString());
										myTypeList.add(typeModel);
										sb.append(inputListStrings2.get(j));
										sb.append("-");
									}
								}
								if (sb.toString().endsWith("-")) {
									String string1 = sb.toString().substring(0, sb.length() - 1);
									nameLitleMap.put(i, string1);
									ifShowViews();
									continue;
								} else {
									nameLitleMap.put(i, sb.toString());
								}
							}
						}

						ifShowViews();
					}
				}
			default:
				break;
			}
		}
	};
	private Map<String,View> viewMap = new HashMap<String,View>();
	private List<FGoodsModel>	fcFormateList = new ArrayList<FGoodsModel>();
	private List<KDGoodsModel>	fcFormateListAttribute = new ArrayList<KDGoodsModel>();
	private double	fcSumMoney = 0;
	boolean isLoadCompletd = false;
	/**
	 * Cancels this page's requests and removes every queued handler message, so neither the banner
	 * loop nor a worker's late message reaches views after destruction; the selection maps are
	 * emptied.
	 */
	@Override
	public void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		AppManager.getAppManager().finishActivity(OrderDetailActivityNewVersion.class);
		if (null != viewList)
			viewList.clear();
		imageViews = null;
		hideProgressDialog();
		mHandler.removeCallbacksAndMessages(null);
		if (idMap != null && !idMap.isEmpty()) {
			idMap.clear();
		}
		if (nameMap != null && !nameMap.isEmpty()) {
			nameMap.clear();
		}
		listJsonObject = null;
		if (spec_list != null) {
			spec_list.clear();
		}
		if (checkCountMap != null) {
			checkCountMap.clear();
		}
		if (nameLitleMap != null) {
			nameLitleMap.clear();
		}
		super.onDestroy();

	}

	/**
	 * Re-syncs totals with the global cart on return from another screen, but only after the first
	 * detail response has been loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isLoadCompletd)
		refreashPage();
	}

	/**
	 * Reads cart totals, store data and flags from the intent, binds views, then calls doAction
	 * and refreashPage. dialog is created before showProgressDialog, which does nothing while it
	 * is null, and the views loadData uses are bound before doAction; refreashPage runs at once so
	 * the badge and minimum label reflect the global cart before the response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_formate_newversion);
		 webview= (NoScrollWebView) findViewById(R.id.webview);
		((TextView) findViewById(R.id.tv_beizhu_desc)).setText(SHTApp.getForeign("我要备注"));
		((TextView) findViewById(R.id.goodTitle)).setText(SHTApp.getForeign("商品详情"));
		ps_main = (ScrollView) findViewById(R.id.ps_main);
		xianshi = (TextView) findViewById(R.id.xianshi);
		String shop_fitment_color = getIntent().getStringExtra("shop_fitment_color");
		tv_fc_price = (TextView) findViewById(R.id.tv_fc_price);
		parameterStore = new ParameterStore(this);
		// deliverExtraPrice from the caller restores the user's choice to pay extra.
		isChooseAddBtn = getIntent().getBooleanExtra("deliverExtraPrice", false);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);
		tv_add_money = (TextView) findViewById(R.id.tv_add_money);
		tv_add_money.setOnClickListener(this);
		store_img = getIntent().getStringExtra("store_img");
		extra_price = getIntent().getStringExtra("extra_price");
		// extra_price may be absent; it is formatted as given into the add-money text.
		tv_add_money.setText(Html.fromHtml(getResources().getString(R.string.addmoney, extra_price)));
		mList = SHTApp.getKDList();// 获取之前添加的数据
		sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
		store_id = getIntent().getStringExtra("store_id");
		theme = getIntent().getIntExtra("theme", 0);
		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		delivery_money = getIntent().getDoubleExtra("delivery_money", 0);
		tv_qigou = (TextView) findViewById(R.id.tv_qigou);
		dabao = getIntent().getDoubleExtra("dabao", 0);
		te_remain = (TextView) findViewById(R.id.te_remain);
		_daobao = getIntent().getDoubleExtra("_dabao", 0);
		is_close = getIntent().getIntExtra("is_close", 0);
		sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
		isFormat = getIntent().getBooleanExtra("isFormat", false);
		dialog = new CustomProgress(this);
		goods_id = getIntent().getStringExtra("id");
		// w is the size of each banner dot in pixels.
		w = (int) getResources().getDimension(R.dimen.margintop8);
		// 轮播图控件-----------------------------------
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = ImageLoader.getInstance();
		findViewById(R.id.top_backs).setOnClickListener(this);
		re_img_car = (RelativeLayout) findViewById(R.id.re_img_car);
		re_img_car.setBackground(Utils.getRoundRectDrawable(100,
				Color.parseColor("#202020"), true, 10));
		name = (TextView) findViewById(R.id.name);
		showProgressDialog("加载中...",true);
		sales = (TextView) findViewById(R.id.sales);
		haoping = (TextView) findViewById(R.id.haoping);
		inflater = LayoutInflater.from(getApplicationContext());
		li_add = (LinearLayout) findViewById(R.id.li_add);
		te_join_shopcar = (TextView) findViewById(R.id.te_join_shopcar);
		te_join_shopcar.setOnClickListener(this);
		te_join_shopcar.setText(SHTApp.getForeign("加入购物车"));
		((TextView) findViewById(R.id.tv_add_shop_btn)).setText(SHTApp.getForeign(getResources().getString(R.string.addshopcar)));
		numcounts = (TextView) findViewById(R.id.numcounts);
		jian = (ImageView) findViewById(R.id.jian);
		add = (ImageView) findViewById(R.id.add);
		li_add_jian = (LinearLayout) findViewById(R.id.li_add_jian);
		te_price = (TextView) findViewById(R.id.te_price);
		li_add_beizhu = (LinearLayout) findViewById(R.id.li_add_beizhu);
		shopCart = (ImageView) findViewById(R.id.img_car);
		bottom_text = (TextView) findViewById(R.id.price_newcar);
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		buyNumView = new BadgeView(this, llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10f);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		li_fc = (LinearLayout) findViewById(R.id.li_fc);
		// The header takes the shop colour when one is passed as a hex string without "#", else
		// the default background.
		if (!TextUtils.isEmpty(shop_fitment_color)) {
			findViewById(R.id.re_choose_color_top_new).setBackgroundColor(Color.parseColor("#" + shop_fitment_color));
		} else {
			changeBackgroundResources(findViewById(R.id.re_choose_color_top_new));
		}

		btn_sure.setText(SHTApp.getForeign("去结算"));
		btn_sure.setOnClickListener(this);
		// Checkout button and cart icon start disabled; refreashPage enables them when this
		// store's cart has items.
		btn_sure.setEnabled(false);
		changeBackgroundResources(btn_sure);
		shopCart.setOnClickListener(this);
		shopCart.setEnabled(false);
		add.setOnClickListener(this);
		jian.setOnClickListener(this);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		tv_cha_how_buy = (TextView) findViewById(R.id.tv_cha_how_buy);
		buyNumView.setText(sumsOrder + "");
		loader = new com.torvinex.yxz.util.ImageLoader(getApplicationContext(), true);
		findViewById(R.id.share_kd).setOnClickListener(this);
		tv_ps = (TextView) findViewById(R.id.tv_ps);
		findViewById(R.id.re_fc_btn).setOnClickListener(this);
		findViewById(R.id.re_fc_btn).setBackground(Utils.getRoundRectDrawable(60, SHTApp.mobile_head_color, true, 10));
		doAction();
		refreashPage();
	}

	/**
	 * Shows the remaining stock only when it is 1 to 10: stock 7 shows the label, while 12, 0 and
	 * -1 hide it.
	 */
	private void showRemainCount() {
		if (stock_num > 10 || stock_num == -1 || stock_num == 0) {
			if (te_remain.getVisibility() != View.GONE) {
				te_remain.setVisibility(View.GONE);
			}
			te_remain.setVisibility(View.GONE);
		} else {
			if (te_remain.getVisibility() != View.VISIBLE) {
				te_remain.setVisibility(View.VISIBLE);
			}
			te_remain.setText("剩余"+stock_num+unitString);
		}
	}

	/**
	 * Counts this item with the current selection in mList on a worker thread, then posts 7 (show
	 * the stepper with that count) or 8 (show the join button).
	 */
	private void ifShowViews() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CurrentCount = getCount();
				if (CurrentCount > 0) {
					mHandler.sendEmptyMessage(7);
				} else {
					mHandler.sendEmptyMessage(8);
				}
			}
		}).start();

	}

	// 点击规格选择之后或者点击加入购物车之后刷新页面
	private void refreashPage() {
		// Returns with nothing changed while the store is closed (is_close 1). Otherwise it
		// recomputes sumsOrder, sumsMoney and dabao from global cart entries of store_id with a
		// positive count, updates the badge, totals, packing line and checkout state against
		// start_send_money, and stores the count in SHTApp.storeGoodsCount.
		if (is_close == 1) {// 店铺打烊中
			return;
		}

		showRemainCount();
		
		// The delivery fee line is hidden in both branches; only its text is set.
		if (delivery_money>=0) {
			tv_ps.setVisibility(View.GONE);
			tv_ps.setText( "另需配送费"+SHTApp.urrency_symbol + Utils.doubleTrans(delivery_money));
		} else {
			tv_ps.setVisibility(View.GONE);
		}
		if (SHTApp.getKDList().size() > 0) {
			sumsOrder = 0;
			dabao = 0;
			sumsMoney = 0;
			List<KDGoodsModel> list = SHTApp.getKDList();
			for (KDGoodsModel KDGoodsModel : list) {
				if (!TextUtils.isEmpty(KDGoodsModel.getStore_id()) && KDGoodsModel.getStore_id().equals(store_id)) {
					if (KDGoodsModel.counts <= 0) {
						continue;
					}
					sumsOrder = sumsOrder + KDGoodsModel.counts;
					dabao = Utils.sum(KDGoodsModel.getPacking_charge(), dabao);
					double mul = Utils.mul(KDGoodsModel.counts, KDGoodsModel.getProduct_price());
					// Flash-sale entries with a limit (limit_type other than 1, max_num above 0)
					// charge units beyond max_num at o_price. Example: 5 units, max 2, price 8,
					// o_price 12 give 2×8 + 3×12 = 52 instead of 40.
					if (KDGoodsModel.isIs_seckill_price()
							&& KDGoodsModel.getLimit_type() != 1
							&& KDGoodsModel.getMax_num() > 0) {
						if (KDGoodsModel.counts > KDGoodsModel.getMax_num()) {
							int i = KDGoodsModel.counts - KDGoodsModel.getMax_num();
							double mul2 = Utils.mul(KDGoodsModel.getMax_num(), KDGoodsModel.getProduct_price());
							mul2 = Utils.sum(mul2,Utils.mul(i, KDGoodsModel.getO_price()));
							mul = mul2;
						}
					}
					sumsMoney = Utils.sum(mul, sumsMoney);
				}
			}
		} else {
			// With an empty global cart the extra-price choice is cleared and saved as false for
			// this store.
			sumsOrder = 0;
			isChooseAddBtn = false;
			parameterStore.putBoolean(store_id,false);
			parameterStore.commit();
		}

		if (sumsOrder > 0) {
			buyNumView.setText(sumsOrder + "");
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();
			re_img_car.setBackground(Utils.getRoundRectDrawable(100, SHTApp.mobile_head_color, true, 10));
			shopCart.setEnabled(true);
			bottom_text.setVisibility(View.VISIBLE);
			bottom_text.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sumsMoney));

			if (dabao > 0) {
				if (te_dabao.getVisibility() != View.VISIBLE) {
					te_dabao.setVisibility(View.VISIBLE);
				}
			} else {
				if (te_dabao.getVisibility() != View.GONE) {
					te_dabao.setVisibility(View.GONE);
				}
			}
			te_dabao.setText("(打包费:" + SHTApp.urrency_symbol + Utils.doubleTrans(dabao) + ")");
			// Below the minimum order: if the user chose to pay extra, checkout is allowed and the
			// total shows money plus extra_price; otherwise checkout hides and the shortfall
			// shows, e.g. minimum 20 and money 14.5 show 5.5 still needed.
			if (start_send_money > sumsMoney) {
				if (isChooseAddBtn) {
					btn_sure.setVisibility(View.VISIBLE);
					btn_sure.setEnabled(true);
					parameterStore.putBoolean(store_id, isChooseAddBtn);
					parameterStore.commit();

					tv_cha_how_buy.setVisibility(View.GONE);
					tv_add_money.setVisibility(View.GONE);
					bottom_text.setText(SHTApp.urrency_symbol + Utils.doubleTrans(
							Utils.sum(sumsMoney, Utils.stringToDouble(extra_price))));
				} else {
					btn_sure.setVisibility(View.GONE);
					btn_sure.setEnabled(false);
					parameterStore.putBoolean(store_id, false);
					parameterStore.commit();
					tv_cha_how_buy.setVisibility(View.VISIBLE);
					tv_cha_how_buy
							.setText(SHTApp.getForeign("差")+SHTApp.urrency_symbol
									+ Utils.doubleTrans(Utils.sub(start_send_money, sumsMoney)) + SHTApp.getForeign("起送" ));
					double str_extra_price = Utils.stringToDouble(extra_price);
					// The add-money offer appears only when extra_price parses to a positive
					// value.
					if (str_extra_price > 0) {
						tv_add_money.setVisibility(View.VISIBLE);
						isChooseAddBtn = false;
						tv_add_money.setText(
								Html.fromHtml(getString(R.string.addmoney, extra_price)));
					}
				}
			} else {
				// Minimum reached: the extra-price choice no longer applies, so it is cleared and
				// saved as false.
				parameterStore.putBoolean(store_id, false);
				parameterStore.commit();
				// 满足起送价
				btn_sure.setVisibility(View.VISIBLE);
				btn_sure.setEnabled(true);
				tv_cha_how_buy.setVisibility(View.GONE);
				isChooseAddBtn = false;
				tv_add_money.setVisibility(View.GONE);
			}
		} else {
			// No items for this store: every total resets, checkout disables, and the minimum
			// order text shows alone when it is 0 or more.
			tv_add_money.setVisibility(View.GONE);
			isChooseAddBtn = false;
			parameterStore.putBoolean(store_id, false);
			parameterStore.commit();
			sumsMoney = 0;
			dabao = 0;
			shopCart.setEnabled(false);
			btn_sure.setEnabled(false);
			btn_sure.setVisibility(View.GONE);
			bottom_text.setVisibility(View.GONE);
			if (start_send_money >= 0) {
				tv_cha_how_buy.setVisibility(View.VISIBLE);
				tv_cha_how_buy.setText(SHTApp.urrency_symbol + Utils.doubleTrans(start_send_money)
						+ SHTApp.getForeign("起送"));
			} else {
				tv_cha_how_buy.setVisibility(View.GONE);
			}
			buyNumView.setVisibility(View.GONE);
			re_img_car.setBackground(Utils.getRoundRectDrawable(100, Color.parseColor("#202020"), true, 10));
			if (tv_add_money.getVisibility()!=View.GONE) {
				tv_add_money.setVisibility(View.GONE);
			}
			if (te_dabao.getVisibility() != View.GONE) {
				te_dabao.setVisibility(View.GONE);
			}
		}
		// Publishes this store's item count, keyed by store_id, in SHTApp.storeGoodsCount.
		SHTApp.storeGoodsCount.put(store_id, sumsOrder);

	}

	/**
	 * Banner page count used by the autoplay modulo; it stays 0 until loadTopImg runs, which keeps
	 * case 1 from dividing by zero.
	 */
	private int	topImgLength;
	private TextView tv_fc_price;
	private ParameterStore parameterStore;
	/**
	 * Object keyed by spec ids joined with "_" (see getIds); each value holds price, old price,
	 * stock, flash-sale price, limit and properties for that combination.
	 */
	private JsonObject listJsonObject;
	
	/**
	 * Parses the detail response; fields change only when errorCode is 0 and errorMsg is "success"
	 * with a result. It fills share data, banner, labels, price, stock and limits, builds the side
	 * groups, then calls loadAttribute and loadPeiCai; spec_list, price and listJsonObject are set
	 * first because loadAttribute starts refreshPage, which reads them. The scroll view is shown
	 * in every case.
	 */
	private  void loadData(String response) {
		responseStr = response;
			OrderDetailContentModel orderContentModel = SHTApp.gson.fromJson(response, OrderDetailContentModel.class);
			if (orderContentModel != null) {
				if (orderContentModel.getErrorCode() == 0 && orderContentModel.getErrorMsg().equals("success")) {
					OrderResultModel result = orderContentModel.getResult();
					if (result == null) {
						return;
					}
					listJsonObject = result.getList();
					productImg = result.getImage();
					store_name = result.getName();
					if (result != null) {
						share_url = result.getShare_url();
						share_pic = result.getShare_image();
						share_title = result.getShare_title();
						share_content = result.getShare_content();

						// When share_wx is "wxapp", the mini program fields are kept and
						// openShareWindow sends a mini program card instead of a web page.
						String share_str = result.getShare_wx();
						if (!TextUtils.isEmpty(share_str)) {
							if (share_str.equals("wxapp")) {
								ShareWXModel share_wx_info = result.getShare_wx_info();
								if (share_wx_info != null) {
									userNameWX = share_wx_info.getUserName();
									pathWX = share_wx_info.getPath();
									imageWX = share_wx_info.getImage();
									titleWX = share_wx_info.getTitle();
								}
							}
						}
					}
					if (!TextUtils.isEmpty(share_pic)) {
						loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));
					}
					if (!result.isPic_empty()) {// 图片集合不为空
						loadTopImg(result.getPic_arr());
					}
					name.setText(result.getName());
					min_num = result.getMin_num();
					limit_type = result.getLimit_type();
					// Sales text shows the sold count with its unit when it parses above 0, else a
					// new-item label when is_new is 1, else nothing.
					if (Utils.stringToDouble(result.getSell_count())>0) {
						sales.setText(SHTApp.getForeign("已售") + result.getSell_count()+result.getUnit());
					}else{
						if (result.getIs_new()==1) {
							sales.setText(SHTApp.getForeign("新品上市"));
						}else{
							sales.setText("");							
						}
					}
				
					haoping.setText(SHTApp.getForeign("好评") + result.getReply_count());
					spec_list = result.getSpec_list();
					properties_list = result.getProperties_list();
					price = result.getPrice();
					nowPrice = price;
					oldPrice = result.getOld_price();
					stock_num = result.getStock_num();
					is_seckill_price = result.isIs_seckill_price();
					unitString = result.getUnit();
					if (min_num > 0) {
						tv_qigou.setVisibility(View.VISIBLE);
					    tv_qigou.setText(getResources().getString(R.string.min_num, min_num,unitString));
					} else {
						tv_qigou.setVisibility(View.GONE);
					}
					((TextView) findViewById(R.id.te_unit)).setText("/" + result.getUnit());
					max_num = result.getMax_num();
					// Flash-sale label unless limit_type is 1; otherwise a limit label whose
					// wording depends on limit_type being 0 or not, hidden without max_num.
					if (result.isIs_seckill_price()&&limit_type!=1) {
						if (xianshi.getVisibility() != View.VISIBLE) {
							xianshi.setVisibility(View.VISIBLE);
						}
						if (result.getMax_num()>0) {
							xianshi.setText(getResources().getString(R.string.limitDicountForCount,
									result.getMax_num(), result.getUnit()));
						} else {
							xianshi.setText(getResources().getString(R.string.limitdicount));
						}
					} else {
						if (result.getMax_num() > 0) {
							if (xianshi.getVisibility() != View.VISIBLE) {
								xianshi.setVisibility(View.VISIBLE);
							}
							if (result.getLimit_type()==0) {
								xianshi.setText(getResources().getString(R.string.limitDicountForCount1, result.getMax_num(),
										result.getUnit()));
							} else {
								xianshi.setText(getResources().getString(R.string.limitDicountForCount2, result.getMax_num(),
										result.getUnit()));	
							}
						} else {
							if (xianshi.getVisibility() != View.GONE) {
								xianshi.setVisibility(View.GONE);
							}
						}
					}

					// Side groups, each shown as a list by getView(FGoodFatherModel); when there
					// are any, re_fc_btn replaces the normal buttons.
					fcList = result.getSubsidiary_piece();
				
					if(fcList!=null&&fcList.size()!=0){
						findViewById(R.id.re_fc_btn).setVisibility(View.VISIBLE);
						findViewById(R.id.re_old_btn).setVisibility(View.GONE);
						li_fc.setVisibility(View.VISIBLE);
						li_fc.removeAllViews();
					for (FGoodFatherModel model : fcList) {
						li_fc.addView(getView(model));
					}
					}

					loadAttribute(spec_list);
					loadPeiCai();
					hideProgressDialog();
					// des is HTML for the webview and desc plain text; the whole section hides
					// when both are empty.
					String des = result.getDes();
					String desc = result.getDescribe();
					if (TextUtils.isEmpty(desc)) {
						tv_desc.setVisibility(View.GONE);
					} else {
						tv_desc.setVisibility(View.VISIBLE);
						tv_desc.setText(desc);
					}
					if (TextUtils.isEmpty(des)&&TextUtils.isEmpty(desc)) {
						findViewById(R.id.li_web).setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(des)) {
						webview.setVisibility(View.VISIBLE);
						// Forces every image to full width and wraps the HTML before saveFile
						// writes it to the cache and loads it.
						String replaceAll = result.getDes().replace("<img", "<img width=\"100%\"");
						replaceAll = "<html><body>"+replaceAll+"</html></body>";
						saveFile(replaceAll);
					} else {
						webview.setVisibility(View.GONE);
					}
				}
			}
			ps_main.setVisibility(View.VISIBLE);

	}
	/**
	 * Posts a scroll to the bottom of scroll: the offset is inner height minus scroll height,
	 * clamped at 0, so inner 1500 px and scroll 900 px give 600. The posted task runs later on the
	 * calling thread's looper, after the current work.
	 */
	public static void scroll2Bottom(final ScrollView scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// 内层高度超过外层
				int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
				if (offset < 0) {
					System.out.println("定位...");
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}
	
	/**
	 * Builds one side group: name, a min/max hint and a list whose rows have plus, minus and spec
	 * buttons; viewMap keeps the name row keyed by group name. Hint cases: a positive minimum
	 * equal to the maximum asks for exactly that many; any other positive minimum shows both
	 * bounds; a maximum alone shows it; neither hides the hint.
	 */
	private View getView(final FGoodFatherModel model) {
		View view = inflater.inflate(R.layout.item_fc, null);
		View li_name_main = view.findViewById(R.id.li_name_main);
		viewMap.put(model.getName(),li_name_main);
		((TextView) view.findViewById(R.id.name)).setText(model.getName());
		TextView desView = ((TextView) view.findViewById(R.id.desc));
		if (model.getMininum()>0) {
			desView.setVisibility(View.VISIBLE);
			if (model.getMininum()==model.getMaxnum()) {
				desView.setText("("+SHTApp.getForeign("请选择")+model.getMininum()+SHTApp.getForeign("份)"));
			}else{
				desView.setText("("+SHTApp.getForeign("最少选择")+model.getMininum()+SHTApp.getForeign("份")+"，"+
						SHTApp.getForeign("最多选择")+model.getMaxnum()+SHTApp.getForeign("份")+
					")");
				
			}
		}else{
			if (model.getMaxnum()>0) {
				desView.setVisibility(View.VISIBLE);
				desView.setText("("+SHTApp.getForeign("最多选择")+model.getMaxnum()+SHTApp.getForeign("份")+")");
			}else{
				desView.setVisibility(View.GONE);
			}
		}
		ListViewForScrollView listview = (ListViewForScrollView) view.findViewById(R.id.listview);
		final FCAdapter fcAdapter = new FCAdapter(OrderDetailActivityNewVersion.this);
		fcAdapter.setList(model.getGoods());
		listview.setAdapter(fcAdapter);
		fcAdapter.setOnItemFCGoods(new FCAdapter.onClickItemFCGoods() {
			
			@Override
			public void action(boolean isAdd,int itemPosition,View view) {
				
				// Plus is refused when the group already holds its maximum or the item its own
				// maximum, 0 meaning no limit; e.g. group maximum 3 with items at 1 and 2 rejects
				// any further plus in that group.
				if (isAdd) {
					int fathermax = model.getMaxnum();
					int hasChooseFatherCount = getChooseIndex(model);
					if (hasChooseFatherCount>=fathermax&&fathermax!=0) {
						Toast("最多选择"+fathermax+"份-"+model.getName());
						return;
					}
					FGoodsModel fGoodsModel = model.getGoods().get(itemPosition);
					int sonmaxnum = fGoodsModel.getMaxnum_sug();
					
					if (fGoodsModel.getCounts()>=sonmaxnum&&sonmaxnum!=0) {
						Toast("最多选择"+sonmaxnum+"份-"+fGoodsModel.getName());
						return;
					}
					fGoodsModel.counts++;
					fcAdapter.notifyDataSetChanged();
					clickFC(fGoodsModel);
				}else{
					// Minus is clamped so a count never drops below 0.
					FGoodsModel goodsModel = model.getGoods().get(itemPosition);
					goodsModel.counts--;
					if (goodsModel.counts<=0) {
						goodsModel.counts = 0;
					}
					fcAdapter.notifyDataSetChanged();
					clickFC(goodsModel);
				}
			}

			// The spec button stores the side item's goods id and name, then fetches its details
			// to open the spec popup.
			@Override
			public void guige(int itemPosition,final View view) {
				FGoodsModel goodsModel = model.getGoods().get(itemPosition);
				currentGoodsId = goodsModel.getGoods_id();
				currentStoreName = goodsModel.getName();
				doActionForGuGeData();
			}
		});
		
		return view;
	}

	/**
	 * Keeps fcFormateList in step with one side item: updates the count of the entry with the same
	 * goods id, removes it at 0, or adds it when new and non-zero. Message 5 is queued first but
	 * runs after this method returns, so the price uses the updated list; returning straight after
	 * remove stops iteration over the changed list.
	 */
	private void clickFC(FGoodsModel goodsModel) {
		mHandler.sendEmptyMessage(5);
		if(fcFormateList!=null&&fcFormateList.size()!=0){
		for (Object object:fcFormateList) {
			if (object instanceof FGoodsModel) {
				FGoodsModel excit = (FGoodsModel) object;
				if (excit.getGoods_id().equals(goodsModel.getGoods_id())) {
					if (goodsModel.counts<=0) {
						fcFormateList.remove(object);
					}else{
						excit.counts = (goodsModel.counts);
					}
					return;
				}
			}
		}
		if (goodsModel.counts!=0) {
			fcFormateList.add(goodsModel);
		}
		}else{
			if (goodsModel.counts!=0) {
				fcFormateList.add(goodsModel);
			}
		}
		
	}

	// 获取子模块选择的总数
	private int getChooseIndex(FGoodFatherModel model) {
		// Returns 0 for a group without goods.
		int count = 0;
		List<FGoodsModel> list = model.getGoods();
		if ( list!= null && list.size() != 0) {
			for (FGoodsModel fGoodsModel : list) {
				count += fGoodsModel.getCounts();
			}
		}
		return count;
		
	}

	/**
	 * Posts the detail request for goods_id with device id, login ticket, language, city and app
	 * version, after cancelling this page's pending requests. On success loadData runs and
	 * isLoadCompletd lets onResume refresh; on error only the dialog hides.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest sr = new StringRequest(Method.POST, UrlUtil.new_KDinfo(),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
							loadData(response);
						isLoadCompletd = true;
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
					map.put("now_lang",SHTApp.now_lang_value);
				}
				map.put("now_city", SHTApp.area_id);
				map.put("app_version", "" +SHTApp.versionCode);
				map.put("goods_id", goods_id);
				return map;
			}
		};
		sr.setTag(TAG);
		SHTApp.getHttpQueue().add(sr);
	}
	public void saveFile(String myjson) {
	    // 取得文件名。
	    String filename = getCacheDir().toString() + File.separator +  "hello3.html" ;
	    FileOutputStream fos = null; 	
	    try {
	        // 创建文件。
	        File file = new File(filename);
	 
	        if (!file.exists()) {
	            File dir = new File(file.getParent());
	            dir.mkdirs();// 建立文件夹。
	            file.createNewFile();// 建立文件。
	        }
	
	    // 获取文件输出流。
	        fos = new FileOutputStream(file);
	    // 写数据到文件中。
	    fos.write(myjson.getBytes());
	     fos.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (fos != null) {// 关闭文件输出流。
	                fos.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	
	    webview.setVisibility(View.VISIBLE);
	    webview.loadUrl("file:///"+filename);
		hideProgressDialog();
	} 

	private List<PeiCanModel> properties_list;
	/**
	 * Rebuilds the property rows so row i of li_add_beizhu matches properties_list entry i;
	 * clickButtom2 and handler case 22 find chips by that index.
	 */
	private void loadPeiCai() {
		if (properties_list != null && properties_list.size() != 0) {
			findViewById(R.id.li_peicai).setVisibility(View.VISIBLE);
			if (li_add_beizhu.getChildCount() > 0) {
				li_add_beizhu.removeAllViews();
			}
			int count = properties_list.size();

			for (int i = 0; i < count; i++) {
				PeiCanModel jsonObject = properties_list.get(i);
				li_add_beizhu.addView(getView(jsonObject, i));
			}
		}

	}

	/**
	 * Each chip gets a clickButtom2 holding the group's own limit, the row index, the chip index
	 * and the group id.
	 */
	private View getView(PeiCanModel jsonObject, int index) {
		View view_item = inflater.inflate(R.layout.item_order, null);
		FlowLayout mflow = (FlowLayout) view_item.findViewById(R.id.mflow);
		((TextView) view_item.findViewById(R.id.name)).setText(jsonObject.getName());
		List<String> listText = jsonObject.getVal();
		if (listText != null && listText.size() != 0) {
			int listCount = listText.size();
			for (int j = 0; j < listCount; j++) {
				View child = inflater.inflate(R.layout.order_textview, null);
				((TextView) child.findViewById(R.id.text)).setText(listText.get(j));
				child.setOnClickListener(new clickButtom2(jsonObject.getNum(),index,j,jsonObject.getId_()));
				mflow.addView(child);
			}
		}
		return view_item;
	}

	/**
	 * Returns the limit stored for id; the default 1 applies only when the map is empty. Callers
	 * test containsKey first, since a missing id in a non-empty map would unbox null.
	 */
	private int getAllowCount(String id) {
		int allowCount = 1;
		if (checkCountMap != null && !checkCountMap.isEmpty()) {
			allowCount = checkCountMap.get(id);
		}
		return allowCount;
	}

	/**
	 * Toggles one property chip within the group's limit, then rebuilds that group's selection
	 * text and myTypeList entries and refreshes the stepper through ifShowViews.
	 */
	class clickButtom2 implements OnClickListener {
		private int index, clickIndex, num;
		private String fid;

		public clickButtom2(int num, int index, int clickIndex, String fid) {
			this.index = index;
			this.clickIndex = clickIndex;
			this.fid = fid;
			this.num = num;
		}

		@Override
		public void onClick(View v) {
			LinearLayout whole = (LinearLayout) li_add_beizhu.getChildAt(index);
			FlowLayout mflow2 = (FlowLayout) whole.findViewById(R.id.mflow);
			int childCount = mflow2.getChildCount();
			// A limit from checkCountMap for the selected combination overrides the group's own
			// num.
			int allowCount = num;
			if (checkCountMap != null && checkCountMap.containsKey(fid)) {
				allowCount = getAllowCount(fid);
			}

			int hasChoosedCount = 0;
			for (int j = 0; j < childCount; j++) {
				boolean selected = ((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).isSelected();
				if (selected) {
					hasChoosedCount++;
				}
			}
			// At the limit, a single-choice group switches to the clicked chip or clears it if it
			// is the selected one; a multi-choice group only lets a selected chip be cleared and
			// otherwise toasts. Example: limit 2 with A and B selected, clicking C toasts and
			// clicking A clears A.
			if (hasChoosedCount >= allowCount) {
				if (allowCount == 1) {// 只能选一个
					// 直接设置成想要的选择结果就行了
					if ((((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).isSelected())) {
						((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).setSelected(false);
					} else {
						for (int j = 0; j < childCount; j++) {
							((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).setSelected(false);
						}
						((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).setSelected(true);
					}
				} else {// 有多个属性值可选，此时选择的结果已经达到最多的个数

					if ((((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).isSelected())) {
						((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).setSelected(false);
					} else {
						Toast("最多只能选择" + allowCount + "个");
					}
				}

			} else {// 可选结果没有达到最多的个数
				// Below the limit a single-choice group clears every chip before the toggle, so at
				// most one stays selected.
				if (allowCount == 1) {// 只能选一个
					// 直接设置成想要的选择结果就行了
					for (int j = 0; j < childCount; j++) {
						((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).setSelected(false);
					}
				}
				if ((((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).isSelected())) {
					((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).setSelected(false);
				} else {
					((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).setSelected(true);
				}

			}
             // The group's text is reset and rebuilt from the chips now selected, joined with "-",
             // e.g. "Hot-Sweet"; the group id is marked in indexMap.
             nameLitleMap.put(index, "");
			 indexMap.put(fid, "1");
			 StringBuilder sb = new StringBuilder();
			if (properties_list != null && properties_list.size() != 0) {
				PeiCanModel peiCanModel = properties_list.get(index);
				List<String> inputListStrings2 = peiCanModel.getVal();
				if (myTypeList.size()!=0) {
					// Old entries of this group are removed from the end backwards so indexes
					// still to be visited stay valid.
					for (int j = myTypeList.size()-1 ; j >= 0; j--) {
						TypeModel2 typeModel2 = myTypeList.get(j);
						if (typeModel2.getList_id().equals(fid)) {
							myTypeList.remove(typeModel2);
					}
				}
				}
				if (inputListStrings2 != null && inputListStrings2.size() != 0) {
					for (int j = 0; j < childCount; j++) {
						boolean selected = ((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).isSelected();
						if (selected) {
							// Each selected chip is stored with its chip index as id, the group id
							// and its text.
							TypeModel2 typeModel  = new TypeModel2();
							typeModel.setId(j+"");
							typeModel.setList_id(fid);
							typeModel.setName(inputListStrings2.get(j).toString());
							myTypeList.add(typeModel);
							sb.append(inputListStrings2.get(j));
							sb.append("-");
						}
					}
					// A trailing "-" means at least one chip is selected, so it is cut off; both
					// paths end in ifShowViews.
					if (sb.toString().endsWith("-")) {
						String string1 = sb.toString().substring(0, sb.length() - 1);
						nameLitleMap.put(index, string1);
						ifShowViews();
						return;
					} else {
						nameLitleMap.put(index, sb.toString());
					}
				}
			}

			ifShowViews();

		}
	}

	/**
	 * From the detail response; 1 sends the add paths in onClick to the plain limit branch and
	 * turns off excess pricing in refreashPage for entries it creates.
	 */
	private int	limit_type;
	/**
	 * Set once a non-empty spec list is built; without it handler case 5 skips the limit and stock
	 * labels.
	 */
	private boolean		isHaveAttribute;

	/**
	 * Rebuilds the spec rows and clears the spec id and name maps so getView can preselect the
	 * first chip of each row. refreshPage runs even without specs, which is how a plain item still
	 * gets message 5 and its price label.
	 */
	private void loadAttribute(List<OrderUnitFatherModel> spec_list) {
		if (spec_list != null && spec_list.size() != 0) {

			if (li_add.getChildCount() > 0) {
				li_add.removeAllViews();
			}
			if (idMap != null && !idMap.isEmpty()) {
				idMap.clear();
			}
			isHaveAttribute = true;

			if (nameMap != null && !nameMap.isEmpty()) {
				nameMap.clear();
			}
			int count = spec_list.size();

			for (int i = 0; i < count; i++) {
				OrderUnitFatherModel jsonObject = spec_list.get(i);

				li_add.addView(getView(jsonObject, i));
			}
		}
		refreshPage();

	}

	/**
	 * Builds one spec row: the first chip is selected and recorded in idMap and nameMap at this
	 * row's index unless that id is already a value in idMap; each chip gets a clickButtom with
	 * the row index, its id and its position.
	 */
	private View getView(OrderUnitFatherModel jsonObject, final int index) {
		View view_item = inflater.inflate(R.layout.item_order, null);
		FlowLayout mflow = (FlowLayout) view_item.findViewById(R.id.mflow);
		((TextView) view_item.findViewById(R.id.name)).setText(jsonObject.getName());
		List<OrderUnitSonModel> listJsonSonObjects = jsonObject.getList();
		View child;
		if (listJsonSonObjects != null && listJsonSonObjects.size() != 0) {
			int listJson = listJsonSonObjects.size();
			for (int j = 0; j < listJson; j++) {
				final OrderUnitSonModel unitSonModel = listJsonSonObjects.get(j);
				child = inflater.inflate(R.layout.order_textview, null);
				((TextView) child.findViewById(R.id.text)).setText(unitSonModel.getName());
				if (j == 0) {
					unitSonModel.setSelect(true);
					if (!idMap.containsValue(unitSonModel.getId_())) {
						idMap.put(index, unitSonModel.getId_());
						nameMap.put(index, unitSonModel.getName());

					}

					child.setSelected(true);
				} else {
					unitSonModel.setSelect(false);
				}

				child.setOnClickListener(new clickButtom(index, unitSonModel.getId_(),j));
				mflow.addView(child);

			}
		}
		return view_item;
	}

	/**
	 * Joins the selected id of each spec row in order with "_", e.g. rows choosing 12 and 30 give
	 * "12_30", the key into listJsonObject. A row missing from idMap appends "null"; without specs
	 * it returns null.
	 */
	private String getIds() {
		if (idMap != null) {
			if (spec_list != null && spec_list.size() != 0) {
				int count = spec_list.size();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < count; i++) {
					if (i == 0) {
						sb.append(idMap.get(i));
					} else {
						sb.append("_");
						sb.append(idMap.get(i));
					}

				}
				String string2 = sb.toString();
				return string2;
			}
		}

		return null;
	}

	/**
	 * Selects a spec chip: records its id and name for the row, clears every property selection
	 * and myTypeList, marks only the clicked chip in the row, and runs refreshPage for the new
	 * combination.
	 */
	class clickButtom implements OnClickListener {
		private String value;
		private int index;
		private int clickIndex;
		public clickButtom(int index, String value,int clickIndex) {
			this.index = index;
			this.value = value;
			this.clickIndex=clickIndex;
		}

		@Override
		public void onClick(View v) {
			if (idMap != null) {
				idMap.put(index, value);
			}
			List<OrderUnitSonModel> listJsonSonObjects = spec_list.get(index).getList();
			nameMap.put(index, listJsonSonObjects.get(clickIndex).getName());
			LinearLayout whole = (LinearLayout) li_add.getChildAt(index);
			FlowLayout mflow2 = (FlowLayout) whole.findViewById(R.id.mflow);
			int childCount = mflow2.getChildCount();
			// 清空属性之前点击的子数据
			nameLitleMap.clear();
			myTypeList.clear();
			for (int j = 0; j < childCount; j++) {
				((TextView) mflow2.getChildAt(j).findViewById(R.id.text)).setSelected(false);
			}
			((TextView) mflow2.getChildAt(clickIndex).findViewById(R.id.text)).setSelected(true);
			refreshPage();

		}
	}


	/**
	 * On a worker thread: posts 6 to clear property chips, looks up the current combination in
	 * listJsonObject for prices, stock, limit and property limits, then posts 5 to redraw the
	 * price. ifShowViews runs alongside it from the caller's thread.
	 */
	private void refreshPage() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(6);
				String ids = getIds();
				if (listJsonObject != null && !TextUtils.isEmpty(ids)) {
					JsonObject asJsonObject = listJsonObject.getAsJsonObject(ids);
					if (asJsonObject != null) {
						// If either read throws, seckill_price becomes 0 so the normal price below
						// is used; max_num keeps its earlier value when its own read did not
						// finish.
						try {
							seckill_price = asJsonObject.get("seckill_price").getAsDouble();
							max_num = asJsonObject.get("max_num").getAsInt();
						} catch (Exception e) {
							seckill_price = 0;
						}
						//判断是不是秒杀商品和秒杀价是否>0
						if(is_seckill_price&&seckill_price > 0){
							// The flash-sale price replaces price and nowPrice only for a
							// flash-sale item with a positive value.
							price = seckill_price;
							nowPrice = price;
						}else{
							price = asJsonObject.get("price").getAsDouble();
							nowPrice = price;
						}
						oldPrice = asJsonObject.get("old_price").getAsDouble();
						// A JSON null stock cannot be read as an int, so either spacing of
						// "stock_num":null in the text maps it to 0.
						boolean	test = asJsonObject.toString().contains("\"stock_num\":null");
						boolean test2 = asJsonObject.toString().contains("\"stock_num\": null");
						if (test||test2) {
							stock_num = 0;
						}else{
							stock_num = asJsonObject.get("stock_num").getAsInt();
						}
						
						
					
						// Each property entry maps its id_ to num in checkCountMap; the map is
						// cleared only when the array is non-empty, so an empty or absent array
						// keeps the previous limits.
						JsonArray jsonArray = asJsonObject.getAsJsonArray("properties");
						if (jsonArray != null && jsonArray.size() != 0) {
							int propertyCount = jsonArray.size();
							checkCountMap.clear();
							for (int i = 0; i < propertyCount; i++) {
								JsonObject json = jsonArray.get(i).getAsJsonObject();
								checkCountMap.put(json.get("id_").getAsString(), json.get("num").getAsInt());
							}

						}

					}
				}
				
				mHandler.sendEmptyMessage(5);
			}
		}).start();
		ifShowViews();
	}

	/**
	 * Fetches the details of the side item picked in a side group (currentGoodsId), cancelling
	 * this page's other pending requests, and opens a ShowGuigePopupWindowFC with the current
	 * totals and fcFormateListAttribute. When the popup closes, a worker sums the counts of list
	 * entries for that item, writes the sum into the first matching side item and posts 16 to
	 * redraw the groups.
	 */
	private void doActionForGuGeData() {
		showProgressDialog("加载中...");
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest sr = new StringRequest(Method.POST, UrlUtil.new_KDinfo(),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						OrderDetailContentModel orderContentModel = SHTApp.gson.fromJson(response, OrderDetailContentModel.class);
						if (orderContentModel != null) {
										if (orderContentModel.getErrorCode() == 0 && orderContentModel.getErrorMsg().equals("success")) {
											OrderResultModel result = orderContentModel.getResult();
											if (result == null) {
												hideProgressDialog();
												return;
											}
											showGuigePopupWindow = new ShowGuigePopupWindowFC(OrderDetailActivityNewVersion.this, orderContentModel, sumsMoney, start_send_money, sumsOrder, store_id, 0, true, is_close,
													extra_price, null, store_img,fcFormateListAttribute,currentStoreName);

											if (!showGuigePopupWindow.isShowing()) {
												showGuigePopupWindow.showAtLocation(advPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
											}
											
											showGuigePopupWindow.setCallBack(new InterFaces.dismissCallBack() {
												
												@Override
												public void callBack() {
													new Thread(new Runnable() {

														@Override
														public void run() {
															// Example: two entries of the same side item with
															// counts 1 and 2 set its count to 3; an empty list
															// changes nothing.
															if (fcFormateListAttribute.size()!=0) {
																int count = 0;
																for (Object object:fcFormateListAttribute) {
																	if (object instanceof KDGoodsModel) {
																		KDGoodsModel kdGoodsModel = (KDGoodsModel) object;
																		if (kdGoodsModel.getProduct_id().equals(currentGoodsId)) {
																			count+=kdGoodsModel.counts;
																		}
																	}
																}
																
																for (FGoodFatherModel fcModelFather:fcList) {
																	List<FGoodsModel> fcModelList = fcModelFather.getGoods();
																	if (fcModelList!=null&&fcModelList.size()!=0) {
																		for (FGoodsModel fcModel:fcModelList) {
																			if (fcModel.getGoods_id().equals(currentGoodsId)) {
																				fcModel.counts = count;
																				mHandler.sendEmptyMessage(16);
																				return;
																			}
																		}
																	}
																}
																
															}
														}
													}).start();
												}
											});
										}
									}
								hideProgressDialog();

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("now_lang",SHTApp.now_lang_value);
				map.put("now_city", SHTApp.area_id);
				map.put("app_version", SHTApp.versionCode + "");
				map.put("goods_id", currentGoodsId);
				return map;
			}
		};
		sr.setTag(TAG);
		SHTApp.getHttpQueue().add(sr);
	}

	/**
	 * Banner URLs in page order, passed to the image preview.
	 */
	private ArrayList<String>	topImgList	= new ArrayList<String>();
	private TextView bottom_text;

	/**
	 * 设置轮播图view
	 *
	 * @param list
	 */
	private void loadTopImg(ArrayList<BannerModel> list) {
		// Builds one page per banner and one dot per page only when there is more than one,
		// installs the adapter and listeners, and starts autoplay after 3500 ms. Pressing or
		// dragging pauses autoplay and lifting resumes it; returning false lets the pager still
		// handle the touch.
		if (list != null && list.size() != 0) {
			topImgLength = list.size();
			viewList = new ArrayList<View>();
			topImgList.clear();
			int count = list.size();
			for (int i = 0; i < count; i++) {
				BannerModel model = list.get(i);
				topImgList.add(model.getUrl());
				viewList.add(getTopView(i, model));
			}
		}
		if (viewList == null) {
			return;
		}
		imageViews = new ImageView[viewList.size()];
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.size() != 1) {
				View pointView = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
				params.leftMargin = 10;
				pointView.setLayoutParams(params);
				if (i == 0)
					pointView.setBackgroundResource(R.drawable.dot_focus1);
				else
					pointView.setBackgroundResource(R.drawable.dot_blur);
				Points.addView(pointView);

			}
		}

		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时暂停轮播
					isContinue = false;
					break;

				case MotionEvent.ACTION_MOVE:
					// 拖动时暂停轮播
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					break;
				}
				return false;
			}

		});
		if (null != mHandler) {
			mHandler.sendEmptyMessageDelayed(1, 3500);
		}
	}

	/**
	 * Next autoplay index; onPageSelected resets it to the shown page so autoplay continues from a
	 * manual swipe.
	 */
	int what = 0;

	/**
	 * 得到子viewpager所对应的view
	 *
	 * @param i
	 * @param model
	 * @return
	 */
	private View getTopView(final int i, BannerModel model) {
		// Loads the image into the page and, for the first page only, sizes the pager to screen
		// width keeping the image ratio: a 1080 px screen and a 750×500 image give height 1080/750
		// × 500 = 720. Tapping opens the preview at this page.
		View viewPager = inflater.inflate(R.layout.item_kd_info, null);
		final ImageView img = (ImageView) viewPager.findViewById(R.id.img);
		Glide.with(this).load(model.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (i == 0) {
					int width = resource.getWidth();
					int height = resource.getHeight();
					LinearLayout.LayoutParams layoutParams =
							(LinearLayout.LayoutParams) layout_viewpager.getLayoutParams();
					layoutParams.width = SHTApp.screenWidth;
					layoutParams.height = (int) Utils.mul(Utils.divide(SHTApp.screenWidth, width), height);
					layout_viewpager.setLayoutParams(layoutParams);
					FrameLayout.LayoutParams img_params = (FrameLayout.LayoutParams) img.getLayoutParams();
					img_params.height = layoutParams.height;
					img.setLayoutParams(img_params);
				}
			}
		});
		Glide.with(this).load(model.getUrl()).into(img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivityNewVersion.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", topImgList);
				intent.putExtra("image_index", i);
				intent.putExtra("name", "图片预览");

				startActivity(intent);
			}
		});
		return viewPager;
	}

	/**
	 * 指引界面改变时触发
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Moves the focus dot from prePosition to the newly selected page.
		 */
		@Override
		public void onPageSelected(int arg0) {
			what = arg0;
			Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
			Points.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
			prePosition = arg0;
		}
	}

	/**
	 * Empties both side selection lists, resets the price labels to the base price, and parses
	 * responseStr again so the side groups are rebuilt from new model objects with the counts in
	 * the response.
	 */
	private void clearPage() {
		fcFormateList.clear();
		fcFormateListAttribute.clear();
		fcSumMoney = 0;
		te_price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(price));
		tv_fc_price.setText(SHTApp.urrency_symbol +Utils.doubleTrans(price));
		OrderDetailContentModel orderContentModel = SHTApp.gson.fromJson(responseStr, OrderDetailContentModel.class);
		if (orderContentModel != null) {
			if (orderContentModel.getErrorCode() == 0 && orderContentModel.getErrorMsg().equals("success")) {
				OrderResultModel result = orderContentModel.getResult();
				if (result == null) {
					return;
				}
				fcList = result.getSubsidiary_piece();
				if(fcList!=null&&fcList.size()!=0){
					findViewById(R.id.re_fc_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.re_old_btn).setVisibility(View.GONE);
					li_fc.setVisibility(View.VISIBLE);
					li_fc.removeAllViews();
				for (FGoodFatherModel model : fcList) {
					li_fc.addView(getView(model));
				}
				}
			}
		}
	
	}

	/**
	 * Any key, not only back, sets result 55 with mList when it is non-empty, then default
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isSetResult) {
			if (mList != null && mList.size() != 0) {
				Intent intent = new Intent();
				intent.putExtra("list", (Serializable) mList);
				setResult(55, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Detail text of the current selection, set by addCount and sent in MyEvent; starts empty.
	 */
	String currentName = "";
	/**
	 * Quantity stored in a new cart entry; starts at 1 and becomes min_num when the join button
	 * has to add a minimum batch.
	 */
	int newCount  = 1;
	/**
	 * Dispatches clicks by view id; the add, jian and join paths move sumsOrder, sumsMoney and
	 * dabao at once, update the cart list, then post 11 so refreashPage recomputes totals from the
	 * global cart.
	 */
	@Override
	public void onClick(View v) {
		int[] start_location = new int[2];

		
		switch (v.getId()) {
		case R.id.top_backs:
			if (isSetResult) {
				if (mList != null && mList.size() != 0) {
					Intent intent = new Intent();
					intent.putExtra("list", (Serializable) mList);
					setResult(55, intent);
				}
			}
			finish();
			break;
		case R.id.add:// 添加小店ListView商品数量
			// Stock checks apply unless stock is -1: the count may not reach stock, and a minimum
			// larger than stock is refused.
			if (stock_num!=-1) {
				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
				if (min_num>0&&min_num>stock_num) {
					Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// For a flash-sale item with limit_type other than 1, reaching max_num only warns and
			// switches price to oldPrice, so further units count at the original price; other
			// items stop at max_num with a limit toast.
			if (is_seckill_price&&limit_type!=1) {
				if ((max_num > 0) && (CurrentCount >= max_num)) {
					// 限购上限了
					ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitbuy, max_num,unitString));
					price = oldPrice;
				}
			}else{
				if ((max_num > 0) && (CurrentCount >= max_num)) {
					// 限购上限了
					if (limit_type==0) {
						ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitDicountForCount1, max_num,unitString));
					}else{
						ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitDicountForCount2, max_num,unitString));
					}
					return;
				}	
			}
			// Totals move by one unit with its packing charge; addCount then raises the matching
			// cart entry and posts MyEvent.
			sumsOrder++;
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(OrderDetailActivityNewVersion.this);// buyImg是动画的图片
			buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
			setAnim(buyImg, start_location);// 开始执行动画
			dabao = sum(dabao, _daobao);
			sumsMoney = sum(sumsMoney, price);
			sumsMoney = sum(sumsMoney, _daobao);
			addCount(true);
			mHandler.sendEmptyMessage(11);
			break;
		case R.id.jian:// 减少小店ListView商品数量

			if (CurrentCount == 0) {
				return;
			}
			// Before removing, a flash-sale item picks the price of the unit being removed:
			// oldPrice above max_num, nowPrice at or below it.
			if (is_seckill_price&&(seckill_price>0||seckill_price==-1)) {
				if (max_num>0) {
					if (CurrentCount>max_num) {
						price = oldPrice;
					}else{
						price = nowPrice;
					}
				}
			}
			// At or below the minimum the whole batch goes: with minimum 3 and 3 in the cart the
			// count drops to 0 and money falls by 3 × price plus 3 × packing charge.
			if (min_num>0&&CurrentCount<=min_num) {
				CurrentCount=CurrentCount-min_num;
				sumsOrder = sumsOrder - min_num;
				sumsMoney = sub(sumsMoney, Utils.mul(price, min_num));
				dabao = sub(dabao, Utils.mul(_daobao, min_num));
				sumsMoney = sub(sumsMoney, Utils.mul(_daobao, min_num));
				addCount(false,min_num);
			}else{
				CurrentCount = CurrentCount - 1;
				sumsOrder = sumsOrder - 1;
				sumsMoney = sub(sumsMoney, price);
				dabao = sub(dabao, _daobao);
				sumsMoney = sub(sumsMoney, _daobao);
				addCount(false);
			}
			mHandler.sendEmptyMessage(11);
			break;

		// First add of this selection: refused when the store is closed or stock or limits are
		// hit; below min_num a whole minimum batch is added, e.g. minimum 3 and count 0 give count
		// 3 and money raised by 3 × price and 3 × packing charge. A worker then builds the cart
		// entry, posts MyEvent and appends the entry to mList.
		case R.id.te_join_shopcar:
			if (is_close == 1) {// 店铺打烊中
				Toast("店铺休息中！");
				return;
			}
			if (stock_num!=-1) {
				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
				
				if (min_num>0&&min_num>stock_num) {
					Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (is_seckill_price&&limit_type!=1) {
				if ((max_num > 0) && (CurrentCount >= max_num)) {
					// 限购上限了
					ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitbuy, max_num,unitString));
					price = oldPrice;
				}	
			}else{
				if ((max_num > 0) && (CurrentCount >= max_num)) {
					// 限购上限了
					if (limit_type==0) {
						ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitDicountForCount1, max_num,unitString));
					}else{
						ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitDicountForCount2, max_num,unitString));
					}
					return;
				}	
			}
			if (min_num>0&&CurrentCount<min_num) {
				CurrentCount=CurrentCount + min_num;
				newCount = min_num;
				sumsOrder = sumsOrder + min_num;
				// CurrentCount already includes the batch here, so packing and money use it as the
				// multiplier.
				dabao = sum(dabao, Utils.mul(_daobao, CurrentCount));
				sumsMoney = sum(sumsMoney, Utils.mul(price, CurrentCount));
				sumsMoney = sum(sumsMoney, Utils.mul(_daobao, CurrentCount));
				addCount(true,min_num);
			}else{
				CurrentCount = CurrentCount + 1;
				sumsOrder = sumsOrder + 1;
				dabao = sum(dabao, _daobao);
				sumsMoney = sum(sumsMoney, price);
				sumsMoney = sum(sumsMoney, _daobao);
				addCount(true);
			}
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(OrderDetailActivityNewVersion.this);// buyImg是动画的图片
			buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
			setAnim(buyImg, start_location);// 开始执行动画
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The entry keeps nowPrice, o_price, limits and stock so refreashPage can
					// price units beyond max_num at the original price.
					KDGoodsModel model = new KDGoodsModel();
					model.counts = newCount;
					model.setStore_id(store_id);
					model.setDetail(getChooseAttribute());
					model.setProduct_name(name.getText().toString());
					model.setProduct_price(nowPrice);// 如果是秒杀商品的话，原价需要重新设置。
					model.setProduct_image(productImg);
					model.setProduct_id(goods_id);
					model.setPacking_charge(_daobao);
					model.setHas_format(isFormat);
					model.setStore_img(store_img);
					model.setStore_name(store_name);
					model.setStart_send_money(start_send_money);
					model.setExtra_price(extra_price);
					//秒杀商品有useSeckillPrice字段 || 是否有限定数量
					model.setMax_num(max_num);
					model.setMin_num(min_num);
					model.setLimit_type(limit_type);
					if (is_seckill_price&&seckill_price>0) {
						model.setIs_seckill_price(true);
					}else{
						model.setIs_seckill_price(false);
					}
					model.setO_price(oldPrice);
					model.setMax_num(max_num);
					model.setStock(stock_num);
					model.setUnit(unitString);
					EventBus.getDefault().post(new MyEvent(true,isFormat,model, goods_id, currentName, sumsMoney, dabao, sumsOrder,newCount));
					setAttributeIds(model);
					// Copies are taken so later chip changes do not alter the stored entry.
					model.setIndexMap(new HashMap<String, String>(indexMap));
					model.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
					mList.add(model);
					mHandler.sendEmptyMessage(11);
				}
				
			}).start();
			break;

		// The cart popup is created once and reused; its callbacks adjust totals, post MyEvent,
		// ClearEvent or AddEvent, and post 11. A showing popup is not reopened, and an empty mList
		// gives a toast instead of data.
		case R.id.img_car:
			if (showCarPopupWindow == null) {
				showCarPopupWindow = new ShowCarPopupWindow(OrderDetailActivityNewVersion.this,
						name.getText().toString());
				showCarPopupWindow.setExtra_price(extra_price);

				showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

					@Override
					public void jian(double min_price, double extra, boolean isformate, String good_id, String name,
							int max_num, boolean ischecked,int i) {
						// When the popup reports the minimum batch (ischecked), that goods' whole
						// minimum i is taken off the count and money; extra is already the batch's
						// packing fee.
						if (ischecked==true) {
							sumsOrder = sumsOrder - i;
							sumsMoney = sub(sumsMoney, Utils.mul(min_price, i));
							sumsMoney = sub(sumsMoney, extra);
							buyNumView.setText(sumsOrder + "");
							dabao = sub(dabao, extra);
						}else{
						sumsOrder = sumsOrder - 1;
						sumsMoney = sub(sumsMoney, min_price);
						sumsMoney = sub(sumsMoney, extra);
						buyNumView.setText(sumsOrder + "");
						dabao = sub(dabao, extra);
						}
						EventBus.getDefault().post(new MyEvent(false, isformate, null, good_id, name, sumsMoney, dabao,
 sumsOrder, max_num));
						mHandler.sendEmptyMessage(11);
					}

					// Checkout needs a login ticket and a bound phone; each missing one opens its
					// own screen instead.
					@Override
					public void gopay() {

						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Toast(SHTApp.getForeign("请先登录!"));
							Intent intent = new Intent(OrderDetailActivityNewVersion.this, LoginActivity.class);
							startActivity(intent);
							return;
						}
						if (TextUtils.isEmpty(SHTApp.phone)) {
							Toast(SHTApp.getForeign("请绑定手机号!"));
							Intent intent = new Intent(OrderDetailActivityNewVersion.this, BindPhoneActivity.class);
							startActivity(intent);
							return;
						}
						ChooseOk(false);
					}

					// Empties mList, resets the totals and the extra-price choice, and posts
					// ClearEvent.
					@Override
					public void clear() {
						if (mList != null) {
							mList.clear();
						}
						dabao = 0;
						sumsOrder = 0;
						sumsMoney = 0;
						isChooseAddBtn = false;
						EventBus.getDefault().post(new ClearEvent());
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void add(double min_price, double extra, boolean isformate, String good_id, String name,
							int max_num) {
						sumsOrder = sumsOrder + 1;
						buyNumView.setText(sumsOrder + "");
						sumsMoney = sum(sumsMoney, min_price);
						sumsMoney = sum(sumsMoney, extra);
						dabao = sum(dabao, extra);
						EventBus.getDefault().post(new MyEvent(true,isformate, null, good_id, name, sumsMoney, dabao,
								sumsOrder, max_num));
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void gofenbao() {

						isChooseAddBtn = false;
						refreashPage();
					}

					// Chooses to pay extra_price: hides the offer, enables checkout, recomputes
					// and posts AddEvent(true).
					@Override
					public void addMoney() {
						tv_add_money.setVisibility(View.GONE);
						ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
						isChooseAddBtn = true;
						btn_sure.setEnabled(true);
						refreashPage();
						EventBus.getDefault().post(new AddEvent(true));

					}
				});
			}
			if (showCarPopupWindow.isShowing()) {
				return;
			}
			showCarPopupWindow.setChooseAddBtn(isChooseAddBtn);
			showCarPopupWindow.showAtLocation(name, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			showCarPopupWindow.setStore_id(store_id);
			if (mList != null && mList.size() != 0) {
				showCarPopupWindow.setData(mList, sumsOrder, dabao, sumsMoney, start_send_money);
			} else {
				Toast(SHTApp.getForeign("购物车空空如也~"));
			}

			showCarPopupWindow.showAdd(isChooseAddBtn);

			break;
		// Same login and phone checks as gopay, then ChooseOk(false) builds the order string for
		// handler case 12.
		case R.id.btn_sure:// 去结算
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast(SHTApp.getForeign("请先登录!"));
				Intent intent = new Intent(OrderDetailActivityNewVersion.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			if (TextUtils.isEmpty(SHTApp.phone)) {
				Toast(SHTApp.getForeign("请绑定手机号!"));
				Intent intent = new Intent(OrderDetailActivityNewVersion.this, BindPhoneActivity.class);
				startActivity(intent);
				return;
			}
			ChooseOk(false);
			break;
		// Opts into paying extra_price, so refreashPage allows checkout below the minimum;
		// AddEvent(true) tells other screens.
		case R.id.tv_add_money:
			tv_add_money.setVisibility(View.GONE);
			isChooseAddBtn = true;
			refreashPage();
			ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
			btn_sure.setEnabled(true);
			EventBus.getDefault().post(new AddEvent(true));
			break;
		case R.id.tv_sj_desc:
			Intent intent = new Intent(this, TuWenInfosActivity.class);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		// Sharing needs all four share fields from the response; any null or empty one shows a
		// failure toast.
		case R.id.share_kd:
			if (share_url == null || share_url.equals("") || share_pic == null || share_pic.equals("")
					|| share_title == null || share_title.equals("") || share_content == null
					|| share_content.equals("")) {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			openShareWindow();
			break;
		// Adds the item with its side choices as one cart entry. After store and stock checks,
		// each side item must lie within its own min and max and each group's total within the
		// group's bounds, 0 meaning no maximum; e.g. a group minimum of 2 with one unit chosen
		// shows the minimum toast.
		case R.id.re_fc_btn:
			if (is_close == 1) {// 店铺打烊中
				Toast("店铺休息中！");
				return;
			}
			if (stock_num!=-1) {
				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
				
				if (min_num>0&&min_num>stock_num) {
					Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The local copy shadows the field for the checks below.
			List<FGoodFatherModel> fcList = this.fcList;
			if (fcList!=null&&fcList.size()!=0) {
				for (FGoodFatherModel fGoodFatherModel : fcList) {
					List<FGoodsModel> goods2 = fGoodFatherModel.getGoods();
					int fathermin_num = fGoodFatherModel.getMininum();
					int fathermax_num = fGoodFatherModel.getMaxnum();
					int hasChooseCount = 0;
					if (goods2!=null&&goods2.size()!=0) {
						for (FGoodsModel fGoodsModel : goods2) {
							int minnum_sug = fGoodsModel.getMininum_sug();
							int maxnum_sug = fGoodsModel.getMaxnum_sug();
						
							if (fGoodsModel.counts<minnum_sug) {
								Toast("最少选择"+minnum_sug+"份-"+fGoodsModel.getName());
								scoll(viewMap.get(fGoodsModel.getName()));
								return;
							}
							
							if (fGoodsModel.counts>maxnum_sug&&maxnum_sug!=0) {
								Toast("最多选择"+maxnum_sug+"份-"+fGoodsModel.getName());
								scoll(viewMap.get(fGoodsModel.getName()));
								return;
							}
							hasChooseCount+=fGoodsModel.counts;
						}
					}
						
					// hasChooseCount 为该分类下所有商品的已选份数之和
					if (hasChooseCount<fathermin_num) {
						scoll(viewMap.get(fGoodFatherModel.getName()));
						Toast("最少选择"+fathermin_num+"份-"+fGoodFatherModel.getName());
						return;
					}
					if (hasChooseCount>fathermax_num&&fathermax_num!=0) {
						scoll(viewMap.get(fGoodFatherModel.getName()));
						Toast("最多选择"+fathermax_num+"份-"+fGoodFatherModel.getName());
						return;
					}
				}
			}

			if (is_seckill_price&&limit_type!=1) {
				if ((max_num > 0) && (CurrentCount >= max_num)) {
					// 限购上限了
					ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitbuy, max_num,unitString));
					price = oldPrice;
				}	
			}else{
				if ((max_num > 0) && (CurrentCount >= max_num)) {
					// 限购上限了
					if (limit_type==0) {
						ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitDicountForCount1, max_num,unitString));
					}else{
						ToastUtils.showToast(OrderDetailActivityNewVersion.this, getResources().getString(R.string.limitDicountForCount2, max_num,unitString));
					}
					return;
				}	
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The entry price is nowPrice plus the side total, e.g. 20 + 7 = 27, and both
					// side lists are copied into it.
					KDGoodsModel model = new KDGoodsModel();
					model.counts = newCount;
					model.setStore_id(store_id);
					model.setDetail(getChooseAttribute());
					model.setProduct_name(name.getText().toString());
					model.setProduct_price(Utils.sum(nowPrice, fcSumMoney));// 如果是秒杀商品的话，原价需要重新设置。
					model.setProduct_image(productImg);
					model.setProduct_id(goods_id);
					model.setPacking_charge(_daobao);
					model.setHas_format(isFormat);
					model.setStore_img(store_img);
					model.setStore_name(store_name);
					model.setStart_send_money(start_send_money);
					
					if(fcFormateList!=null&&fcFormateList.size()!=0){
						model.getFcList().addAll(fcFormateList);
					}
					if(fcFormateListAttribute!=null&&fcFormateListAttribute.size()!=0){
						model.getFcListAttribute().addAll(fcFormateListAttribute);
					}
					
					model.setExtra_price(extra_price);
					//秒杀商品有useSeckillPrice字段 || 是否有限定数量
					model.setMax_num(max_num);
					model.setMin_num(min_num);
					model.setLimit_type(limit_type);
					if (is_seckill_price&&seckill_price>0) {
						model.setIs_seckill_price(true);
					}else{
						model.setIs_seckill_price(false);
					}
					model.setO_price(oldPrice);
					model.setMax_num(max_num);
					model.setStock(stock_num);
					model.setUnit(unitString);
					EventBus.getDefault().post(new MyEvent(true,isFormat,model, goods_id, currentName, sumsMoney, dabao, sumsOrder,newCount));
					setAttributeIds(model);
					model.setIndexMap(new HashMap<String, String>(indexMap));
					model.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
					// Merges into the global cart from the newest entry back: a format entry
					// matches on product id, detail text and price, a plain one on product id
					// alone; a match gains one unit, otherwise the new entry is appended. Message
					// 15 then clears the side choices.
					int size = SHTApp.getKDList().size();
					model.setStore_img(store_img);
					model.setStore_name(store_name);
					model.setExtra_price(extra_price);
					model.setStart_send_money(start_send_money);
					if (size>0) {
						for (int i=size-1;i>=0;i--) {
							KDGoodsModel kdGoodsModel = SHTApp.getKDList().get(i);
							String id = kdGoodsModel.getProduct_id();
							boolean has_format = SHTApp.getKDList().get(i).isHas_format();
							if (has_format) {
								if (id.equals(model.getProduct_id())) {
									String detail = kdGoodsModel.getDetail();
									double product_price = kdGoodsModel.getProduct_price();
									if (detail.equals(model.getDetail())&&product_price==model.getProduct_price()) {
										kdGoodsModel.counts++;
										mHandler.sendEmptyMessage(15);
										return;
									}
								}
							}else{
								if (id.equals(model.getProduct_id())) {
									kdGoodsModel.counts++;
									mHandler.sendEmptyMessage(15);
									return;
								}
							}
						}
					}
					
					SHTApp.getKDList().add(model);
					mHandler.sendEmptyMessage(15);
				}
				
			}).start();
			
			
			break;
		default:
			break;
		}
	}

	private void scoll(final View view) {
	}

	/**
	 * Shows the submit dialog and builds the order string for store_id on a worker thread, then
	 * posts 13 to split or 12 to check out; both handler cases hide the dialog.
	 */
	private void ChooseOk(final boolean is_fenBao) {
		showProgressDialog(SHTApp.getForeign("正在提交..."), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				orderString = SHTApp.getPayParamaString(store_id);
				if (is_fenBao) {// 点击分包功能
					mHandler.sendEmptyMessage(13);
				} else {
					mHandler.sendEmptyMessage(12);
				}

			}
		}).start();
	}

	/***
	 * 显示自定义dialog
	 */
	public void showProgressDialog(String content, boolean isCancle) {
		// Does nothing when the dialog has not been created.
		if (dialog == null) {
			return;
		}
		dialog.setMessage(content);
		dialog.setCancelable(isCancle);
		dialog.show();
	}

	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	/***
	 * 显示自定义dialog
	 */
	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	/***
	 * 隐藏自定义dialog
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * setBackground exists from API 16, so older versions use setBackgroundDrawable.
	 */
	@TargetApi(16)
	public void ChangeBackgroundResources(View btn, int resource) {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackgroundDrawable(getResources().getDrawable(resource));
		} else {
			btn.setBackground(getResources().getDrawable(resource));
		}
	}

	private double	oldPrice;

	/** double 减法 */
	public double sub(double v1, double v2) {
		// Subtracts through BigDecimal built from the decimal strings, so 0.3 − 0.1 gives 0.2
		// rather than the binary 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 执行加入购物车的小球飞入动画
	 */
	private void setAnim(final View v, int[] start_location) {

		// Puts the ball in a new overlay at the clicked position, then moves it in x linearly and
		// in y with acceleration for 800 ms. The x target is fixed: endX = −startX + screenWidth ×
		// 100 / 720, so a 1080 px screen and start x 900 give −750, ending at x 150; the y target
		// is the cart icon's y. On end the ball hides, the badge shows sumsOrder and the cart
		// pulses.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		shopCart.getLocationInWindow(end_location);// shopCart是那个购物车的控件

		// 计算位移
		int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		// 添加动画
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				buyNumView.setText(sumsOrder + "");
				buyNumView.setGravity(Gravity.CENTER);
				buyNumView.setBadgePosition(2);
				buyNumView.show();
				llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
			}
		});

	}

	/** 放大效果 */
	protected Animation setAnimScale(float scalex, float scaley) {
		// Scales to the given factors about 50% of the width and 45% of the height over 400 ms,
		// then returns to normal size.
		animationScale = new ScaleAnimation(1, scalex, 1, scaley, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.45f);
		animationScale.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);
		animationScale.setFillAfter(false);
		return animationScale;
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// A full-size transparent LinearLayout added to the decor view on each call, with the
		// fixed id Integer.MAX_VALUE.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将小球添加到动画层中
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		// Places the view by left and top margins equal to its window position; the caller has
		// already added it to the overlay.
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/********************************************************************* 分享 *******************************************************************************/

	private void Toast(String str) {
		// Short toast centred on screen, made with the application context.
		Toast toast1 = android.widget.Toast.makeText(getApplicationContext(), str, android.widget.Toast.LENGTH_SHORT);
		toast1.setGravity(Gravity.CENTER, 0, 0);
		toast1.show();
	}

	/** double 加法 */
	public double sum(double v1, double v2) {
		// Adds through BigDecimal from the decimal strings, so 0.1 + 0.2 gives 0.3.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 打开分享弹窗
	 */
	public void openShareWindow() {
		// Shows a bottom share sheet: a find entry when SHTApp.find_msg is not 0, chat share,
		// moments share, link copy and cancel. Chat share sends a mini program card when
		// userNameWX came with the response, otherwise a web page; each option dismisses the sheet
		// first.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = ((LinearLayout) window.findViewById(R.id.weixin));
		LinearLayout pyq = (LinearLayout) window.findViewById(R.id.pyj);
		if (SHTApp.find_msg != 0) {
			LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent intent = new Intent(OrderDetailActivityNewVersion.this, WebViewActivity.class);
					intent.putExtra("url",
							Utils.getFoundUrl(2, "good" + "-" + store_id + "-" + goods_id));
					startActivity(intent);
				}
			});
		}

		RelativeLayout bt_cancel = (RelativeLayout) window.findViewById(R.id.quxiao);
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (!TextUtils.isEmpty(userNameWX)) {
					Glide.with(OrderDetailActivityNewVersion.this).load(imageWX).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							// The thumbnail is made once from the loaded image and reused for
							// later shares; the card's description repeats its title.
							if (SHTApp.api!=null) {
								if (!SHTApp.api.isWXAppInstalled())        //判断是否安装了微信客户端
								{
									Toast.makeText(OrderDetailActivityNewVersion.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
									return;
								}
								if (bitmapShare == null) {
									bitmapShare = Utils.createBitmapThumbnail(resource, 180);
								}
								WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
								miniProgramObj.webpageUrl = share_url;
								miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
								miniProgramObj.userName = userNameWX;     // 小程序原始id
								miniProgramObj.path = pathWX;            //小程序页面路径
								WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
								msg.title = titleWX;                    // 小程序消息title
								msg.description = titleWX;               // 小程序消息desc
								msg.setThumbImage(bitmapShare);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession;  //目前支持会话
								SHTApp.api.sendReq(req);
							}else{
								Toast.makeText(OrderDetailActivityNewVersion.this, SHTApp.getForeign("分享失败！"), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					doShare(0);
				}
			}
		});
			window.findViewById(R.id.li_copy).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.copy(share_url, OrderDetailActivityNewVersion.this);
				dlg.dismiss();
			}
		});
		pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				doShare(1);
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Sends a web page message with title, content and a thumbnail of share_pic; scene 0 goes to a
	 * chat, any other value to moments. The transaction is the current time in ms; a missing API
	 * or app shows a toast instead.
	 */
	private void doShare(int scene) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled())        //判断是否安装了微信客户端
			{
				Toast.makeText(OrderDetailActivityNewVersion.this, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show();
				return;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			msg.setThumbImage(createBitmapThumbnail(loader.getBitMapByImageUrl(share_pic)));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(OrderDetailActivityNewVersion.this, SHTApp.getForeign("微信初始化失败，请查看网络连接是否正常！"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales to exactly 99×99 whatever the ratio and recycles the source, so callers must not use
	 * it afterwards; e.g. 400×200 gives scale factors 0.2475 and 0.495. A null bitmap returns
	 * null.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap==null) {
			return null;
		}
		// 缩放图片，避免分享数据过大
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int clip = 99;
		// 定义预转换成的图片的宽度和高度
		int newWidth = clip;
		int newHeight = clip;
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		bitMap.recycle();
		return newBitMap;

	}

	/**
	 * Encodes as PNG, for which the quality value has no effect, and recycles the source when
	 * needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Selected property chips across all groups, each holding chip index, group id and text; a
	 * copy goes into every new cart entry.
	 */
	private List<TypeModel2> myTypeList = new ArrayList<TypeModel2>();
	/**
	 * Set only by handler case 22.
	 */
	private boolean isOneAttribute = false;

	/**
	 * Builds the detail text for the current selection: spec names in spec order, then property
	 * texts, then side items as name x count, each followed by "-"; spec "Large" and property
	 * "Hot-Sweet" give "Large-Hot-Sweet-". getCount and addCount match cart entries by this exact
	 * text, so changing its order or separators stops existing entries from matching.
	 */
	private String getChooseAttribute() {
		StringBuilder sb = new StringBuilder();
		if (nameMap != null && !nameMap.isEmpty()) {
			if (spec_list != null && spec_list.size() != 0) {
				int count = spec_list.size();
				for (int i = 0; i < count; i++) {
					if (TextUtils.isEmpty(nameMap.get(i))) {
						continue;
					}
					sb.append(nameMap.get(i));
					sb.append("-");
				}
			}
		}

		if (nameLitleMap != null && !nameLitleMap.isEmpty()) {
			if (properties_list != null && properties_list.size() != 0) {
				int count = properties_list.size();
				for (int i = 0; i < count; i++) {
					if (TextUtils.isEmpty(nameLitleMap.get(i))) {
						continue;
					}
					sb.append(nameLitleMap.get(i));
					sb.append("-");
				}
			}
		}
		if(fcFormateList!=null&&fcFormateList.size()!=0){
			for (Object object:fcFormateList) {
				if (object instanceof FGoodsModel) {
					FGoodsModel fGoodsModel = (FGoodsModel) object;
					sb.append(fGoodsModel.getName()+"x"+fGoodsModel.counts);
					sb.append("-");
				}else if(object instanceof KDGoodsModel){
					// A spec side entry shows its own detail with "、" in place of "-" and no
					// trailing mark, so "Big-Spicy-" becomes "Big、Spicy".
					KDGoodsModel kdGoodsModel = (KDGoodsModel) object;
					String product_name = kdGoodsModel.getDetail().replaceAll("-", "、");
					if (!TextUtils.isEmpty(product_name)&&product_name.endsWith("、")) {
						product_name = product_name.substring(0,product_name.length()-1);
					}
					sb.append(kdGoodsModel.getProduct_name()+"("+product_name+")x"+kdGoodsModel.counts);
					sb.append("-");
					
				}
			}
		}
		if(fcFormateListAttribute!=null&&fcFormateListAttribute.size()!=0){
			for (Object object:fcFormateListAttribute) {
				if (object instanceof FGoodsModel) {
					FGoodsModel fGoodsModel = (FGoodsModel) object;
					sb.append(fGoodsModel.getName()+"x"+fGoodsModel.counts);
					sb.append("-");
				}else if(object instanceof KDGoodsModel){
					KDGoodsModel kdGoodsModel = (KDGoodsModel) object;
					String product_name = kdGoodsModel.getDetail().replaceAll("-", "、");
					if (!TextUtils.isEmpty(product_name)&&product_name.endsWith("、")) {
						product_name = product_name.substring(0,product_name.length()-1);
					}
					sb.append(kdGoodsModel.getProduct_name()+"("+product_name+")x"+kdGoodsModel.counts);
					sb.append("-");
					
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the entry's TypeModel1 list: for each row with a selected id it scans every spec
	 * row's chips and adds each chip with that id, keeping its name and spec id. Nothing changes
	 * without a selection or a spec list.
	 */
	private void setAttributeIds(KDGoodsModel model) {
		// 记录已经选择的规格
		if (idMap != null && !idMap.isEmpty()) {
			if (spec_list == null || spec_list.size() == 0) {
				return;
			}
			int count = spec_list.size();
			List<TypeModel1> typeList = model.getTypeList1();
			typeList.clear();
			for (int i = 0; i < count; i++) {
				if (TextUtils.isEmpty(idMap.get(i))) {
					continue;
				}
				for (OrderUnitFatherModel OrderUnitFatherModel : spec_list) {
					List<OrderUnitSonModel> list = OrderUnitFatherModel.getList();
					for (OrderUnitSonModel OrderUnitSonModel : list) {
						if (idMap.get(i).equals(OrderUnitSonModel.getId_())) {
							TypeModel1 typeModel = new TypeModel1();
							typeModel.setId(OrderUnitSonModel.getId_());
							typeModel.setName(OrderUnitSonModel.getName());
							typeModel.setSpec_id(OrderUnitSonModel.getSid());
							typeList.add(typeModel);
						}
					}
				}
			}

		}
	}

	/**
	 * 获取购物车对应商品数量
	 * 
	 * @return int 购物车中该商品的数量
	 */
	private int getCount() {
		// Returns the count of the first mList entry for goods_id; a format item must also match
		// the detail text, both empty or equal. Returns 0 when none match or mList is empty.
		int count = 0;
		if (mList != null && mList.size() != 0) {
			if (isFormat) {// 有属性值
				String chooseAttribute = getChooseAttribute();
				for (KDGoodsModel kdGoodsModel : mList) {
					if (TextUtils.isEmpty(kdGoodsModel.getDetail()) && TextUtils.isEmpty(chooseAttribute)
							&& kdGoodsModel.getProduct_id().equals(goods_id)) { // 当前商品没有属性
						count = kdGoodsModel.counts;
						break;
					} else if (!TextUtils.isEmpty(kdGoodsModel.getDetail())
							&& kdGoodsModel.getDetail().equals(chooseAttribute)
							&& kdGoodsModel.getProduct_id().equals(goods_id)) {
						count = kdGoodsModel.counts;
						break;
					}
				}
			} else {// 无属性值
				for (KDGoodsModel kdGoodsModel : mList) {
					if (kdGoodsModel.getProduct_id().equals(goods_id)) {
						count = kdGoodsModel.counts;
						break;
					}
				}
			}
		}
		return count;

	}


	/**
	 * Changes the first matching cart entry by one, removes it at 0, and posts MyEvent with the
	 * new count; without a match nothing happens, since the join button creates entries. The break
	 * after removal keeps the loop from going on over the changed list.
	 */
	private void addCount(boolean isAdd) {
		if (mList != null && mList.size() != 0) {
			if (!isFormat) {// 无属性值

				for (KDGoodsModel kdGoodsModel : mList) {
					if (kdGoodsModel.getProduct_id().equals(goods_id)) {
						if (isAdd) {
							kdGoodsModel.counts++;
							EventBus.getDefault().post(
									new MyEvent(true,isFormat,null,goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));

						} else {
							kdGoodsModel.counts--;
							if (kdGoodsModel.counts == 0) {
								mList.remove(kdGoodsModel);
							}
							EventBus.getDefault().post(
									new MyEvent(false,isFormat,null ,goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));
						}
						break;
					}
				}
			} else {// 有属性值
				currentName = getChooseAttribute();
				for (KDGoodsModel kdGoodsModel : mList) {
					if (TextUtils.isEmpty(currentName) && TextUtils.isEmpty(kdGoodsModel.getDetail())
							&& kdGoodsModel.getProduct_id().equals(goods_id)) { // 当前商品没有属性
						if (isAdd) {
							kdGoodsModel.counts++;
							EventBus.getDefault().post(new MyEvent(true, isFormat,null, goods_id, currentName, sumsMoney, dabao,
									sumsOrder, kdGoodsModel.counts));

						} else {
							kdGoodsModel.counts--;
							if (kdGoodsModel.counts == 0) {
								mList.remove(kdGoodsModel);
							}
							EventBus.getDefault()
									.post(new MyEvent(false,isFormat,null, goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));
						}
						break;
					} else if (!TextUtils.isEmpty(kdGoodsModel.getDetail())
							&& kdGoodsModel.getDetail().equals(currentName) && kdGoodsModel.getProduct_id().equals(goods_id)) {
						if (isAdd) {
							kdGoodsModel.counts++;
							EventBus.getDefault().post(new MyEvent(true, isFormat,null, goods_id, currentName, sumsMoney, dabao,
									sumsOrder, kdGoodsModel.counts));

						} else {
							kdGoodsModel.counts--;
							if (kdGoodsModel.counts == 0) {
								mList.remove(kdGoodsModel);
							}
							EventBus.getDefault()
									.post(new MyEvent(false,isFormat,null, goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));
						}
						break;
					}
				}
			}
		}
	}
	/**
	 * Same as addCount(boolean) but by min_num; an entry is removed only when its count reaches
	 * exactly 0.
	 */
	private void addCount(boolean isAdd,int min_num) {
		if (mList != null && mList.size() != 0) {
			if (!isFormat) {// 无属性值

				for (KDGoodsModel kdGoodsModel : mList) {
					if (kdGoodsModel.getProduct_id().equals(goods_id)) {
						if (isAdd) {
							kdGoodsModel.counts+=min_num;
							EventBus.getDefault().post(
									new MyEvent(true,isFormat,null,goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));

						} else {
							kdGoodsModel.counts -=min_num;
							if (kdGoodsModel.counts == 0) {
								mList.remove(kdGoodsModel);
							}
							EventBus.getDefault().post(
									new MyEvent(false,isFormat,null ,goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));
						}
						break;
					}
				}
			} else {// 有属性值
				currentName = getChooseAttribute();
				for (KDGoodsModel kdGoodsModel : mList) {
					if (TextUtils.isEmpty(currentName) && TextUtils.isEmpty(kdGoodsModel.getDetail())
							&& kdGoodsModel.getProduct_id().equals(goods_id)) { // 当前商品没有属性
						if (isAdd) {
							kdGoodsModel.counts+=min_num;
							EventBus.getDefault().post(new MyEvent(true, isFormat,null, goods_id, currentName, sumsMoney, dabao,
									sumsOrder, kdGoodsModel.counts));

						} else {
							kdGoodsModel.counts-=min_num;
							if (kdGoodsModel.counts == 0) {
								mList.remove(kdGoodsModel);
							}
							EventBus.getDefault()
									.post(new MyEvent(false,isFormat,null, goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));
						}
						break;
					} else if (!TextUtils.isEmpty(kdGoodsModel.getDetail())
							&& kdGoodsModel.getDetail().equals(currentName) && kdGoodsModel.getProduct_id().equals(goods_id)) {
						if (isAdd) {
							kdGoodsModel.counts+=min_num;
							EventBus.getDefault().post(new MyEvent(true, isFormat,null, goods_id, currentName, sumsMoney, dabao,
									sumsOrder, kdGoodsModel.counts));

						} else {
							kdGoodsModel.counts-=min_num;
							if (kdGoodsModel.counts == 0) {
								mList.remove(kdGoodsModel);
							}
							EventBus.getDefault()
									.post(new MyEvent(false,isFormat,null, goods_id, currentName, sumsMoney, dabao, sumsOrder, kdGoodsModel.counts));
						}
						break;
					}
				}
			}
		}
	}

}
