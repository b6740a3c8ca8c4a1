/*
 * Provides the aboutusitem layout to BaseFragmentActivity and does no setup on the inflated view.
 */
package com.torvinex.yxz.fragment;

import android.view.View;

import com.torvinex.yxz.R;

public class TextFragmengt extends BaseFragmentActivity{

	@Override
	public int getFragmentLayout() {
		return R.layout.aboutusitem;
	}

	@Override
	public void initlayout(View view) {
	}

}
