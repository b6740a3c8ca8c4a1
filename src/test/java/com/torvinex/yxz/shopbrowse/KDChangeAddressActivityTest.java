/*
 * Drives KDChangeAddressActivity under Robolectric against one StandInServer per class. Each test
 * checks one way of choosing the delivery place: a typed address suggestion, the re-located
 * current address, or a saved address of a logged-in user. Each way must write SHTApp.LocateName,
 * LatKD and LogKD and finish the screen. setUp sets the device location state and clears those
 * three fields, and tearDown calls ShopStart.reset so static app state never carries from one test
 * to the next. Every test opens the screen through openFromShopTab, polls with Looping.idleUntil
 * until the asynchronous answer shows, and reads the request back with server.last.
 */
package com.torvinex.yxz.shopbrowse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDChangeAddressActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the delivery location (re-locate, search an address) from the shop tab's address bar. */
@RunWith(RobolectricTestRunner.class)
public class KDChangeAddressActivityTest {

    /**
     * Shared by all tests, so its recorded requests pile up across them; tests that check a
     * request was not made take a size snapshot first and look only past it.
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
        Context app = RuntimeEnvironment.getApplication();
        // The GPS provider is marked enabled and the permissions in SHTApp.PERMISSIONLOCATE
        // granted, so the screen opens on a device with location switched on and allowed.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SHTApp.PERMISSIONLOCATE);
        // LocationClient reports this property as its fix: latitude 31.23, longitude 121.47, a
        // city and a description. The re-locate test expects exactly "31.23" and "121.47" as the
        // lat and lng of the lookup, and the failure test clears the property to get no fix.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.23,121.47,测试市,在人民路附近");
        // Zero and null before every test, so a test can tell its tap wrote the values; the
        // failure test overrides LatKD afterwards to prove a failed tap keeps it.
        SHTApp.LatKD = 0;
        SHTApp.LogKD = 0;
        SHTApp.LocateName = null;
        ShopStart.configLoaded();
        // what the shop tab's first page (new_KD_new city_info) leaves
        SHTApp.now_shop_city = "101";
        SHTApp.city_nameShop = "测试市";
    }

    @After
    public void tearDown() {
        // Runs after every test so the static state left by the opened screen and configLoaded
        // does not leak into the next test.
        ShopStart.reset();
    }

    /** As the shop tab's address bar (NewKDFragment_NewVison, te_address) opens it, with the location granted. */
    private static KDChangeAddressActivity openFromShopTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDChangeAddressActivity.class);
        // Both extras carry the same place text the shop tab hands over as the current address.
        intent.putExtra("AddressKDString", "在人民路附近");
        intent.putExtra("addressName", "在人民路附近");
        KDChangeAddressActivity activity = ShopStart.open(KDChangeAddressActivity.class, intent);
        // the system's answer to the permission request the screen makes on opening (re_reLocate)
        activity.onRequestPermissionsResult(KDChangeAddressActivity.PERMISSION_REQUEST_CODE, SHTApp.PERMISSIONLOCATE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return activity;
    }

    @Test
    public void searchingAnAddressAndPickingItMakesItTheDeliveryLocation() {
        KDChangeAddressActivity activity = openFromShopTab();
        EditText edit = activity.findViewById(R.id.edit_main);
        ListView list = activity.findViewById(R.id.listview);

        // Typing alone starts the suggestion request. The poll allows up to 20 s for the list to
        // hold the two suggestions the server returns for this query.
        edit.setText("人民");
        assertTrue(Looping.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 20_000));
        assertEquals("人民", server.last("Map/suggestion").param("query"));
        // While suggestions are listed, li_main is hidden.
        assertFalse(activity.findViewById(R.id.li_main).isShown());

        // getView with a null convertView builds a fresh row from the adapter, so the text read is
        // what the list would draw at position 0.
        TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.te_adress);
        assertEquals("测试市人民大道120号", address.getText().toString());

        // Picking row 0 sets LocateName to its address and LatKD/LogKD to its coordinates, which
        // are compared within 1e-6.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("测试市人民大道120号", SHTApp.LocateName);
        assertEquals(31.2327, SHTApp.LatKD, 1e-6);
        assertEquals(121.4752, SHTApp.LogKD, 1e-6);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reLocatingShowsTheServersAddressAndTappingItTakesItsPosition() {
        KDChangeAddressActivity activity = openFromShopTab();
        TextView current = activity.findViewById(R.id.currentAddress);
        // The current address shown is the server's reverse lookup of the fix, not the
        // "AddressKDString" extra.
        assertTrue(Looping.idleUntil(() -> "测试市人民路8号".equals(current.getText().toString()), 20_000));
        StandInServer.Recorded asked = server.last("Shop_new/lbs_location");
        assertEquals("31.23", asked.param("lat"));
        assertEquals("121.47", asked.param("lng"));

        // The tap takes the server's coordinates 31.2304/121.4737 rather than the raw fix
        // 31.23/121.47, so the stored position comes from the lookup answer.
        current.performClick();
        assertEquals("测试市人民路8号", SHTApp.LocateName);
        assertEquals(31.2304, SHTApp.LatKD, 1e-6);
        assertEquals(121.4737, SHTApp.LogKD, 1e-6);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLocationSaysSoAndKeepsTheOldPosition() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        // Set after setUp zeroed it, so the check after the tap shows a failed location leaves the
        // earlier 30.5 in place.
        SHTApp.LatKD = 30.5;
        KDChangeAddressActivity activity = openFromShopTab();
        TextView current = activity.findViewById(R.id.currentAddress);
        assertTrue(Looping.idleUntil(() -> "定位失败，请重试".equals(current.getText().toString()), 20_000));

        current.performClick();
        assertEquals(30.5, SHTApp.LatKD, 1e-6);
    }

    @Test
    public void anEmptySearchIsRefusedWithoutAsking() {
        KDChangeAddressActivity activity = openFromShopTab();
        // Snapshot of the shared request log, so the loop below inspects only requests this test
        // caused.
        int before = server.requests().size();
        Button search = activity.findViewById(R.id.btn_search);
        // The search field is still empty here, so the button must refuse with a toast.
        search.performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this just runs the looper for 300 ms, giving a wrongly
        // sent request time to reach the server before the log is checked.
        Looping.idleUntil(() -> false, 300);
        for (StandInServer.Recorded r : server.requests().subList(before, server.requests().size())) {
            assertFalse("Map/suggestion".equals(r.endpoint()));
        }
    }

    @Test
    public void aLoggedInUserPicksOneOfTheSavedAddresses() throws Exception {
        // Logs in through the server directly and takes result.ticket from the JSON answer; a
        // missing key throws and fails the test.
        String ticket = new JSONObject(post("Login", "login", "phone", "13800000000", "passwd", StandInState.PASSWORD))
                .getJSONObject("result").getString("ticket");
        // Stores one address under that ticket, so the screen's My/adress request returns exactly
        // one row with these coordinates.
        post("My", "edit_adress", "ticket", ticket, "name", "张三", "phone", "13800000000", "adress", "测试市解放路5号",
                "detail", "3楼", "latitude", "31.25", "longitude", "121.45");
        // With a ticket set the screen asks for saved addresses. The finally block clears it so
        // the other tests run logged out even if an assertion fails.
        SHTApp.ticket = ticket;
        try {
            KDChangeAddressActivity activity = openFromShopTab();
            ListView list = activity.findViewById(R.id.listview);
            assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 1, 20_000));
            assertEquals(ticket, server.last("My/adress").param("ticket"));
            // te_sh shows only with a ticket; the logged-out test asserts it hidden.
            assertTrue(activity.findViewById(R.id.te_sh).isShown());

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertEquals("测试市解放路5号", SHTApp.LocateName);
            assertEquals(31.25, SHTApp.LatKD, 1e-6);
            assertEquals(121.45, SHTApp.LogKD, 1e-6);
            assertTrue(activity.isFinishing());
        } finally {
            SHTApp.ticket = null;
        }
    }

    @Test
    public void withoutALoginTheSavedAddressesAreNotAskedFor() {
        SHTApp.ticket = null;
        int before = server.requests().size();
        KDChangeAddressActivity activity = openFromShopTab();
        assertFalse(activity.findViewById(R.id.te_sh).isShown());
        // Runs the looper 300 ms so a wrongly sent My/adress request would be recorded before the
        // loop checks the log.
        Looping.idleUntil(() -> false, 300);
        for (StandInServer.Recorded r : server.requests().subList(before, server.requests().size())) {
            assertFalse("My/adress".equals(r.endpoint()));
        }
    }

    /** What the user did earlier in the app (log in, save an address), straight to the server stand-in. */
    private static String post(String c, String a, String... keyValues) throws Exception {
        // Builds a form body "c=…&a=…" followed by key=value pairs. Only the values are
        // URL-encoded, so keys, c and a must already be plain. An odd number of keyValues throws
        // at keyValues[i + 1].
        StringBuilder body = new StringBuilder("c=" + c + "&a=" + a);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/appapi.php").openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws an IOException for an HTTP error status, so a server error fails
        // the calling test instead of returning an error page.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; a 4096-byte buffer
            // never yields a 0 read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
