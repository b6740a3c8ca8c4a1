package com.torvinex.yxz.store;

import android.content.Context;

/**
 * The community (village) the user picked or bound, and its flags.
 */
public class CommunityStore extends PreferenceStore {

    public CommunityStore(Context context) {
        // The file name; changing it leaves values saved under the old name unread.
        super(context, "community");
    }
}
