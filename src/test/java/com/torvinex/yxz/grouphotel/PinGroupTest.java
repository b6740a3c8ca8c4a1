/*
 * Drives PGrounpActivity under Robolectric against a StandInServer shared by the whole class. It
 * opens deal 102, waits until the Group/group_pin_detail answer has filled the name, and checks
 * the two price buttons. It then checks the two intents that lead on: starting a group into
 * CreateOrderActivity, and joining the first open group. The server starts once before all tests
 * and stops after them. SHTApp.ticket is set inside the test and cleared after each one, so a
 * logged-in state never reaches other test classes.
 */
package com.torvinex.yxz.grouphotel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.CreateOrderActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pin-type deal as the group tab opens it (extra group_id): start a group, or join one that is open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PinGroupTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void reset() {
        SHTApp.ticket = null;
    }

    @Test
    public void startOrJoinGroupPurchase() {
        // Set before the activity is built, so its creation already sees a ticket; reset() puts it
        // back to null.
        SHTApp.ticket = "pin-ticket";
        PGrounpActivity pin = Robolectric.buildActivity(PGrounpActivity.class, new Intent().putExtra("group_id", "102")).setup().get();
        TextView name = pin.findViewById(R.id.group_name);
        // The name arrives asynchronously from the server, so the looper is idled for up to 10
        // seconds instead of reading the view at once.
        assertTrue(Looping.idleUntil(() -> "三人拼团烤鱼".equals(name.getText().toString()), 10_000));
        assertEquals("102", server.last("Group/group_pin_detail").param("group_id"));

        // 单独购买 shows the deal's own price, 开团 the group price
        assertEquals("¥168", ((TextView) pin.findViewById(R.id.re_dandu).findViewById(R.id.oldprice)).getText().toString());
        assertEquals("¥99", ((TextView) pin.findViewById(R.id.re_pintuan).findViewById(R.id.te_price)).getText().toString());
        OnScreen.tap(pin.findViewById(R.id.re_pintuan));
        Intent start = shadowOf(pin).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), start.getComponent().getClassName());
        // Starting a group puts group_type as an int (3, read with default 0), while joining below
        // puts it as the String "2", so each is read with its matching getter.
        assertEquals(3, start.getIntExtra("group_type", 0));

        // The first child of li_add_new is the first open group listed; its join button carries
        // that group's gid, 7, into the order.
        View open = ((android.view.ViewGroup) pin.findViewById(R.id.li_add_new)).getChildAt(0);
        assertEquals("小李", ((TextView) open.findViewById(R.id.tv_name_new)).getText().toString());
        open.findViewById(R.id.re_cantuan_new).performClick();
        Intent join = shadowOf(pin).getNextStartedActivity();
        assertEquals("2", join.getStringExtra("group_type"));
        assertEquals("7", join.getStringExtra("gid"));
    }
}
