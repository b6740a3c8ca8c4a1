package com.torvinex.yxz.store;

import android.content.Context;

/**
 * The located and chosen city/address and the refresh flags of the tabs after a change (isChangShouYe, isChangShop, isChangGroup, ...), and the switches of Settings.
 */
public class GPSStore extends PreferenceStore {

    public GPSStore(Context context) {
        // The file name; changing it leaves values saved under the old name unread.
        super(context, "gps");
    }
}
