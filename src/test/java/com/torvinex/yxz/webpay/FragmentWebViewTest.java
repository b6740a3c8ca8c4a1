/*
 * Runs MainActivity as the launcher would, with one configured web tab and a logged-in ticket. The
 * tests then call FragmentWebView's bridge methods directly and check the WebView, SHTApp.ticket
 * and the stored ticket. openTab writes the stored config and login before the activity is built,
 * so they are in place when it is set up. tearDown resets the launcher flag that openTab sets.
 */
package com.torvinex.yxz.webpay;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.fragment.FragmentWebView;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.util.UrlUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** getOutLogin: a custom web tab of the home screen logs the user out when its page asks. */
@RunWith(RobolectricTestRunner.class)
public class FragmentWebViewTest {

    @After
    public void tearDown() {
        SHTApp.isLaucherActivity = false;
    }

    private static FragmentWebView openTab() {
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        // what the launcher keeps of a config with one web tab, and what a login keeps
        store.putInt("mainNavigationCount", 1);
        store.putString("url0", UrlUtil.ROOT_URL + "/wap.php?c=Community&a=index");
        store.putString("ticket", "t-1");
        store.commit();
        SHTApp.ticket = "t-1";
        SHTApp.isLaucherActivity = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With one navigation entry, the first fragment is the web tab that loads url0.
        return (FragmentWebView) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static WebView webView(FragmentWebView tab) {
        // The WebView is taken as the first child of the li_webview container.
        return (WebView) ((ViewGroup) tab.getView().findViewById(R.id.li_webview)).getChildAt(0);
    }

    @Test
    public void pageLogsTheUserOut() {
        FragmentWebView tab = openTab();
        WebView web = webView(tab);
        assertEquals(UrlUtil.ROOT_URL + "/wap.php?c=Community&a=index", shadowOf(web).getLastLoadedUrl());
        assertSame(tab, shadowOf(web).getJavascriptInterface("lifepasslogin"));

        tab.getOutLogin("logoutDone");
        // Logout sets SHTApp.ticket to null and the stored ticket to an empty string, then runs
        // the callback named by the argument as a javascript: URL.
        assertTrue(Looping.idleUntil(() -> SHTApp.ticket == null, 2000));
        assertEquals("", new UserStore(RuntimeEnvironment.getApplication()).getString("ticket", null));
        assertEquals("javascript:logoutDone()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkedPageOfAnotherSiteDoesNotLogTheUserOut() {
        FragmentWebView tab = openTab();
        WebView web = webView(tab);
        // Reports a page of another host as started, so the logout call below comes while a page
        // outside the app's site is shown and must have no effect.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.example.org/news.html", null);
        tab.getOutLogin("logoutDone");
        // Runs pending main-thread work, so that a posted logout would already have cleared the
        // ticket before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t-1", SHTApp.ticket);
    }

    @Test
    public void navigationAskedFromTheBridgeThreadOffersTheMapApp() throws Exception {
        // Installs a package under the map app's name so that the navigation chooser has an app to
        // offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(WebViewBridgeTest.mapApp("com.autonavi.minimap"));
        FragmentWebView tab = openTab();
        // startToNavigation is called off the main thread, as a page script's call would be, and
        // the chooser popup must still end up showing.
        assertNull(WebViewBridgeTest.onBridgeThread(() -> tab.startToNavigation("121.49", "31.24", "示例奶茶店")));
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choose != null && choose.isShowing());
    }
}
