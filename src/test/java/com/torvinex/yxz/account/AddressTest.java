/*
 * Covers the delivery-address screens for a logged-in user: the manager list, the add form with
 * its map-picker result, deleting from a list row, local form checks and the phone-prefix picker.
 * `form()` fills the typed fields the tests share, while the place arrives separately as a
 * simulated activity result with code 120. The list test keeps its `ActivityController` so it can
 * pause and resume the manager to reload it. It then compares what the list shows and deletes with
 * the addresses the server holds.
 */
package com.torvinex.yxz.account;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AddAddressActivity;
import com.torvinex.yxz.activity.ChooseAreaActivity;
import com.torvinex.yxz.activity.ChooseNewAddressActivity;
import com.torvinex.yxz.activity.SHAddressManagerActivity;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.store.UserStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses, as account management opens them: add one (its place picked on the map screen), see it listed, delete it. */
public class AddressTest extends AccountScreens {

    @Before
    public void loggedIn() throws Exception {
        // Every test here needs a session, because the address requests are made for the logged-in
        // user.
        logIn();
    }

    /** AddAddressActivity with a name and phone typed, and the place the picker hands back (result 120). */
    private static AddAddressActivity form(Intent intent, String name) {
        // The place is left unset here; `te_address` is filled only by a picker result.
        AddAddressActivity add = open(AddAddressActivity.class, intent);
        type(add, R.id.ed_name, name);
        type(add, R.id.ed_phone, "13800000000");
        type(add, R.id.ed_address, "3号楼201");
        return add;
    }

    @Test
    public void anAddedAddressIsListedAndCanBeDeleted() throws Exception {
        // The controller is kept, not just the activity, so the same manager can later be paused
        // and resumed.
        ActivityController<SHAddressManagerActivity> list = Robolectric.buildActivity(SHAddressManagerActivity.class,
                intent(SHAddressManagerActivity.class)).setup();
        SHAddressManagerActivity manager = list.get();
        // The manager loads its list on start; waiting for `My/adress` makes sure that load has
        // been sent before the add button is used.
        assertTrue(until(() -> server.last("My/adress") != null));
        manager.findViewById(R.id.btn_sure).performClick();
        Intent toAdd = shadowOf(manager).getNextStartedActivity();
        assertOpens(AddAddressActivity.class, toAdd);

        AddAddressActivity add = form(toAdd, "张三");
        // `li_hintmyaddress` starts `ChooseNewAddressActivity` for a result; that Intent is
        // captured so it can be answered below.
        add.findViewById(R.id.li_hintmyaddress).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
        assertOpens(ChooseNewAddressActivity.class, toMap.intent);
        // Only name, lat and lng are set; the name fills `te_address` and is sent as `adress`, and
        // lat becomes `latitude`.
        SearchAddressModle place = new SearchAddressModle();
        place.name = "人民广场";
        place.lat = "31.23";
        place.lng = "121.47";
        Intent picked = new Intent().putExtra("model", place).putExtra("name", "示例市");
        // Result code 120 is the one the form takes as a picked place; the "name" extra travels
        // alongside the model.
        shadowOf(add).receiveResult(toMap.intent, 120, picked);
        assertEquals("人民广场", ((TextView) add.findViewById(R.id.te_address)).getText().toString());

        add.findViewById(R.id.btn_sure).performClick();
        assertTrue(until(add::isFinishing));
        StandInServer.Recorded saved = server.last("My/edit_adress");
        assertEquals("张三", saved.param("name"));
        assertEquals("人民广场", saved.param("adress"));
        assertEquals("3号楼201", saved.param("detail"));
        // Latitude is compared as a number within 1e-9, so a differently formatted string such as
        // "31.230000" still passes.
        assertEquals(31.23, Double.parseDouble(saved.param("latitude")), 1e-9);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // Pause then resume runs `onResume` again, which reloads the list; without it the new
        // address would not be shown.
        list.pause().resume();   // back on the list, which reloads
        ListView rows = manager.findViewById(R.id.mlistview);
        assertTrue(until(() -> rows.getAdapter().getCount() == 1));
        // The id is read from the server's own stored address, so the delete request can be
        // matched against it.
        String id = new JSONObject(server.state().addresses().get(0).toString()).getString("adress_id");

        // `getView` with a null convertView inflates a fresh row for position 0, and clicking its
        // delete button runs the adapter's listener for the first address.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        assertTrue(until(() -> rows.getAdapter().getCount() == 0));
        assertEquals(id, server.last("My/del_adress").param("adress_id"));
        assertTrue(server.state().addresses().isEmpty());
    }

    @Test
    public void aFormWithoutAPlaceOrWithAOneLetterNameIsRefused() {
        Intent intent = intent(AddAddressActivity.class);
        AddAddressActivity add = form(intent, "张三");
        // The name is long enough here, so the missing place is what gets refused.
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择位置！", ShadowToast.getTextOfLatestToast());

        // A one-letter name is refused although the place is still missing, so the name is checked
        // before the place.
        type(add, R.id.ed_name, "张");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("姓名最少2个字！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** The address form's phone prefix (ChooseAreaActivity with the form's code) marks that code, and leaves the user's own area. */
    @Test
    public void theAddressFormsPhonePrefixLeavesTheUsersOwnArea() {
        // `user_area_code` is static and shared between tests; it is restored in `finally` so a
        // failed assertion cannot leak a changed value.
        String areaCode = SHTApp.user_area_code;
        try {
            // Passing "code" opens the picker for the form's prefix (852 here), not for the user's
            // own area.
            ChooseAreaActivity areas = open(ChooseAreaActivity.class, intent(ChooseAreaActivity.class).putExtra("code", "852"));
            ListView list = areas.findViewById(R.id.lv_area);
            assertTrue(until(() -> list.getAdapter().getCount() == 3));   // Config/getNationalPhone
            UserStore store = new UserStore(areas);
            // Opening the picker for the form must neither write `sp_userAreaCode` nor change
            // `SHTApp.user_area_code`.
            assertNull(store.getString(SHTApp.sp_userAreaCode, null));
            assertEquals(areaCode, SHTApp.user_area_code);
        } finally {
            SHTApp.user_area_code = areaCode;
        }
    }
}
