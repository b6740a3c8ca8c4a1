/*
 * Shows a grid of sort options and three mutually exclusive limit buttons in a popup. Tapping a
 * grid item clears the selected flag on every option and sets it on the tapped one; the confirm
 * button then dismisses the popup and passes each selected option's sort value and id to the
 * closePopurwindow listener. The limit buttons bypass that listener and write their own code into
 * the static SHTApp.queueString. Confirm does nothing until setData has supplied options, and
 * every dismissal runs the dismissCallBack first.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AllCategoryMainAdapter;
import com.torvinex.yxz.adapter.MealSortAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.NewMealSortModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class MealSortPopupWindow extends PopupWindow {
	private int selectIndex = -1;
	private View mMenuView;
	private GridView mainListView;
	private MealSortAdapter madapter;
	private InterFaces.closePopurwindow popurwindow;
	InterFaces.dismissCallBack callBack;
	private TextView tv_limit1, tv_limit2, tv_limit3;

	@SuppressWarnings("deprecation")
	public MealSortPopupWindow(final Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.mealsort, null);
		
		mainListView = (GridView) mMenuView.findViewById(R.id.gridview);
		// With no options loaded, confirm is ignored and the popup stays open. Otherwise it
		// dismisses first, so the dismissCallBack runs before the listener; because a grid tap
		// leaves only one option selected, a tap followed by confirm reports one option, and
		// confirm with nothing selected only closes.
		mMenuView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				List<NewMealSortModel> list=madapter.getList();
				if(list==null|| list.size()==0){
					return;
				}
				MealSortPopupWindow.this.dismiss();
				for(NewMealSortModel temp:list){
					if(temp.isSelected()&&popurwindow!=null){
						popurwindow.closePopurWindow(temp.getSort_value(), temp.getSort_id());
					}
				}
			}
		});
		
		 tv_limit1 = (TextView) mMenuView.findViewById(R.id.tv_limit1);
		 tv_limit2 = (TextView) mMenuView.findViewById(R.id.tv_limit2);
		 tv_limit3 = (TextView) mMenuView.findViewById(R.id.tv_limit3);
		// The first limit button starts highlighted, but SHTApp.queueString is only written when
		// one of the three buttons is tapped.
		tv_limit1.setSelected(true);
		tv_limit1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each limit button selects itself, clears the other two and stores its code:
				// "-1", "1" or "0" for the first, second and third.
				SHTApp.queueString = "-1";
				tv_limit1.setSelected(true);
				tv_limit2.setSelected(false);
				tv_limit3.setSelected(false);
			}
		});
		tv_limit2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SHTApp.queueString = "1";
				tv_limit1.setSelected(false);
				tv_limit2.setSelected(true);
				tv_limit3.setSelected(false);
			}
		});
		tv_limit3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_limit1.setSelected(false);
				tv_limit2.setSelected(false);
				tv_limit3.setSelected(true);
				SHTApp.queueString = "0";
			}
		});
		// The click handlers above read madapter only when clicked, after the constructor has
		// assigned it here.
		madapter = new MealSortAdapter(context);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}
		mainListView.setAdapter(madapter);

		// Every touch is consumed, and a finger-up outside li's bounds closes the popup.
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
						MealSortPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});

		this.setContentView(mMenuView);

		this.setWidth(LayoutParams.FILL_PARENT);// 宽
		int a = (int) context.getResources().getDimension(R.dimen.width45);
		this.setHeight(SHTApp.screenHeight - a - Utils.getStatusBarHeight(context));// 高

		this.setFocusable(false);
		// Framework outside-touch dismissal is off; the touch listener above, confirm, or a
		// dismiss call from elsewhere closes this popup.
		this.setOutsideTouchable(false);

		this.setAnimationStyle(R.style.PopupWindowAnimation);// 动画效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);// 背景颜色
		this.setBackgroundDrawable(dw);

		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Selection is stored on the model objects, which confirm reads, while
				// setSelection only drives the adapter's highlight; with a null or empty list only
				// the highlight changes.
				List<NewMealSortModel> list = madapter.getList();
				if(list !=null &&list.size()!=0){
					for(NewMealSortModel temp:list){
						temp.setSelected(false);
					}
					list.get(position).setSelected(true);
				}
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
			}
		});


	}

	public void setSelectIndex(int index) {
		selectIndex = index;
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}

	/**
	 * Replaces the options and keeps the selected flags they arrive with, so confirm reports
	 * whatever came in selected until a grid tap resets them.
	 */
	public void setData(List<NewMealSortModel> list) {
		madapter.setList(list);
		madapter.notifyDataSetChanged();
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	/**
	 * The dismiss callback runs before the window closes, whichever path triggered it.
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
