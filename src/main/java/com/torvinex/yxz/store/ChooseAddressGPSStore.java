package com.torvinex.yxz.store;

import android.content.Context;

/**
 * The delivery address chosen for the shop pages (areaIdNew, areaIdNewName, ...).
 */
public class ChooseAddressGPSStore extends PreferenceStore {

    public ChooseAddressGPSStore(Context context) {
        // The file name; changing it leaves values saved under the old name unread.
        super(context, "choose_address_gps");
    }
}
