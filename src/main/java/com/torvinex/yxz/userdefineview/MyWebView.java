package com.torvinex.yxz.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvinex.yxz.SHTApp;

/**
 * The app's web view: JavaScript, DOM storage and the app's user agent (so that the platform's pages know the app),
 * full width. A fling to the right calls the page's jumpPreviousPage (the screens go back a page or close);
 * new MyWebView(context, true) is for a web view in a tab, which has no previous page to swipe to.
 */
public class MyWebView extends WebView {

	private jumpPreviousPage previousPage;
	private boolean noSwipeBack;
	private GestureDetector gestureDetector;

	public MyWebView(Context context) {
		// A plain web view allows the swipe back.
		this(context, false);
	}

	public MyWebView(Context context, boolean noSwipeBack) {
		super(context);
		this.noSwipeBack = noSwipeBack;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initSettings();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Without a listener, or with noSwipeBack, the fling is left to the page. e1 can
				// be null when the down event was not seen.
				if (e1 == null || e2 == null || previousPage == null || MyWebView.this.noSwipeBack) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = Math.abs(e2.getY() - e1.getY());
				// A back swipe must move right more than a third of the width, at least twice as
				// far across as up or down, and faster than 1000 px/s. On a 1080-pixel view, 400
				// right and 150 down at 1500 px/s counts.
				if (dx > getWidth() / 3 && dx > 2 * dy && velocityX > 1000) {
					previousPage.jumppreviouspage();
					return true;
				}
				return false;
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setGeolocationEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String userAgent = settings.getUserAgentString();
		// The app's build code and version name are added after the platform's own user agent
		// string, so pages can tell they are shown in the app.
		settings.setUserAgentString(userAgent + ";;" + "android," + SHTApp.BuildCode + ",pigcmso2olifeapp," + SHTApp.versionName);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A recognised back fling consumes the touch; every other touch reaches the page as usual.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setPreviousPage(jumpPreviousPage previousPage) {
		this.previousPage = previousPage;
	}

	/**
	 * 右滑返回上一页
	 */
	public interface jumpPreviousPage {
		void jumppreviouspage();
	}
}
