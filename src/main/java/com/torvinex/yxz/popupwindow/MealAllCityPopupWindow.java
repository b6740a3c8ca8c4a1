/*
 * Shows a two-level area picker as a popup, with a list of top-level areas and a second list of
 * their sub-areas. Tapping a top-level area either fills the second list, with a synthetic "all"
 * entry at its head, or, when it has no sub-areas, dismisses the popup and passes its name and URL
 * to the closePopurwindow listener. Tapping a sub-area dismisses the popup and reports a name and
 * URL the same way. setData loads the top-level list and, when setSelectIndex was called first,
 * also fills the second list from that entry. Every dismissal runs the dismissCallBack first.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AllCategoryChildAdapter;
import com.torvinex.yxz.adapter.AllCategoryMainAdapter;
import com.torvinex.yxz.adapter.MealMainCityAdapter;
import com.torvinex.yxz.adapter.MealSonCityAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewAreadModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class MealAllCityPopupWindow extends PopupWindow {
	/**
	 * Index of the top-level area to highlight, with -1 meaning none; setData also uses it to
	 * choose which sub-area list to show first.
	 */
	private int selectIndex = -1;
	private View mMenuView;
	private ListView mainListView, secondaryListView;
	private MealMainCityAdapter madapter;
	private MealSonCityAdapter childAdapter;
	private InterFaces.closePopurwindow popurwindow;
	InterFaces.dismissCallBack callBack;
	@SuppressWarnings("deprecation")
	public MealAllCityPopupWindow(final Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allcategory2, null);
		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
		madapter = new MealMainCityAdapter(context);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}
		mainListView.setAdapter(madapter);

		childAdapter = new MealSonCityAdapter(context);
		secondaryListView.setAdapter(childAdapter);

		// Consumes every touch on the content view and dismisses on a finger-up outside the li
		// view's bounds, as li reports them relative to its parent; touches inside li do nothing
		// here.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.li).getTop();
				int y = mMenuView.findViewById(R.id.li).getBottom();
				int x = mMenuView.findViewById(R.id.li).getLeft();
				int xx = mMenuView.findViewById(R.id.li).getRight();
				int tempY = (int) event.getY();
				int X = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (tempY < height || tempY > y || X < x || X > xx) {
						MealAllCityPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});

		this.setContentView(mMenuView);

		this.setWidth(LayoutParams.FILL_PARENT);// 宽
		int a = (int) context.getResources().getDimension(R.dimen.width45);
		// The popup stops short of full screen height: for example a 1920 px screen, a width45
		// dimension of 135 px and a 72 px status bar give 1920 - 135 - 72 = 1713 px.
		this.setHeight(SHTApp.screenHeight - a - Utils.getStatusBarHeight(context));// 高

		// Left unfocusable, so the window below keeps key input, while outside touches are allowed
		// to close this one.
		this.setFocusable(false);
		this.setOutsideTouchable(true); // 设置允许在外点击消失

		this.setAnimationStyle(R.style.PopupWindowAnimation);// 动画效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);// 背景颜色
		this.setBackgroundDrawable(dw);

		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The tapped row is highlighted before the sub-list is built, so the highlight
				// changes even when this tap ends up dismissing the popup.
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				NewAreadModel model = (NewAreadModel) madapter.getList().get(position);
					List<NewAreadModel> list = model.getArea_list();
					// A null or empty sub-area list marks a leaf area, which is picked at once
					// instead of opening a second level.
					if(list!=null &&list.size()!=0){
					// An "all" entry is inserted at the head of the sub-area list once; the id
					// check stops a second tap from adding a duplicate, because the synthetic
					// entry carries the parent's area_id and area_url.
					if (!list.get(0).getArea_id().equals(model.getArea_id())) {
						NewAreadModel newmodel = new NewAreadModel();
						newmodel.setArea_name(SHTApp.getForeign("全部"));
						newmodel.setBmName( model.getArea_name());
						newmodel.setArea_id(model.getArea_id());
						newmodel.setArea_url(model.getArea_url());
						list.add(0, newmodel);
					}
					childAdapter.setList(list);
					childAdapter.notifyDataSetChanged();
				}
					else{
						// The second list is cleared so no stale sub-areas remain, and the popup
						// is dismissed before the listener is told.
						childAdapter.setList(null);
						childAdapter.notifyDataSetChanged();
						MealAllCityPopupWindow.this.dismiss();
						if (popurwindow != null) {
							popurwindow.closePopurWindow(model.getArea_name(), model.getArea_url());
						}
					}
			}
		});

		childAdapter
				.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						NewAreadModel model = (NewAreadModel) childAdapter.getList().get(
								position);
						// Dismissing first means the dismissCallBack runs before closePopurWindow
						// receives the choice.
						MealAllCityPopupWindow.this.dismiss();
						String name=model.getArea_name();
								
						// When position 0 holds the synthetic "all" entry, its display name is the
						// parent's name stored in bmName.
						if(position==0 && !TextUtils.isEmpty(model.getBmName())){
							name=model.getBmName();
						}
						popurwindow.closePopurWindow(name,
								model.getArea_url());
					}
				});
	}

	/**
	 * Can be called before setData; it updates the adapter's highlight at once, and setData reads
	 * the stored index later.
	 */
	public void setSelectIndex(int index) {
		selectIndex = index;
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}

	/**
	 * Replaces the top-level list. When an index is stored it must be valid for the new list,
	 * because list.get is called with it; the second list then gets that entry's sub-areas, and no
	 * synthetic "all" entry is added here, since only a tap inserts one.
	 */
	public void setData(List<NewAreadModel> list) {
		madapter.setList(list);
		madapter.notifyDataSetChanged();
		if (selectIndex != -1) {
			NewAreadModel model = list.get(selectIndex);
			if (model == null)
				return;
			List<NewAreadModel> childList = model.getArea_list();
			childAdapter.setList(childList);
			childAdapter.notifyDataSetChanged();
		}
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}
	/**
	 * Runs the dismiss callback before the window closes, on every path that calls dismiss.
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

}
