/*
 * Moves one content view up or down under the finger and shows a text line above or below it.
 * dispatchTouchEvent turns vertical moves into pullDownY or pullUpY and a state, then requests a
 * layout. onLayout shifts the content by that amount and sets the two lines against its edges.
 * Letting go then calls onPullRefresh or onPullLoadMore. onFinishInflate must run first, since it
 * picks the content and adds both lines; until then touches pass straight through.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.interfaces.Pullable;

/**
 * Pull to refresh around one scrollable child (the first child that is Pullable, else the first
 * child). Pulled down while the child is at its top, a head line shows above it; let go past the
 * head's height, the layout stays open and calls onRefresh until refreshFinish is called. Pulled
 * up while the child is at its bottom and let go past the same height, it calls onLoadMore and
 * springs back.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * onRefresh leaves the layout open in REFRESHING until refreshFinish is called; onLoadMore
     * comes after the layout has already sprung back.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Results for refreshFinish; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Gesture states: REFRESHING and DONE ignore finger moves, and the two RELEASE_ states decide
     * what letting go does.
     */
    static final int INIT = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;
    static final int RELEASE_TO_LOAD = 3;
    static final int DONE = 5;

    /** A finger move of n pixels pulls the content n / RADIO pixels. */
    private static final float RADIO = 2f;
    /**
     * Milliseconds the result text stays before the head closes.
     */
    private static final int FINISH_DELAY = 500;

    private OnRefreshListener mListener;
    int state = INIT;
    /**
     * How far the content is moved down, never below 0; held at refreshDist while refreshing.
     */
    float pullDownY;
    /**
     * How far the content is moved up, never above 0.
     */
    float pullUpY;
    /**
     * Y of the previous event, so each move adds only its own distance.
     */
    private float lastY;
    /**
     * True once this layout has taken over the gesture; the child has then had one cancel, and the
     * release is kept from it.
     */
    private boolean dragging;
    /**
     * Both the release threshold and the height of the head and foot lines: 60 dp, e.g. 120 px at
     * density 2, which takes a 240 px finger move.
     */
    private final float refreshDist;
    /**
     * Turned off by PullToRefreshLayoutListView, which leaves paging to the list.
     */
    private boolean pullUpEnabled = true;

    /**
     * The content that moves; through Pullable it decides whether a pull may start.
     */
    private View pullableView;
    private TextView headView;
    private TextView footView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshDist = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    void setPullUpEnabled(boolean pullUpEnabled) {
        this.pullUpEnabled = pullUpEnabled;
    }

    /** Called when a pull down is let go past the head's height. */
    void onPullRefresh() {
        // With no listener a pull down still ends in REFRESHING and stays open until refreshFinish
        // is called.
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** Called when a pull up is let go past the foot's height. */
    void onPullLoadMore() {
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /**
     * Ends a refresh: the head tells the result (SUCCEED or FAIL) for a moment, then closes.
     */
    public void refreshFinish(int refreshResult) {
        // Before onFinishInflate there is no head to update, so nothing happens.
        if (headView == null) {
            return;
        }
        headView.setText(refreshResult == SUCCEED ? R.string.core_b_refresh_succeed : R.string.core_b_refresh_fail);
        // DONE blocks dragging while the result shows; pullDownY stays at refreshDist until the
        // delayed reset.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closing sets the offset to 0 and lays out again, which moves the content back
                // over the head.
                pullDownY = 0;
                state = INIT;
                headView.setText(R.string.core_b_pull_to_refresh);
                requestLayout();
            }
        }, FINISH_DELAY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first Pullable child wins; without one the first child is used and, as canPullDown
        // and canPullUp show, it can always be pulled down but never up.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        if (pullableView == null && getChildCount() > 0) {
            pullableView = getChildAt(0);
        }
        headView = makeLine(R.string.core_b_pull_to_refresh);
        footView = makeLine(R.string.core_b_pullup_to_load);
        // Added after the content, so they are drawn over it; onLayout sets where they go.
        addView(headView);
        addView(footView);
    }

    private TextView makeLine(int text) {
        TextView line = new TextView(getContext());
        line.setGravity(Gravity.CENTER);
        line.setText(text);
        line.setTextColor(0xff666666);
        // RelativeLayout params with no rules; each line is refreshDist tall, so pulling past its
        // height is the same as passing the threshold.
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) refreshDist));
        return line;
    }

    private boolean canPullDown() {
        return !(pullableView instanceof Pullable) || ((Pullable) pullableView).canPullDown();
    }

    private boolean canPullUp() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down goes on to the children; the layout only starts taking events once a
                // move turns into a pull.
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Example: a 30 px finger move gives dy = 15. lastY is updated before any early
                // exit, so a move ignored now is not added later.
                float dy = (ev.getY() - lastY) / RADIO;
                lastY = ev.getY();
                if (state == REFRESHING || state == DONE) {
                    break;
                }
                // A pull down goes on while the content is already pulled, or starts on a downward
                // move when the content is at its top and no pull up is open. pullDownY is clamped
                // at 0, so moving back up closes it first, and only a later move can start a pull
                // up. Example at refreshDist 120: pullDownY 100 plus dy 30 gives 130, so the head
                // reads release to refresh.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    state = pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT;
                    headView.setText(state == RELEASE_TO_REFRESH ? R.string.core_b_release_to_refresh
                            : R.string.core_b_pull_to_refresh);
                } else if (pullUpEnabled && (pullUpY < 0 || (dy < 0 && canPullUp()))) {
                    // Mirror of the pull down with negative offsets: -pullUpY at or past
                    // refreshDist means release to load.
                    pullUpY = Math.min(0, pullUpY + dy);
                    state = -pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT;
                    footView.setText(state == RELEASE_TO_LOAD ? R.string.core_b_release_to_load
                            : R.string.core_b_pullup_to_load);
                } else {
                    // Neither pull applies, so the move goes to the child as usual.
                    break;
                }
                // Lays out again so onLayout shifts the content by the new offset.
                requestLayout();
                if (!dragging) {
                    // The child has had the touch so far: it is told the gesture went elsewhere.
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Moves that pull are kept from the child.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Let go past the threshold: the content stays open at exactly the head's height
                // while the listener refreshes.
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    pullDownY = refreshDist;
                    headView.setText(R.string.core_b_refreshing);
                    requestLayout();
                    onPullRefresh();
                } else if (state == RELEASE_TO_LOAD) {
                    // Loading more does not hold the layout open: it springs back first, then the
                    // listener runs.
                    state = INIT;
                    pullUpY = 0;
                    footView.setText(R.string.core_b_pullup_to_load);
                    requestLayout();
                    onPullLoadMore();
                } else if (state == INIT && (pullDownY > 0 || pullUpY < 0)) {
                    // Let go short of the threshold: both offsets return to 0.
                    pullDownY = 0;
                    pullUpY = 0;
                    requestLayout();
                }
                // After a pull the child has already had its cancel, so the release is not passed
                // on.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The normal layout comes first, so the offset is applied to the content's fresh position
        // each time and never adds up.
        super.onLayout(changed, l, t, r, b);
        if (pullableView == null || headView == null) {
            return;
        }
        // At most one of the two offsets is non-zero, since a pull up only starts with pullDownY
        // at 0.
        int offset = (int) (pullDownY + pullUpY);
        int left = pullableView.getLeft();
        int right = pullableView.getRight();
        int top = pullableView.getTop() + offset;
        int bottom = pullableView.getBottom() + offset;
        pullableView.layout(left, top, right, bottom);
        int headHeight = headView.getMeasuredHeight();
        // The head sits right above the content's top and the foot right below its bottom, both
        // full width, so they come into view as the content moves away from them.
        headView.layout(0, top - headHeight, r - l, top);
        footView.layout(0, bottom, r - l, bottom + footView.getMeasuredHeight());
    }
}
