package com.torvinex.yxz.grouphotel;

import android.content.Intent;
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
import java.util.Date;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hotel date picker, opened as the hotel screens open it (extra "userTicketChoose", round trip). */
@RunWith(RobolectricTestRunner.class)
public class TimesSquareActivityTest {

    private UserTicketChoose received;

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
        return Robolectric.buildActivity(TimesSquareActivity.class, intent).setup().get();
    }

    private static Date day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c.getTime();
    }

    @Test
    public void checkInThenLaterCheckOutIsPostedAndCloses() {
        TimesSquareActivity activity = open(true);
        activity.chooseDay(day(2031, 3, 5));
        assertNull(received);
        assertFalse(activity.isFinishing());
        assertTrue(((TextView) activity.findViewById(R.id.tv_tips)).getText().toString().contains("03月05日"));

        activity.chooseDay(day(2031, 3, 8));

        assertNotNull(received);
        assertEquals("2031-03-05", received.getSDetailDate());
        assertEquals("2031-03-08", received.getEDetailDate());
        assertEquals("03月05日", received.getSDate());
        assertEquals("03月08日", received.getEDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayNotAfterCheckInBecomesTheNewCheckIn() {
        TimesSquareActivity activity = open(true);
        activity.chooseDay(day(2031, 3, 5));
        activity.chooseDay(day(2031, 3, 5));
        activity.chooseDay(day(2031, 3, 2));
        assertNull(received);

        activity.chooseDay(day(2031, 3, 4));
        assertEquals("2031-03-02", received.getSDetailDate());
        assertEquals("2031-03-04", received.getEDetailDate());
    }

    @Test
    public void singleDayChoiceClosesOnFirstTap() {
        TimesSquareActivity activity = open(false);
        activity.chooseDay(day(2031, 6, 1));
        assertEquals("2031-06-01", received.getSDetailDate());
        assertEquals("2031-06-01", received.getEDetailDate());
        assertTrue(activity.isFinishing());
    }
}
