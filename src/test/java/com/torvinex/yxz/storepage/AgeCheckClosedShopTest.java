/*
 * Tests a shop page for a store that sells only to adults and is closed, against a StandInServer
 * that answers from the storepage/closed data folder. Each test resets the page through
 * ShopPage.started, opens it with ShopPage.open, and finds dialogs with shown. sendBirthday drives
 * the whole age prompt: it opens the date picker, turns the year wheel back, confirms the picker,
 * and then confirms the prompt. The age the app works out is read back through UserStore. The
 * guest test checks that the login prompt and the closed notice appear and that goods are refused,
 * and the logged-in test checks the age result below and at 18.
 */
package com.torvinex.yxz.storepage;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.dialog.InputAgeDialog;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.ShowResutlAgeDialog;
import com.torvinex.yxz.dialog.StoreStatusDialog;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torvinex.yxz.storepage.ShopPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop that sells only to adults and is closed (its own Shop_new/ajax_shop: check_age, is_close 1, next_time type 3). */
@RunWith(RobolectricTestRunner.class)
public class AgeCheckClosedShopTest {

    /**
     * Shared by both tests: it is started once before the class and stopped once after it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = OwnData.start("src/test/resources/storepage/closed");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before every test, so each test opens the shop page from the starting point that
        // ShopPage.started sets.
        ShopPage.started();
    }

    /** The latest dialog of this type that is showing, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Robolectric's list of shown dialogs also keeps dialogs that have since been dismissed,
        // so the isShowing check is needed. Because the loop never breaks, the last matching
        // dialog in the list wins.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    private static NumberPicker firstWheel(View view) {
        // Depth-first search that stops at the first NumberPicker in child order and never looks
        // inside one. A leaf view that is not a picker skips the loop and yields null.
        // sendBirthday relies on the year wheel being the first picker in the date picker's
        // layout.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof NumberPicker) && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = firstWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return view instanceof NumberPicker ? (NumberPicker) view : null;
    }

    /** The birthday so many years before today, picked on the date picker (the year wheel turned back), then sent with OK. */
    private static ShowResutlAgeDialog sendBirthday(InputAgeDialog ask, int yearsAgo) {
        ask.findViewById(R.id.et_age).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = firstWheel(picker.getWindow().getDecorView());
        // NumberPicker.setValue does not notify its listener, so the listener is called directly
        // with the old and new values. For example, yearsAgo 17 moves the wheel from the current
        // year to 17 years earlier.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() - yearsAgo);
        // The picker's confirm button is found by its text, with no id.
        ShopPage.find(picker.getWindow().getDecorView(), View.NO_ID, "确定").performClick();
        ask.findViewById(R.id.dialog_ok).performClick();
        // Waits up to 10 seconds for the birthday request to be answered and the result dialog to
        // show, and fails if it never appears.
        assertTrue(Looping.idleUntil(() -> shown(ShowResutlAgeDialog.class) != null, 10_000));
        return shown(ShowResutlAgeDialog.class);
    }

    private static String age() {
        // The age is kept as a string, and reading it yields "" when nothing has been stored.
        return new UserStore(org.robolectric.RuntimeEnvironment.getApplication()).getString("age", "");
    }

    @Test
    public void aGuestIsAskedToLogInAndTheClosedNoticeGivesTheReasonAndGoodsCannotBeAdded() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        // With no ticket set, the page shows the login prompt instead of the age prompt, while the
        // closed notice still shows.
        InteractiveDialog login = shown(InteractiveDialog.class);
        assertNotNull(login);
        assertNull(shown(InputAgeDialog.class));
        StoreStatusDialog closed = shown(StoreStatusDialog.class);
        assertEquals("本店休息中~（装修）", ((TextView) closed.findViewById(R.id.dialog_title)).getText().toString());

        closed.findViewById(R.id.dialog_ok).performClick();
        assertTrue(!closed.isShowing());
        ShopPage.row(shop, "牛肉面").findViewById(R.id.add).performClick();
        // The condition is never true, so this only runs the looper for 200 ms to let the click's
        // work finish; the result is ignored.
        Looping.idleUntil(() -> false, 200);
        assertEquals("店铺休息中", ShadowToast.getTextOfLatestToast());
        assertTrue(SHTApp.getKDList().isEmpty());
    }

    @Test
    public void aBirthdayIsAskedForAndTheAgeFromItKeepsTheShopClosedUnder18AndOpensItFrom18() {
        // Setting a ticket makes the user count as logged in, and it is sent along with the
        // birthday.
        SHTApp.ticket = "ticket-1";
        UserStore store = new UserStore(org.robolectric.RuntimeEnvironment.getApplication());
        // The stored age is set to -1 before the page opens; in this state the page asks for a
        // birthday.
        store.putString("age", "-1");
        store.commit();
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        InputAgeDialog ask = shown(InputAgeDialog.class);
        assertEquals("本店商品仅售成年人", ((TextView) ask.findViewById(R.id.dialog_description)).getText().toString());

        // OK without a birthday: a hint, nothing sent
        ask.findViewById(R.id.dialog_ok).performClick();
        assertEquals("请点击输入生日！", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        // A null here means no My/birthday request was recorded at all.
        assertNull(server.last("My/birthday"));

        ShowResutlAgeDialog result = sendBirthday(ask, 17);
        StandInServer.Recorded sent = server.last("My/birthday");
        // The birthday depends on today's date, so only its yyyy-MM-dd shape is checked.
        assertTrue(sent.param("birthday").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("ticket-1", sent.param("ticket"));
        assertEquals("8", sent.param("store_id"));
        assertEquals("未满18岁", ((TextView) result.findViewById(R.id.dialog_title)).getText().toString());
        // The age is stored as a decimal string: 17 years back gives "17.0".
        assertEquals("17.0", age());
        result.findViewById(R.id.dialog_ok).performClick();
        // Confirming the under-18 result closes the shop page.
        assertTrue(shop.isFinishing());

        // 18 today: the shop lets the user in, and the age is kept
        store.putString("age", "-1");
        // The age is reset to -1 before the second opening, so the page asks for a birthday again
        // instead of reusing the stored 17.0.
        store.commit();
        shop = ShopPage.open(server);
        result = sendBirthday(shown(InputAgeDialog.class), 18);
        assertEquals("年龄验证通过", ((TextView) result.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("18.0", age());
        result.findViewById(R.id.dialog_ok).performClick();
        // At 18, confirming the result leaves the shop page open.
        assertFalse(shop.isFinishing());
    }
}
