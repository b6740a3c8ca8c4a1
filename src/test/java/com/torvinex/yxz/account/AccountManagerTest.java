package com.torvinex.yxz.account;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.AccountManagerActivity;
import com.torvinex.yxz.activity.ModifyNameActivity;
import com.torvinex.yxz.model.AccountManagerModel;
import com.torvinex.yxz.server.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs #56 and #54: account management lists the server's rows; the nickname row leads to ModifyName, which posts the name. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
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
    public void rowsComeFromTheServerAndTheNicknameRowOpensModifyName() {
        AccountManagerActivity a = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.mlistview);
        assertTrue(AccountTesting.until(() -> list.getAdapter().getCount() == 5));
        assertEquals("昵称", ((AccountManagerModel) list.getAdapter().getItem(0)).title);

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyNameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void modifyNamePostsTheNewNickname() {
        ModifyNameActivity a = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_main)).setText("新名字");
        ((Button) a.findViewById(R.id.btn_sure)).performClick();

        assertTrue(AccountTesting.until(a::isFinishing));
        assertEquals("新名字", server.last("My/username").param("nickname"));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTooShortNicknameIsRefused() {
        ModifyNameActivity a = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_main)).setText("x");
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("昵称限2-16个字符", ShadowToast.getTextOfLatestToast());
    }
}
