package com.torvinex.yxz.store;

import android.content.Context;

/**
 * The logged-in user (ticket, uid, phone, nickname, ...), the device id, the language and the platform settings the start screens keep (navigation, agreement links, pay keys).
 */
public class UserStore extends PreferenceStore {

    public UserStore(Context context) {
        // The file name; changing it leaves values saved under the old name unread.
        super(context, "user");
    }
}
