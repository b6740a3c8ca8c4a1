/*
 * Replacement for com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration (sticky section headers for a
 * RecyclerView, not served by Maven Central), written from the app's calls. Items of the header type are section
 * headers: the header of the section at the top of the list is drawn pinned over the list's top edge (the next header
 * pushes it up as it arrives), and its position and view can be read. A divider drawable, when set, is drawn under
 * each header row.
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerType;
    private final int dividerId;
    private Drawable divider;

    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedHeaderPosition = -1;
    private boolean dataChanged;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataChanged = true;
        }
    };

    private PinnedHeaderItemDecoration(Builder builder) {
        this.headerType = builder.headerType;
        this.dividerId = builder.dividerId;
    }

    /** The adapter position of the pinned header, or -1 when there is none. */
    public int getPinnedHeaderPosition() {
        return pinnedHeaderPosition;
    }

    /** The view of the pinned header, or null when there is none. */
    public View getPinnedHeaderView() {
        return pinnedHolder == null || pinnedHeaderPosition == -1 ? null : pinnedHolder.itemView;
    }

    private boolean isHeader(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && parent.getAdapter() != null
                && parent.getAdapter().getItemViewType(position) == headerType;
    }

    private Drawable divider(RecyclerView parent) {
        if (divider == null && dividerId != 0) {
            divider = ContextCompat.getDrawable(parent.getContext(), dividerId);
        }
        return divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d != null && isHeader(parent, view)) {
            outRect.set(0, 0, 0, Math.max(d.getIntrinsicHeight(), 0));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d == null || d.getIntrinsicHeight() <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isHeader(parent, child)) {
                int top = child.getBottom() + (int) child.getTranslationY();
                d.setBounds(child.getLeft(), top, child.getRight(), top + d.getIntrinsicHeight());
                d.draw(c);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter current = parent.getAdapter();
        if (current != adapter) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(observer);
            }
            adapter = current;
            pinnedHolder = null;
            pinnedHeaderPosition = -1;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(observer);
            }
        }
        if (adapter == null || parent.getChildCount() == 0) {
            pinnedHeaderPosition = -1;
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = -1;
        for (int i = Math.min(firstPosition, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == headerType) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == -1) {
            pinnedHeaderPosition = -1;
            return;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (pinnedHolder == null || headerPosition != pinnedHeaderPosition || dataChanged) {
            if (pinnedHolder == null) {
                pinnedHolder = adapter.createViewHolder(parent, headerType);
            }
            adapter.bindViewHolder(pinnedHolder, headerPosition);
            dataChanged = false;
            View header = pinnedHolder.itemView;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        pinnedHeaderPosition = headerPosition;
        View header = pinnedHolder.itemView;
        // the next header pushes the pinned one up as it reaches it
        int offsetY = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && isHeader(parent, child)) {
                offsetY = Math.min(0, child.getTop() - parent.getPaddingTop() - header.getHeight());
                break;
            }
        }
        int save = c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offsetY);
        header.draw(c);
        c.restoreToCount(save);
    }

    public static class Builder {
        private final int headerType;
        private int dividerId;

        /** Items of this view type are the section headers. */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        /** A drawable drawn under each header row. */
        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
