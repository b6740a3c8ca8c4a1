/*
 * Tests the group deal flow through GroupInFoActivity, CreateOrderActivity and
 * ConfirmOrderActivityNewVersion against a class-wide StandInServer. Before each test the language
 * and area fields of SHTApp are set, and after each they and the ticket are cleared, so a login
 * from one test does not carry into the next. open() builds the deal for group_id 101 and waits
 * for its name; the buy test then follows the started intents into the order form and the pay
 * screen. Two tests copy the server's Group/detail answer with a few values replaced, restart the
 * server on that folder, and start a default server again in finally.
 */
package com.torvinex.yxz.grouphotel;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.CreateOrderActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.testing.StandInLogin;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deal as the group tab opens it (extra group_id): favourite and buy (the order form, then the pay screen), which need a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GroupDealTest {

    /**
     * Static and replaced by two tests, which each start a default server again so later tests see
     * the normal data.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What the start sets (language and city of the config); Volley can't send a null parameter. */
    @org.junit.Before
    public void started() {
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
    }

    @After
    public void reset() {
        // Clearing the ticket logs out, so the guest test finds no login whatever order the tests
        // run in.
        SHTApp.ticket = null;
        SHTApp.now_lang_value = null;
        SHTApp.area_id = null;
    }

    /** The stand-in's account logged in (Login/login.json), kept as the login screen keeps it. */
    static void logIn() throws Exception {
        StandInLogin.logIn(server);
    }

    private static GroupInFoActivity open() {
        GroupInFoActivity deal = Robolectric.buildActivity(GroupInFoActivity.class, new Intent().putExtra("group_id", "101")).setup().get();
        TextView name = deal.findViewById(R.id.tips_name);
        // The wait's own result is ignored; the assert after it gives a readable failure if the
        // name never arrived within 10 s.
        Looping.idleUntil(() -> "双人火锅套餐".equals(name.getText().toString()), 10_000);
        assertEquals("双人火锅套餐", name.getText().toString());
        return deal;
    }

    @Test
    public void loggedInUserCollectsAndBuysDeal() throws Exception {
        logIn();
        GroupInFoActivity deal = open();
        // The default data gives the deal one address.
        assertEquals(1, ((android.widget.ListView) deal.findViewById(R.id.address_listview)).getAdapter().getCount());

        deal.findViewById(R.id.re_shoucang).performClick();
        Looping.idleUntil(() -> "已加入收藏！".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("已加入收藏！", ShadowToast.getTextOfLatestToast());
        // The collect request carries the deal's id.
        assertEquals("101", server.last("Group/group_collect").param("group_id"));

        deal.findViewById(R.id.btn_sure).performClick();
        // With a ticket set, buying starts the order form directly, carrying group_id.
        Intent buy = shadowOf(deal).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("101", buy.getStringExtra("group_id"));

        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, buy).setup().get();
        TextView total = form.findViewById(R.id.total_money);
        // One unit at 128 gives the total 128.0元 once the form's data has loaded.
        assertTrue(Looping.idleUntil(() -> "128.0元".equals(total.getText().toString()), 10_000));
        assertEquals("单价", ((TextView) form.findViewById(R.id.textdanjia)).getText().toString());
        assertEquals("总价:", ((TextView) ((ViewGroup) total.getParent()).getChildAt(0)).getText().toString());   // the label beside it
        // One add raises the quantity from 1 to 2, so the total becomes 2 × 128 = 256.0元.
        OnScreen.tap(form.findViewById(R.id.add));
        OnScreen.shown(total);
        assertEquals("256.0元", total.getText().toString());
        OnScreen.tap(form.findViewById(R.id.btn_sure));
        assertTrue(Looping.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000));
        // The buy request sends the quantity shown, 2.
        assertEquals("2", server.last("Group/buy").param("quantity"));
        Intent toPay = shadowOf(form).getNextStartedActivity();
        // The pay screen is told the order is a group one; its amount still to pay ends in 256,
        // the form's total.
        assertEquals("group", toPay.getStringExtra("type"));
        ConfirmOrderActivityNewVersion pay = Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, toPay).setup().get();
        TextView stillToPay = pay.findViewById(R.id.te_hxpay);
        assertTrue(Looping.idleUntil(() -> stillToPay.getText().toString().endsWith("256"), 10_000));
    }

    @Test
    public void timedDealWhoseStartHasPassedCanBeBought() throws Exception {
        // a timed sale (is_time 1) whose start time is already behind the server's time
        File data = Files.createTempDirectory("timed").toFile();
        File detail = new File(data, "Group/detail.json");
        detail.getParentFile().mkdirs();
        // Three values change: is_time 3 becomes 1, a timed sale, with start 1000 and server time
        // 2000, so the start lies 1000 before now.
        String timed = server.data("Group/detail").replace("\"is_time\":3", "\"is_time\":1")
                .replace("\"group_start_time\":0", "\"group_start_time\":1000").replace("\"now_server_time\":0", "\"now_server_time\":2000");
        Files.write(detail.toPath(), timed.getBytes(StandardCharsets.UTF_8));
        // The server is stopped before OwnData serves the edited file from the temporary folder.
        server.stop();
        server = OwnData.start(data.getPath());
        try {
            logIn();
            GroupInFoActivity deal = open();
            // As 1000 is below 2000 the sale has begun, so the button is enabled and buying opens
            // the order form.
            assertTrue(deal.findViewById(R.id.btn_sure).isEnabled());
            deal.findViewById(R.id.btn_sure).performClick();
            Intent buy = shadowOf(deal).getNextStartedActivity();
            assertEquals(CreateOrderActivity.class.getName(), buy.getComponent().getClassName());
        } finally {
            server.stop();
            server = new StandInServer().start();
        }
    }

    @Test
    public void sharedBuyShowsHowManyAreStillMissing() throws Exception {
        // a shared buy (拼团): 5 to open the group, 2 so far, no share count
        File data = Files.createTempDirectory("shared").toFile();
        File detail = new File(data, "Group/detail.json");
        detail.getParentFile().mkdirs();
        // open_num 5 and open_now_num 2 leave 5 − 2 = 3 missing, which the status text shows.
        String shared = server.data("Group/detail").replace("\"open_num\":0", "\"open_num\":5").replace("\"open_now_num\":0", "\"open_now_num\":2");
        Files.write(detail.toPath(), shared.getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = OwnData.start(data.getPath());
        try {
            // No login is needed to see the status.
            GroupInFoActivity deal = open();
            assertEquals("还差3份成团", ((TextView) deal.findViewById(R.id.p_or_zu_status)).getText().toString());
        } finally {
            server.stop();
            server = new StandInServer().start();
        }
    }

    @Test
    public void guestBuyingIsSentToLogin() {
        // No logIn here, and the ticket was cleared after the previous test, so buying sends the
        // guest to LoginActivity with a toast.
        GroupInFoActivity deal = open();
        deal.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }
}
