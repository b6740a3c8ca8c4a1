/*
 * Books a hotel room through GroupHotelActivity, CreateOrderHotelActivity and the pay screen. Each
 * test runs on its own server, started by start(ownData) with an optional overlay folder. Every
 * test must call start before anything else, because reset() stops server unconditionally and
 * would throw on null. The text helper reads a TextView from an activity, a dialog or a view.
 * openHotel and openForm wait until the server's data has been bound before returning.
 */
package com.torvinex.yxz.grouphotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.CreateOrderHotelActivity;
import com.torvinex.yxz.activity.GroupHotelActivity;
import com.torvinex.yxz.activity.TimesSquareActivity;
import com.torvinex.yxz.dialog.HotelFatherDialog;
import com.torvinex.yxz.dialog.HotelSonDialog;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;
import com.torvinex.yxz.testing.StandInLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Book a hotel room. GroupHotelActivity opened as the hotel lists open it (group_id, dep_time, end_time), a room and
 * dates picked, CreateOrderHotelActivity (Group/hotel_before_buy), submitted (Group/hotel_buy) to the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HotelBookingTest {

    /**
     * An instance field, set anew by each test's start call.
     */
    private StandInServer server;

    /** The stand-in, with src/test/resources/grouphotel/<ownData> in front of its own data (null: its own only). */
    private void start(String ownData) throws Exception {
        server = OwnData.start(ownData == null ? null : "src/test/resources/grouphotel/" + ownData);
    }

    /** What the start sets (language and city of the config); Volley can't send a null parameter. */
    @Before
    public void started() {
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
    }

    @After
    public void reset() {
        // Needs start() to have run in this test; every test here calls it first.
        server.stop();
        SHTApp.ticket = null;
        SHTApp.now_lang_value = null;
        SHTApp.area_id = null;
    }

    /** The stand-in's account logged in (Login/login.json), kept as the login screen keeps it. */
    private void logIn() throws Exception {
        StandInLogin.logIn(server);
    }

    private static String text(Object in, int id) {
        // Dispatches on the runtime type. Anything that is neither a Dialog nor a View is cast to
        // Activity, so other types throw ClassCastException, as does an id whose view is not a
        // TextView.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id)
                : in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The hotel as HotelListActivity opens it (is_hotel 1), once its rooms are listed. */
    private GroupHotelActivity openHotel() {
        // A stay of two nights, 5 to 7 March.
        Intent intent = new Intent().putExtra("group_id", "301").putExtra("dep_time", "2031-03-05").putExtra("end_time", "2031-03-07");
        GroupHotelActivity hotel = Robolectric.buildActivity(GroupHotelActivity.class, intent).setup().get();
        ViewGroup rooms = hotel.findViewById(R.id.li_hotel_add);
        // The hotel's data has exactly one room type; the "rooms listed" message names a timeout.
        assertTrue("rooms listed", Looping.idleUntil(() -> rooms.getChildCount() == 1, 10_000));
        return hotel;
    }

    /** The form as GroupHotelActivity opens it after the stay was checked. */
    private static CreateOrderHotelActivity openForm() {
        // Stay 10 to 12 March, two nights, in room category 31.
        return openForm(new Intent().putExtra("group_id", "301").putExtra("cat_id", "31")
                .putExtra("dep_time", "2031-03-10").putExtra("end_time", "2031-03-12"));
    }

    private static CreateOrderHotelActivity openForm(Intent intent) {
        CreateOrderHotelActivity form = Robolectric.buildActivity(CreateOrderHotelActivity.class, intent).setup().get();
        // Waits until the room name from Group/hotel_before_buy is bound.
        assertTrue("form loaded", Looping.idleUntil(() -> "高级大床房(含双早)".equals(text(form, R.id.name)), 10_000));
        return form;
    }

    @Test
    public void roomBookedFromHotelListReachesPayScreen() throws Exception {
        start(null);
        logIn();
        GroupHotelActivity hotel = openHotel();
        assertEquals("中心大酒店", text(hotel, R.id.tips_name));
        // The dep_time extra is sent unchanged as dep_date.
        assertEquals("2031-03-05", server.last("Group/hotel").param("dep_date"));
        // The same date is shown as month and day.
        assertEquals("03月05日 入住", text(hotel, R.id.tv_ruzhu));

        hotel.findViewById(R.id.re_shoucang).performClick();
        assertTrue(Looping.idleUntil(() -> "已加入收藏！".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("301", server.last("Group/group_collect").param("group_id"));

        // the room type and the room offer, each in its dialog
        ViewGroup type = (ViewGroup) ((ViewGroup) hotel.findViewById(R.id.li_hotel_add)).getChildAt(0);
        // Clicking a room type opens its HotelFatherDialog; dialog_ok closes it.
        type.performClick();
        Dialog typeDialog = ShadowDialog.getLatestDialog();
        assertTrue(typeDialog instanceof HotelFatherDialog);
        assertEquals("床型：大床1.8米", text(typeDialog, R.id.tv_cx));
        typeDialog.findViewById(R.id.dialog_ok).performClick();
        ViewGroup offers = type.findViewById(R.id.li_son_add);
        assertEquals(View.VISIBLE, offers.getVisibility());      // the first room type shows its offers
        ViewGroup offer = (ViewGroup) offers.getChildAt(0);
        // The offer line is built with SHTApp.urrency_symbol, so the expected text is assembled
        // the same way.
        assertEquals("满2间享" + SHTApp.urrency_symbol + "179单价", text(offer, R.id.tv_pp));
        offer.performClick();
        Dialog offerDialog = ShadowDialog.getLatestDialog();
        assertTrue(offerDialog instanceof HotelSonDialog);
        assertEquals("支持发票：支持", text(offerDialog, R.id.tv_fp));
        offerDialog.findViewById(R.id.dialog_ok).performClick();

        // other dates on the calendar
        hotel.findViewById(R.id.li_ru_dian).performClick();
        // The calendar is started by the hotel screen, then built here from that intent.
        Intent calendar = shadowOf(hotel).getNextStartedActivity();
        TimesSquareActivity times = Robolectric.buildActivity(TimesSquareActivity.class, calendar).setup().get();
        // TimesSquareActivityTest.tap picks the start, then the end day.
        TimesSquareActivityTest.tap(times, 2031, 3, 10);
        TimesSquareActivityTest.tap(times, 2031, 3, 12);
        // The hotel screen shows the nights between the picks: 12 − 10 = 2.
        assertEquals("共2晚", text(hotel, R.id.tv_wan));

        offer.findViewById(R.id.tv_dingcan).performClick();
        // Booking first calls Group/hotel_before_buy, so the form's intent appears only after that
        // answer.
        assertTrue(Looping.idleUntil(() -> shadowOf(hotel).peekNextStartedActivity() != null, 10_000));
        Intent toForm = shadowOf(hotel).getNextStartedActivity();
        assertEquals(CreateOrderHotelActivity.class.getName(), toForm.getComponent().getClassName());
        // Dates go to hotel_before_buy without dashes, 2031-03-10 as 20310310.
        assertEquals("20310310", server.last("Group/hotel_before_buy").param("dep_time"));
        assertEquals("31", toForm.getStringExtra("cat_id"));
        // The form receives the dates picked on the calendar, not the ones the hotel was opened
        // with.
        assertEquals("2031-03-12", toForm.getStringExtra("end_time"));

        CreateOrderHotelActivity form = openForm(toForm);
        // One room for two nights: 199 + 219 = 418.
        assertEquals("418.0元", text(form, R.id.total_money));
        // The phone comes from the logged-in account.
        assertEquals("13800000000", text(form, R.id.tv_phone));
        OnScreen.shown(form.findViewById(R.id.counts));
        assertEquals("1", text(form, R.id.counts));   // the room count it starts from

        OnScreen.tap(form.findViewById(R.id.btn_sure));
        assertTrue(Looping.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000));
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(ConfirmOrderActivityNewVersion.class.getName(), pay.getComponent().getClassName());
        assertEquals("group", pay.getStringExtra("type"));
        StandInServer.Recorded buy = server.last("Group/hotel_buy");
        // The form's starting count of one is sent unchanged.
        assertEquals("1", buy.param("quantity"));
        // end_time goes without dashes as well.
        assertEquals("20310312", buy.param("end_time"));
        assertEquals("31", buy.param("cat_id"));
        ConfirmOrderActivityNewVersion payScreen = Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, pay).setup().get();
        TextView toPay = payScreen.findViewById(R.id.te_hxpay);
        assertTrue(Looping.idleUntil(() -> toPay.getText().toString().endsWith("418"), 10_000));   // both nights of one room
    }

    @Test
    public void userWithoutBoundPhoneIsSentToBindOne() throws Exception {
        start(null);
        logIn();
        // Runs after logIn, so it overwrites the stored phone before the form reads it.
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());     // an account with no phone bound
        store.putString("phone", "");
        store.commit();
        CreateOrderHotelActivity form = openForm();
        // With an empty phone, the phone line asks the user to bind one.
        assertEquals("您还没有绑定手机，点击去绑定！", text(form, R.id.tv_phone));

        form.findViewById(R.id.btn_sure).performClick();
        // A custom toast; its text is in toast_info inside the toast's view.
        assertEquals("您还没有绑定手机，请先绑定手机！", text(ShadowToast.getLatestToast().getView(), R.id.toast_info));
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // null from last means no buy request was ever recorded.
        assertNull(server.last("Group/hotel_buy"));
    }

    /** Each night at its price; from discount_room rooms on, each night at its discount price. */
    @Test
    public void roomCountPricesEveryNight() throws Exception {
        start(null);
        logIn();
        CreateOrderHotelActivity form = openForm();
        // Two rooms reach the discount count, so each night uses its discount price.
        form.findViewById(R.id.add).performClick();
        assertEquals("2", text(form, R.id.counts));
        // Each of the two nights is charged at its discount price for each room.
        assertEquals("756.0元", text(form, R.id.total_money));      // 2 x (179 + 199)
        form.findViewById(R.id.jian).performClick();
        // The second tap at one room changes nothing.
        form.findViewById(R.id.jian).performClick();                // not below one room
        assertEquals("1", text(form, R.id.counts));
        // Back at one room, the ordinary nightly prices apply again.
        assertEquals("418.0元", text(form, R.id.total_money));      // 199 + 219
    }

    @Test
    public void fullyBookedStayIsRefusedWithTheServersReason() throws Exception {
        // Serves src/test/resources/grouphotel/full in front of the base data.
        start("full");
        logIn();
        GroupHotelActivity hotel = openHotel();
        ViewGroup type = (ViewGroup) ((ViewGroup) hotel.findViewById(R.id.li_hotel_add)).getChildAt(0);
        ((ViewGroup) type.findViewById(R.id.li_son_add)).getChildAt(0).findViewById(R.id.tv_dingcan).performClick();
        // Waits until the server's refusal appears in a showing single-button dialog.
        assertTrue(Looping.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InteractiveSingleBtnDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        assertEquals("所选日期已满房，请选择其他日期", text(ShadowDialog.getLatestDialog(), R.id.dialog_description));
        // A refused stay starts no activity.
        assertNull(shadowOf(hotel).getNextStartedActivity());
    }
}
