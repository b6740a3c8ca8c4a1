/*
 * Stand-in for the Zopim (Zendesk) chat SDK's com.zopim.android.sdk.prechat.ZopimChatActivity (chat server, not served by
 * Maven Central). Plain stand-in: the chat screen; with no chat server it shows an empty page that Back closes.
 */
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
