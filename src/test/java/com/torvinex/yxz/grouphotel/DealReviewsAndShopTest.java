/*
 * Robolectric tests of the screens a deal leads to: reviews, a branch's shop page, all branches,
 * the map, and paying at the shop. Each test starts its own StandInServer after setting language
 * and area in SHTApp; reset stops it and clears those statics and the ticket. Started intents are
 * read back from shadows and used to build the next screen, following the app's own navigation.
 * serve replaces the server with one that answers a chosen endpoint from a temporary folder. Two
 * tests use it to vary the branch list or make the reviews call fail.
 */
package com.torvinex.yxz.grouphotel;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AllSjActivity;
import com.torvinex.yxz.activity.DianPuInfoActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MerchantsActivity;
import com.torvinex.yxz.activity.PingLunInFoActivity;
import com.torvinex.yxz.activity.YHMDActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deal's reviews, its merchant, branches and map, as the deal screen (GroupInFoActivity) opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DealReviewsAndShopTest {

    /**
     * A fresh folder for each test holds the JSON files serve writes, and JUnit deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    /** What the start sets (language and city of the config). */
    @Before
    public void started() throws Exception {
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
        server = new StandInServer().start();
    }

    @After
    public void reset() {
        server.stop();
        // The ticket is cleared too because payingAtTheShopNeedsALogin sets it; a leftover ticket
        // would change the login check in later tests.
        SHTApp.ticket = null;
        SHTApp.now_lang_value = null;
        SHTApp.area_id = null;
    }

    /** The stand-in again, answering first from a data folder of the test's with the given file. */
    private void serve(String endpoint, String json) throws Exception {
        // The endpoint becomes a path under the folder, so Group/detail gives Group/detail.json;
        // the parent folders are created first.
        File file = new File(folder.getRoot(), endpoint + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The running server is stopped and replaced. The field points at the new one, so reset
        // stops that one.
        server.stop();
        server = OwnData.start(folder.getRoot().getPath());
    }

    private static GroupInFoActivity openDeal() {
        GroupInFoActivity deal = Robolectric.buildActivity(GroupInFoActivity.class, new Intent().putExtra("group_id", "101")).setup().get();
        TextView name = deal.findViewById(R.id.tips_name);
        // Waits until Group/detail has answered with the deal's name; the tests then read the rest
        // of the screen as filled by that same load.
        assertTrue(Looping.idleUntil(() -> "双人火锅套餐".equals(name.getText().toString()), 10_000));
        return deal;
    }

    /** Idles the main looper, letting its clock run (delayed loads), until the condition holds. */
    private static boolean runUntil(BooleanSupplier condition) {
        return Looping.idleUntil(() -> {
            // Each poll moves the main looper's clock 100 ms ahead and runs what falls due, so
            // delayed work such as a page load can run. The overall limit is still 10 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10_000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DianPuInfoActivity openShop() {
        DianPuInfoActivity shop = Robolectric.buildActivity(DianPuInfoActivity.class, new Intent().putExtra("store_id", "11")).setup().get();
        // The shop's name appearing shows that Group/shop has answered.
        assertTrue(Looping.idleUntil(() -> "老码头火锅(人民路店)".equals(text(shop.getWindow().getDecorView(), R.id.name)), 10_000));
        return shop;
    }

    @Test
    public void reviewsOfTheDealAreListedPageByPage() {
        GroupInFoActivity deal = openDeal();
        deal.findViewById(R.id.re_pingjia).performClick();
        Intent open = shadowOf(deal).getNextStartedActivity();
        assertEquals(PingLunInFoActivity.class.getName(), open.getComponent().getClassName());

        PingLunInFoActivity reviews = Robolectric.buildActivity(PingLunInFoActivity.class, open).setup().get();
        ListView list = reviews.findViewById(R.id.listview);
        // At least two rows rather than exactly two, so the check still passes if page 2 has
        // already been appended.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() >= 2, 10_000));
        assertEquals("101", server.last("Group/feedback").param("group_id"));
        assertEquals("1人评论", text(reviews.getWindow().getDecorView(), R.id.te_howmany));
        assertEquals("4.5", text(reviews.getWindow().getDecorView(), R.id.te_rating));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("小王", text(first, R.id.nickname));
        assertEquals("谢谢惠顾，欢迎再来！", text(first, R.id.reply_content));

        // total 2 pages: the end of the list reached, page 2 is asked for and added below page 1
        assertTrue(runUntil(() -> list.getAdapter().getCount() == 4));
        // The last feedback request asked for page 2, so the two added rows came from the second
        // page.
        assertEquals("2", server.last("Group/feedback").param("page"));
    }

    @Test
    public void branchOfTheDealShowsItsShopAndDeals() {
        GroupInFoActivity deal = openDeal();
        ListView branches = deal.findViewById(R.id.address_listview);
        // With a null view, the item listener for row 0 is called directly; that branch's store
        // id, 11, goes into the intent.
        branches.performItemClick(null, 0, 0);
        Intent open = shadowOf(deal).getNextStartedActivity();
        assertEquals(DianPuInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("store_id"));

        DianPuInfoActivity shop = Robolectric.buildActivity(DianPuInfoActivity.class, open).setup().get();
        View screen = shop.getWindow().getDecorView();
        assertTrue(Looping.idleUntil(() -> "老码头火锅(人民路店)".equals(text(screen, R.id.name)), 10_000));
        assertEquals("11", server.last("Group/shop").param("store_id"));
        assertEquals("人民路1号", text(screen, R.id.address));
        assertEquals("4.5", text(screen, R.id.re_rating));
        ListView deals = shop.findViewById(R.id.otherListview);
        // The shop's two deals are already in the adapter once the name shows.
        assertEquals(2, deals.getAdapter().getCount());
        Looping.idleUntil(() -> deals.getChildCount() == 2, 1_000);   // laid out: 本店团购 shows both deals
        View second = deals.getChildAt(1);
        second.requestRectangleOnScreen(new Rect(0, 0, second.getWidth(), second.getHeight()), true);   // scrolled to
        // The row is laid out and scrolled into view before OnScreen.tap is given it.
        OnScreen.tap(second);
        Intent other = shadowOf(shop).getNextStartedActivity();
        assertEquals(GroupInFoActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("104", other.getStringExtra("group_id"));
        // The second deal, 104, is opened in a new deal screen to check that it loads that deal's
        // own name.
        TextView name = Robolectric.buildActivity(GroupInFoActivity.class, other).setup().get().findViewById(R.id.tips_name);
        assertTrue(Looping.idleUntil(() -> "四人火锅套餐".equals(name.getText().toString()), 10_000));

        shop.findViewById(R.id.re_map).performClick();
        Intent map = shadowOf(shop).getNextStartedActivity();
        assertEquals(MerchantsActivity.class.getName(), map.getComponent().getClassName());
        // Coordinates are compared within 1e-9; 0 is the default if an extra is missing, which
        // would fail the check.
        assertEquals(39.915, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.404, map.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("老码头火锅(人民路店)", map.getStringExtra("sjname"));
        assertEquals("人民路1号", map.getStringExtra("name"));
    }

    @Test
    public void allBranchesOfTheDealAreListed() throws Exception {
        // The shared data file is read relative to the working directory, so the stock detail is
        // changed rather than rewritten.
        String detail = new String(Files.readAllBytes(new File("stubs/server/data/Group/detail.json").toPath()), StandardCharsets.UTF_8);
        // The span runs from the first { after store_list to the first } after that: one branch
        // object. This holds only while a branch has no nested braces.
        String one = detail.substring(detail.indexOf("{", detail.indexOf("\"store_list\"")), detail.indexOf("}", detail.indexOf("\"store_list\"")) + 1);
        // Two copies with ids 12 and 13, other branch names and other addresses are appended after
        // the original, giving three branches.
        serve("Group/detail", detail.replace(one, one + ","
                + one.replace("\"11\"", "\"12\"").replace("人民路店", "解放路店").replace("人民路1号", "解放路8号") + ","
                + one.replace("\"11\"", "\"13\"").replace("人民路店", "滨江店").replace("人民路1号", "滨江大道20号")));
        GroupInFoActivity deal = openDeal();
        // Of the three branches, the deal screen lists two and reports all three in tv_allsj.
        assertEquals(2, ((ListView) deal.findViewById(R.id.address_listview)).getAdapter().getCount());
        assertEquals("全部3家分店", text(deal.getWindow().getDecorView(), R.id.tv_allsj));
        deal.findViewById(R.id.re_allsj).performClick();
        Intent open = shadowOf(deal).getNextStartedActivity();
        assertEquals(AllSjActivity.class.getName(), open.getComponent().getClassName());

        AllSjActivity all = Robolectric.buildActivity(AllSjActivity.class, open).setup().get();
        assertEquals("以下3店通用", text(all.getWindow().getDecorView(), R.id.tv_desc));
        ListView list = all.findViewById(R.id.address_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("老码头火锅(滨江店)", text(list.getAdapter().getView(2, null, list), R.id.name));
        // Row 2 is the copy with id 13, so that id must arrive in the shop intent.
        list.performItemClick(null, 2, 2);
        Intent shop = shadowOf(all).getNextStartedActivity();
        assertEquals(DianPuInfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("13", shop.getStringExtra("store_id"));
    }

    @Test
    public void shopMapShowsAddressAndRouteNeedsAMapApp() {
        // These are the coordinates and names the branch test's map intent carries, so the map
        // screen can be checked without a shop page.
        Intent open = new Intent().putExtra("lat", 39.915).putExtra("lng", 116.404)
                .putExtra("sjname", "老码头火锅(人民路店)").putExtra("name", "人民路1号");
        MerchantsActivity map = Robolectric.buildActivity(MerchantsActivity.class, open).setup().get();
        assertEquals("地图详情", text(map.getWindow().getDecorView(), R.id.title));
        assertEquals("人民路1号", text(map.getWindow().getDecorView(), R.id.name));

        // no Baidu, Gaode or Tencent map app on the device: no route choice, no coordinate conversion
        map.findViewById(R.id.tv_show_laction).performClick();
        assertEquals("你还未安装地图组件！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("Map/baiduToGcj02"));
    }

    @Test
    public void payingAtTheShopNeedsALogin() {
        DianPuInfoActivity shop = openShop();
        shop.findViewById(R.id.youhui).performClick();
        // reset cleared the ticket, so the click both opens login and shows a toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        SHTApp.ticket = "ticket-of-a-login"; // what a login leaves
        shop.findViewById(R.id.youhui).performClick();
        Intent pay = shadowOf(shop).getNextStartedActivity();
        // With a ticket set, the same button opens YHMDActivity with the shop's id and name.
        assertEquals(YHMDActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("11", pay.getStringExtra("store_id"));
        assertEquals("老码头火锅(人民路店)", pay.getStringExtra("sjname"));
    }

    @Test
    public void reviewsTheServerRefusesGiveAFailureToast() throws Exception {
        // The feedback endpoint now answers with a nonzero errorCode, which the screen turns into
        // its failure toast.
        serve("Group/feedback", "{\"errorCode\":1001,\"errorMsg\":\"group not found\"}");
        // howmany and rating are extras the reviews screen takes on opening; the group id here is
        // one the served data has no reviews for.
        Intent open = new Intent().putExtra("group_id", "999").putExtra("howmany", "0").putExtra("rating", 0.0);
        PingLunInFoActivity reviews = Robolectric.buildActivity(PingLunInFoActivity.class, open).setup().get();
        assertTrue(Looping.idleUntil(() -> "获得数据失败！".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // After the failure the list stays empty and no rows are added.
        assertEquals(0, ((ListView) reviews.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
