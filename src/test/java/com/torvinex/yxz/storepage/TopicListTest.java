/*
 * Starts the topic goods screen with the full set of extras the shop page passes, then checks the
 * subject request, the goods grid and the cart popup's minus button. The open helper waits until
 * the title from Shop_new/shop_subject shows, so every test starts with the data loaded. The minus
 * test seeds SHTApp's shared cart with a minimum-batch line and reaches the private cart popup by
 * reflection. It then catches the MyEvent that the click posts.
 */
package com.torvinex.yxz.storepage;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDZhuanTiActivityNewVersion;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.userdefineview.MyEvent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The topic (专题) goods list, opened with the extras the shop page's topic banner passes. */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    /**
     * Shared by the class; its last() holds the screen's subject request.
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

    @Before
    public void setUp() {
        ShopPage.started();
    }

    /** The topic screen of shop 8 as the shop page opens it with its cart's money, count and packing, once its title shows. */
    private static KDZhuanTiActivityNewVersion open(double sumsMoney, int sumsOrder, double dabao) {
        // The cart extras must agree with any cart seeded in SHTApp: three 牛肉面 at 18.0 plus 1.0
        // packing each give sumsMoney 3 × 18 + 3 × 1 = 57.0, sumsOrder 3 and dabao 3.0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDZhuanTiActivityNewVersion.class);
        intent.putExtra("sumsMoney", sumsMoney);
        intent.putExtra("start_send_money", 20.0);
        intent.putExtra("sumsOrder", sumsOrder);
        intent.putExtra("dabao", dabao);
        intent.putExtra("store_id", "8");
        intent.putExtra("_dabao", 0.0);
        intent.putExtra("is_close", 0);
        intent.putExtra("store_img", "");
        intent.putExtra("store_name", "示例小店");
        intent.putExtra("extra_price", "0");
        intent.putExtra("delivery_money", 3.0);
        intent.putExtra("shop_fitment_color", "ff6600");
        intent.putExtra("closeReasonString", "");
        intent.putExtra("deliverExtraPrice", false);
        KDZhuanTiActivityNewVersion topic = Robolectric.buildActivity(KDZhuanTiActivityNewVersion.class, intent).setup().get();
        TextView title = topic.findViewById(R.id.title);
        // The title comes from the server's answer, so its showing marks the subject as loaded.
        assertTrue(Looping.idleUntil(() -> "本周特惠".contentEquals(title.getText()), 10_000));
        return topic;
    }

    @Test
    public void theTopicShowsItsNameAndGoods() {
        KDZhuanTiActivityNewVersion topic = open(0.0, 0, 0.0);
        assertEquals("8", server.last("Shop_new/shop_subject").param("store_id"));
        // The screen asks for page 1 of store 8's subject first.
        assertEquals("1", server.last("Shop_new/shop_subject").param("page"));
        GridView goods = topic.findViewById(R.id.gridview);
        // Two goods in the answer; getView with a null convertView inflates a fresh row to read
        // the first name.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("牛肉面", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.name)).getText().toString());
    }

    /**
     * Set by onEvent and read after the click; stays null if no MyEvent is posted while the test
     * is registered.
     */
    private MyEvent received;

    /**
     * EventBus finds this by its onEvent name once the test instance is registered and calls it on
     * the posting thread.
     */
    public void onEvent(MyEvent event) {
        received = event;
    }

    /** The cart popup's minus on a line bought at its own minimum of 3 takes off all 3, not the screen's 1. */
    @Test
    public void theCartMinusOnAMinimumBatchTakesOffTheWholeBatch() throws Exception {
        KDGoodsModel noodles = new KDGoodsModel();
        noodles.setProduct_id("101");
        noodles.setProduct_name("牛肉面");
        noodles.setProduct_price(18.0);
        noodles.setPacking_charge(1.0);
        noodles.setMin_num(3);
        noodles.setStore_id("8");
        // A count of 3 at min_num 3, so one minus has to clear the line to 0, not leave 2.
        noodles.counts = 3;
        SHTApp.getKDList().add(noodles);
        KDZhuanTiActivityNewVersion topic = open(57.0, 3, 3.0);
        topic.findViewById(R.id.img_car).performClick();
        // The cart popup is a private field; lookup by the name showCarPopupWindow throws
        // NoSuchFieldException if that field is renamed.
        java.lang.reflect.Field field = KDZhuanTiActivityNewVersion.class.getDeclaredField("showCarPopupWindow");
        field.setAccessible(true);
        ListView lines = ((PopupWindow) field.get(topic)).getContentView().findViewById(R.id.mlist);
        // Registered only around the click, so the MyEvent must be posted inside performClick; a
        // later post would leave received null.
        EventBus.getDefault().register(this);
        try {
            // Row 0, built afresh with a null convertView, is the seeded 牛肉面 line.
            lines.getAdapter().getView(0, null, lines).findViewById(R.id.jian).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // 3 - 3 = 0 items once the whole minimum batch is removed.
        assertEquals(0, received.getSumsOrder());
    }
}
