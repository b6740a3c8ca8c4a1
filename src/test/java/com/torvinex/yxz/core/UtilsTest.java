package com.torvinex.yxz.core;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.util.Utils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The money arithmetic of the price labels and the shop car sent to checkout. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() {
        SHTApp.kdList.clear();
        SHTApp.storeGoodsCount.clear();
    }

    @Test
    public void pricesAddUpExactly() {
        assertEquals(0.3, Utils.sum(0.1, 0.2), 0);
        assertEquals(37.05, Utils.mul(3, 12.35), 0);
        assertEquals(0.01, Utils.sub(20, 19.99), 0);
        assertEquals(0.33, Utils.keepTwoPoint(Utils.divide(1, 3)), 0);
        assertEquals(0, Utils.divide(5, 0), 0);
        // the car total: 2 x 12.35 + packing 2 x 0.5
        double total = Utils.sum(Utils.mul(2, 12.35), Utils.mul(2, 0.5));
        assertEquals("25.7", Utils.doubleTrans(total));
    }

    @Test
    public void amountsAreShownWithoutTrailingZeros() {
        assertEquals("12", Utils.doubleTrans(12.0));
        assertEquals("12.5", Utils.doubleTrans(12.50));
        assertEquals("0.13", Utils.doubleTrans(0.125));
        assertEquals("0", Utils.doubleTrans(0));
        assertEquals(3.5, Utils.stringToDouble(" 3.5 "), 0);
        assertEquals(0, Utils.stringToDouble("abc"), 0);
    }

    @Test
    public void errandFeeFollowsTheChargeMethod() {
        assertEquals(13, Utils.getPaoTuiMoney(1, 12.01), 0);
        assertEquals(12, Utils.getPaoTuiMoney(2, 12.99), 0);
        assertEquals(12.35, Utils.getPaoTuiMoney(0, 12.345), 0);
    }

    @Test
    public void checkoutSendsOneStoresCarAndPaymentEmptiesIt() throws Exception {
        SHTApp.kdList.add(goods("s1", "p1", 2));
        SHTApp.kdList.add(goods("s2", "p2", 1));
        SHTApp.kdList.add(goods("s1", "p3", 0));
        SHTApp.storeGoodsCount.put("s1", 2);

        JSONArray cart = new JSONArray(SHTApp.getPayParamaString("s1"));

        assertEquals(1, cart.length());
        assertEquals("p1", cart.getJSONObject(0).getString("productId"));
        assertEquals(2, cart.getJSONObject(0).getInt("count"));
        assertNull(SHTApp.getPayParamaString("s9"));

        SHTApp.getPayParamaString("s1");
        SHTApp.paySuccess();
        assertEquals(1, SHTApp.kdList.size());
        assertEquals("s2", SHTApp.kdList.get(0).getStore_id());
        assertFalse(SHTApp.storeGoodsCount.containsKey("s1"));
    }

    private static KDGoodsModel goods(String store, String product, int count) {
        KDGoodsModel model = new KDGoodsModel();
        model.setStore_id(store);
        model.setProduct_id(product);
        model.setProduct_name(product);
        model.counts = count;
        return model;
    }
}
