/*
 * Robolectric tests open the news feed (TopNewsActivity) from the home page's headline strip and
 * follow a news item to its web page. The server is an OwnData server on one temporary directory
 * shared by the class. The second test writes an empty Appnews/news.json there and deletes it in
 * finally, so the other test does not get its empty answer. Screens are found and tapped by their
 * text through the Home helpers.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.view.View;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.TopNewsActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.fragment.FirstNewsFragment;
import com.torvinex.yxz.fragment.NewsFragment;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OwnData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The headline strip opens the news feed: its channels (Appnews/index), a channel's news (Appnews/news), a news page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static StandInServer server;
    /**
     * Directory the OwnData server is given; the second test puts its answer file here for the
     * length of that test.
     */
    private static Path own;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        own = Files.createTempDirectory("news");
        // Started once for the class, so both tests share this server and its request record.
        server = OwnData.start(own.toString());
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
        // Home.text finds a view by its text; the test waits until a first news title is shown.
        assertTrue(Looping.idleUntil(() -> Home.text(root, "周末团购特惠") != null, 5_000));
        assertNotNull(Home.text(root, "活动"));   // the second channel's tab
        // The first channel's news is requested from page 1.
        assertEquals("1", server.last("Appnews/news").param("page"));

        Home.tapRow(root, "周末团购特惠");
        Intent page = Home.next(1_000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The news page's url is built from the server's own url and the tapped item's id, 2.
        assertEquals(server.url() + "/wap.php?c=Appnews&a=detail&id=2", page.getStringExtra("url"));
    }

    /** A channel without news (Appnews/news answers none, as when the load fails) takes its loading cover away: the first channel and another. */
    @Test
    public void aChannelWithoutNewsTakesItsLoadingCoverAway() throws Exception {
        Path answer = Files.createDirectories(own.resolve("Appnews")).resolve("news.json");
        // An answer with totalPage 0 and an empty news_list, the same as a channel with no news.
        Files.write(answer, "{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{\"totalPage\":0,\"news_list\":[]}}".getBytes(StandardCharsets.UTF_8));
        try {
            TopNewsActivity news = Home.start(TopNewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopNewsActivity.class)).get();
            View root = news.getWindow().getDecorView();
            assertTrue(Looping.idleUntil(() -> Home.text(root, "活动") != null, 5_000));
            // The first channel's fragment is a FirstNewsFragment; its re_loading view must become
            // GONE once the empty answer arrives.
            View first = news.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FirstNewsFragment).findFirst().get().getView();
            assertTrue(Looping.idleUntil(() -> first.findViewById(R.id.re_loading).getVisibility() == View.GONE, 5_000));

            // Tapping the 活动 tab brings up that channel's NewsFragment, which is then looked up
            // and checked the same way.
            Home.tap(root, "活动");
            View second = news.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewsFragment).findFirst().get().getView();
            assertTrue(Looping.idleUntil(() -> second.findViewById(R.id.re_loading).getVisibility() == View.GONE, 5_000));
        } finally {
            // Deleted even when an assertion fails, so the other test sees no empty answer.
            Files.delete(answer);
        }
    }
}
