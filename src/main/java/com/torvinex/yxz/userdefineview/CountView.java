/*
 * Shows money amounts with two decimals, counting up from 0 to the target amount with a
 * ValueAnimator.
 */
package com.torvinex.yxz.userdefineview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/*数字滚动控件：从0滚动到目标金额*/
public class CountView extends AppCompatTextView {

    private static final long DURATION = 1000;
    /**
     * Always gives two decimals and at least one integer digit; for example 3.5 shows as 3.50 and
     * 0.456 as 0.46.
     */
    private final DecimalFormat format = new DecimalFormat("0.00");

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts up from 0 to number over one second; the last frame shows value, the exact amount
     * the float stands for.
     */
    public void showNumberWithAnimation(float number, final double value) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The final frame prints the double rather than the animated float, so float
                // rounding cannot leave a wrong last digit on screen.
                if (animation.getAnimatedFraction() >= 1f) {
                    setText(format.format(value));
                } else {
                    setText(format.format((Float) animation.getAnimatedValue()));
                }
            }
        });
        animator.start();
    }
}
