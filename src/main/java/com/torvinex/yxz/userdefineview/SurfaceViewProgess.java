/*
 * Animates a bitmap spinning in place on a SurfaceView. When the surface is created, a DrawClock
 * thread starts and loops, turning the image another 5 degrees about its own centre and redrawing
 * it on a cleared canvas. The image is centred horizontally on the screen, with its bottom edge xx
 * pixels above the screen's vertical midpoint. Stopping sets the thread's flag to false and then
 * joins it in surfaceDestroyed, whether the surface callback or setRuning triggers it.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class SurfaceViewProgess extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Screen centre, taken from SHTApp rather than from the view's own size.
	 */
	private int x;
	
	private int y;
	
	/**
	 * Vertical gap below the image, filled in by the DrawClock constructor before run reads it.
	 */
	private int xx;
	/**
	 * Stays null until surfaceCreated, so calling setRuning earlier reaches the null check in
	 * surfaceDestroyed.
	 */
	private SurfaceHolder holder;
	private DrawClock drawClock;
	public SurfaceViewProgess(Context context) {
		super(context);

		x = SHTApp.screenWidth/2;
		
		y = SHTApp.screenHeight/2;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	public SurfaceViewProgess(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		x = SHTApp.screenWidth/2;
		
		y = SHTApp.screenHeight/2;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	public SurfaceViewProgess(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		x = SHTApp.screenWidth/2;
		
		y = SHTApp.screenHeight/2;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		drawClock = new DrawClock(getHolder(),getResources());
		drawClock.setRunning(true);
		drawClock.start();
	}
	
	
	public void setRuning(){
		if(drawClock != null){
			drawClock.setRunning(false);
			
		}
		surfaceDestroyed(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// If the holder is null, drawClock may not exist yet, so return before using it.
		if(null == holder){
			return;
		}
		boolean retry = true;
		drawClock.setRunning(false);
		// The join is retried until it finishes without interruption, so this returns only after
		// the drawing thread has exited.
		while (retry) {
			try {
				drawClock.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	class DrawClock extends Thread {
		private boolean runFlag = false;
		private SurfaceHolder surfaceHolder;
		private Bitmap picture;
		private Matrix matrix;
		private Paint painter;
		public DrawClock(SurfaceHolder surfaceHolder,Resources resources) {
			this.surfaceHolder = surfaceHolder;
			picture = BitmapFactory.decodeResource(resources,
					R.drawable.pregress70);
			matrix = new Matrix();
			
			xx = (int)resources.getDimension(R.dimen.width80);

			painter = new Paint();
			painter.setStyle(Paint.Style.FILL);
			painter.setAntiAlias(true);
			painter.setFilterBitmap(true);
		}

		public void setRunning(boolean run) {
			this.runFlag = run;
		}

		@Override
		public void run() {
			
				// Translates once before the loop; the preRotate calls then rotate in bitmap
				// coordinates before this translation, so the image spins in place, taking 72
				// frames per turn.
				matrix.postTranslate(x - picture.getWidth() / 2, y - picture.getHeight() - xx);
			Canvas c = null;
			
			// Rotate the picture by 5 degrees around its centre on every frame
			while (runFlag) {
				matrix.preRotate(5, picture.getWidth() / 2, picture.getHeight() / 2);
				try {
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						if (c != null) {
							// Clears to transparent so the previous frame's angle does not remain
							// under the new one.
							c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							c.drawBitmap(picture, matrix, painter);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

	}

	

}
