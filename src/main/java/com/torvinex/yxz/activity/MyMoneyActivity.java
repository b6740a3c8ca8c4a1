/*
 * Registers the screen with the app-wide AppManager during layout setup and supplies the mymoney
 * layout as its content; pointer capture changes are ignored.
 */
package com.torvinex.yxz.activity;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;

public class MyMoneyActivity extends BaseActivity {

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public int getConentLayout() {
        return R.layout.mymoney;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
