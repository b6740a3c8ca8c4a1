/*
 * Tests claiming the shop coupon shown in the shop page header, which goes through Shop/had_pull.
 * The coupon helper checks the header label, advances the main looper one second so the coupon
 * strip fills, and returns the single coupon view. A logged-in user claims the coupon once, and a
 * second tap sends nothing. A guest is instead sent to LoginActivity, and no claim request is
 * made.
 */
package com.torvinex.yxz.storepage;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.torvinex.yxz.storepage.ShopPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's coupons in the shop page header, claimed through Shop/had_pull. */
@RunWith(RobolectricTestRunner.class)
public class ShopCouponTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ShopPage.started();
    }

    private static View coupon(NewKDOrderActivity_NewVison shop) {
        ViewGroup strip = shop.findViewById(R.id.li_add_ticket);
        // Checked before the wait, so the header label is already set by the time the shop answer
        // is shown.
        assertEquals("¥5领取", text(shop.findViewById(R.id.layContent), R.id.tv_linqu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the strip fills a second after the shop answer
        assertEquals(1, strip.getChildCount());
        return strip.getChildAt(0);
    }

    @Test
    public void aLoggedInUserClaimsTheCouponOnce() {
        // Setting a ticket makes the user count as logged in, and the claim request carries it.
        SHTApp.ticket = "ticket-1";
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        View coupon = coupon(shop);
        coupon.performClick();
        // Waits up to 10 seconds for the coupon's status text to change once the claim is
        // answered.
        assertTrue(Looping.idleUntil(() -> "已领取".equals(text(coupon, R.id.tv_status)), 10_000));
        StandInServer.Recorded claim = server.last("Shop/had_pull");
        assertEquals("8", claim.param("store_id"));
        assertEquals("ticket-1", claim.param("ticket"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // Counts every request recorded so far; an unchanged count after the second tap shows that
        // no request was sent.
        int asked = server.requests().size();
        coupon.performClick();
        Looping.idleUntil(() -> false, 200);
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void aGuestIsSentToLogInAndNothingIsClaimed() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        coupon(shop).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The guest is sent to login instead of the claim request being made.
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.last("Shop/had_pull"));
    }
}
