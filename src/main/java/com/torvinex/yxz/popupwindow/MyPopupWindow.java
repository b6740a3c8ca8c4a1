/*
 * Shows a full-screen popup holding a single list of key/value entries, passing the adapter the
 * key to treat as selected. Tapping an entry dismisses the popup and then, when a listener has
 * been set, passes that entry's key and value to it; a finger-up outside the li view dismisses
 * without a callback.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.adapter.PopupWindowBaseAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KeyValueModel;

import java.util.List;

public class MyPopupWindow extends PopupWindow{
	private View mMenuView;
	public MyPopupWindow(Activity context,List<KeyValueModel> list,String selectNum)
	{
		// A null selectNum falls back to the first entry's key, so the list must hold at least one
		// entry in that case.
		String selectKey=selectNum==null?list.get(0)._key:selectNum;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pp, null);
		ListView listView = (ListView) mMenuView.findViewById(R.id.mlist);
		final PopupWindowBaseAdapter adapter=new PopupWindowBaseAdapter(context.getApplicationContext(),selectKey);
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup is dismissed before the entry is read, so it closes whether or not a
				// listener is set.
				MyPopupWindow.this.dismiss();
				if(clickForPopupWindow!=null)
				{
					KeyValueModel model=(KeyValueModel) adapter.getList().get(position);
					clickForPopupWindow.onItemClickForPopupWindow(model._key,model._value);
				}
			}
		});
		// A transparent selector hides the list's default press highlight.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch; a finger-up outside li's bounds closes the window.
				int top = mMenuView.findViewById(R.id.li).getTop();
				int bottom = mMenuView.findViewById(R.id.li).getBottom();
				int left = mMenuView.findViewById(R.id.li).getLeft();
				int right = mMenuView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom || x < left || x > right) {
                    	MyPopupWindow.this.dismiss();
                    }
                }				
				return true;
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Focusable, so this window takes key input such as Back while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}
	/**
	 * Optional; when unset, item taps only close the popup.
	 */
	private InterFaces.onItemClickForPopupWindow clickForPopupWindow;
	public void setClickForPopupWindow(InterFaces.onItemClickForPopupWindow clickForPopupWindow) {
		this.clickForPopupWindow = clickForPopupWindow;
	}
}
