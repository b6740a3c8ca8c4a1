/*
 * Keeps a copy of the current section's header drawn over the top of the list. On each scroll
 * callback it asks the adapter which section the first visible row belongs to, and fetches and
 * measures that section's header view when the section changes. It also works out how far the next
 * header pushes the pinned one up. dispatchDraw then paints that detached view after the rows.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of sections (SectionedBaseAdapter) whose current section header stays pinned at the
 * top while its rows scroll under it; the next header pushes it out as it comes up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * What the list asks its adapter about each flat list position; SectionedBaseAdapter answers
     * it from its section sizes.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    /**
     * Null when the adapter does not implement the interface, which turns pinning off.
     */
    private PinnedSectionedHeaderAdapter sectionedAdapter;
    /**
     * Not a child of the list: it is measured and laid out by hand and only painted in
     * dispatchDraw; null means nothing is drawn.
     */
    private View pinnedHeader;
    /**
     * Section whose header is held in pinnedHeader; -1 until one is fetched and again after a new
     * adapter is set.
     */
    private int pinnedSection = -1;
    /**
     * Vertical shift of the pinned header, 0 or negative, worked out in onScroll.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The list is its own scroll listener, so the pinned header is updated on every scroll
        // callback.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header came from the old adapter, so it is dropped and fetched again on the
        // next scroll.
        sectionedAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing can be pinned without a sectioned adapter or rows on screen.
        if (sectionedAdapter == null || visibleItemCount == 0 || firstVisibleItem >= totalItemCount
                || getChildCount() == 0) {
            pinnedHeader = null;
            return;
        }
        // While the first row is itself a header at the very top, nothing needs pinning.
        if (sectionedAdapter.isSectionHeader(firstVisibleItem) && getChildAt(0).getTop() >= 0) {
            pinnedHeader = null;
            invalidate();
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
        // A negative section is a position outside all sections, such as one past the last
        // section, for which SectionedBaseAdapter answers -1.
        if (section < 0) {
            pinnedHeader = null;
            return;
        }
        // A header view is fetched and measured only when the top row's section changes or none is
        // cached, not on every scroll.
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
            pinnedSection = section;
            measureHeader();
        }
        // Reset each time so the header drops back into full view once no next header is close.
        headerOffset = 0;
        // The header of the next section pushes the pinned one up as it reaches it.
        for (int i = 1; i < getChildCount() && firstVisibleItem + i < totalItemCount; i++) {
            // Only the first header below the top row matters. Example: the pinned header is 40 px
            // tall and the next header's top is at 25 px, so the offset is 25 - 40 = -15 and the
            // pinned header is drawn 15 px higher; at 40 px or lower it is not moved.
            if (sectionedAdapter.isSectionHeader(firstVisibleItem + i)) {
                float top = getChildAt(i).getTop();
                float height = pinnedHeader.getMeasuredHeight();
                if (top < height) {
                    headerOffset = top - height;
                }
                break;
            }
        }
        invalidate();
    }

    private void measureHeader() {
        // The header gets exactly the list's inner width; its height is exact when its layout
        // params give a positive height, else it takes what it asks for.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(widthSpec, heightSpec);
        // Laid out at the origin because dispatchDraw moves the canvas to where the header
        // belongs.
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int save = canvas.save();
            // Shifted right by the left padding and up by headerOffset, and clipped to the
            // header's own height.
            canvas.translate(getPaddingLeft(), headerOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
