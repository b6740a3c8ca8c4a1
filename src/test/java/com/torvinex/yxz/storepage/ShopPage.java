package com.torvinex.yxz.storepage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.model.KDSJModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Opens the shop page as a shop row of the shop tab does (name, model, store_id), after what the start leaves. */
final class ShopPage {

    private ShopPage() {
    }

    /**
     * Leaves SHTApp as the app's start would: logged out (ticket null) and with an empty shared
     * cart.
     */
    static void started() {
        SHTApp.deviceUuid = "device-1";
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
        SHTApp.ticket = null;
        SHTApp.getKDList().clear();
    }

    static NewKDOrderActivity_NewVison open(StandInServer server) {
        KDSJModel row = new KDSJModel();
        row.setStore_id("8");
        row.setName("示例小店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDOrderActivity_NewVison.class);
        intent.putExtra("name", row.getName());
        intent.putExtra("model", row);
        intent.putExtra("store_id", row.getStore_id());
        // Returns only after the shop answer is recorded and the 牛肉面 row is shown, so callers can
        // look up rows at once. Otherwise the test fails after 10 s times PATIENCE.
        NewKDOrderActivity_NewVison shop = Robolectric.buildActivity(NewKDOrderActivity_NewVison.class, intent).setup().get();
        assertTrue(Looping.idleUntil(() -> server.last("Shop_new/ajax_shop") != null
                && find(shop.getWindow().getDecorView(), com.torvinex.yxz.R.id.vName, "牛肉面") != null, 10_000));
        return shop;
    }

    /** The first view with this id whose text is text (or, for a row, that holds such a view), depth first. */
    static View find(View root, int id, String text) {
        // isShown keeps hidden and detached views from matching. A null text matches any view with
        // the id, and contentEquals compares styled text by its characters.
        if (root.getId() == id && root.isShown() && (text == null || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The goods row (the RecyclerView's child) that shows the goods name. */
    static View row(Activity shop, String name) {
        View v = find(shop.getWindow().getDecorView(), com.torvinex.yxz.R.id.vName, name);
        // Climbs to the direct child of the RecyclerView. A name that no shown row holds makes
        // find return null, and this line then throws NullPointerException.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
