/*
 * Robolectric tests of MyWalletActivity and RechargeActivity, checked against the requests the
 * server records. The wallet takes its frozen amount from the frozen_money extra and the balance
 * and level from the server. A recharge posts Recharge/index and starts
 * ConfirmOrderActivityNewVersion, which then loads the amount of that order. The amount field
 * rewrites its own input, so clamping is checked right after setText.
 */
package com.torvinex.yxz.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.MyWalletActivity;
import com.torvinex.yxz.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wallet shows the balance and its rows from the server; a recharge makes an order and opens the pay screen. */
public class WalletTest extends AccountScreens {

    @Test
    public void walletShowsBalanceFrozenAmountAndRecords() {
        Intent intent = intent(MyWalletActivity.class);
        // Passed as a double; the contains check accepts the frozen row whether it prints 3 or
        // 3.0.
        intent.putExtra("frozen_money", 3.0);
        MyWalletActivity a = open(MyWalletActivity.class, intent);

        TextView balance = a.findViewById(R.id.te_yue);
        // The balance arrives asynchronously, so the wait watches its text before the other fields
        // are read.
        assertTrue(until(() -> "50.50".equals(balance.getText().toString())));
        assertEquals("VIP1", ((TextView) a.findViewById(R.id.te_dengji)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_dongjie).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.tv_dongjie)).getText().toString().contains("3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_huanyue).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chongzhi).getVisibility());
    }

    @Test
    public void rechargeSendsTheAmountAndOpensThePayScreenWithItsOrder() {
        RechargeActivity a = open(RechargeActivity.class);
        type(a, R.id.number, "12.5");
        a.findViewById(R.id.btn_sure).performClick();

        assertTrue(until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertOpens(ConfirmOrderActivityNewVersion.class, next);
        assertEquals("recharge", next.getStringExtra("type"));
        // The amount is sent exactly as typed, 12.5, with no padding to two decimals.
        assertEquals("12.5", server.last("Recharge/index").param("money"));
        ConfirmOrderActivityNewVersion pay = open(ConfirmOrderActivityNewVersion.class, next);
        TextView toPay = pay.findViewById(R.id.te_hxpay);
        assertTrue(until(() -> toPay.getText().toString().endsWith("12.5")));   // the order of the amount sent
    }

    @Test
    public void amountsAreCheckedAndClamped() {
        RechargeActivity a = open(RechargeActivity.class);
        EditText number = a.findViewById(R.id.number);
        // The field trims to two decimals as soon as text is set, so 1.234 becomes 1.23, and it
        // caps the value, so 20000 becomes 10000.
        number.setText("1.234");
        assertEquals("1.23", number.getText().toString());
        number.setText("20000");
        assertEquals("10000", number.getText().toString());
        number.setText("");
        // An empty amount is refused with a toast, and no activity starts.
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
