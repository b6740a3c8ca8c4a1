package com.torvinex.yxz.cartorder;

import android.util.SparseArray;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.util.ActionUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;

/** What the cart-order tests set up the way the app does: a login (ticket and phone) and goods in the shared cart. */
final class Shop {

    private Shop() {
    }

    /**
     * The state the app is in once started: the start config read (language), the city the home tab chose, and a login through
     * the app's own login call against the stand-in (account of Login/login.json).
     */
    static void login() {
        // Only the first login() after a leave() records the values to restore. Repeated logins
        // then keep the ones from before the first.
        if (!changed) {
            areaBefore = SHTApp.area_id;
            langBefore = SHTApp.now_lang_value;
            changed = true;
        }
        AtomicBoolean config = new AtomicBoolean();
        // The listener only flags that the start config has been read. login() waits on that flag
        // before logging in.
        ActionUtil.getInstance().setSparseArray(new InterFaces.interSparseArray() {
            @Override
            public void success(SparseArray sparseArray) {
                config.set(true);
            }

            @Override
            public void faild() {
            }
        });
        ActionUtil.getInstance().getNetInfos();
        assertTrue(Looping.idleUntil(config::get, 10_000));
        SHTApp.area_id = "1";
        // The ticket is cleared so the wait below sees this login's ticket, not a leftover one.
        SHTApp.ticket = "";
        ActionUtil.getInstance().setLogin(new InterFaces.interLogin() {
            @Override
            public void success() {
            }

            @Override
            public void faild(String error) {
            }
        });
        ActionUtil.getInstance().getLogin("13800000000", StandInState.PASSWORD, null, true, null);
        // The app sets the ticket once the login reply is handled. It counts only when it is
        // non-null and non-empty.
        assertTrue(Looping.idleUntil(() -> SHTApp.ticket != null && !SHTApp.ticket.isEmpty(), 10_000));
    }

    /** One goods line of store 8 in SHTApp's cart, as the shop page puts it there (炸酱面, 15.00, packing 1.00). */
    static KDGoodsModel noodles(int counts) {
        KDGoodsModel model = new KDGoodsModel();
        model.counts = counts;
        model.setStore_id("8");
        model.setStore_name("老街面馆");
        model.setStore_img("");
        model.setProduct_id("102");
        model.setProduct_name("炸酱面");
        model.setProduct_price(15.0);
        model.setO_price(15.0);
        model.setPacking_charge(1.0);
        model.setDetail("");
        // The minimum of 20.00 is what the cart tests compare totals against.
        model.setStart_send_money(20.0);
        model.setExtra_price("0");
        return model;
    }

    // SHTApp's state lives in static fields, which outlive a test class: login() notes what it changes, leave() puts it back
    private static boolean changed;
    private static String areaBefore;
    private static String langBefore;

    /** Empties the cart and undoes what login() set (city, language), so later test classes start as before. */
    static void leave() {
        // The cart is always emptied. City and language are put back only if login() ran since the
        // last leave().
        SHTApp.kdList.clear();
        if (changed) {
            SHTApp.area_id = areaBefore;
            SHTApp.now_lang_value = langBefore;
            changed = false;
        }
    }
}
