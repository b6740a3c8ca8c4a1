package com.torvinex.yxz.store;

import android.content.Context;

/**
 * The new-version information and the state of the downloads (app update, ad images, web packages).
 */
public class UpdateStore extends PreferenceStore {

    public UpdateStore(Context context) {
        // The file name; changing it leaves values saved under the old name unread.
        super(context, "update");
    }
}
