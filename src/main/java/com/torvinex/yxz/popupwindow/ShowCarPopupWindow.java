/*
 * Shows one store's shopping cart as a full-screen popup where the user changes quantities, clears
 * the cart, accepts a delivery surcharge or goes to checkout. The host calls setStore_id, then
 * setData, which keeps only that store's items with a positive count and stores the totals.
 * refresh() then redraws the totals and the confirm button from those totals. Row buttons change
 * the shared fields sums, sumMoney and dabao and each model's counts directly, then call refresh()
 * and report the change through myClick. isChooseAddBtn is shared by the popup and its adapter:
 * when set, the adapter shows an extra surcharge row and refresh adds extra_price to the displayed
 * total.
 */
package com.torvinex.yxz.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.ToastUtils;
import com.torvinex.yxz.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShowCarPopupWindow extends PopupWindow {

	private TextView bottom_add_text;
	private LinearLayout topli;
	private TextView sjname, tools, counts, totalmoney;
	private TextView clear;
	private Button btn_sure;
	private TextView tv_add_money;
	private ListView mlist;
	private myAdapter adapter;
	/**
	 * sumMoney includes packing charges, because every add or remove applies both the unit price
	 * and the packing charge to it. start_send_money is the minimum order that enables checkout.
	 */
	private double dabao, sumMoney, start_send_money;
	private Context _context;
	/**
	 * Total item count shown in the header; the clear dialog does nothing to the items when it is
	 * zero.
	 */
	private int sums;
	private RelativeLayout tv_diancan;
	myClick click;
	private String extra_price;
	private boolean isChooseAddBtn;  //是否点击了加价配送
	private InteractiveDialog mInteractiveDlg;
	/**
	 * Label for the enabled confirm button, restored by refresh whenever checkout is allowed;
	 * hideFenabo replaces it.
	 */
	private String TAG="去结算";
	private String store_id;
	private String store_name;
	
	
	
	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getExtra_price() {
		return extra_price;
	}
	
	

	public boolean isChooseAddBtn() {
		return isChooseAddBtn;
	}

	public void setChooseAddBtn(boolean isChooseAddBtn) {
		this.isChooseAddBtn = isChooseAddBtn;
	}

	/**
	 * Only changes views and does not touch isChooseAddBtn. true shows the accepted-surcharge look
	 * with checkout enabled. false offers the surcharge only below the minimum, with a positive
	 * extra_price and when SHTApp.isSubPackage is false.
	 */
	public void showAdd(boolean isAdd){
		if (isAdd) {
			tv_add_money.setVisibility(View.GONE);
			bottom_add_text.setVisibility(View.VISIBLE);
			bottom_add_text.setVisibility(View.VISIBLE);
			tv_add_money.setVisibility(View.GONE);
			
			btn_sure.setText(TAG);
			btn_sure.setEnabled(true);
		}else{
			if(start_send_money>sumMoney){
			  bottom_add_text.setVisibility(View.GONE);
			  if(Utils.stringToDouble(extra_price)>0&&!SHTApp.isSubPackage){
			      tv_add_money.setVisibility(View.VISIBLE);
			  }
			  }else{
				  tv_add_money.setVisibility(View.GONE);
				  bottom_add_text.setVisibility(View.GONE);
			  }
		}
	}

	/**
	 * Both surcharge texts take the raw string. refresh reads extra_price later, so this should be
	 * set before totals are pushed.
	 */
	public void setExtra_price(String extra_price) {
		this.extra_price = extra_price;
		tv_add_money.setText(Html.fromHtml(SHTApp.getForeign("加")+"<font color=\"red\">" + extra_price + "</font>"+SHTApp.getForeign("元就能配送[确认加钱]")));
		bottom_add_text.setText(SHTApp.getForeign("另需起送价附加费")+extra_price);

	}

	/**
	 * The layout is inflated and every listener is wired here. The first refresh() runs with all
	 * totals at zero, so later data has to arrive through setData.
	 */
	public ShowCarPopupWindow(Context context,String url) {
		super(context);
		this._context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.showcar, null);
		bottom_add_text = (TextView)mMenuView.findViewById(R.id.bottom_add_text);
		topli = (LinearLayout) mMenuView.findViewById(R.id.topli);
		btn_sure = (Button) mMenuView.findViewById(R.id.btn_sure);
		btn_sure.setBackground(Utils.getRoundRectDrawable(10,SHTApp.mobile_head_color, true, 10));

		sjname = (TextView) mMenuView.findViewById(R.id.store_name);
		sjname.setText(SHTApp.getForeign("购物车"));
		tools = (TextView) mMenuView.findViewById(R.id.dabao);
		counts = (TextView) mMenuView.findViewById(R.id.counts);
		totalmoney = (TextView) mMenuView.findViewById(R.id.totalmoney);
		clear = (TextView) mMenuView.findViewById(R.id.clear);
		tv_add_money = (TextView) mMenuView.findViewById(R.id.tv_add_money);
		// Accepting the surcharge sets the shared flag so the adapter adds its extra row and
		// refresh adds extra_price to the total. Checkout is then enabled even when the order is
		// still below the minimum.
		tv_add_money.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (click!=null) {
					click.addMoney();
				}
				isChooseAddBtn=true;
				refresh();
				adapter.notifyDataSetChanged();
				
				bottom_add_text.setVisibility(View.VISIBLE);
				tv_add_money.setVisibility(View.GONE);
				
				btn_sure.setText(TAG);
				btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
				btn_sure.setEnabled(true);
			}
		});
		adapter = new myAdapter();
		
		tv_diancan = (RelativeLayout) mMenuView.findViewById(R.id.tv_diancan);
		tv_diancan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(click!=null){
					click.gofenbao();
				}
			}
		});
		
		mlist = (ListView) mMenuView.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		
		refresh();

		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is built once on first use and reused on later taps.
				if(mInteractiveDlg== null) {
					mInteractiveDlg = new InteractiveDialog(ShowCarPopupWindow.this._context);
					mInteractiveDlg.setTitle(SHTApp.getForeign("温馨提示"));
					mInteractiveDlg.setSummary(SHTApp.getForeign("确定清空购物车?"));
					mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
						public void onOk() {
							// The list holds the same model objects passed to setData, so zeroing
							// counts here changes the caller's models before clear() is reported.
							// The popup is dismissed whether or not anything was cleared.
							if (click != null&&sums>0) {
								List<KDGoodsModel> temp=adapter.getList();
								if(temp==null||temp.size()==0){
									if (click!=null) {
										click.clear();
									}
								}else{
									for(KDGoodsModel model:temp){
										model.counts=0;
									}
									click.clear();
								}
							}
							dismiss();
						}
						@Override
						public void onCancel() {
						}
					});
				}
				mInteractiveDlg.show();
			}
		});

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (click != null) {
					click.gopay();
				}
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Releasing a touch above the top of the R.id.li view closes the popup. Returning true
		// consumes every touch that reaches the root view.
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.li).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		topli.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * After this, refresh also uses the new label, because it reads TAG.
	 */
	public void hideFenabo(){
		if(tv_diancan!=null){
			tv_diancan.setVisibility(View.GONE);
		}
		TAG=SHTApp.getForeign("选好了");
		btn_sure.setText(TAG);
		
	}
	
	/**
	 * sums, dabao and sumMoney are taken as given and are not recomputed from the filtered list.
	 * Items are kept only when their store id equals store_id, so setStore_id must be called
	 * first; with a null store_id nothing matches.
	 */
	public void setData(List<KDGoodsModel> models,int sums,double dabao,double sumMoney,double start_send_money){
		List<KDGoodsModel> temp=new ArrayList<KDGoodsModel>();
		if(models!=null&&models.size()!=0){
			for(KDGoodsModel model:models){
				if(model.getStore_id().equals(this.store_id)&&model.counts>0){
					temp.add(model);
				}
			}
		}
		// With 8 or more rows the list is fixed at 400dp and scrolls; with fewer, for example 3,
		// it wraps its content.
		if(temp.size()!=0&&temp.size()>=8){
			int height=Utils.dip2px(400);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
			mlist.setLayoutParams(layoutParams);
		}else{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mlist.setLayoutParams(layoutParams);
		}
		adapter.setList(temp);
		adapter.notifyDataSetChanged();
		this.start_send_money=start_send_money;
		this.dabao=dabao;
		this.sumMoney=sumMoney;
		this.sums=sums;
		refresh();
		
	}
	
	/**
	 * Below the minimum with no surcharge, the button is disabled and shows the shortfall: start
	 * 20 and total 12.5 show 7.5. Otherwise the button is enabled with TAG.
	 */
	private void refresh(){
		tools.setText("("+SHTApp.getForeign("打包费:")+SHTApp.urrency_symbol+Utils.doubleTrans(dabao)+")");
		if(start_send_money>sumMoney&&!isChooseAddBtn){
			btn_sure.setText(SHTApp.getForeign("还差")+SHTApp.urrency_symbol+Utils.doubleTrans(sub(start_send_money, sumMoney)));
			btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.btn_no_press));
			if(!TextUtils.isEmpty(extra_price)&&Utils.stringToDouble(extra_price)>0&&!SHTApp.isSubPackage){
				if(tv_add_money.getVisibility()!=View.VISIBLE){
					tv_add_money.setVisibility(View.VISIBLE);
				   }
			}
			bottom_add_text.setVisibility(View.GONE);
			btn_sure.setEnabled(false);
		}else{
			btn_sure.setText(TAG);
			btn_sure.setBackground(Utils.getRoundRectDrawable(10,SHTApp.mobile_head_color, true, 10));
			btn_sure.setEnabled(true);
			bottom_add_text.setVisibility(View.VISIBLE);
			if(tv_add_money.getVisibility()!=View.GONE){
				tv_add_money.setVisibility(View.GONE);
			}
		}
        if(dabao>0){
        	tools.setVisibility(View.VISIBLE);
        }else{
        	tools.setVisibility(View.GONE);
        }
        // With the surcharge accepted, a total of 12.5 and extra_price "3" display 15.5; the
        // stored sumMoney itself is not changed.
        if(isChooseAddBtn){
        	totalmoney.setText(SHTApp.urrency_symbol+Utils.doubleTrans(Utils.sum(sumMoney, Utils.stringToDouble(extra_price))));
        }else{
        	totalmoney.setText(SHTApp.urrency_symbol+Utils.doubleTrans(sumMoney));
        }
        
        counts.setText(""+sums);
        // An empty cart closes the popup. This also fires after the last item is removed from a
        // row.
        if(sumMoney==0){
        	dismiss();
        	
        } 
	}

	class myAdapter extends BaseAdapter{
		private List<KDGoodsModel> list;

		@Override
		public int getCount() {
			// The surcharge row is one past the goods, at position list.size(). A null list shows
			// no rows even with the flag set.
			if (isChooseAddBtn) {
				return list==null?0:list.size()+1;
			}else {
				return list==null?0:list.size();
			}
		}
		public List<KDGoodsModel> getList() {
			return list;
		}
		public void setList(List<KDGoodsModel> list) {
			this.list = list;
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
			Tag tag = null;
			// Row views are recycled, so both branches below reset the visibility and icons of
			// every view they use.
			if (convertView == null) {
				tag = new Tag();
				convertView = LayoutInflater.from(_context).inflate(R.layout.cariteminfo, parent, false);
				tag.Name = (TextView) convertView.findViewById(R.id.sjname);
				tag.price = (TextView) convertView.findViewById(R.id.price);
				tag.counts = (TextView) convertView.findViewById(R.id.numcounts);
				tag.add = (ImageView) convertView.findViewById(R.id.add);
				tag.jian = (ImageView) convertView.findViewById(R.id.jian);
				tag.attribute = (TextView) convertView.findViewById(R.id.attribute);
				convertView.setTag(tag);
			}else{
				tag = (Tag) convertView.getTag();
			}
			// Tapping the surcharge row's add icon withdraws the surcharge, redraws the popup and
			// calls gofenbao.
			if(isChooseAddBtn&&position==list.size()){
				  tag.attribute.setVisibility(View.GONE);
				  tag.counts.setVisibility(View.GONE);
				  tag.jian.setVisibility(View.GONE);
				  tag.add.setBackground(_context.getResources().getDrawable(R.drawable.goodsincrease));
				  tag.price.setText(SHTApp.urrency_symbol+extra_price);
				  tag.Name.setText(SHTApp.getForeign("加价送"));
				  tag.add.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isChooseAddBtn=false;
						refresh();
						adapter.notifyDataSetChanged();
						if(click!=null){
	        				click.gofenbao();
	        			}
						
					}
				});
			}else{
				tag.attribute.setVisibility(View.VISIBLE);
				tag.counts.setVisibility(View.VISIBLE);
				tag.jian.setVisibility(View.VISIBLE);
				tag.add.setBackground(_context.getResources().getDrawable(R.drawable.goodsadd));
				KDGoodsModel models = list.get(position);
				if(TextUtils.isEmpty(models.getDetail())){
					if(tag.attribute.getVisibility()!=View.GONE){
						tag.attribute.setVisibility(View.GONE);
					}
				}else{
					if(tag.attribute.getVisibility()!=View.VISIBLE){
						tag.attribute.setVisibility(View.VISIBLE);
					}
				   tag.attribute.setText(models.getDetail().replaceAll("-", " "));
				}
				tag.counts.setText(models.counts+"");
				tag.price.setText(SHTApp.urrency_symbol+Utils.doubleTrans(models.getProduct_price()));
				tag.Name.setText(models.getProduct_name());
				
				// New listeners are built on every bind, so each one holds the current price,
				// packing charge and row position.
				tag.add.setOnClickListener(new clickButtom(models.getProduct_price(), true, position,models.getPacking_charge()));
				tag.jian.setOnClickListener(new clickButtom(models.getProduct_price(), false, position,models.getPacking_charge()));
			}
			return convertView;
		}

		/**
		 * Handles the add and remove taps of one goods row. cprice starts as the listed price and
		 * may be swapped for the original price once a flash-sale limit is passed.
		 */
		class clickButtom implements OnClickListener {
			private double cprice;
			private boolean isAdd = false;
			private int position;
			private double tools;
			private KDGoodsModel model;

			public clickButtom(double cprice, boolean isAdd, int position,double tools) {
				this.cprice = cprice;
				this.isAdd = isAdd;
				this.position = position;
				this.tools=tools;
			}

			@Override
			public void onClick(View v) {
				// The model is looked up again by position when the tap happens, so it matches the
				// adapter's current list.
				model=adapter.getList().get(position);
				if (isAdd) {
					if(model.counts<0){
	        			return;
	        		}
	        		
	        		// A stock of -1 skips both stock checks. Otherwise adding stops at the stock
	        		// level, or when a positive minimum batch exceeds the stock.
	        		if(model.getStock()!=-1){
	        			if(model.counts>=model.getStock()){
	        				Toast.makeText(_context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
	        				return;
	        			}else{
	        				if(model.getMin_num()>0&&model.getMin_num()>model.getStock()){
	        					Toast.makeText(_context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show();
		        				return;
	        				}
	        			}
	        		}

					// For flash-sale items whose limit_type is not 1, adding past max_num is still
					// allowed, but that unit is charged at getO_price. In every other case adding
					// past max_num is refused, with a message chosen by limit_type 0 or any other
					// value.
					if(model.isIs_seckill_price()&&model.getLimit_type()!=1){
					    if(model.getMax_num()>0&&model.counts>=model.getMax_num()){
							ToastUtils.showToast(_context,SHTApp.getForeign("每单可享受")+model.getMax_num()+model.getUnit()+SHTApp.getForeign("限时优惠价，超出恢复原价"));
							cprice=model.getO_price();
						}
					}else {
						if(model.getMax_num()>0&&model.counts>=model.getMax_num()){
							if(model.getLimit_type()==0){
								ToastUtils.showToast(_context,SHTApp.getForeign("每单限购")+model.getMax_num()+model.getUnit());
							}else {
								ToastUtils.showToast(_context,SHTApp.getForeign("每个用户限购")+model.getMax_num()+model.getUnit());
							}
		        			return;
						}
                    }

					// Price 8 with packing 1 and a total of 12.5 gives sumMoney 21.5, dabao +1,
					// sums +1 and counts +1.
					sums++;
					sumMoney = sum(sumMoney, cprice);
					dabao=sum(dabao, tools);
					sumMoney = sum(sumMoney, tools);
					model.counts++;
					if (click != null) {
						click.add(cprice,tools,model.isHas_format(),model.getProduct_id(),model.getDetail(),model.counts);
					}
				} else {
					if(model.counts<=0){
	        			return;
	        		}
					// A flash-sale unit above max_num was added at the original price, so removing
					// it refunds getO_price.
					if(model.isIs_seckill_price()){
						if(model.getMax_num()>0&&model.counts>model.getMax_num()){
							cprice=model.getO_price();
						}
					}
					// At or below a positive minimum batch, the whole batch is removed. For
					// example, min 3, count 3, price 5 and packing 0.5 take 3 from sums, 15 plus
					// 1.5 from sumMoney and 1.5 from dabao.
					if(model.getMin_num()>0&&model.counts<=model.getMin_num()){
						sums=sums-model.getMin_num();
						
						sumMoney = sub(sumMoney,Utils.mul(cprice, model.getMin_num()));
						dabao=sub(dabao, Utils.mul(tools,model.getMin_num()));
						model.counts=0;
						sumMoney = sub(sumMoney, Utils.mul(tools, model.getMin_num()));
						
						// counts was just set to 0, so this branch always drops the row. The host
						// is told the batch's packing charge and isGoclear true.
						if(model.counts==0){
	        				adapter.getList().remove(position);
	        			}
						if (click != null) {
							click.jian(cprice,Utils.mul(tools, model.getMin_num()),model.isHas_format(),model.getProduct_id(),model.getDetail(),model.counts,true,model.getMin_num());
						}
						
					}else{
						// Removes a single unit's price and packing charge; the row is dropped
						// once its count reaches zero.
						sums--;
						sumMoney = sub(sumMoney,cprice);
						dabao=sub(dabao, tools);
						model.counts--;
						sumMoney = sub(sumMoney, tools);
						
						if(model.counts==0){
	        				adapter.getList().remove(position);
	        			}
						if (click != null) {
							click.jian(cprice,tools,model.isHas_format(),model.getProduct_id(),model.getDetail(),model.counts,false,model.getMin_num());
						}
						
					}
				}
				 // Both paths recompute the button state and totals, then rebind the rows. The
				 // popup closes if the total reaches zero.
				 refresh();
				 adapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Holds one row's views, stored in the row's tag for reuse.
	 */
	class Tag {
		public TextView Name;
		public TextView price;
		public ImageView add;
		public ImageView jian;
		public TextView counts;
		public TextView attribute;
	}

	public void setClick(myClick click) {
		this.click = click;
	}

	/**
	 * Callbacks to the host. add and jian pass the unit price, the packing charge and the new
	 * count, so the host can mirror changes made here.
	 */
	public interface myClick {
		public void add(double price,double packingCharge,boolean isHasFormat,String id,String format,int totalNum);
		public void jian(double price,double packingCharge,boolean isHasFormat,String id,String format,int totalNum,boolean isGoclear,int min);
		public void clear();
		public void gopay();
		public void gofenbao();
		public void addMoney();
	}

	/**
	 * Converting through Double.toString and BigDecimal keeps decimal money exact: sum(0.1, 0.2)
	 * returns 0.3, not 0.30000000000000004.
	 */
	public double sub(double s1, double s2) {
		BigDecimal b1 = new BigDecimal(Double.toString(s1));
		BigDecimal b2 = new BigDecimal(Double.toString(s2));
		return b1.subtract(b2).doubleValue();
	}
	
	public static double mul(double s1, double s2) {  //乘法
		BigDecimal b1 = new BigDecimal(Double.toString(s1));
		BigDecimal b2 = new BigDecimal(Double.toString(s2));
		return b1.multiply(b2).doubleValue();
	}

	public double sum(double s1, double s2) {
		BigDecimal b1 = new BigDecimal(Double.toString(s1));
		BigDecimal b2 = new BigDecimal(Double.toString(s2));
		return b1.add(b2).doubleValue();
	}
}
