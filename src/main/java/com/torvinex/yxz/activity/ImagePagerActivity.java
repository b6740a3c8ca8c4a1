/*
 * Pages through full-screen pictures given as a list of urls, opening on a chosen page. ininlayout
 * copies the urls extra into the urls field, sets the title, attaches ImagePagerAdapter and keeps
 * the page counter in step through a page-change listener. The adapter builds one ImageView per
 * page when ViewPager asks for it, and Glide loads each picture into it. Tapping a picture closes
 * the screen, as does the back button.
 */
package com.torvinex.yxz.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one page each, swiped through: extras "image_urls" (a list of
 * picture urls), "image_index" (the page to open on) and "name" (the title). The bar shows the
 * page number out of the total; a tap on a picture or on back closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String EXTRA_NAME = "name";

    private ViewPager pager;
    private TextView indicator;
    /**
     * Filled once in ininlayout before the adapter is set; getCount, instantiateItem and
     * showIndicator all read it, so changing it later would need the adapter to be notified.
     */
    private List<String> urls = new ArrayList<String>();

    @Override
    public int getConentLayout() {
        return R.layout.activity_image_pager;
    }

    @Override
    public void ininlayout() {
        Serializable extra = getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        // Any Serializable list is accepted; null entries are dropped and the rest become strings
        // through toString, so the page count is the number of non-null entries.
        if (extra instanceof List) {
            for (Object url : (List<?>) extra) {
                if (url != null) {
                    urls.add(url.toString());
                }
            }
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String name = getIntent().getStringExtra(EXTRA_NAME);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(TextUtils.isEmpty(name) ? "" : name);
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        indicator = (TextView) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range start page falls back to the first: with 4 urls, an index of 4 or -1
        // becomes 0. With no urls the index also becomes 0 and the pager has no pages.
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        pager.setCurrentItem(index);
        // The counter for the starting page is set here directly rather than left to the
        // page-change listener.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Pages are 0-based and the counter 1-based: the third of five pages shows "3/5"; with no
        // urls the counter is blank.
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches only
            // its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImagePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each picture loads when its page is created, showing img_default until it arrives;
            // destroyItem removes the view when the page leaves the pager's kept range.
            Glide.with(ImagePagerActivity.this).load(urls.get(position)).placeholder(R.drawable.img_default)
                    .into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
