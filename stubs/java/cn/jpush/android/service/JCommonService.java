/*
 * Stand-in for the JPush Android SDK's cn.jpush.android.service.JCommonService (push service, not served by Maven Central).
 * Plain stand-in: the app's PushService extends it; with no push server it binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
