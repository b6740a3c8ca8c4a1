/*
 * Replacement for com.canyinghao.canrefresh.CanRefreshLayout (pull-to-refresh layout, not served by Maven Central),
 * written from the app's calls. It holds the content view (the child with the id can_content_view, else the first
 * child) and, when the layout has them, a header (id can_refresh_header) and a footer (id can_refresh_footer).
 * Pulling the content down past its top, further than the trigger distance (the header's height, else 60dp), starts a
 * refresh: OnRefreshListener.onRefresh() is called and the content stays pulled until refreshComplete(). Pulling it up
 * past its bottom the same way calls OnLoadMoreListener.onLoadMore() until loadMoreComplete(). autoRefresh() starts a
 * refresh without a pull. While the content is pulled, OnShowOrHideTopView is told to hide its top view, and to show
 * it when the content is back.
 */
package com.canyinghao.canrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {

    /** Header style: the header comes down with the content. */
    private static final int CLASSIC = 0;

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private final int touchSlop;
    private final int defaultTrigger;

    private View contentView;
    private View headerView;
    private View footerView;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int headerStyle = CLASSIC;
    private int footerStyle = CLASSIC;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnShowOrHideTopView onShowOrHideTopView;

    private boolean refreshing;
    private boolean loadingMore;
    /** How far the content is pulled: above 0 down (refresh), below 0 up (load more). */
    private float offset;
    private boolean dragging;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnShowOrHideTopView {
        void hideTopView();

        void showTopView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = childNamed("can_content_view");
        headerView = childNamed("can_refresh_header");
        footerView = childNamed("can_refresh_footer");
        if (contentView == null) {
            for (int i = 0; i < getChildCount() && contentView == null; i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    contentView = child;
                }
            }
        }
        if (headerView != null) {
            headerView.setVisibility(INVISIBLE);
        }
        if (footerView != null) {
            footerView.setVisibility(INVISIBLE);
        }
    }

    private View childNamed(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setHideTopView(OnShowOrHideTopView listener) {
        this.onShowOrHideTopView = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** How the header and the footer move: 0 with the content, else uncovered by it. */
    public void setStyle(int headerStyle, int footerStyle) {
        this.headerStyle = headerStyle;
        this.footerStyle = footerStyle;
        applyOffset();
    }

    /** Starts a refresh as if the content had been pulled down (on the main thread, after the current work). */
    public void autoRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loadingMore) {
                    startRefresh();
                }
            }
        });
    }

    /** Ends a refresh: the content goes back. */
    public void refreshComplete() {
        refreshing = false;
        if (!loadingMore) {
            animateTo(0);
        }
    }

    /** Ends a load-more: the content goes back. */
    public void loadMoreComplete() {
        loadingMore = false;
        if (!refreshing) {
            animateTo(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        animateTo(headerTrigger());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        animateTo(-footerTrigger());
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private int headerTrigger() {
        return headerView != null && headerView.getHeight() > 0 ? headerView.getHeight() : defaultTrigger;
    }

    private int footerTrigger() {
        return footerView != null && footerView.getHeight() > 0 ? footerView.getHeight() : defaultTrigger;
    }

    /** Whether a drag of dy (down when positive) at this moment pulls the content. */
    private boolean canPull(float dy) {
        if (refreshing || loadingMore || contentView == null || !isEnabled()) {
            return false;
        }
        if (dy > 0) {
            return refreshEnabled && !contentView.canScrollVertically(-1);
        }
        return dy < 0 && loadMoreEnabled && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) > touchSlop && canPull(dy)) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                    return true;
                }
                float pulledDown = offset;
                offset += (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                // a pull stays on its side: pushing back past the start ends at 0
                if (pulledDown > 0 && offset < 0 || pulledDown < 0 && offset > 0) {
                    offset = 0;
                }
                cancelAnimation();
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerTrigger() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else if (-offset >= footerTrigger() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (offset == target) {
            applyOffset();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private boolean topViewHidden;

    /** Moves the content, the header and the footer to the current offset. */
    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(headerStyle == CLASSIC ? offset - headerView.getHeight() : 0);
        }
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            int footerTop = getHeight() - footerView.getHeight();
            footerView.setTranslationY(footerStyle == CLASSIC ? footerTop + footerView.getHeight() + offset - footerView.getTop()
                    : footerTop - footerView.getTop());
        }
        if (onShowOrHideTopView != null) {
            if (offset != 0 && !topViewHidden) {
                topViewHidden = true;
                onShowOrHideTopView.hideTopView();
            } else if (offset == 0 && topViewHidden) {
                topViewHidden = false;
                onShowOrHideTopView.showTopView();
            }
        }
    }
}
