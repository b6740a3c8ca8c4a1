/*
 * Builds a full-screen popup from a KDSJModel. The constructor inflates the layout and sets the
 * shop name and notice. It then adds one inflated row per coupon to the li_coupon list, taking
 * each row's icon from the R.drawable field whose name equals the coupon's type. All the work
 * happens in the constructor, so the caller only has to show the window.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CouponModel;
import com.torvinex.yxz.model.KDSJModel;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Full-screen popup of the old shop page's header: every activity (discount line) of the shop,
 * each with the icon named by its type, and the shop notice. A tap anywhere closes it.
 */
public class ShowCouponPopupWindow extends PopupWindow {

	public ShowCouponPopupWindow(Activity context, KDSJModel model, String notice) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_show_coupon, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets it take the Back press. The mostly opaque black background dims the
		// screen beneath, since the window fills it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		TextView name = (TextView) view.findViewById(R.id.sjname);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.li_coupon);
		TextView noticeView = (TextView) view.findViewById(R.id.tv_notice);
		((TextView) view.findViewById(R.id.tv_notice_title)).setText(SHTApp.getForeign("公告"));
		noticeView.setText(notice);

		// A null model leaves the name as laid out and adds no rows, and a null coupon list adds
		// none as well; the notice is set in every case.
		List<CouponModel> models = model == null ? null : model.getCoupon_list();
		if (model != null) {
			name.setText(model.getName());
		}
		if (models != null) {
			for (CouponModel coupon : models) {
				// Passing the list as parent but with attachToRoot false gives the row the list's
				// layout params, and addView below attaches it.
				View row = inflater.inflate(R.layout.item_textview4, list, false);
				ImageView img = (ImageView) row.findViewById(R.id.img);
				TextView content = (TextView) row.findViewById(R.id.content);
				// If the type names an existing drawable field, its id is used; a type "x" with no
				// field x, or a null type, gives -1, which leaves the layout's default image.
				int resId = getResId(coupon.getType(), R.drawable.class);
				if (resId != -1) {
					img.setImageResource(resId);
				}
				// As in the header rows: value first, else text.
				if (!TextUtils.isEmpty(coupon.getValue())) {
					content.setText(coupon.getValue());
				} else if (!TextUtils.isEmpty(coupon.getText())) {
					content.setText(coupon.getText());
				}
				list.addView(row);
			}
		}

		// The listener sits on the root view, so a tap on any part that does not consume clicks
		// itself closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Any exception, such as a missing field or a null name, becomes -1, which the caller reads as
	 * no icon.
	 */
	private int getResId(String variableName, Class<?> c) {
		try {
			Field field = c.getDeclaredField(variableName);
			return field.getInt(field);
		} catch (Exception e) {
			return -1;
		}
	}
}
