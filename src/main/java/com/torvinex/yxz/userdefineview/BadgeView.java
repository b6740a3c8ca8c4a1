/*
 * Makes a TextView into a badge attached to a target. The target-taking constructor hides the
 * badge. If the target's parent is a ViewGroup, it also swaps the target for a FrameLayout that
 * holds the target full-size with the badge on top. show() then sets the gravity from
 * badgePosition. The attribute-set constructor neither hides nor attaches the badge.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown on a corner of another view (the number of pieces in the cart on the cart
 * icon). The target view is wrapped in a FrameLayout that also holds the badge; the badge stays
 * hidden until show() is called.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context) {
        // The cast selects the target constructor, so a badge made this way is hidden but attached
        // to nothing.
        this(context, (View) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        // A target that is not yet in a ViewGroup is left alone, and the badge is then never added
        // to any layout.
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.removeView(target);
        // The container takes the target's old index and layout params, so it sits exactly where
        // the target was.
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target so the badge is drawn above it.
        container.addView(this);
        parent.invalidate();
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    /**
     * Takes effect only at the next show(); a badge already shown keeps its current gravity.
     */
    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    /**
     * Places the badge at its corner of the target and makes it visible.
     */
    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            // Any value outside 1 to 5 falls back to top right, the same as the default.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }
}
