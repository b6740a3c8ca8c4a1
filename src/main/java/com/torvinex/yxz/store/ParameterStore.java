package com.torvinex.yxz.store;

import android.content.Context;

/**
 * Per-store flags of the goods screens, keyed by store id (whether the add button was chosen).
 */
public class ParameterStore extends PreferenceStore {

    public ParameterStore(Context context) {
        // The file name; changing it leaves values saved under the old name unread.
        super(context, "parameter");
    }
}
