/*
 * Test-host stand-in: the descriptor by which an app says it bundles Google sign-in's local
 * fallback module. The JVM host has no Google Play services, so the real GoogleSignInClient
 * (play-services-auth) finds this class and signs in and out locally (its sign-out clears the
 * stored account and completes at once) instead of waiting for Play services to be installed.
 */
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.auth.api.fallback;

/**
 * Carries no behaviour: its fully qualified name and the two public static final constants are all
 * it offers.
 */
public class ModuleDescriptor {
    /**
     * Equals this class's package name with the dynamite descriptors prefix removed.
     */
    public static final String MODULE_ID = "com.google.android.gms.auth.api.fallback";
    public static final int MODULE_VERSION = 1;
}
