/*
 * Half-screen-wide menu of fixed rows whose taps are routed by view id to the matching
 * OnclickItems method. The popup itself is the click listener for every row, so onClick must
 * handle each registered id. The constructor shows the community name only when it is non-empty
 * and hides rows depending on SHTApp.isSingleCity, SHTApp.house_position and showPayCode. Choosing
 * a row does not dismiss the menu. A finger lifted above R.id.pop_layout does dismiss it.
 */
package com.torvinex.yxz.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

@SuppressWarnings({"deprecation", "FieldCanBeLocal", "unused", "CanBeFinal"})
public class FirstPagePopupWindow extends PopupWindow implements View.OnClickListener {


    OnclickItems onclickItems;

    public void setOnclickItems(OnclickItems onclickItems) {
        this.onclickItems = onclickItems;
    }

    public FirstPagePopupWindow(Activity activity, String communityName, boolean showPayCode) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pop, null);
        mMenuView.findViewById(R.id.ll_sys).setOnClickListener(this);
        // The pay-code row is registered even when it is hidden further down; a GONE view receives
        // no clicks.
        mMenuView.findViewById(R.id.ll_paycode).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_yj).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_frqb).setOnClickListener(this);
        if (!TextUtils.isEmpty(communityName)){
            ((TextView) mMenuView.findViewById(R.id.tv_communityname)).setText(communityName);
        }
        if (SHTApp.isSingleCity) {
            // 如果是单城 隐藏“入驻商家”
            mMenuView.findViewById(R.id.ll_shanghu).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.view).setVisibility(View.GONE);
        } else {
            // In single-city mode the merchant row gets no listener, so shanghu() can never be
            // called.
            mMenuView.findViewById(R.id.ll_shanghu).setOnClickListener(this);
        }

        // A house_position of 1 hides the pay code whatever showPayCode says.
        if (SHTApp.house_position == 1 || !showPayCode){
            mMenuView.findViewById(R.id.ll_paycode).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.lines).setVisibility(View.GONE);
        }
        this.setContentView(mMenuView);
        // Example: a 1080 px screen gives a 540 px wide menu.
        this.setWidth(SHTApp.screenWidth / 2);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.weixinstyle);

        // Octal zero gives a fully transparent background.
        this.setBackgroundDrawable(new ColorDrawable(00000000));

        mMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the y position is tested, so lifts beside or below the menu content keep it
                // open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public interface OnclickItems {
        void saoyisao();

        void paycode();

        void shanghu();

        void fengrunqianbao();

        void yongjin();
    }

    @Override
    public void onClick(View v) {
        // Each case checks for a null listener, so taps before setOnclickItems are ignored. No
        // case dismisses the popup.
        switch (v.getId()) {
            case R.id.ll_sys:
                if (onclickItems != null) {
                    onclickItems.saoyisao();
                }
                break;
            case R.id.ll_paycode:
                if (onclickItems != null) {
                    onclickItems.paycode();
                }
                break;
            case R.id.ll_shanghu:
                if (onclickItems != null) {
                    onclickItems.shanghu();
                }
                break;
            case R.id.ll_yj:
                if (onclickItems != null) {
                    onclickItems.yongjin();
                }
                break;
            case R.id.ll_frqb:
                if (onclickItems != null) {
                    onclickItems.fengrunqianbao();
                }
                break;
            default:
                break;
        }
    }
}
