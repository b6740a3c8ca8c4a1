package com.torvinex.yxz.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.MyWalletActivity;
import com.torvinex.yxz.activity.RechargeActivity;
import com.torvinex.yxz.server.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #58: the wallet shows the balance and its rows from the server; a recharge makes an order and opens the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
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
    public void started() {
        AccountTesting.started();
    }

    @After
    public void reset() {
        AccountTesting.reset();
    }

    @Test
    public void walletShowsBalanceFrozenAmountAndRecords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class);
        intent.putExtra("frozen_money", 3.0);
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();

        TextView balance = (TextView) a.findViewById(R.id.te_yue);
        assertTrue(AccountTesting.until(() -> "50.50".equals(balance.getText().toString())));
        assertEquals("VIP1", ((TextView) a.findViewById(R.id.te_dengji)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_dongjie).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.tv_dongjie)).getText().toString().contains("3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_huanyue).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chongzhi).getVisibility());
    }

    @Test
    public void rechargeSendsTheAmountAndOpensThePayScreenWithTheOrder() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.number)).setText("12.5");
        a.findViewById(R.id.btn_sure).performClick();

        assertTrue(AccountTesting.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivityNewVersion.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("orderId"));
        assertEquals("recharge", next.getStringExtra("type"));
        assertEquals("12.5", server.last("Recharge/index").param("money"));
    }

    @Test
    public void amountsAreCheckedAndClamped() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText number = (EditText) a.findViewById(R.id.number);
        number.setText("1.234");
        assertEquals("1.23", number.getText().toString());
        number.setText("20000");
        assertEquals("10000", number.getText().toString());
        number.setText("");
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
