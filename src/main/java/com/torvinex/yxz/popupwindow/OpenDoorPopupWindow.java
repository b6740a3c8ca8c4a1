/*
 * Shows the progress and result of a door-unlock attempt in a full-screen popup, and after a
 * success fetches follow-up content to show in it. Callers use reset for the waiting state, then
 * refreshPopupWindow with the result code and message. A code of 0 starts a POST through the app's
 * shared Volley queue, whose response loadData turns into either a tappable image with optional
 * highlighted text, or the failure image. The url field links loadData to that image's click
 * handler, which hands it to the interJumpToWebView listener. Two image sets are swapped by
 * visibility: phone, fangzi and re_lpp while waiting or after success, fangzi2 after failure.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.OpenDoorContentModel;
import com.torvinex.yxz.model.OpenDoorResultModel;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class OpenDoorPopupWindow extends PopupWindow {
	private ImageLoader imageLoader;
	private Context context;
	private TextView open_desc, desc, tv_success;
	private GifView gif;
	private ImageView phone, fangzi, fangzi2, back, img_back;
	private RelativeLayout re_lpp;
	private RelativeLayout re2;
	/**
	 * Tag for the follow-up request, used to cancel an earlier one that is still pending.
	 */
	private static final String TAG="AFTEROPENSUCCESS";
	public OpenDoorPopupWindow(Activity context) {

		super(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.opendoor, null);
		gif = (GifView) view.findViewById(R.id.gif);
		gif.setGifImage(R.drawable.gundong);
		open_desc = (TextView) view.findViewById(R.id.open_desc);
		desc = (TextView) view.findViewById(R.id.desc);
		phone = (ImageView) view.findViewById(R.id.phone);
		fangzi = (ImageView) view.findViewById(R.id.fangzi);
		fangzi2 = (ImageView) view.findViewById(R.id.fangzi2);
		re_lpp = (RelativeLayout) view.findViewById(R.id.re_lpp);
		tv_success = (TextView) view.findViewById(R.id.tv_success);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		back = (ImageView) view.findViewById(R.id.back);
		re2 = (RelativeLayout) view.findViewById(R.id.re2);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation2);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Acts only once loadData has stored a non-empty url and a listener is set; otherwise a
		// tap does nothing.
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(url) && jumpToWebView != null) {
					jumpToWebView.jump(url);
				}
			}
		});
		// back is hidden by reset and shown again by refreshPopupWindow, so this close button
		// appears only once a result is in.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenDoorPopupWindow.this.dismiss();
			}
		});
	}

	/**
	 * Puts the popup in its waiting state: waiting texts, the phone/fangzi/re_lpp set shown, and
	 * fangzi2, the close button, the image link and the highlighted-text block hidden. url is not
	 * cleared here.
	 */
	public void reset() {
		open_desc.setText("正在开锁");
		back.setVisibility(View.GONE);
		desc.setText("请耐心等待...");
		img_back.setVisibility(View.GONE);
		desc.setVisibility(View.VISIBLE);
		re2.setVisibility(View.GONE);

		if (fangzi2.getVisibility() != View.GONE) {
			fangzi2.setVisibility(View.GONE);
		}
		if (phone.getVisibility() != View.VISIBLE) {
			phone.setVisibility(View.VISIBLE);
		}
		if (fangzi.getVisibility() != View.VISIBLE) {
			fangzi.setVisibility(View.VISIBLE);
		}
		if (re_lpp.getVisibility() != View.VISIBLE) {
			re_lpp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * errorcode 0 shows the success title and requests follow-up content; -1 and every other code
	 * show their own failure titles and switch to the failure image. A non-empty errormsg replaces
	 * the description in every case.
	 */
	public void refreshPopupWindow(int errorcode, String errormsg) {
		back.setVisibility(View.VISIBLE);
		if (errorcode == 0) {
			open_desc.setText("开锁成功");
			// url still holds what an earlier loadData stored, because reset does not clear it and
			// the new request has not answered yet.
			if (!TextUtils.isEmpty(url)) {
				img_back.setVisibility(View.VISIBLE);
			}
			afterSuccess();
		} else if (errorcode == -1) {
			open_desc.setText("开锁超时");
			faild();
		} else {
			open_desc.setText("开锁失败");
			faild();
		}
		if (!TextUtils.isEmpty(errormsg)) {
			desc.setText(errormsg);
		}
	}

	/**
	 * Shows fangzi2 and hides the waiting/success set; each view is changed only when its
	 * visibility differs.
	 */
	private void faild() {
		if (fangzi2.getVisibility() != View.VISIBLE) {
			fangzi2.setVisibility(View.VISIBLE);
		}
		if (phone.getVisibility() != View.GONE) {
			phone.setVisibility(View.GONE);
		}
		if (fangzi.getVisibility() != View.GONE) {
			fangzi.setVisibility(View.GONE);
		}
		if (re_lpp.getVisibility() != View.GONE) {
			re_lpp.setVisibility(View.GONE);
		}
	}

	private String url;

	private void afterSuccess() {
		// Cancels any follow-up request still queued under TAG, so only the newest can update the
		// views.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST,
				UrlUtil.afertOpenSuccess(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadData(response);
					}

				}, new Response.ErrorListener() {

					// A failed request leaves the popup as refreshPopupWindow set it.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("door_id", SHTApp.door_id);
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	};

	private void loadData(String response) {
		// A result that is a JSON array rather than the single object OpenDoorContentModel maps it
		// to is caught by this text check before Gson parses the body, and shows the failure
		// image.
		if (response.contains("\"result\":[")) {
			if (fangzi2.getVisibility() != View.VISIBLE) {
				fangzi2.setVisibility(View.VISIBLE);
			}
			if (phone.getVisibility() != View.GONE) {
				phone.setVisibility(View.GONE);
			}
			if (fangzi.getVisibility() != View.GONE) {
				fangzi.setVisibility(View.GONE);
			}
			if (re_lpp.getVisibility() != View.GONE) {
				re_lpp.setVisibility(View.GONE);
			}
			return;
		}
		OpenDoorContentModel model = SHTApp.gson.fromJson(response,
				OpenDoorContentModel.class);
		// Only a response with errorCode 0 and errorMsg "success" changes the views; any other
		// parsed response leaves them as they are.
		if (model != null && model.getErrorCode() == 0
				&& model.getErrorMsg().equals("success")) {
			OpenDoorResultModel result = model.getResult();
			if (result != null) {
				// With a picture, the image link is shown and its url stored; without one, the
				// failure image set is shown instead.
				if (!TextUtils.isEmpty(result.getAndroid_pic())) {
					img_back.setVisibility(View.VISIBLE);
					imageLoader.displayImage(result.getAndroid_pic(), img_back,
							SHTApp.options_cacheOnDisc);
					url = result.getUrl();
					if (!TextUtils.isEmpty(result.getOpen_lottery_txt())) {
						desc.setVisibility(View.GONE);
						re2.setVisibility(View.VISIBLE);
						// Each <p> becomes a <font> tag in the #f40e38 color and each </p> closes
						// it, so Html.fromHtml renders those paragraphs in that color.
						tv_success
								.setText(Html
										.fromHtml(result
												.getOpen_lottery_txt()
												.replaceAll("</p>", "</font>")
												.replaceAll("<p>",
														"<font color=\"#f40e38\">")));
					} else {
						desc.setVisibility(View.VISIBLE);
						re2.setVisibility(View.GONE);
					}
				} else {

					if (fangzi2.getVisibility() != View.VISIBLE) {
						fangzi2.setVisibility(View.VISIBLE);
					}
					if (phone.getVisibility() != View.GONE) {
						phone.setVisibility(View.GONE);
					}
					if (fangzi.getVisibility() != View.GONE) {
						fangzi.setVisibility(View.GONE);
					}
					if (re_lpp.getVisibility() != View.GONE) {
						re_lpp.setVisibility(View.GONE);
					}
				}

			}

		}
	}

	/**
	 * Set by the caller; receives url when the image link is tapped.
	 */
	interJumpToWebView jumpToWebView;

	public void setJumpToWebView(interJumpToWebView jumpToWebView) {
		this.jumpToWebView = jumpToWebView;
	}

	public interface interJumpToWebView {
		public void jump(String url);
	}

}
