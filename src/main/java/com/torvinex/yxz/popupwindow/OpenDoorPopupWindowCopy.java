/*
 * Shows a full-screen, dimmed, focusable popup with a GIF animation and a status text for a
 * door-unlock attempt. The constructor inflates the layout and caches its views. It also adds a
 * touch listener that closes the popup when a finger lifts outside the R.id.li view. Callers call
 * reset() for the in-progress look, then refreshPopupWindow with a result code; codes other than 0
 * switch visibilities through faild().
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.torvinex.yxz.R;

/**
 * 开门动画弹出框
 * 
 */
public class OpenDoorPopupWindowCopy extends PopupWindow {
    private GifView gif;
    private TextView open_desc;
    private ImageView phone;
    private ImageView fangzi,fangzi2;
    private RelativeLayout re_lpp;
	public OpenDoorPopupWindowCopy(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.opendoor, null);
		
        gif = (GifView) mMenuView.findViewById(R.id.gif);
        gif.setGifImage(R.drawable.gundong);
        
        open_desc=(TextView) mMenuView.findViewById(R.id.open_desc);
        phone=(ImageView) mMenuView.findViewById(R.id.phone);
        fangzi=(ImageView) mMenuView.findViewById(R.id.fangzi);
        fangzi2=(ImageView) mMenuView.findViewById(R.id.fangzi2);
        re_lpp=(RelativeLayout) mMenuView.findViewById(R.id.re_lpp);
	
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation2);
		// 0xB0000000 is black with alpha 0xB0 (176 of 255), about 69% opaque, so the screen behind
		// shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// li's edges are read on every event; getTop and the others are relative to li's
				// parent, while the event's coordinates are relative to mMenuView.
				int height = mMenuView.findViewById(R.id.li).getTop();
				int bottom =mMenuView.findViewById(R.id.li).getBottom();
				int left = mMenuView.findViewById(R.id.li).getLeft();
				int right = mMenuView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				// Only a lift is judged, and only a point beyond li's edges dismisses; a point
				// exactly on an edge counts as inside.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * 重置为正在开锁的状态样式
	 */
	public void reset(){
		// Shows phone, fangzi and re_lpp and hides fangzi2, the reverse of faild(); each view
		// changes only if its visibility differs.
		open_desc.setText("正在开锁");
		if(fangzi2.getVisibility()!=View.GONE)
			fangzi2.setVisibility(View.GONE);
		if(phone.getVisibility()!=View.VISIBLE)
			phone.setVisibility(View.VISIBLE);
		if(fangzi.getVisibility()!=View.VISIBLE)
			fangzi.setVisibility(View.VISIBLE);
		if(re_lpp.getVisibility()!=View.VISIBLE)
			re_lpp.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 0 sets the success text and leaves the views unchanged; -1 means timeout, and any other
	 * value, such as 3, means failure; both of these run faild().
	 */
	public void refreshPopupWindow(int result){
		if(result == 0){
			
			open_desc.setText("开锁成功");
		}else if(result ==-1){
			open_desc.setText("开锁超时");
			faild();
			
		}else{
			open_desc.setText("开锁失败");
			faild();
		}
		
	}
	
	private void faild(){
		if(fangzi2.getVisibility()!=View.VISIBLE)
			fangzi2.setVisibility(View.VISIBLE);
		if(phone.getVisibility()!=View.GONE)
			phone.setVisibility(View.GONE);
		if(fangzi.getVisibility()!=View.GONE)
			fangzi.setVisibility(View.GONE);
		if(re_lpp.getVisibility()!=View.GONE)
			re_lpp.setVisibility(View.GONE);
		
	}

}
