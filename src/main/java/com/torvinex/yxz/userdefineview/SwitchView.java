package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over, then the click listener runs and reads isOpened().
 * Green track with the knob on the right when open, grey with the knob on the left when closed.
 */
public class SwitchView extends View {

	private static final int COLOR_OPENED = Color.parseColor("#06c1ae");
	private static final int COLOR_CLOSED = Color.parseColor("#cccccc");

	private boolean opened;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so that View's own touch handling, accessibility and keys reach performClick.
		setClickable(true);
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state flips before the click listener runs, so isOpened() already gives the new
		// state there.
		opened = !opened;
		invalidate();
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// 48 x 28 dp by default, kept unless the layout asks for an exact or smaller size.
		int w = resolveSize((int) (48 * density), widthMeasureSpec);
		int h = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		paint.setColor(opened ? COLOR_OPENED : COLOR_CLOSED);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float cx = opened ? w - r : r;
		// The knob is 3 px smaller than half the height, leaving a ring of track colour around it.
		canvas.drawCircle(cx, r, r - 3, paint);
	}
}
