/*
 * Feeds JSON configuration answers to ParserUtil.getNetInfos and getLangPackage and checks both
 * what they return and the process-wide SHTApp fields they write. getNetInfos returns a
 * SparseArray keyed by small integers: key 1 holds a ConfigurationParametersModel and key 20 holds
 * home_like_type as a number. It gives null for a nonzero errorCode or for text that isn't JSON.
 * Because SHTApp's fields outlive each test, restoreDefaults resets them after every test.
 */
package com.torvinex.yxz.core;

import android.graphics.Color;
import android.util.SparseArray;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.util.ParserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The platform configuration (Config getNetInfos) turned into the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class ParserUtilConfigTest {

    /**
     * The result object carries top-level keys plus the nested city, pay_share, appConfig,
     * footer_menu_list and config objects, with lang_config inside config.
     * missingSymbolAndBadColourFallBack edits this text by plain string replacement, so the
     * substrings "\"Currency_symbol\":\"$\"," and "#ff0000" must stay exactly as written.
     */
    private static final String CONFIG = "{\"errorCode\":\"0\",\"errorMsg\":\"success\",\"result\":{"
            + "\"many_city\":1,\"register_agreement_url\":\"http://h/agree\",\"score_name\":\"积分\","
            + "\"home_like_type\":\"2\",\"search_default_type\":\"shop\","
            + "\"city\":{\"area_id\":\"12\",\"area_name\":\"合肥\"},"
            + "\"pay_share\":{\"pay_weixinapp_appid\":\"wx1\",\"pay_weixinapp_mchid\":\"m1\"},"
            + "\"appConfig\":{\"android_version_code\":7,\"android_version\":\"1.7\",\"android_must_upgrade\":true},"
            + "\"footer_menu_list\":[{\"name\":\"首页\",\"url\":\"c=Home&a=index\"},{\"name\":\"我的\",\"url\":\"c=My&a=index\"}],"
            + "\"config\":{\"shop_alias_name\":\"外卖\",\"group_alias_name\":\"团购\",\"Currency_symbol\":\"$\","
            + "\"mobile_head_color\":\"#ff0000\",\"find_msg\":1,\"international_phone\":true,"
            + "\"lang_config\":{\"now_lang\":\"en\",\"lang_list\":[{\"display\":\"English\",\"val\":\"en\"}]}}}}";

    /** The settings are process-wide: put back what the other tests expect. */
    @After
    public void restoreDefaults() {
        // language_list is cleared in place rather than replaced, since the test reads it with
        // get(0) after parsing appends to it.
        SHTApp.urrency_symbol = "¥";
        SHTApp.mobile_head_color = 0;
        SHTApp.now_lang_value = null;
        SHTApp.language_list.clear();
        SHTApp.language_package_map = null;
        SHTApp.international_phone = false;
        SHTApp.isMustUpdateApp = false;
        SHTApp.find_msg = 0;
        SHTApp.shop_alias_name = null;
        SHTApp.group_alias_name = null;
        SHTApp.search_default_type = "group";
        SHTApp.guess_you_like_tpye = 0;
    }

    @Test
    public void configAnswerBecomesSettings() {
        SparseArray result = ParserUtil.getNetInfos(CONFIG);

        // The pay_share and appConfig fields land on this model: pay_weixinapp_appid becomes "wx1"
        // and android_version_code becomes versionCode 7.
        ConfigurationParametersModel model = (ConfigurationParametersModel) result.get(1);
        assertEquals("wx1", model.pay_weixinapp_appid);
        assertEquals(7, model.versionCode);
        // home_like_type is the string "2" in the JSON but comes back as the integer 2, both here
        // and in SHTApp.guess_you_like_tpye.
        assertEquals(2, result.get(20));
        assertEquals("外卖", SHTApp.shop_alias_name);
        assertEquals("$", SHTApp.urrency_symbol);
        // "#ff0000" is read as an Android colour, which equals Color.RED (0xFFFF0000).
        assertEquals(Color.RED, SHTApp.mobile_head_color);
        assertEquals(1, SHTApp.find_msg);
        assertTrue(SHTApp.international_phone);
        assertTrue(SHTApp.isMustUpdateApp);
        assertEquals(2, SHTApp.guess_you_like_tpye);
        assertEquals("shop", SHTApp.search_default_type);
        // Both values come from config.lang_config; each lang_list entry becomes an object
        // exposing getDisplay.
        assertEquals("en", SHTApp.now_lang_value);
        assertEquals("English", SHTApp.language_list.get(0).getDisplay());
    }

    @Test
    public void missingSymbolAndBadColourFallBack() {
        // The first replace removes the symbol pair along with its trailing comma, so the JSON
        // stays valid. The second makes the colour unparseable.
        ParserUtil.getNetInfos(CONFIG.replace("\"Currency_symbol\":\"$\",", "")
                .replace("#ff0000", "red-ish"));

        assertEquals("¥", SHTApp.urrency_symbol);
        // The fallback colour is #06c1ae, not the 0 that restoreDefaults leaves.
        assertEquals(Color.parseColor("#06c1ae"), SHTApp.mobile_head_color);
    }

    @Test
    public void failedAnswerKeepsTheErrorAndGivesNothing() {
        // errorCode is compared as text here: "20000" fails, and both the code and the message are
        // kept on SHTApp.
        assertNull(ParserUtil.getNetInfos("{\"errorCode\":\"20000\",\"errorMsg\":\"参数错误\"}"));
        assertEquals("20000", SHTApp.errorCode);
        assertEquals("参数错误", SHTApp.errorMsg);
        // Text that isn't JSON also yields null rather than an exception.
        assertNull(ParserUtil.getNetInfos("not json"));
    }

    @Test
    public void languagePackageTranslatesTexts() {
        // result maps source text to its translation. getLangPackage returns that map and also
        // makes SHTApp.getForeign use it.
        Map map = ParserUtil.getLangPackage("{\"errorCode\":\"0\",\"errorMsg\":\"success\","
                + "\"result\":{\"加载中...\":\"Loading...\"}}");

        assertEquals("Loading...", map.get("加载中..."));
        assertEquals("Loading...", SHTApp.getForeign("加载中..."));
        // A text missing from the package is returned unchanged.
        assertEquals("全部", SHTApp.getForeign("全部"));
        // A failed answer still gives a map, since containsKey is called on it, but without the
        // entries.
        assertFalse(ParserUtil.getLangPackage("{\"errorCode\":\"1\"}").containsKey("加载中..."));
    }
}
