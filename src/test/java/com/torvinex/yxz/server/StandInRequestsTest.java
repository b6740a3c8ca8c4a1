package com.torvinex.yxz.server;

import android.util.SparseArray;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.MainMenuModel;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.UrlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own request code (ActionUtil → DataUtil → ParserUtil) against the stand-in for the platform's server. */
@RunWith(RobolectricTestRunner.class)
public class StandInRequestsTest {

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
    public void startConfigIsParsedFromTheStandIn() {
        assertEquals(server.url(), UrlUtil.ROOT_URL);
        AtomicReference<SparseArray> config = new AtomicReference<>();
        ActionUtil.getInstance().setSparseArray(new InterFaces.interSparseArray() {
            @Override
            public void success(SparseArray sparseArray) {
                config.set(sparseArray);
            }

            @Override
            public void faild() {
            }
        });
        ActionUtil.getInstance().getNetInfos();
        assertTrue(Looping.idleUntil(() -> config.get() != null, 10_000));

        ConfigurationParametersModel model = (ConfigurationParametersModel) config.get().get(1);
        assertEquals("示例市", model.area_name);
        assertEquals(1, model.versionCode);
        assertEquals("d4ee78f2258a46130d560613bcdb46cd", config.get().get(24));   // privacy policy md5
        assertNull(config.get().get(20));                                        // no footer menu: the default tabs
        assertEquals("Config/index", server.last("Config/index").endpoint());
        assertEquals("POST", server.last("Config/index").method);
    }

    @Test
    public void homePageMenusAreParsedFromTheStandIn() {
        AtomicReference<Map> home = new AtomicReference<>();
        ActionUtil.getInstance().setAllInfos(new InterFaces.getShouYeAllInfos() {
            @Override
            public void success(Map map) {
                home.set(map);
            }

            @Override
            public void faild() {
            }
        });
        ActionUtil.getInstance().getShouYeAllInfosNew();
        assertTrue(Looping.idleUntil(() -> home.get() != null, 10_000));

        List<MainMenuModel> menus = (List<MainMenuModel>) home.get().get("slider");
        assertEquals("快店", menus.get(0).name);
        assertTrue(menus.get(0).url.startsWith(server.url()));
    }

    @Test
    public void wrongPasswordReachesTheLoginListenerAsFailure() {
        AtomicReference<String> failure = new AtomicReference<>();
        ActionUtil.getInstance().setLogin(new InterFaces.interLogin() {
            @Override
            public void success() {
                failure.set("no failure");
            }

            @Override
            public void faild(String error) {
                failure.set(error);
            }
        });
        ActionUtil.getInstance().getLogin("13800000000", "wrong", null, true, null);
        assertTrue(Looping.idleUntil(() -> failure.get() != null, 10_000));

        assertEquals("账号或密码错误", failure.get());
        assertTrue(SHTApp.ticket == null || SHTApp.ticket.isEmpty());
        assertEquals("wrong", server.last("Login/login").param("passwd"));
    }
}
