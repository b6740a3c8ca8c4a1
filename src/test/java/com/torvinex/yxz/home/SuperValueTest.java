/*
 * Opens the home page's super value block through its more link, loads the deals in CZYHActivity,
 * pulls up at the end of the list to get page 2, and opens a deal. pullUp sends a made-up touch
 * sequence to the refresh container, so paging is driven the way a finger would drive it. The
 * checks then read the page parameter the server last received and the list adapter's count.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.CZYHActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home page's "super value" block: "more" opens CZYHActivity (Home/plat_buy_active), a pull up at the end of the list
 * loads page 2, a deal opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperValueTest {

    private static StandInServer server;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        Home.reset(main);
    }

    /** A finger pulls the list up past its bottom. */
    private static void pullUp(View view) {
        // Every event carries the same down and event time t; only y changes, from 300 to 280 to
        // 50, which is a 250 px pull upward at x 100.
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            // The arguments are downTime, eventTime, action, x, y and metaState, and each event
            // goes through the view's normal touch dispatch.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }

    @Test
    public void moreOpensTheDealsAndADeal() {
        main = Home.open();
        View home = main.get().getWindow().getDecorView();
        // The block's title comes from the home data and is passed on as the name extra checked
        // below.
        assertEquals("超值优惠", ((TextView) home.findViewById(R.id.tv_czqg_name)).getText().toString());
        home.findViewById(R.id.tv_more_desc2).performClick();
        Intent intent = Home.next(1_000);
        assertEquals(CZYHActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("超值优惠", intent.getStringExtra("name"));

        ActivityController<CZYHActivity> deals = Home.start(CZYHActivity.class, intent);
        View root = deals.get().getWindow().getDecorView();
        assertTrue(Looping.idleUntil(() -> Home.text(root, "鲜果拼盘") != null, 5_000));
        // The first load must ask for page 1.
        assertEquals("1", server.last("Home/plat_buy_active").param("page"));
        ListView list = root.findViewById(R.id.can_content_view);
        // Scrolls by one list height; the wait that follows stops once the list cannot scroll
        // further down, or after 1 s, and its result is not checked.
        list.scrollListBy(list.getHeight());   // to the end of the list
        Looping.idleUntil(() -> !list.canScrollVertically(1), 1_000);
        // The pull can only load more while a further page exists, and totalPage 2 allows exactly
        // one more.
        pullUp(root.findViewById(R.id.refresh));   // the data's totalPage is 2
        assertTrue(Looping.idleUntil(() -> "2".equals(server.last("Home/plat_buy_active").param("page")), 5_000));
        // The count reaching 4 after page 2 was asked shows that the second page was added to the
        // list.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 4, 5_000));

        Home.tapRow(root, "双人套餐");
        Intent deal = Home.next(1_000);
        assertEquals(GroupInFoActivity.class.getName(), deal.getComponent().getClassName());
        // group_id 103 belongs to the tapped row 双人套餐.
        assertEquals("103", deal.getStringExtra("group_id"));
        TextView name = Home.start(GroupInFoActivity.class, deal).get().findViewById(R.id.tips_name);
        // The deal page loads its title itself, so a match confirms that the id led to this deal.
        assertTrue(Looping.idleUntil(() -> "双人套餐".contentEquals(name.getText()), 10_000));
    }
}
