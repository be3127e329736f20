/*
 * Fixed list of the three Android permissions the app names: vibration, internet and network state
 * access.
 */
package com.ralbenor.util;

import android.Manifest;

public final class AppPermissions {
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
}
