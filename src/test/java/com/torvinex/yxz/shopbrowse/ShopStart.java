package com.torvinex.yxz.shopbrowse;

import com.torvinex.yxz.SHTApp;

/** What the app's start leaves for the shop screens, and putting it back after a test so other parts' tests start clean. */
final class ShopStart {

    private ShopStart() {
    }

    /** The start (Config/index: device id, language, city) as later requests send it. */
    static void configLoaded() {
        SHTApp.deviceUuid = "device-1";
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
    }

    static void reset() {
        System.clearProperty("yxz.location");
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
