/*
 * Follows the home page's headline strip into TopNewsActivity, waits for the channels and the
 * first channel's news to be drawn, then taps a story to reach the web view. The server is shared
 * by the class and started only once. Each test's MainActivity controller is kept so that tearDown
 * can pass it to Home.reset.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.view.View;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.TopNewsActivity;
import com.torvinex.yxz.activity.WebViewActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The headline strip opens the news feed: its channels (Appnews/index), a channel's news (Appnews/news), a news page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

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

    @Test
    public void headlinesOpenTheNewsFeed() {
        main = Home.open();
        main.get().findViewById(R.id.li_news).performClick();
        Intent intent = Home.next(1_000);
        assertEquals(TopNewsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<TopNewsActivity> news = Home.start(TopNewsActivity.class, intent);
        View root = news.get().getWindow().getDecorView();
        // Home.text gives null while no view under root shows the text, so the title appearing
        // means the news reply has been applied to the screen.
        assertTrue(Looping.idleUntil(() -> Home.text(root, "周末团购特惠") != null, 5_000));
        assertNotNull(Home.text(root, "活动"));   // the second channel's tab
        // The feed must ask for page 1 first; a feed that started on any other page fails here.
        assertEquals("1", server.last("Appnews/news").param("page"));

        // The tap is made on the row that shows the title, not by position, so changing the order
        // of the list does not change which story opens.
        Home.tapRow(root, "周末团购特惠");
        Intent page = Home.next(1_000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The detail link is the server's base URL with the id of the tapped story, 2.
        assertEquals(server.url() + "/wap.php?c=Appnews&a=detail&id=2", page.getStringExtra("url"));
    }
}
