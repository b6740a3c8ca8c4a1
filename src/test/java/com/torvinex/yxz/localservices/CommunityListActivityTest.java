/*
 * Covers the community picker opened with an empty intent: a guest picking a community, which
 * stores it and opens its home; the city chooser link; and the paging of a keyword search. OwnData
 * starts the server over a temporary directory. A test can write a JSON file there to change one
 * answer, and deletes it in finally. Each test clears SHTApp.ticket so the screen acts for a
 * guest, and the server is shared by the class.
 */
package com.torvinex.yxz.localservices;

import android.content.Intent;
import android.view.View;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ChangeCityActivity;
import com.torvinex.yxz.activity.CommunityListActivity;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OwnData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick the residential community (the home menu's village_list link opens CommunityListActivity with no extras). */
@RunWith(RobolectricTestRunner.class)
public class CommunityListActivityTest {

    private static StandInServer server;
    /**
     * A temporary directory whose files the server answers from in place of its stock data for the
     * same path; it is created once for the class.
     */
    private static Path own;

    @BeforeClass
    public static void startServer() throws Exception {
        own = Files.createTempDirectory("communities");
        server = OwnData.start(own.toString());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void guestPicksACommunityAndGoesToItsHome() {
        // A null ticket means a guest; the static is global, so every test sets it.
        SHTApp.ticket = null;
        CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class, new Intent()).setup().get();
        ListView all = activity.findViewById(R.id.alllist);
        // The stock House/index answer holds two communities, and the count only becomes 2 once
        // that answer fills the list.
        assertTrue(Looping.idleUntil(() -> all.getAdapter().getCount() == 2, 10_000));
        assertNotNull(server.last("House/index"));

        // Position 1 is the second row, 滨江花园, whose village id is 12, as the checks below show.
        shadowOf(all).performItemClick(1);

        // The pick is kept in two places: the id in the SHTApp static and the name in
        // CommunityStore.
        assertEquals("12", SHTApp.village_id);
        assertEquals("滨江花园", new CommunityStore(activity).getString("village_name", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityMainActivity.class.getName(), next.getComponent().getClassName());
        // The picker finishes itself after starting the home, so going back does not return to it.
        assertTrue(activity.isFinishing());

        // the home opened is that of the community tapped: its name and its own notices
        CommunityMainActivity home = Robolectric.buildActivity(CommunityMainActivity.class, next).setup().get();
        // The first fragment holds the home page whose header and notices are checked.
        View page = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("滨江花园", ((TextView) page.findViewById(R.id.te_address)).getText().toString());
        LinearLayout notices = page.findViewById(R.id.li_add);
        // One notice belongs to the picked community, and the list only fills after that
        // community's own request answers.
        assertTrue(Looping.idleUntil(() -> notices.getChildCount() == 1, 10_000));
        assertEquals("周六8:00-10:00电梯检修", ((TextView) notices.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theCitySelectorOpensTheCityChooser() {
        SHTApp.ticket = null;
        CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.choosecity).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChangeCityActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theNextPageOfASearchKeepsItsWord() throws Exception {
        // two pages of communities, so scrolling to the bottom asks for page 2
        Path index = own.resolve("House/index.json");
        // A copy of the stock index answer with totalPage set to 2 goes into the directory so that
        // a second page exists; the replace only works if the stock file has the exact text
        // "totalPage":1.
        Files.createDirectories(index.getParent());
        Files.write(index, new String(Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/House/index.json")),
                StandardCharsets.UTF_8).replace("\"totalPage\":1", "\"totalPage\":2").getBytes(StandardCharsets.UTF_8));
        try {
            SHTApp.ticket = null;
            CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class, new Intent()).setup().get();
            ListView all = activity.findViewById(R.id.alllist);
            assertTrue(Looping.idleUntil(() -> all.getAdapter().getCount() == 2, 10_000));

            EditText word = activity.findViewById(R.id.edit_top);
            word.setText("枫林");
            // A key-down of Enter on the field runs the search, and the list then drops to the one
            // match for 枫林.
            word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));   // Enter searches
            assertTrue(Looping.idleUntil(() -> all.getAdapter().getCount() == 1, 10_000));

            // Called directly to ask for the next page, which must carry the search word.
            activity.onScrollToBottom();
            assertTrue(Looping.idleUntil(() -> "2".equals(server.last("House/index").param("page")), 10_000));
            assertEquals("枫林", server.last("House/index").param("keyword"));
            // Two rows after page 2 show that the new page was added to the single match.
            assertTrue(Looping.idleUntil(() -> all.getAdapter().getCount() == 2, 10_000));
            // Every row must be 枫林小区, so rows from a page fetched without the word would fail
            // here.
            for (int i = 0; i < all.getAdapter().getCount(); i++) {
                assertEquals("枫林小区", ((com.torvinex.yxz.model.CommnuityModel) all.getAdapter().getItem(i)).village_name);
            }
        } finally {
            // Deleted even when the test fails, so the other tests get the stock answer again.
            Files.delete(index);
        }
    }
}
