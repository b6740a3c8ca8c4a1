/*
 * Hosts a three-tab screen in which each tab lazily creates one fragment inside R.id.home_mode_box
 * and later switches by hiding and showing fragments rather than replacing them. onCreate
 * registers with AppManager, resets shared SHTApp values, recovers fragments by tag after
 * recreation, wires the tab listeners and simulates a tap on the first tab. onClick opens a
 * transaction that hideFragments fills before the chosen fragment is added or shown. On API 26,
 * translucent or floating windows get their orientation cleared through reflection and orientation
 * requests ignored.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.fragment.NewKDDDFragment;
import com.torvinex.yxz.fragment.NewKDFragment_NewVison;
import com.torvinex.yxz.fragment.NewWDFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KuaiDianNewActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout tv_tab_menu1,tv_tab_menu2,tv_tab_menu3;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private NewKDDDFragment kdddFragment;
	private NewKDFragment_NewVison kdFragment;
	private NewWDFragment wdFragment;
	private static final int REQUEST_CODE_ASK_OPENCAMERA  = 99;
	/**
	 * Reads the platform's hidden Window styleable attributes and calls ActivityInfo's hidden
	 * static isTranslucentOrFloating through reflection. Any failure is printed and reported as
	 * false, so the API 26 workarounds are then skipped.
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}
	
	/**
	 * Writes -1 (unspecified) into Activity's private mActivityInfo.screenOrientation, dropping
	 * the fixed orientation, and returns whether the reflection succeeded. onCreate calls it
	 * before super.onCreate.
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Only on API 26 with a translucent or floating window is the request dropped entirely;
		// every other case passes through unchanged.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//on Oreo, a translucent or floating activity gets its fixed orientation cleared
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			fixOrientation();
		}
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd);
		//先设置默认值
		SHTApp.LogKD=0;
		SHTApp.LatKD=0;
        manager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragments, so looking them
        // up by the same tags used in onClick keeps onClick from adding duplicates.
        if (savedInstanceState != null) {
            kdFragment = (NewKDFragment_NewVison) manager.findFragmentByTag("kdFragment");
            kdddFragment = (NewKDDDFragment) manager.findFragmentByTag("kdddFragment");
            wdFragment = (NewWDFragment) manager.findFragmentByTag("wdFragment");
        }
        tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
        tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
        tv_tab_menu1.setOnClickListener(this);
        tv_tab_menu2.setOnClickListener(this);
        tv_tab_menu3.setOnClickListener(this);
        // Simulated tap: on a fresh start this adds kdFragment; after recreation it hides the
        // restored fragments and shows kdFragment.
        tv_tab_menu1.performClick();
		// The alias only overrides the layout's default labels when it is non-empty; the second
		// label gets the "订单" suffix.
		if (!TextUtils.isEmpty(SHTApp.shop_alias_name)) {
			((TextView) findViewById(R.id.meal_alias_name)).setText(SHTApp.shop_alias_name);
			((TextView) findViewById(R.id.group_alias_name)).setText(SHTApp.shop_alias_name + "订单");
		}
	}

	@Override
    public void onClick(View v) {
        // A fresh transaction per tap; it must exist before hideFragments, which writes into this
        // field.
        transaction = manager.beginTransaction();
        hideFragments();
        switch (v.getId()) {
            case R.id.tv_tab_menu1:

                // First visit creates and tags the fragment; later visits only show it, so its
                // view state survives tab switches.
                if (kdFragment == null) {
					kdFragment = new NewKDFragment_NewVison();
                    transaction.add(R.id.home_mode_box, kdFragment, "kdFragment");
                } else {
                    transaction.show(kdFragment);
                }
                tv_tab_menu1.setSelected(true);
                tv_tab_menu2.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;

            case R.id.tv_tab_menu2:
                if (kdddFragment == null) {//订单
					kdddFragment = new NewKDDDFragment();
                    transaction.add(R.id.home_mode_box, kdddFragment, "kdddFragment");
                } else {
                    transaction.show(kdddFragment);
                }
                tv_tab_menu2.setSelected(true);
                tv_tab_menu1.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;

            case R.id.tv_tab_menu3:
				if (wdFragment == null) {//我的
					wdFragment = new NewWDFragment();
					transaction.add(R.id.home_mode_box, wdFragment, "wdFragment");
				} else {
					transaction.show(wdFragment);
				}
				tv_tab_menu3.setSelected(true);
				tv_tab_menu1.setSelected(false);
				tv_tab_menu2.setSelected(false);
                break;
        }
        // The transaction is only committed after the hides and the one add or show are queued, so
        // the switch happens in a single step.
        transaction.commit();
    }

	/**
	 * Hides every fragment created so far; transaction must already be begun by onClick.
	 */
	private void hideFragments() {
		if(kdFragment!=null){
			transaction.hide(kdFragment);
		}
		if(kdddFragment!=null){
			transaction.hide(kdddFragment);
		}
		if(wdFragment!=null){
			transaction.hide(wdFragment);
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(KuaiDianNewActivity.class);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first grant result is checked; an empty result array counts as denied.
		if (requestCode == REQUEST_CODE_ASK_OPENCAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				kdFragment.openCamera();
			} else {
				Toast.makeText(this, "CAMERA Denied", Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
