/*
 * Tests two list screens against one StandInServer started by OwnData over a temporary folder,
 * into which a test can write its own answer files. The pickup test opens ZiTiAddressActivity with
 * the submit page's extras, checks the request parameters and which row is selected, then clicks a
 * row and reads the activity's result. The store tests open ChooseStoreActivity: one waits on its
 * CustomProgress dialog, the other writes a one-shop answer with has_more true and deletes it
 * afterwards. Shop.leave runs after every test.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.ChooseStoreActivity;
import com.torvinex.yxz.activity.ZiTiAddressActivity;
import com.torvinex.yxz.model.ZiTiAddressModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OwnData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pickup: the submit page's "更改自提地址" opens the shop's pickup points; the chosen one goes back with result code 100. */
@RunWith(RobolectricTestRunner.class)
public class ZiTiAddressActivityTest {

    private static StandInServer server;
    /**
     * Kept so a test can add answer files under the folder the server reads.
     */
    private static Path own;

    @BeforeClass
    public static void startServer() throws Exception {
        own = Files.createTempDirectory("choose-store");
        server = OwnData.start(own.toString());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        // Runs after each test rather than once, since the store tests log in.
        Shop.leave();
    }

    /** The extras KDSubmitActivityNewVersion puts on its re_ziti click. */
    private static Intent fromSubmitPage(String pickAddrId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiTiAddressActivity.class);
        intent.putExtra("mer_id", "5");
        // The pick address id passed in decides which row shows as checked; the main test passes
        // 8.
        intent.putExtra("pick_addr_id", pickAddrId);
        intent.putExtra("isFromShop", true);
        intent.putExtra("store_id", "8");
        intent.putExtra("sjname", "老街面馆");
        return intent;
    }

    @Test
    public void listsTheShopsPickupPointsAndReturnsTheChosenOne() {
        // setup takes the activity through create, start and resume, after which its pick address
        // request goes out.
        ActivityController<ZiTiAddressActivity> controller = Robolectric.buildActivity(ZiTiAddressActivity.class, fromSubmitPage("8")).setup();
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.mlistview);
        // Waiting for both rows also means the request has been made before its parameters are
        // read.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 10_000));

        StandInServer.Recorded asked = server.last("My/pick_address");
        // mer_id and store_id come straight from the extras; fromType must be shop for this entry
        // point.
        assertEquals("5", asked.param("mer_id"));
        assertEquals("shop", asked.param("fromType"));
        assertEquals("8", asked.param("store_id"));

        // the point passed in (8) is the checked one
        View first = list.getAdapter().getView(0, null, list);
        // getView with a null convertView builds new rows, so selection reflects the adapter's
        // data rather than a recycled view.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("老街面馆门店", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Only the row whose id matches the 8 passed in is selected: the first is not, the second
        // is.
        assertFalse(first.findViewById(R.id.checked).isSelected());
        assertTrue(second.findViewById(R.id.checked).isSelected());

        // Clicking row 1 must set result code 100, put the chosen model under the model extra and
        // finish the screen.
        list.performItemClick(second, 1, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(100, shadow.getResultCode());
        ZiTiAddressModel chosen = (ZiTiAddressModel) shadow.getResultIntent().getSerializableExtra("model");
        assertEquals("8", chosen.pick_addr_id);
        assertEquals("0435222222", chosen.phone);
        assertTrue(activity.isFinishing());
    }

    /** Scan-to-buy's store choice shows its waiting dialog while the near shops load (Shop_new/near_offline_shop), and closes it with them. */
    @Test
    public void theStoreChoiceWaitsWithItsDialogWhileTheShopsLoad() {
        Shop.login();
        ChooseStoreActivity activity = Robolectric.buildActivity(ChooseStoreActivity.class).setup().get();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Right after setup the latest dialog must be the progress dialog, so it is up before the
        // shops arrive.
        assertTrue(waiting instanceof CustomProgress);
        ListView list = activity.findViewById(R.id.listView);
        // The dialog closing marks the end of loading, so the count is then read without waiting.
        assertTrue(Looping.idleUntil(() -> !waiting.isShowing(), 10_000));
        assertEquals(3, list.getAdapter().getCount());   // two shops and the footer
    }

    /** More shops than one page: clearing the box empties the list, and touching the empty list asks for no next page (it crashed). */
    @Test
    public void aClearedStoreSearchLoadsNoNextPage() throws Exception {
        // The file sits where the server looks for Shop_new/near_offline_shop, so this test's
        // request gets one shop and has_more true.
        Path answer = Files.createDirectories(own.resolve("Shop_new")).resolve("near_offline_shop.json");
        Files.write(answer, "{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{\"has_more\":true,\"shop_list\":[{\"name\":\"老街便利店\",\"image\":\"\",\"adress\":\"老街8号\",\"range\":\"320m\"}]}}".getBytes(StandardCharsets.UTF_8));
        try {
            Shop.login();
            ChooseStoreActivity activity = Robolectric.buildActivity(ChooseStoreActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.listView);
            // One shop plus the footer makes two rows.
            assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 10_000));
            activity.findViewById(R.id.deleteedittext).performClick();
            // The result is not asserted; the wait only gives the cleared list time to settle with
            // its last visible position at 0.
            Looping.idleUntil(() -> list.getLastVisiblePosition() == 0, 1_000);
            // Calls the list's scroll listener directly with an idle state, as a touch on the list
            // would, since that is where a next page could be asked for.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // idleUntil must return false: within 1 s the last shop request may not be one for
            // page 2.
            assertFalse(Looping.idleUntil(() -> "2".equals(server.last("Shop_new/near_offline_shop").param("page")), 1_000));
        } finally {
            // Deleted even on failure, so the folder is left without this answer for later tests.
            Files.delete(answer);
        }
    }
}
