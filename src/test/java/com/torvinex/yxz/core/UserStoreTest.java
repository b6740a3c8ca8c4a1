/*
 * Checks that SHTApp.storeUser writes the login ticket both to the static SHTApp.ticket and to
 * UserStore. It also checks that the application's onCreate reads the ticket back from the store
 * and keeps deviceUuid, and that clearUser empties both places.
 */
package com.torvinex.yxz.core;

import android.app.Application;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login ticket kept in UserStore and in SHTApp, across a restart and after logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    /**
     * The test casts this to SHTApp below, so it relies on the manifest naming SHTApp as the
     * application class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginKeepsTheTicketAcrossARestart() {
        UserModel user = new UserModel();
        user.ticket = "T-123";
        user.uid = "9";
        user.phone = "13800000000";
        user.nickname = "Li";

        SHTApp.storeUser(user);

        assertEquals("T-123", SHTApp.ticket);
        // A new UserStore instance is used, so the values checked must come from storage and not
        // from the object storeUser used.
        UserStore store = new UserStore(app);
        assertEquals("T-123", store.getString("ticket", null));
        assertEquals("13800000000", store.getString("phone", null));

        // Nulling the field first means the later "T-123" can only come from onCreate reloading it
        // from the store.
        SHTApp.ticket = null;
        String deviceUuid = SHTApp.deviceUuid;
        ((SHTApp) app).onCreate();
        assertEquals("T-123", SHTApp.ticket);
        assertEquals("the device id stays the same", deviceUuid, SHTApp.deviceUuid);
    }

    @Test
    public void logoutForgetsTheTicket() {
        UserModel user = new UserModel();
        user.ticket = "T-9";
        SHTApp.storeUser(user);

        SHTApp.clearUser();

        assertNull(SHTApp.ticket);
        // After clearUser the stored ticket is an empty string, not absent: with a null default,
        // isEmpty would otherwise throw.
        assertTrue(new UserStore(app).getString("ticket", null).isEmpty());
    }
}
