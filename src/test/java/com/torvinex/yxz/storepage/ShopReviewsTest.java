/*
 * Checks the shop page's review tab against a StandInServer whose answers are taken first from a
 * temp directory made for the class, so one test can drop in a different Shop/ajax_reply answer.
 * Each test opens the page and lets a second of looper time pass so the goods can load. It then
 * waits for the review counts and list and inspects the recorded request parameters. A filter tap
 * must send a new request that carries its tab.
 */
package com.torvinex.yxz.storepage;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OwnData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static com.torvinex.yxz.storepage.ShopPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews: the shop page's review tab loads Shop/ajax_reply once the goods are in, and its filters ask again. */
@RunWith(RobolectricTestRunner.class)
public class ShopReviewsTest {

    /**
     * Started once for the class on top of the temp directory below.
     */
    private static StandInServer server;
    /**
     * Temp directory given to OwnData.start; a file written under it at an endpoint and store id
     * path replaces the server's answer for that request.
     */
    private static Path own;

    @BeforeClass
    public static void startServer() throws Exception {
        own = Files.createTempDirectory("reviews");
        server = OwnData.start(own.toString());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ShopPage.started();
    }

    @Test
    public void reviewsShowTheScoreTheCountsAndTheListAndTheFilterAsksAgain() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        // Advances the main looper clock by one second so the goods load, after which the reviews
        // are asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The root view holds the views of every tab, so the review counts can be found from it
        // whichever tab is showing.
        View reviews = shop.findViewById(R.id.te_all).getRootView();
        assertTrue(Looping.idleUntil(() -> "全部(2)".equals(text(reviews, R.id.te_all)), 10_000));
        StandInServer.Recorded asked = server.last("Shop/ajax_reply");
        assertEquals("8", asked.param("store_id"));
        // The unfiltered first load sends no tab parameter at all.
        assertNull(asked.param("tab"));
        assertEquals("4.5", text(reviews, R.id.tv_pf_huang));
        assertEquals("满意(1)", text(reviews, R.id.te_my));
        assertEquals("不满意(1)", text(reviews, R.id.te_bmy));
        // the tab keeps its title with the count
        assertEquals("评价(2)", ((TextView) ((ViewGroup) shop.findViewById(R.id.vSmartTab)).getChildAt(1)).getText().toString());
        RecyclerView list = reviews.findViewById(R.id.can_content_view);
        // Two rows, matching the all_count of 2 shown in the tab.
        assertEquals(2, list.getAdapter().getItemCount());

        shop.findViewById(R.id.te_bmy).performClick();
        // The 不满意 filter asks again with tab=wrong, which must be the newest Shop/ajax_reply
        // recorded.
        assertTrue(Looping.idleUntil(() -> "wrong".equals(server.last("Shop/ajax_reply").param("tab")), 10_000));
    }

    @Test
    public void aFilterWithNoReviewsListsNoneOfTheOthers() throws Exception {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View reviews = shop.findViewById(R.id.te_all).getRootView();
        RecyclerView list = reviews.findViewById(R.id.can_content_view);
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10_000));
        // Written under the temp directory, this answer serves the next Shop/ajax_reply for store
        // 8: wrong_count 0 and an empty list.
        Path none = own.resolve("Shop/ajax_reply/8.json");
        Files.createDirectories(none.getParent());
        Files.write(none, ("{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{\"all_count\":\"2\",\"good_count\":\"2\","
                + "\"wrong_count\":\"0\",\"score_mean\":4.5,\"reply_deliver_score\":\"4.5\",\"total\":1,\"list\":[]}}").getBytes(StandardCharsets.UTF_8));
        // The file is deleted in finally so the other test, whichever order they run in, still
        // gets two reviews.
        try {
            shop.findViewById(R.id.te_bmy).performClick();
            assertTrue(Looping.idleUntil(() -> "不满意(0)".equals(text(reviews, R.id.te_bmy)), 10_000));
            // The list empties instead of keeping the two reviews from the first load.
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            Files.delete(none);
        }
    }
}
