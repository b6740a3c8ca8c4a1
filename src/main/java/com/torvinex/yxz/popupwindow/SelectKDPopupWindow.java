/*
 * Shows a full-screen, dimmed grid popup that lists KDGoodsFatherModel items through
 * SelectAdapter. Tapping a cell marks it selected in the adapter, closes the popup and passes the
 * cell index to the onClickEvent listener's refresh. Every close, whether by tap, outside touch or
 * caller, first calls that listener's dismiss(). Callers supply items with setData and the
 * listener with setClickEvent.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.adapter.SelectAdapter;
import com.torvinex.yxz.model.KDGoodsFatherModel;

import java.util.List;

/**
 * 网格选择弹出框
 * 
 */
public class SelectKDPopupWindow extends PopupWindow {
	private View mMenuView;
	private GridView gridview;
	private SelectAdapter adapter;

	/**
	 * Optional listener, checked for null before each use.
	 */
	onClickEvent clickEvent;

	public SelectKDPopupWindow(Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.popupwindow, null);

		gridview = (GridView) mMenuView.findViewById(R.id.gridview);

		adapter = new SelectAdapter(context.getApplicationContext());
		gridview.setAdapter(adapter);
		adapter.setClickPop(new SelectAdapter.onClickPop() {
			@Override
			public void onClicks(int index) {
				
				adapter.setSelectIndex(index);
				// Closing comes first, so the listener gets dismiss() and then refresh(index).
				dismiss();
				
				if (clickEvent != null) {
					clickEvent.refresh(index);
				}

			}
		});
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = gridview.getTop();
				int bottom = gridview.getBottom();
				int left = gridview.getLeft();
				int right = gridview.getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A lift outside the grid's bounds closes the popup; because the window is not
					// focusable but is outside-touchable with a background set, touches beyond the
					// window can also close it.
					if (y < height || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		
		

	}
	
	public void setData(List<KDGoodsFatherModel> arrayList) {
		adapter.setList(arrayList);
		// The adapter is notified after the list swap so the grid redraws the new items.
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void dismiss() {
		// Overridden so that every way of closing reports to the listener before the window goes
		// away.
		if (clickEvent != null)
			clickEvent.dismiss();
		super.dismiss();
	}

	public void setClickEvent(onClickEvent onClickEvent) {
		this.clickEvent = onClickEvent;
	}

	public interface onClickEvent {
		public void dismiss();

		public void refresh(int index);
	}

}
