package com.torvinex.yxz.activity;

import android.support.v4.view.ViewPager;

import com.torvinex.yxz.R;
import com.torvinex.yxz.adapter.MainPagerAdapter;
import com.torvinex.yxz.fragment.FragmentNewTG;

/**
 * The group-buying home (links "c=Group&a=main_page") as a screen of its own: it shows the
 * group-buying tab, FragmentNewTG, which here keeps its back button. The fragment sits in a
 * one-page ViewPager as on the main screen, so it loads when it becomes the visible page.
 */
public class GroupNewActivity extends BaseActivity {

    @Override
    public int getConentLayout() {
        return R.layout.activity_group_new;
    }

    @Override
    public void ininlayout() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        // This fragment is the pager's only page.
        adapter.add(new FragmentNewTG());
        pager.setAdapter(adapter);
    }
}
