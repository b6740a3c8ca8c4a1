/*
 * Checks whether the app still lacks any of a set of runtime permissions, using the application
 * context captured at construction so callers can ask before requesting them.
 */
package com.torvinex.yxz.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * @file 权限判断工具
 */

public class PermissionUtility {
    private final Context context;

    public PermissionUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true as soon as one permission is denied, and false when all are granted or when no
     * permissions are passed.
     */
    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (isLackPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLackPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
