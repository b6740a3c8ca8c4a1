/*
 * Chooses this activity's content layout from the shared SHTApp.guess_you_like_tpye value.
 */
package com.torvinex.yxz.activity;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class ShelvesActivity extends BaseActivity {

	@Override
	public int getConentLayout() {
		switch (SHTApp.guess_you_like_tpye) {
		case 1:
			return R.layout.com_facebook_activity_layout;

		case 2:
			return R.layout.com_facebook_login_fragment;

		case 3:
			return R.layout.fab__listview_container;
		default:

			break;
		}

		// Any value other than 1, 2 or 3 breaks out to here and returns 0.
		return 0;
	}

	@Override
	public void ininlayout() {
	}
}
