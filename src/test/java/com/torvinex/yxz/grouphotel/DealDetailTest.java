/*
 * Robolectric test of TuWenInfosActivity, the picture-and-text page of a deal, against one
 * StandInServer for the class. The activity fetches Group/detail_content for the deal and loads
 * the result into its WebView from a local file. The test reads that file back to check the
 * content, and checks the button label the deal data selects.
 */
package com.torvinex.yxz.grouphotel;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.TuWenInfosActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deal's picture-and-text detail, as GroupInFoActivity's re_tuwen opens it. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void detailPageShowsContentWithFullWidthImages() throws Exception {
        // The prices arrive as string extras; group_id 101 is the id the content request must
        // carry.
        Intent intent = new Intent().putExtra("group_id", "101").putExtra("now_priceString", "128").putExtra("old_priceString", "198");
        TuWenInfosActivity detail = Robolectric.buildActivity(TuWenInfosActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.webview);
        // The WebView's shadow records the last loaded URL, which is non-null once the content has
        // been fetched and loaded.
        assertTrue(Looping.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10_000));

        assertEquals("101", server.last("Group/detail_content").param("group_id"));
        String page = new String(Files.readAllBytes(Paths.get(shadowOf(web).getLastLoadedUrl().replace("file:///", "/"))), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("锅底一份") && page.contains("<img width=\"100%\""));
        // is_time 4: a booking deal
        assertEquals("立即预订", ((TextView) detail.findViewById(R.id.btn_sure)).getText().toString());
    }
}
