/*
 * Checks how MainActivity routes home-menu links. @Before copies Home/index_version_two.json from
 * stubs/server/data into a temporary folder, replaces its slider with eight links and serves that
 * folder through OwnData. Each test then opens the home page, taps a menu entry by its name and
 * reads the next started intent. Each link covers one rule: a #cat- fragment, store_id, shop_id or
 * shop-id cut at the next parameter, a Group category, the village list, an errand that needs a
 * login, and the web view for anything else. tearDown resets the home state and stops the server.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.view.View;

import com.torvinex.yxz.activity.CommunityListActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The rules by which the home menu's links (platform-configured URLs) open native screens, the rest the web view. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private ActivityController<MainActivity> main;

    /** A menu of the platform's own, from a data folder of the test's. */
    @Before
    public void menu() throws Exception {
        // The relative path is resolved against the working directory of the test run.
        String home = new String(Files.readAllBytes(new File("stubs/server/data/Home/index_version_two.json").toPath()), StandardCharsets.UTF_8);
        // The cut runs from the "slider" key up to the "silder_limit" key, so the replacement ends
        // with a comma and newline to keep the JSON valid for the key after it; both keys must be
        // present in the file.
        String slider = home.substring(home.indexOf("\"slider\""), home.indexOf("\"silder_limit\""));
        home = home.replace(slider, "\"slider\": ["
                + item("分类店", "/wap.php?c=Shop&a=index#cat-7") + ","
                + item("好店", "/wap.php?g=Wap&c=Shop&a=shopDetail&store_id=5&from=menu") + ","
                + item("美食团", "/wap.php?c=Group&a=index&cat_url=meishi") + ","
                + item("小区", "/wap.php?c=House&a=village_list") + ","
                + item("跑腿", "/wap.php?c=Service&a=publish_detail&type=2") + ","
                + item("文章", "/appapi.php?c=Article&a=list") + ","
                + item("老店", "/wap.php?c=Shop&a=classic_shop&shop_id=1&from=menu") + ","
                + item("旧店", "/wap.php?c=Shop&a=classic_shop&shop-id=2&from=menu")
                + "],\n    ");
        // Same relative path under the folder as in the data, so the new file answers the same
        // endpoint.
        File file = new File(folder.getRoot(), "Home/index_version_two.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), home.getBytes(StandardCharsets.UTF_8));
        server = OwnData.start(folder.getRoot().getPath());
    }

    private static String item(String name, String url) {
        // The web-view case expects server.url() in front of the path, so the served link carries
        // the server's address where {{root}} stands.
        return "{\"name\": \"" + name + "\", \"pic\": \"{{root}}/static/adv_launch.png\", \"url\": \"{{root}}" + url
                + "\", \"cat_id\": \"1\", \"mark_name\": \"\"}";
    }

    @After
    public void tearDown() {
        Home.reset(main);
        server.stop();
    }

    private Intent open(String label) {
        Home.tap(main.get().getWindow().getDecorView(), label);
        // Returns the first app screen started within 500 ms of the tap, or null.
        return Home.next(500);
    }

    @Test
    public void menuLinksOpenTheirScreens() {
        // Waiting for 分类店 rather than the default entry proves the replaced slider is on screen.
        main = Home.open("分类店");

        Intent category = open("分类店");   // #cat-<id>: the shops of a category
        assertEquals(NewKDInfoActivity.class.getName(), category.getComponent().getClassName());
        // The id after #cat- becomes cat_url: "#cat-7" gives "7".
        assertEquals("7", category.getStringExtra("cat_url"));

        Intent shop = open("好店");   // shopDetail with store_id, cut at the next parameter
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), shop.getComponent().getClassName());
        // store_id=5 is cut at the following &from=menu, leaving "5".
        assertEquals("5", shop.getStringExtra("store_id"));

        Intent deals = open("美食团");   // group-buy list of a category: everything after cat_url=
        assertEquals(TuanGouOtherActivity.class.getName(), deals.getComponent().getClassName());
        assertEquals("meishi", deals.getStringExtra("catUrl"));

        Intent village = open("小区");   // no community chosen yet: the list to choose one
        assertEquals(CommunityListActivity.class.getName(), village.getComponent().getClassName());

        Intent errand = open("跑腿");   // an errand needs a login
        assertEquals(LoginActivity.class.getName(), errand.getComponent().getClassName());
        // No ticket is set (Home.reset clears it), so the errand link shows this toast and opens
        // LoginActivity instead.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        Intent web = open("文章");   // anything else: the web view, the link as given
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link is passed on unchanged, host included.
        assertEquals(server.url() + "/appapi.php?c=Article&a=list", web.getStringExtra("url"));
    }

    @Test
    public void aShopLinkWithMoreParametersOpensThatShop() {
        main = Home.open("老店");
        Intent shop = open("老店");   // shop_id, cut at the next parameter
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("store_id"));
    }

    @Test
    public void aShopIdLinkWithMoreParametersOpensThatShop() {
        main = Home.open("旧店");
        Intent shop = open("旧店");   // shop-id, cut at the next parameter
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), shop.getComponent().getClassName());
        // Same route as shop_id, with the parameter spelled shop-id: shop-id=2 gives store_id "2".
        assertEquals("2", shop.getStringExtra("store_id"));
    }
}
