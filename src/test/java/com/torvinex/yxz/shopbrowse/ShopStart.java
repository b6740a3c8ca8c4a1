/*
 * Holds the setup the shop tests share. open builds activities through Robolectric and records
 * their controllers in a static list. configLoaded writes the device, language and city globals
 * that later requests read. reset winds down every recorded activity and clears the location
 * property and the SHTApp globals. reset must run after each test, because the list and the SHTApp
 * fields are static and would otherwise carry over into the next test.
 */
package com.torvinex.yxz.shopbrowse;

import android.app.Activity;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.torvinex.yxz.SHTApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the app's start leaves for the shop screens, and putting it back after a test so other parts' tests start clean. */
final class ShopStart {

    /**
     * Every controller that open has built since the last reset, in the order they were opened.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private ShopStart() {
    }

    /** Starts the screen as Android does with this intent; reset() closes it again (its receivers and EventBus go with it). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The start (Config/index: device id, language, city) as later requests send it. */
    static void configLoaded() {
        SHTApp.deviceUuid = "device-1";
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
    }

    static void reset() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        SHTApp.Lat = 0;
        SHTApp.Log = 0;
        SHTApp.LatKD = 0;
        SHTApp.LogKD = 0;
        SHTApp.LocateName = null;
        SHTApp.now_shop_city = null;
        SHTApp.city_nameShop = null;
        SHTApp.area_id = null;
        SHTApp.ticket = null;
    }
}
