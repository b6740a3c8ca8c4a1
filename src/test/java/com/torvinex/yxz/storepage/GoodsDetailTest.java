/*
 * Tests the goods detail screen in two ways. One test taps a goods row on the shop page and checks
 * that the started intent carries the shop's state: store id, minimum order amount, packing fee,
 * format flag and theme colour. It then starts the detail activity from that same intent and waits
 * for it to load the goods from Shop_new/ajax_goods. The other test writes its own data file into
 * a temporary folder and restarts the shared server on that folder. It checks that this file
 * answers ahead of the shipped per-goods data.
 */
package com.torvinex.yxz.storepage;

import android.content.Intent;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.OrderDetailActivityNewVersion;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop side: a goods row of the shop page opens the goods detail with the shop's state, and the detail loads it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /**
     * Shared across the tests. aRunsOwnDataFolderAnswersFirst replaces it, so stopServer stops
     * whichever server is current.
     */
    private static StandInServer server;

    /**
     * A new empty folder for each test, removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void aGoodsRowOpensItsDetail() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        // Tapping re_main, the row body, starts the detail screen; the intent is captured without
        // actually launching it.
        ShopPage.row(shop, "牛肉面").findViewById(R.id.re_main).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(OrderDetailActivityNewVersion.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
        assertEquals("8", detail.getStringExtra("store_id"));
        // These values come from the shop answer for store 8: a 20.0 minimum order and a 1.0
        // packing fee, each read with a default of 0.
        assertEquals(20.0, detail.getDoubleExtra("start_send_money", 0), 0.001);
        assertEquals(1.0, detail.getDoubleExtra("_dabao", 0), 0.001);
        // The default is true here, so a false result must come from an extra the shop page set.
        assertFalse(detail.getBooleanExtra("isFormat", true));
        assertEquals("ff6600", detail.getStringExtra("shop_fitment_color"));

        // The detail activity is built from the captured intent, so it starts exactly as the shop
        // page would start it.
        OrderDetailActivityNewVersion goods = Robolectric.buildActivity(OrderDetailActivityNewVersion.class, detail).setup().get();
        TextView name = goods.findViewById(R.id.name);
        // The name is filled only once the goods answer arrives, so the test waits for any text,
        // for up to 10 seconds.
        assertTrue(Looping.idleUntil(() -> name.getText().length() > 0, 10_000));
        assertEquals("101", server.last("Shop_new/ajax_goods").param("goods_id"));
        assertEquals("炸酱面", name.getText().toString());   // what the stand-in answers for any goods
    }

    /** A run's own data folder: its Shop_new/ajax_goods.json answers goods 501, though the shipped data has ajax_goods/501.json. */
    @Test
    public void aRunsOwnDataFolderAnswersFirst() throws Exception {
        File own = new File(folder.getRoot(), "Shop_new/ajax_goods.json");
        own.getParentFile().mkdirs();
        // The shipped answer for goods 501 is copied with one name replaced. A later match on the
        // new name can then only come from this file.
        String shipped = new String(Files.readAllBytes(Paths.get("stubs/server/data/Shop_new/ajax_goods/501.json")), StandardCharsets.UTF_8);
        Files.write(own.toPath(), shipped.replace("矿泉水", "麻辣小面").getBytes(StandardCharsets.UTF_8));
        // The old server must stop before a new one starts on the folder. The static field then
        // holds the new server.
        server.stop();
        server = OwnData.start(folder.getRoot().getPath());

        // This intent is built by hand and carries only the id, the store and the colour, without
        // any shop-page state.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivityNewVersion.class)
                .putExtra("id", "501").putExtra("store_id", "1").putExtra("shop_fitment_color", "ff6600");
        OrderDetailActivityNewVersion goods = Robolectric.buildActivity(OrderDetailActivityNewVersion.class, detail).setup().get();
        TextView name = goods.findViewById(R.id.name);
        assertTrue(Looping.idleUntil(() -> name.getText().length() > 0, 10_000));
        assertEquals("麻辣小面", name.getText().toString());
    }
}
