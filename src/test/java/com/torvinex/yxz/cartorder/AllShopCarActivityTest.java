/*
 * Robolectric tests of AllShopCarActivity, fed by SHTApp.kdList, the shared static cart list; it
 * is emptied before each test and filled with Shop's noodles item. The class starts its own
 * StandInServer once, and after the last test it stops it and calls Shop.leave. open builds the
 * activity with setup, and firstCard waits up to five seconds for li_add to get its first card,
 * because the cards are added after loading. The tests cover checkout into
 * KDSubmitActivityNewVersion, the minimum-order block, the redirect to login and the empty notice.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AllShopCarActivity;
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab's cart icon opens all carts; one shop's card checks out into the submit page. */
@RunWith(RobolectricTestRunner.class)
public class AllShopCarActivityTest {

    /**
     * Static so it lives across the whole class; started before the first test and stopped after
     * the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        Shop.leave();
    }

    @Before
    public void emptyCart() {
        // kdList is static and shared, so each test starts with an empty cart.
        SHTApp.kdList.clear();
    }

    private static Activity open() {
        return Robolectric.buildActivity(AllShopCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllShopCarActivity.class)).setup().get();
    }

    private static View firstCard(Activity activity) {
        LinearLayout cards = activity.findViewById(R.id.li_add);
        // Fails the test if no card appears within 5000 ms.
        assertTrue(Looping.idleUntil(() -> cards.getChildCount() > 0, 5_000));
        return cards.getChildAt(0);
    }

    @Test
    public void aShopsCardChecksOutItsGoodsIntoTheSubmitPage() {
        // Logging in first makes checkout go to the submit page rather than to the login.
        Shop.login();
        SHTApp.kdList.add(Shop.noodles(2));
        Activity activity = open();

        View card = firstCard(activity);
        assertEquals("老街面馆", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        TextView checkout = card.findViewById(R.id.tv_ture);
        assertTrue(checkout.isEnabled());

        checkout.performClick();
        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5_000));
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(KDSubmitActivityNewVersion.class.getName(), submit.getComponent().getClassName());
        assertEquals("8", submit.getStringExtra("store_id"));
        String order = submit.getStringExtra("orderString");
        // The order string is JSON text, so the item and its count are found by substring, and the
        // whole string is the message on failure.
        assertTrue(order, order.contains("\"productId\":\"102\"") && order.contains("\"count\":2"));
    }

    @Test
    public void belowTheShopsMinimumTheCardCannotCheckOut() {
        SHTApp.kdList.add(Shop.noodles(1));   // 15.00 against a minimum of 20.00
        Activity activity = open();

        TextView checkout = firstCard(activity).findViewById(R.id.tv_ture);
        assertFalse(checkout.isEnabled());
        // The button text ends with the amount still missing, 20.00 − 15.00 = 5.
        assertTrue(checkout.getText().toString(), checkout.getText().toString().endsWith("5"));
    }

    @Test
    public void checkingOutWithoutLoginOpensTheLogin() {
        // An empty ticket counts as logged out, so the click opens the login and not the submit
        // page.
        SHTApp.ticket = "";
        SHTApp.kdList.add(Shop.noodles(2));
        Activity activity = open();

        firstCard(activity).findViewById(R.id.tv_ture).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyCartShowsTheEmptyNotice() {
        Activity activity = open();
        // The empty notice shows only once loading is done, so it is waited for; the main area
        // stays gone.
        assertTrue(Looping.idleUntil(() -> activity.findViewById(R.id.li_nodata).getVisibility() == View.VISIBLE, 5_000));
        assertEquals(View.GONE, activity.findViewById(R.id.re_main_date).getVisibility());
    }
}
