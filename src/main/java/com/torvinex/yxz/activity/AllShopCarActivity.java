/*
 * Shows the shopping cart as one card per store, with a checkbox, a total and a checkout button on
 * each card, and lets the user delete chosen goods. onResume groups the goods in SHTApp.kdList by
 * store on a worker thread and posts the map to the handler, which builds one card per group with
 * getView. isDelete picks between checkout and delete mode and is read by both getView and the
 * card listeners. Checkout reads the order data on a worker thread into the order fields, then
 * message 13 on the main thread opens the submit screen.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ItemShopCarAdapter;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * onClick serves the title back button, the browse button on the empty view, the edit/delete
 * button and the cancel button, told apart by view id.
 */
public class AllShopCarActivity extends BaseActivityForSwipeBack implements OnClickListener {

	private LinearLayout li_add;
	private LayoutInflater inflater;
	/**
	 * Text color of a card's checkbox when not every item in the group is chosen.
	 */
	private static final int huise = Color.parseColor("#e6e6e6");
	private TextView tv_delete_modify, tv_quxiao;
	/**
	 * False means checkout mode (modifyChoosed flags and totals); true means delete mode
	 * (deleteChoose flags, bottom bar hidden). Switching it only takes effect once message 1
	 * rebuilds the cards.
	 */
	private boolean isDelete = false;
	protected CustomProgress dialog;
	/**
	 * Written by the checkout worker thread before it sends message 13, and read by the handler
	 * when it starts the submit activity.
	 */
	private String orderString;
	private String store_id, extra_price;
	/**
	 * Minimum order amount of the store being checked out, kept apart from the per-card local
	 * start_send_money that getView uses.
	 */
	private double start_send_moneyNew;
	/**
	 * Goods with a positive count grouped by store_id. A worker thread builds a new map and sends
	 * it with message 1, which replaces this one on the main thread.
	 */
	private Map<String, ArrayList<KDGoodsModel>> categoryMap = new HashMap<String, ArrayList<KDGoodsModel>>();
	/**
	 * Runs on the main thread. Message 1 redraws all store cards, and message 13 finishes a
	 * checkout that a card's button started.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// onDestroy sets categoryMap to null, so a grouping result that arrives after the
				// screen is gone is dropped here.
				if (categoryMap == null) {
					break;
				}
				// sendEmptyMessage(1) from the edit and cancel buttons carries no map, so the
				// current groups are drawn again in the new mode instead of being rebuilt.
				if (msg.obj != null) {
					categoryMap = (Map<String, ArrayList<KDGoodsModel>>) msg.obj;
				}
				// The worker skips goods with a zero count or an empty store_id, so the map can be
				// empty while kdList is not; that case still shows the empty-cart view.
				if (categoryMap.size() == 0) {
					findViewById(R.id.li_nodata).setVisibility(View.VISIBLE);
					findViewById(R.id.re_main_date).setVisibility(View.GONE);
				} else {
					Iterator iterator = categoryMap.entrySet().iterator();
					// Old cards are removed first so that each redraw leaves exactly one card per
					// non-empty group.
					li_add.removeAllViews();
					while (iterator.hasNext()) {
						Entry<String, ArrayList<KDGoodsModel>> next = (Entry<String, ArrayList<KDGoodsModel>>) iterator
								.next();
						ArrayList<KDGoodsModel> list = next.getValue();
						if (list != null && list.size() != 0) {
							li_add.addView(getView(list));
						}
					}
				}
				break;

			case 13:
				hideProgressDialog();
				// An empty order string from getPayParamaString ends the checkout quietly after
				// the dialog is hidden.
				if (!TextUtils.isEmpty(orderString)) {
					Intent intent = new Intent(AllShopCarActivity.this, KDSubmitActivityNewVersion.class);
					intent.putExtra("orderString", orderString);
					intent.putExtra("store_id", store_id);
					// The extra delivery price is always sent as the int 0, while the store's
					// extra_price goes under its own key.
					intent.putExtra("deliverExtraPrice", 0);
					intent.putExtra("start_send_money", start_send_moneyNew);
					intent.putExtra("extra_price", extra_price);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sets up the title, the empty-cart texts and the edit and cancel buttons. The card list
	 * itself is filled later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_shopcar);

		dialog = new CustomProgress(this);
		((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("购物车"));
		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.tv_gyg).setOnClickListener(this);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_quxiao.setText(SHTApp.getForeign("取消"));

		((TextView) findViewById(R.id.tv_no_data)).setText(SHTApp.getForeign("购物车空空如也，快去逛逛吧~"));
		((TextView) findViewById(R.id.tv_gyg)).setText(SHTApp.getForeign("逛一逛"));
		tv_delete_modify = (TextView) findViewById(R.id.tv_delete_modify);
		tv_delete_modify.setText(SHTApp.getForeign("编辑"));
		changeBackgroundResources(tv_delete_modify);
		tv_delete_modify.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		inflater = LayoutInflater.from(this);

	}

	/**
	 * Regroups the cart each time the screen comes back, so changes made on other screens show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The map is emptied before grouping starts, so stale groups cannot be drawn while the
		// worker thread runs.
		categoryMap.clear();
		if (SHTApp.kdList.size() == 0) {
			findViewById(R.id.li_nodata).setVisibility(View.VISIBLE);
			findViewById(R.id.re_main_date).setVisibility(View.GONE);
		} else {
			new Thread(new Runnable() {
				public void run() {
					Map<String, ArrayList<KDGoodsModel>> map = new HashMap<String, ArrayList<KDGoodsModel>>();
					for (KDGoodsModel model : SHTApp.kdList) {
						// Only goods with a count above zero and a non-empty store_id get into a
						// group; goods of the same store keep their order from kdList.
						if (model.counts > 0) {
							String store_id = model.getStore_id();
							if (!TextUtils.isEmpty(store_id)) {
								ArrayList<KDGoodsModel> goods = map.get(store_id);
								if (goods != null) {
									goods.add(model);
								} else {
									ArrayList<KDGoodsModel> al = new ArrayList<KDGoodsModel>();
									al.add(model);
									map.put(store_id, al);
								}
							}
						}
					}
					// The new map is handed over as msg.obj and replaces categoryMap on the main
					// thread.
					handler.obtainMessage(1, map).sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * Builds one store card from a non-empty group. Store name, image, minimum amount and checkout
	 * data come from the first item, and every listener closes over the same list, so flag changes
	 * stay in the shared model objects.
	 */
	private View getView(ArrayList<KDGoodsModel> list) {
		final KDGoodsModel model = list.get(0);
		// Records how many goods this store has in the cart. The delete handler clears these
		// counts after removing goods.
		SHTApp.storeGoodsCount.put(model.getStore_id(), list.size());
		View view = inflater.inflate(R.layout.item_shopcar, null);
		final TextView checked = (TextView) view.findViewById(R.id.checked);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		((TextView) view.findViewById(R.id.tv_text66)).setText(SHTApp.getForeign("商品总价"));
		tv_name.setText(model.getStore_name());
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KDGoodsModel KDGoodsModel = list.get(0);
				if (KDGoodsModel != null) {
					Intent intent = new Intent(AllShopCarActivity.this, NewKDOrderActivity_NewVison.class);
					intent.putExtra("store_id", KDGoodsModel.getStore_id());
					startActivity(intent);
				}
			}
		});
		Glide.with(AllShopCarActivity.this).load(model.getStore_img()).into(img);

		TextView tv_name1 = (TextView) view.findViewById(R.id.tv_name);
		tv_name1.setText(model.getStore_name());
		final View re_bottom = view.findViewById(R.id.re_bottom);
		final TextView tv_ture = (TextView) view.findViewById(R.id.tv_ture);
		final TextView tv_all_price = (TextView) view.findViewById(R.id.tv_all_price);
		// Minimum order amount for this store. The checkout button is enabled only when the chosen
		// total reaches it.
		double start_send_money = model.getStart_send_money();

		// In delete mode the checkbox reflects deleteChoose and no total is shown.
		if (isDelete) {
			re_bottom.setVisibility(View.GONE);

			int count = 0;
			for (KDGoodsModel kdModel : list) {
				if (kdModel.isDeleteChoose()) {
					count++;
				}
			}

			// Tag "1" means every item in the group is chosen. The checkbox click handler reads
			// the tag to decide whether to select all or clear all.
			if (count == list.size()) {
				checked.setTag("1");
				Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
				checked.setTextColor(SHTApp.mobile_head_color);
				checked.setTypeface(iconfont);
			} else {
				checked.setTag("0");
				Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
				checked.setTextColor(huise);
				checked.setTypeface(iconfont);
			}
		} else {

			// In checkout mode the total adds up only the items whose modifyChoosed flag is set.
			int count = 0;

			double alPrice = 0.0;

			for (KDGoodsModel kdModel : list) {
				if (kdModel.isModifyChoosed()) {
					count++;
					// Flash-sale pricing applies when the item is a flash-sale item and limit_type
					// is not 1. Up to max_num units are charged at product_price and any extra
					// units at o_price. For example, max_num 2, counts 5, product_price 10 and
					// o_price 15 give 2*10 + 3*15 = 65.
					if (kdModel.isIs_seckill_price() && kdModel.getLimit_type() != 1) {// 秒杀
						// With max_num at zero or below there is no cap, so every unit is charged
						// at product_price.
						if (kdModel.getMax_num() > 0) {
							if (kdModel.counts >= kdModel.getMax_num()) {
								alPrice = Utils.sum(Utils.mul(kdModel.getMax_num(), kdModel.getProduct_price()),
										alPrice);
								double alPrice1 = Utils.sum(
										Utils.mul((kdModel.counts - kdModel.getMax_num()), kdModel.getO_price()),
										alPrice);
								alPrice = alPrice1;
							} else {
								alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()), alPrice);
							}
						} else {
							alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()), alPrice);
						}

					} else {
						alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()), alPrice);
					}
				}
			}

			if (count == list.size()) {
				checked.setTag("1");
				Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
				checked.setTextColor(SHTApp.mobile_head_color);
				checked.setTypeface(iconfont);
			} else {
				checked.setTag("0");
				Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
				checked.setTextColor(huise);
				checked.setTypeface(iconfont);
			}
			re_bottom.setVisibility(View.VISIBLE);
			// Example: a minimum of 20 and a total of 15.5 disable the button and show "还差", the
			// currency symbol and the formatted value of 4.5. A total equal to the minimum already
			// enables checkout.
			if (alPrice >= start_send_money) {
				tv_ture.setText(SHTApp.getForeign("去结算"));
				tv_ture.setEnabled(true);
				tv_ture.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
			} else {
				tv_ture.setEnabled(false);
				tv_ture.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol
						+ (Utils.doubleTrans(Utils.sub(start_send_money, alPrice))));
				ChangeBackgroundResources(tv_ture, R.drawable.btn_no_press);
			}
			// The raw double is joined to the currency symbol, so a total of 65 shows as the
			// symbol followed by "65.0".
			tv_all_price.setText(SHTApp.urrency_symbol + alPrice);
		}

		ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.listview);
		// The adapter gets the same list object, so flags flipped in the callbacks below appear on
		// notifyDataSetChanged.
		final ItemShopCarAdapter adapter = new ItemShopCarAdapter(this);
		adapter.setDelete(isDelete);
		adapter.setList(list);
		// Tapping any row opens the store page of the group's first item, whatever row was tapped.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KDGoodsModel KDGoodsModel = list.get(0);
				if (KDGoodsModel != null) {
					Intent intent = new Intent(AllShopCarActivity.this, NewKDOrderActivity_NewVison.class);
					intent.putExtra("store_id", KDGoodsModel.getStore_id());
					startActivity(intent);
				}
			}
		});
		listView.setAdapter(adapter);
		// The adapter calls back with the tapped row's index. The callback flips the flag for the
		// current mode and recomputes the checkbox and, in checkout mode, the total.
		ItemShopCarAdapter.clickAllShopCar clickAllShopCar = new ItemShopCarAdapter.clickAllShopCar() {

			@Override
			public void clickShopItem(int index) {
				KDGoodsModel model = list.get(index);
				if (isDelete) {
					model.setDeleteChoose(!model.isDeleteChoose());
					// The delete flag only changes the row state and the checkbox; the total is
					// left as it is.
					adapter.notifyDataSetChanged();

					int count = 0;

					for (KDGoodsModel kdModel : list) {
						if (kdModel.isDeleteChoose()) {
							count++;
						}
					}
					if (count == list.size()) {
						checked.setTag("1");
						Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
						checked.setTextColor(SHTApp.mobile_head_color);
						checked.setTypeface(iconfont);
					} else {
						checked.setTag("0");
						Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
						checked.setTextColor(huise);
						checked.setTypeface(iconfont);
					}
				} else {
					// Flipping modifyChoosed changes which items count toward the total, so the
					// whole sum is recomputed from zero.
					model.setModifyChoosed(!model.isModifyChoosed());
					double alPrice = 0.0;
					int count = 0;
					for (KDGoodsModel kdModel : list) {
						if (kdModel.isModifyChoosed()) {
							count++;
							if (kdModel.isIs_seckill_price() && kdModel.getLimit_type() != 1) {// 秒杀
								if (kdModel.getMax_num() > 0) {
									if (kdModel.counts >= kdModel.getMax_num()) {
										alPrice = Utils.sum(
												Utils.mul(kdModel.getMax_num(), kdModel.getProduct_price()), alPrice);
										double alPrice1 = Utils.sum(
												Utils.mul((kdModel.counts - kdModel.getMax_num()), kdModel.getO_price()),
												alPrice);
										alPrice = alPrice1;
									} else {
										alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
												alPrice);
									}
								} else {
									alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
											alPrice);
								}

							} else {
								alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
										alPrice);
							}
						}
					}
					re_bottom.setVisibility(View.VISIBLE);
					if (alPrice >= start_send_money) {
						tv_ture.setText(SHTApp.getForeign("去结算"));
						tv_ture.setEnabled(true);
						ChangeBackgroundResources(tv_ture, R.drawable.actionbarsearchbtn);
					} else {
						tv_ture.setEnabled(false);
						tv_ture.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol
								+ (Utils.doubleTrans(Utils.sub(start_send_money, alPrice))));
						ChangeBackgroundResources(tv_ture, R.drawable.btn_no_press);
					}
					adapter.notifyDataSetChanged();
					tv_all_price.setText(SHTApp.urrency_symbol + alPrice);
					if (count == list.size()) {
						checked.setTag("1");
						Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
						checked.setTextColor(SHTApp.mobile_head_color);
						checked.setTypeface(iconfont);
					} else {
						checked.setTag("0");
						Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
						checked.setTextColor(huise);
						checked.setTypeface(iconfont);
					}
				}
			}
		};
		adapter.setClickAllShopCar(clickAllShopCar);
		// Works as select-all or clear-all for the group, depending on the checkbox's current tag.
		checked.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = checked.getTag().toString();
				if (tag != null && tag.equals("1")) {
					checked.setTag("0");
					Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
					checked.setTextColor(huise);
					checked.setTypeface(iconfont);
					// Only the flag that belongs to the current mode is cleared. In delete mode
					// the modifyChoosed flags, and so the total, are left unchanged.
					for (KDGoodsModel kdModel : list) {
						if (isDelete) {
							kdModel.setDeleteChoose(false);
						} else {
							kdModel.setModifyChoosed(false);
						}
					}
					double alPrice = 0.0;
					for (KDGoodsModel kdModel : list) {
						if (kdModel.isModifyChoosed()) {
							if (kdModel.isIs_seckill_price() && kdModel.getLimit_type() != 1) {// 秒杀
								if (kdModel.getMax_num() > 0) {
									if (kdModel.counts >= kdModel.getMax_num()) {
										alPrice = Utils.sum(Utils.mul(kdModel.getMax_num(), kdModel.getProduct_price()),
												alPrice);
										double alPrice1 = Utils.sum(
												Utils.mul((kdModel.counts - kdModel.getMax_num()), kdModel.getO_price()),
												alPrice);
										alPrice = alPrice1;
									} else {
										alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
												alPrice);
									}
								} else {
									alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
											alPrice);
								}

							} else {
								alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
										alPrice);
							}
						}
					}
					if (alPrice >= start_send_money) {
						tv_ture.setText(SHTApp.getForeign("去结算"));
						tv_ture.setEnabled(true);
						ChangeBackgroundResources(tv_ture, R.drawable.actionbarsearchbtn);
					} else {
						tv_ture.setEnabled(false);
						tv_ture.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol
								+ (Utils.doubleTrans(Utils.sub(start_send_money, alPrice))));
						ChangeBackgroundResources(tv_ture, R.drawable.btn_no_press);
					}
					tv_all_price.setText(SHTApp.urrency_symbol + alPrice);
				} else {
					// Selects every item for the current mode. The shared recomputation below then
					// updates the total.
					checked.setTag("1");
					Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
					checked.setTextColor(SHTApp.mobile_head_color);
					checked.setTypeface(iconfont);
					for (KDGoodsModel kdModel : list) {
						if (isDelete) {
							kdModel.setDeleteChoose(true);
						} else {
							kdModel.setModifyChoosed(true);
						}
					}
				}

				// Runs after both branches, so the total and button always match the new flags.
				// The text is updated even in delete mode, where the bar is hidden.
				double alPrice = 0.0;

				for (KDGoodsModel kdModel : list) {
					if (kdModel.isModifyChoosed()) {
						if (kdModel.isIs_seckill_price() && kdModel.getLimit_type() != 1) {// 秒杀
							if (kdModel.getMax_num() > 0) {
								if (kdModel.counts >= kdModel.getMax_num()) {
									alPrice = Utils.sum(Utils.mul(kdModel.getMax_num(), kdModel.getProduct_price()),
											alPrice);
									double alPrice1 = Utils.sum(
											Utils.mul((kdModel.counts - kdModel.getMax_num()), kdModel.getO_price()),
											alPrice);
									alPrice = alPrice1;
								} else {
									alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
											alPrice);
								}
							} else {
								alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()),
										alPrice);
							}

						} else {
							alPrice = Utils.sum(Utils.mul(kdModel.counts, kdModel.getProduct_price()), alPrice);
						}
					}
				}
				if (alPrice >= start_send_money) {
					tv_ture.setText(SHTApp.getForeign("去结算"));
					tv_ture.setEnabled(true);
					ChangeBackgroundResources(tv_ture, R.drawable.actionbarsearchbtn);
				} else {
					tv_ture.setEnabled(false);
					tv_ture.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol
							+ (Utils.doubleTrans(Utils.sub(start_send_money, alPrice))));
					ChangeBackgroundResources(tv_ture, R.drawable.btn_no_press);
				}
				tv_all_price.setText(SHTApp.urrency_symbol + alPrice);
				adapter.notifyDataSetChanged();
			}
		});

		tv_ture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty ticket sends the user to the login screen and no order is built.
				if (TextUtils.isEmpty(SHTApp.ticket)) { // 未登录时跳转
					Intent intent;
					intent = new Intent(AllShopCarActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					showProgressDialog(SHTApp.getForeign("提交中..."), true);
					// The dialog shows before the worker starts, and message 13 hides it. The
					// worker writes the order fields and only then sends the message, so the
					// handler reads filled values.
					new Thread(new Runnable() {

						@Override
						public void run() {
							store_id = model.getStore_id();
							extra_price = model.getExtra_price();
							start_send_moneyNew = model.getStart_send_money();
							// The order string is built from SHTApp's cart data for this card's
							// store.
							orderString = SHTApp.getPayParamaString(model.getStore_id());
							handler.sendEmptyMessage(13);
						}
					}).start();
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.top_backs:
		// Both the title back button and the browse button on the empty view close the screen.
		case R.id.tv_gyg:
			finish();
			break;
		case R.id.tv_delete_modify:
			// The first tap turns on delete mode; a tap while in delete mode removes the chosen
			// goods.
			if (isDelete) {
				int count = 0;
				// The loop runs from the end, so removing an item does not shift the items still
				// to be checked.
				for (int i = SHTApp.kdList.size() - 1; i >= 0; i--) {
					KDGoodsModel kdModel = SHTApp.kdList.get(i);
					if (kdModel.isDeleteChoose()) {
						SHTApp.kdList.remove(kdModel);
						count++;
					}
				}
				// Nothing was chosen, so only a toast is shown and the cart stays as it was.
				if (count == 0) {
					Toast.makeText(AllShopCarActivity.this, SHTApp.getForeign("请至少选择一个商品！"), Toast.LENGTH_SHORT).show();
				} else {
					// The per-store counts are cleared because getView writes them again for each
					// group that is redrawn.
					SHTApp.storeGoodsCount.clear();
					if (SHTApp.kdList.size() == 0) {
						findViewById(R.id.li_nodata).setVisibility(View.VISIBLE);
						findViewById(R.id.re_main_date).setVisibility(View.GONE);
					} else {
						categoryMap.clear();
						// isDelete stays true, so the regrouped cards are drawn in delete mode
						// again.
						new Thread(new Runnable() {
							public void run() {
								Map<String, ArrayList<KDGoodsModel>> map = new HashMap<String, ArrayList<KDGoodsModel>>();
								for (KDGoodsModel model : SHTApp.kdList) {
									if (model.counts > 0) {
										// Each remaining good has its delete choice cleared and is
										// marked chosen for checkout.
										model.setDeleteChoose(false);
										model.setModifyChoosed(true);

										String store_id = model.getStore_id();
										if (!TextUtils.isEmpty(store_id)) {
											ArrayList<KDGoodsModel> goods = map.get(store_id);
											if (goods != null) {
												goods.add(model);
											} else {
												ArrayList<KDGoodsModel> al = new ArrayList<KDGoodsModel>();
												al.add(model);
												map.put(store_id, al);
											}
										}
									}
								}
								handler.obtainMessage(1, map).sendToTarget();
							}
						}).start();
					}
				}
			} else {
				isDelete = true;
				tv_delete_modify.setText(SHTApp.getForeign("删除"));
				tv_quxiao.setVisibility(View.VISIBLE);
				// No map is sent, so the handler draws the current groups again with the delete
				// checkboxes and no bottom bar.
				handler.sendEmptyMessage(1);
			}
			break;

		// Leaves delete mode without removing anything. The redraw shows the totals and checkout
		// buttons again.
		case R.id.tv_quxiao:
			isDelete = false;
			tv_delete_modify.setText(SHTApp.getForeign("编辑"));
			tv_quxiao.setVisibility(View.GONE);
			handler.sendEmptyMessage(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Setting the map to null makes message 1 from a still-running worker do nothing. The cart is
	 * saved before the activity is removed from the AppManager.
	 */
	protected void onDestroy() {
		categoryMap.clear();
		categoryMap = null;
		SHTApp.saveShopCar();
		AppManager.getAppManager().finishActivity(AllShopCarActivity.class);
		super.onDestroy();
	}

	/**
	 * 改变按键背景
	 * 
	 * @param view
	 * @param resources
	 */
	public void ChangeBackgroundResources(View view, int resources) {
		// setBackground exists from API level 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(getResources().getDrawable(resources));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(resources));
		}
	}

	/**
	 * Does nothing when no dialog exists. When cancel is true the dialog can be dismissed with the
	 * back key.
	 */
	public void showProgressDialog(String text, boolean cancel) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(text);
		dialog.setCancelable(cancel);
		dialog.show();
	}

	public void updateProgressContent(String text) {
		if (dialog != null) {
			dialog.setMessage(text);
		}
	}

	/**
	 * Shows the dialog as cancelable.
	 */
	public void showProgressDialog(String text) {
		showProgressDialog(text, true);
	}

	/**
	 * Hides the progress dialog if one was created. The checkout handler calls this for message
	 * 13.
	 */
	public void hideProgressDialog() {
		if (dialog != null) dialog.dismiss();
	}
}
