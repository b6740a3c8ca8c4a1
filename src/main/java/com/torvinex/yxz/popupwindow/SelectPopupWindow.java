/*
 * Shows a two-level category picker in a full-screen, dimmed popup: a main list of
 * CategoryFatherModel rows and a second list of their children. Tapping a parent that has no
 * children closes the popup and reports that parent's name and URL through closePopurwindow.
 * Tapping a parent that has children fills the second list with them, headed by an "all" entry.
 * Tapping a child closes the popup and reports the child's name and URL. A dismissCallBack, if
 * set, runs before every close.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AllCategoryChildAdapter;
import com.torvinex.yxz.adapter.AllCategoryMainAdapter;
import com.torvinex.yxz.adapter.KDMainCategoryAdapter;
import com.torvinex.yxz.adapter.KDSonCategoryAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.CategoryFatherModel;
import com.torvinex.yxz.model.CategorySonModel;

import java.util.List;

/**
 * 主分类与子分类选择弹出框
 * 
 */
public class SelectPopupWindow extends PopupWindow {

	private View mMenuView;

	private ListView mainListView;
	private ListView secondaryListView;

	private KDMainCategoryAdapter madapter;
	private KDSonCategoryAdapter childAdapter;

	private InterFaces.closePopurwindow popurwindow;

	/**
	 * -1 means no parent is preselected; any other value is used as an index into the list given
	 * to setData.
	 */
	private int selectIndex = -1;
	InterFaces.dismissCallBack callBack;

	/**
	 * Besides storing the index for setData, highlights that row in the main adapter right away.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		if (madapter != null)
			madapter.setSelection(selectIndex);
	}

	public SelectPopupWindow(Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.allcategory2, null);

		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);

		madapter = new KDMainCategoryAdapter(context);
		if (selectIndex != -1)
			madapter.setSelection(selectIndex);
		mainListView.setAdapter(madapter);

		childAdapter = new KDSonCategoryAdapter(context);
		secondaryListView.setAdapter(childAdapter);

		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A lift outside li's edges closes the popup; a point on an edge counts as inside.
				int height = mMenuView.findViewById(R.id.li).getTop();
				int bottom = mMenuView.findViewById(R.id.li).getBottom();
				int left = mMenuView.findViewById(R.id.li).getLeft();
				int right = mMenuView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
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
		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				CategoryFatherModel cfm = (CategoryFatherModel) madapter.getList().get(position);
				List<CategorySonModel> sonlist = cfm.getSon_list();
				// A null or empty child list means no second level: the right list is cleared and
				// the parent itself is reported. dismiss() runs first, so callBack fires before
				// closePopurWindow.
				if (sonlist == null || sonlist.size() == 0) {
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					dismiss();
					if (popurwindow != null)
						popurwindow.closePopurWindow(cfm.getCat_name(),
								cfm.getCat_url());
				} else {
					// The "all" entry carries the parent's URL and a name from SHTApp.getForeign.
					// It goes in front only when the first child's URL differs from the parent's,
					// so tapping the same parent again does not add a second entry.
					if (!sonlist.get(0).getCat_url().equals(cfm.getCat_url())) {
						CategorySonModel csm = new CategorySonModel();
						csm.setCat_name(SHTApp.getForeign("全部"));
						csm.setCat_url(cfm.getCat_url());
						sonlist.add(0, csm);
					}
					childAdapter.setList(sonlist);
					childAdapter.notifyDataSetChanged();
				}
			}
		});

		childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Position indexes the child adapter's current list, so position 0 may be the
				// "all" entry, which reports the parent's URL.
				CategorySonModel csm = (CategorySonModel) childAdapter.getList().get(position);
				dismiss();
				if (popurwindow != null)
					popurwindow.closePopurWindow(csm.getCat_name(), csm.getCat_url());
			}
		});
	}

	public void setData(List<CategoryFatherModel> arrayList) {
		madapter.setList(arrayList);
		madapter.notifyDataSetChanged();
		// A preselected parent's children show at once, without the "all" entry, which is added
		// only on a tap. For example, selectIndex 2 shows arrayList.get(2)'s son_list as it is. A
		// null element returns after the main list is already filled.
		if (selectIndex != -1) {
			CategoryFatherModel cfm = arrayList.get(selectIndex);
			if (cfm == null)
				return;
			List<CategorySonModel> son_list = cfm.getSon_list();
			childAdapter.setList(son_list);
			childAdapter.notifyDataSetChanged();
		}
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	@Override
	public void dismiss() {
		// The callback runs before the window closes.
		if (callBack != null) {
			callBack.callBack();
		}
		super.dismiss();
	}

	public void setCallBack(InterFaces.dismissCallBack callBack) {
		this.callBack = callBack;
	}

}
