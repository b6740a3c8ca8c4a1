/*
 * Drives TimesSquareActivity's CalendarView with real touch events and checks the UserTicketChoose
 * the activity posts on EventBus. The test registers itself on the default bus before each test
 * and unregisters after, so each post lands in received through onEvent. open starts the screen
 * with a UserTicketChoose extra whose round-trip flag decides between picking one day and picking
 * check-in plus check-out. tap turns the calendar to a date and touches that day's cell.
 */
package com.torvinex.yxz.grouphotel;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.TimesSquareActivity;
import com.torvinex.yxz.model.UserTicketChoose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hotel date picker, opened as the hotel screens open it (extra "userTicketChoose", round trip). */
@RunWith(RobolectricTestRunner.class)
public class TimesSquareActivityTest {

    private UserTicketChoose received;

    /**
     * This greenrobot EventBus version finds handlers by the name onEvent and the parameter type,
     * so this method must stay public with this name.
     */
    public void onEvent(UserTicketChoose choose) {
        received = choose;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private TimesSquareActivity open(boolean roundTrip) {
        UserTicketChoose choose = new UserTicketChoose();
        choose.setIsRoundTrip(roundTrip);
        Intent intent = new Intent().putExtra("userTicketChoose", choose);
        // setup() runs create, start and resume, so the views exist before tap looks them up.
        return Robolectric.buildActivity(TimesSquareActivity.class, intent).setup().get();
    }

    /** Turns the calendar to the day's month and taps the day where the calendar draws it, as a user does. */
    static void tap(TimesSquareActivity activity, int year, int month, int dayOfMonth) {
        CalendarView calendar = activity.findViewById(R.id.calendar_view);
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, and months are zero-based: tap(activity, 2031, 3, 5)
        // sets Calendar month 2, which is March 5, 2031, at midnight.
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        calendar.setDate(c.getTimeInMillis());
        // Idling the main looper lets the month change that setDate starts finish before the month
        // page is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View days = monthOf(calendar, dayOfMonth);
        Rect cell = new Rect();
        // The day of the month is used as the virtual view id on the month page's accessibility
        // provider; the bounds of that node are the day's cell.
        days.getAccessibilityNodeProvider().createAccessibilityNodeInfo(dayOfMonth).getBoundsInParent(cell);
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same time and at the cell's centre make a tap.
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.exactCenterX(), cell.exactCenterY(), 0));
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cell.exactCenterX(), cell.exactCenterY(), 0));
    }

    /** The month page (android.widget.SimpleMonthView) that marks the day: the one setDate turned to. */
    private static View monthOf(View view, int dayOfMonth) {
        // The class is matched by its simple name. Among the month pages, the one whose node for
        // this day is selected is the month setDate turned to.
        if (view.getClass().getSimpleName().equals("SimpleMonthView")
                && view.getAccessibilityNodeProvider().createAccessibilityNodeInfo(dayOfMonth).isSelected()) {
            return view;
        }
        // Depth-first search that returns the first match; the instanceof test in the loop
        // condition stops at once on leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View month = monthOf(((ViewGroup) view).getChildAt(i), dayOfMonth);
            if (month != null) {
                return month;
            }
        }
        return null;
    }

    @Test
    public void checkInThenLaterCheckOutIsPostedAndCloses() {
        TimesSquareActivity activity = open(true);
        tap(activity, 2031, 3, 5);
        assertNull(received);
        assertFalse(activity.isFinishing());
        // After the first of two taps nothing is posted and the screen stays open; the tips text
        // shows the check-in day.
        assertTrue(((TextView) activity.findViewById(R.id.tv_tips)).getText().toString().contains("03月05日"));

        tap(activity, 2031, 3, 8);

        assertNotNull(received);
        // The detail dates use the yyyy-MM-dd form; getSDate and getEDate use the MM月dd日 form.
        assertEquals("2031-03-05", received.getSDetailDate());
        assertEquals("2031-03-08", received.getEDetailDate());
        assertEquals("03月05日", received.getSDate());
        assertEquals("03月08日", received.getEDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayNotAfterCheckInBecomesTheNewCheckIn() {
        TimesSquareActivity activity = open(true);
        tap(activity, 2031, 3, 5);
        // Trace: 5 becomes check-in; tapping 5 again, which is not after check-in, makes 5 the
        // check-in again; 2 is earlier, so it becomes check-in; 4 is after 2 and ends the choice
        // as 03-02 to 03-04.
        tap(activity, 2031, 3, 5);
        tap(activity, 2031, 3, 2);
        assertNull(received);

        tap(activity, 2031, 3, 4);
        assertEquals("2031-03-02", received.getSDetailDate());
        assertEquals("2031-03-04", received.getEDetailDate());
    }

    @Test
    public void singleDayChoiceClosesOnFirstTap() {
        TimesSquareActivity activity = open(false);
        tap(activity, 2031, 6, 1);
        // With one-way choice the first tap posts the same start and end date and closes the
        // screen.
        assertEquals("2031-06-01", received.getSDetailDate());
        assertEquals("2031-06-01", received.getEDetailDate());
        assertTrue(activity.isFinishing());
    }
}
