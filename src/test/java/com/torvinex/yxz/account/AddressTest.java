package com.torvinex.yxz.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.AddAddressActivity;
import com.torvinex.yxz.activity.ChooseNewAddressActivity;
import com.torvinex.yxz.activity.SHAddressManagerActivity;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #59: delivery addresses, as account management opens them: add one (its place picked on the map screen), see it listed, delete it. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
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
    public void started() throws Exception {
        AccountTesting.started();
        AccountTesting.logIn(server);
    }

    @After
    public void reset() {
        AccountTesting.reset();
    }

    /** AddAddressActivity with a name and phone typed, and the place the picker hands back (result 120). */
    private static AddAddressActivity form(Intent intent, String name) {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.ed_name)).setText(name);
        ((EditText) add.findViewById(R.id.ed_phone)).setText("13800000000");
        ((EditText) add.findViewById(R.id.ed_address)).setText("3号楼201");
        return add;
    }

    @Test
    public void anAddedAddressIsListedAndCanBeDeleted() throws Exception {
        ActivityController<SHAddressManagerActivity> list = Robolectric.buildActivity(SHAddressManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SHAddressManagerActivity.class)).setup();
        SHAddressManagerActivity manager = list.get();
        assertTrue(AccountTesting.until(() -> server.last("My/adress") != null));
        manager.findViewById(R.id.btn_sure).performClick();
        Intent toAdd = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), toAdd.getComponent().getClassName());

        AddAddressActivity add = form(toAdd, "张三");
        add.findViewById(R.id.li_hintmyaddress).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ChooseNewAddressActivity.class.getName(), toMap.intent.getComponent().getClassName());
        SearchAddressModle place = new SearchAddressModle();
        place.name = "人民广场";
        place.lat = "31.23";
        place.lng = "121.47";
        Intent picked = new Intent().putExtra("model", place).putExtra("name", "示例市");
        shadowOf(add).receiveResult(toMap.intent, 120, picked);
        assertEquals("人民广场", ((TextView) add.findViewById(R.id.te_address)).getText().toString());

        add.findViewById(R.id.btn_sure).performClick();
        assertTrue(AccountTesting.until(add::isFinishing));
        StandInServer.Recorded saved = server.last("My/edit_adress");
        assertEquals("张三", saved.param("name"));
        assertEquals("人民广场", saved.param("adress"));
        assertEquals("3号楼201", saved.param("detail"));
        assertEquals(31.23, Double.parseDouble(saved.param("latitude")), 1e-9);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        list.pause().resume();   // back on the list, which reloads
        ListView rows = manager.findViewById(R.id.mlistview);
        assertTrue(AccountTesting.until(() -> rows.getAdapter().getCount() == 1));
        String id = new JSONObject(server.state().addresses().get(0).toString()).getString("adress_id");

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        assertTrue(AccountTesting.until(() -> rows.getAdapter().getCount() == 0));
        assertEquals(id, server.last("My/del_adress").param("adress_id"));
        assertTrue(server.state().addresses().isEmpty());
    }

    @Test
    public void aFormWithoutAPlaceOrWithAOneLetterNameIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        AddAddressActivity add = form(intent, "张三");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择位置！", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.ed_name)).setText("张");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("姓名最少2个字！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
