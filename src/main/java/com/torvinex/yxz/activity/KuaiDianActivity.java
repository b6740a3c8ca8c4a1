/*
 * Hosts three fragments behind a bottom tab bar and shows one at a time in the same container. A
 * tab click opens a transaction, hides every fragment created so far, adds the chosen one with its
 * tag on first use or shows it otherwise, marks the tab selected and commits. After the activity
 * is recreated, the fragments are found again by tag so they are not added twice. On Android 8.0,
 * when the window is translucent or floating, orientation requests are ignored and the stored
 * orientation is reset by reflection before super.onCreate.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.fragment.NewKDDDFragment;
import com.torvinex.yxz.fragment.NewKDFragment;
import com.torvinex.yxz.fragment.NewWDFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KuaiDianActivity extends FragmentActivity implements View.OnClickListener {


    private FragmentManager manager;
    /**
     * Shared with hideFragments, so onClick must begin the transaction before calling it.
     */
    private FragmentTransaction transaction;
    private NewKDFragment kdFragment;
    private NewKDDDFragment kdddFragment;
    private NewWDFragment wdFragment;
    private LinearLayout tv_tab_menu1, tv_tab_menu2, tv_tab_menu3;




    //判断是否透明或者浮动窗口
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try{
            // Reads the platform's hidden Window attribute array and calls ActivityInfo's hidden
            // static test on the resolved attributes; any reflection failure leaves the result
            // false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    //透明窗口屏幕方向修复
    private boolean fixOrientation(){
        try{
            // Sets the activity's stored screenOrientation to -1, the unspecified value, and
            // returns true only if the reflection succeeds.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    //Android 8.0 下透明或浮动窗口不设置屏幕方向
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 a fixed orientation on a translucent or floating activity is rejected by
        // the platform, so the request is dropped there and passed on everywhere else.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The reset must run before super.onCreate, where Android 8.0 checks the requested
        // orientation.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd);

        manager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragments by itself, so they are
        // looked up by tag to keep the fields in step with it.
        if (savedInstanceState != null) {
            kdFragment = (NewKDFragment) manager.findFragmentByTag("kd");
            kdddFragment = (NewKDDDFragment) manager.findFragmentByTag("kddd");
            wdFragment = (NewWDFragment) manager.findFragmentByTag("wd");
        }

        tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
        tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);


        tv_tab_menu1.setOnClickListener(this);
        tv_tab_menu2.setOnClickListener(this);
        tv_tab_menu3.setOnClickListener(this);

        // Shows the first tab through the same path as a real tap, creating its fragment if
        // needed.
        tv_tab_menu1.performClick();

        if(!TextUtils.isEmpty(SHTApp.shop_alias_name)){
            TextView meal_alias_name = findViewById(R.id.meal_alias_name);
            meal_alias_name.setText(SHTApp.shop_alias_name);

            TextView group_alias_name = findViewById(R.id.group_alias_name);
            group_alias_name.setText(SHTApp.shop_alias_name + "订单");
        }
    }

    @Override
    public void onClick(View v) {
        transaction = manager.beginTransaction();
        hideFragments();
        switch (v.getId()) {

            case R.id.tv_tab_menu1:

                // A fragment is created and added only while its field is null. Later clicks only
                // show it, which keeps its state across tab switches.
                if (kdFragment == null) {
                    kdFragment = new NewKDFragment();
                    transaction.add(R.id.home_mode_box, kdFragment, "kd");
                } else {
                    transaction.show(kdFragment);
                }
                tv_tab_menu1.setSelected(true);
                tv_tab_menu2.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;

            case R.id.tv_tab_menu2:

                if (kdddFragment == null) {
                    kdddFragment = new NewKDDDFragment();
                    transaction.add(R.id.home_mode_box, kdddFragment, "kddd");

                } else {
                    transaction.show(kdddFragment);

                }
                tv_tab_menu2.setSelected(true);
                tv_tab_menu1.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;

            case R.id.tv_tab_menu3:

                if (wdFragment == null) {
                    wdFragment = new NewWDFragment();
                    transaction.add(R.id.home_mode_box, wdFragment, "wd");

                } else {
                    transaction.show(wdFragment);

                }
                tv_tab_menu3.setSelected(true);
                tv_tab_menu1.setSelected(false);
                tv_tab_menu2.setSelected(false);
                break;

            default:
                break;
        }
        // For an unknown view id, the transaction still commits, leaving every fragment hidden.
        transaction.commit();

    }

    // 隐藏所有的Fragment,避免fragment的重叠
    private void hideFragments() {
        // Each fragment created so far is hidden, so only the one shown afterwards stays visible
        // and none overlap.
        if (kdFragment != null) {
            transaction.hide(kdFragment);
        }
        if (kdddFragment != null) {
            transaction.hide(kdddFragment);
        }
        if (wdFragment != null) {
            transaction.hide(wdFragment);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(KuaiDianActivity.class);
        super.onDestroy();
    }


}
