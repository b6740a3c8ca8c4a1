package com.torvinex.yxz.activity;

import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.UserTicketChoose;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * @Description: 酒店日期选择。The hotel screens open it with the extra "userTicketChoose". When its
 * isRoundTrip is set, the first day tapped is the check-in day and a later day the check-out day;
 * otherwise one day is chosen. The choice is posted on the EventBus as a UserTicketChoose and the
 * screen closes.
 */
public class TimesSquareActivity extends BaseActivity implements View.OnClickListener {

    private CalendarView calendar_view;
    private TextView tv_tips;
    private UserTicketChoose userTicketChoose;
    /**
     * This is the check-in day of a round trip. It is null until the first tap and is never set
     * when only one day is chosen.
     */
    private Date startDate;

    @Override
    public int getConentLayout() {
        return R.layout.activity_times_square;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择日期"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        calendar_view = (CalendarView) findViewById(R.id.calendar_view);
        userTicketChoose = (UserTicketChoose) getIntent().getSerializableExtra("userTicketChoose");
        if (userTicketChoose == null) {
            userTicketChoose = new UserTicketChoose();
        }
        // 今天以前的日期不能选
        Calendar today = Calendar.getInstance();
        // Clearing the time of day gives the start of today, so today itself can still be picked.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        calendar_view.setMinDate(today.getTimeInMillis());
        showTips();
        calendar_view.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // clear() drops the current time, so every tapped day is at midnight and after()
                // compares whole days only.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                chooseDay(calendar.getTime());
            }
        });
    }

    /**
     * Takes one tapped day: the check-in day first, then (round trip) a later check-out day. A day
     * not after the check-in day becomes the new check-in day.
     */
    private void chooseDay(Date day) {
        if (!userTicketChoose.isRoundTrip()) {
            finishChoose(day, day);
            return;
        }
        // A tap on the same day or an earlier day restarts the choice, so a stay is always at
        // least one night.
        if (startDate == null || !day.after(startDate)) {
            startDate = day;
            showTips();
            return;
        }
        finishChoose(startDate, day);
    }

    private void finishChoose(Date start, Date end) {
        // The shown format has no year, for example "03月05日"; the detail format is
        // "2024-03-05"-style yyyy-MM-dd.
        SimpleDateFormat show = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat detail = new SimpleDateFormat("yyyy-MM-dd");
        // The result is a new object that carries over only isRoundTrip; the one passed in is left
        // as it was.
        UserTicketChoose choose = new UserTicketChoose();
        choose.setIsRoundTrip(userTicketChoose.isRoundTrip());
        choose.setSDate(show.format(start));
        choose.setEDate(show.format(end));
        choose.setSDetailDate(detail.format(start));
        choose.setEDetailDate(detail.format(end));
        EventBus.getDefault().post(choose);
        finish();
    }

    private void showTips() {
        if (startDate == null) {
            tv_tips.setText(SHTApp.getForeign("请选择入住日期"));
        } else {
            tv_tips.setText(SHTApp.getForeign("入住") + " " + new SimpleDateFormat("MM月dd日").format(startDate)
                    + "，" + SHTApp.getForeign("请选择离店日期"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_backs) {
            finish();
        }
    }
}
