/*
 * Counts a days, hours, minutes and seconds duration down once a second and shows it as the view's
 * text. When the count ends it calls the interTimeUp listener. setTimes loads the four parts and
 * beginRun starts a loop on mHandler: run posts message 2, which ticks, renders and, unless the
 * count has ended, posts message 1 a second later, which calls run again. The run flag gates every
 * turn of that loop. stopRun clears the flag and drops queued messages.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torvinex.yxz.SHTApp;

/*倒计时控件*/
public class TimerTextView2 extends AppCompatTextView implements Runnable {

    //天，小时，分钟，秒
    private long mday, mhour, mmin, msecond;
    private boolean run = false;
    StringBuilder sb;
    interTimeUp timeUp;// 倒计时结束回调

    public TimerTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects at least four entries in day, hour, minute, second order; a shorter array throws.
     * Values are not normalised, so 90 seconds counts down from 89 without carrying into minutes.
     */
    public void setTimes(long[] times) {
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    public interTimeUp getTimeUp() {
        return timeUp;
    }

    public void setTimeUp(interTimeUp timeUp) {
        this.timeUp = timeUp;
    }

    /**
     * Subtracts one second and borrows from each larger unit that goes below zero, e.g. 0 days
     * 1:0:0 becomes 0 days 0:59:59.
     */
    private void ComputeTime() {
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    mhour = 23;
                    mday--;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    /**
     * The first tick runs at once, so the first value shown is already one second below the loaded
     * time. Each call starts its own chain of ticks, so call stopRun before starting again.
     */
    public void beginRun() {
        run = true;
        run();
    }

    public void stopRun() {
        run = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    TimerTextView2.this.run();
                    break;
                case 2:
                    if (mday <= 0 && mhour <= 0 && mmin <= 0 && msecond <= 0) {
                        if (timeUp != null) {
                            timeUp.timeUp();
                        }
                        break;
                    }
                    ComputeTime();
                    sb = new StringBuilder();
                    // Leading units that are zero are dropped and nothing is zero-padded:
                    // {0,0,1,5} ticks to 1 minute 4 seconds and shows "1:4".
                    if (mday > 0) {
                        sb.append(mday + SHTApp.getForeign("天"));
                        sb.append(mhour + ":");
                        sb.append(mmin + ":");
                        sb.append(msecond);
                    } else if (mhour > 0) {
                        sb.append(mhour + ":");
                        sb.append(mmin + ":");
                        sb.append(msecond);
                    } else if (mmin > 0) {
                        sb.append(mmin + ":");
                        sb.append(msecond);
                    } else {
                        sb.append(msecond + "秒");
                    }

                    setText("距离开团 " + sb.toString());

                    // The loop ends when all four parts reach zero; a count that is already
                    // at or below zero is ended before it is decremented.
                    if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
                        // With {0,0,0,3} the text shows 2, then 1, then 0, and the callback fires
                        // on that third tick, about two seconds after beginRun, with nothing
                        // further queued.
                        if (timeUp != null) {
                            timeUp.timeUp();
                        }
                    } else mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
        }
    };

    /**
     * Message 1 lands here a second after each tick; while run is true it posts the next tick
     * straight away, otherwise no further message is queued.
     */
    public void run() {
        if (run) {
            mHandler.sendEmptyMessage(2);
        } else {
            removeCallbacks(this);
        }
    }

    public interface interTimeUp {
        void timeUp();
    }
}
