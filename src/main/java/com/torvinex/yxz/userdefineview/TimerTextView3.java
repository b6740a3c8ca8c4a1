/*
 * Counts a days, hours, minutes and seconds duration down once a second, shows it as the view's
 * text, and calls the interTimeUp listener when it reaches zero. beginRun sets the run flag and
 * posts message 2, which ticks, renders and then either calls back or posts message 1 to come back
 * through run a second later. stopRun clears the flag and drops queued messages. ComputeTime stops
 * at all zeros, so a count loaded at zero renders once and ends on its first tick.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torvinex.yxz.SHTApp;

/*倒计时控件*/
public class TimerTextView3 extends AppCompatTextView implements Runnable {

    //天，小时，分钟，秒
    private long mday, mhour, mmin, msecond;
    private boolean run = false;
    StringBuilder sb;
    interTimeUp timeUp;// 倒计时结束回调

    public TimerTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
     * Borrows down the units like a clock: 1 day 0:0:0 becomes 0 days 23:59:59. A tick from all
     * zeros leaves every unit at zero.
     */
    private void ComputeTime() {
        if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
            return;
        }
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
     * The first tick runs at once, so the first value shown is one second below the loaded time.
     * Each call starts a separate tick chain, so stop before restarting.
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
                    TimerTextView3.this.run();
                    break;
                case 2:
                    // No end check comes before this decrement. An all-zero count passes through
                    // unchanged, so beginRun with {0,0,0,0} shows 0 and calls timeUp at once.
                    ComputeTime();
                    sb = new StringBuilder();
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
                        // Under one minute only the bare second count is shown, with no unit, e.g.
                        // "7".
                        sb.append(msecond);
                    }

                    setText(",剩余" + sb.toString());

                    // Ending needs all four parts exactly zero. With {0,0,0,2} the ticks show 1,
                    // then 0, and the callback runs on the 0 tick instead of queuing message 1.
                    if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
                        if (timeUp != null) {
                            timeUp.timeUp();
                        }
                    } else mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
        }
    };

    /**
     * Reached from message 1 a second after each tick; only while run is true does it queue the
     * next tick.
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
