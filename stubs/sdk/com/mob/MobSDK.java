// Stand-in for the MobTech core SDK, a sign-in service (no registry serves it): there is no key
// here, and it keeps the privacy grant that it is given.
package com.mob;

public class MobSDK {
    private static boolean policyGranted;

    public static String getAppkey() {
        // Always null here; the real SDK returns its configured key.
        return null;
    }

    public static String getAppSecret() {
        return null;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
