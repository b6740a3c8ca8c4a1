/*
 * Builds one TextView tab per page of a ViewPager inside a horizontal LinearLayout that this
 * HorizontalScrollView holds, and draws an underline, an indicator and dividers over them.
 * setViewPager must be called first: it registers a page listener and builds the tabs. The
 * listener stores the swipe position and offset that onDraw reads to place the indicator, and it
 * scrolls the row. updateTabStyles reapplies padding, params, text size and colours after a page
 * change or a style setter. Tabs are built only from setViewPager.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of a ViewPager (the page titles of its adapter). Tapping a tab
 * turns the pager to it; an indicator line under the tabs follows the pager as it is swiped, and
 * the current tab's text takes the selected colour. The row scrolls to keep the current tab in
 * sight, or, with shouldExpand, shares the width out among the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view. Its children are the tabs in page order, so tab index
     * equals page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * This is the page at the left of the current swipe, and currentPositionOffset is the fraction
     * from 0 to 1 toward the next page, as onPageScrolled reports them.
     */
    private int currentPosition;
    private float currentPositionOffset;

    private boolean shouldExpand;
    /**
     * Colours are packed ARGB ints, as Paint and TextView take them.
     */
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int dividerColor = 0x1a000000;
    private int textColor = 0xff666666;
    private int selectedTextColor = 0xff666666;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int textSize;
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to at least this view's width, so tabs with weight 1 in expand
        // mode share the full width.
        setFillViewport(true);
        // Makes sure onDraw, which paints the lines, is called for this view group.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes are turned from dp and sp into pixels once here; the setters later take pixels.
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(16);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    private int dp(int value) {
        // The int cast drops the fraction. For example, 3 dp at density 1.5 is 4.5, which gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter must be set on the pager before this call, or this throws.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                if (position < tabsContainer.getChildCount()) {
                    // The scroll offset is the swipe fraction of the current tab's width. For
                    // example, 0.5 of a 200 px tab scrolls 100 px further. The bound check keeps
                    // getChildAt from returning null.
                    scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                }
                // Redraws so the indicator moves at every step of the swipe.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Only the text colours follow the selection; the indicator follows
                // onPageScrolled.
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once the swipe rests, the row snaps to the current tab with no offset.
                    scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
                }
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // The tabs are rebuilt from nothing, one per adapter page.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // The final copy is captured by the listener, so tapping tab i selects page i.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, i, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator under the pager's current page with no swipe offset.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        // With no pager yet, index 0 counts as selected. A setter called before setViewPager finds
        // no tabs, so it changes nothing.
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                child.setBackgroundResource(tabBackgroundResId);
            } else {
                child.setBackground(null);
            }
            // Expanded tabs drop their side padding because their width comes from the weight, not
            // the text.
            child.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            if (shouldExpand) {
                child.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            } else {
                child.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                // The size is in pixels because textSize is already converted.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(i == selected ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Does nothing with no tabs or a position past the last tab.
        if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // The current tab is kept in the middle of the row where the row is wider than the screen.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        // Values below 0 are held at 0. For example, a first tab at left 0, 100 wide, in a 400
        // wide view gives -150, which becomes 0.
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing of its own in the layout editor or before any tabs exist.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();

        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // min holds the index on the last tab if currentPosition runs past it.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float lineLeft = current.getLeft();
        float lineRight = current.getRight();
        // Blends the edges of the current and next tab by the swipe fraction. With an offset of
        // 0.25, lefts 0 and 200 give 50, and rights 200 and 360 give 240.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);

        paint.setColor(dividerColor);
        // A divider goes after each tab but the last, inset by dividerPadding at the top and
        // bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        // updateTabStyles swaps the tabs' params, and requestLayout remeasures the row because tab
        // widths change.
        this.shouldExpand = shouldExpand;
        updateTabStyles();
        requestLayout();
    }

    public void setDividerColor(int dividerColor) {
        // This setter and the other invalidate-only setters change only what onDraw paints, so a
        // redraw is enough.
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /** The text size in pixels. */
    public void setTextSize(int textSizePx) {
        // The text setters go through updateTabStyles so the existing tabs pick up the change.
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /** A drawable resource for each tab's background; 0 for none. */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
