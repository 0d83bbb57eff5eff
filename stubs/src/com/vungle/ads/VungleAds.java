// Stand-in for Vungle's VungleAds (com.vungle.ads); no ad network here.
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {
    private static volatile boolean initialized;

    private VungleAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // An empty app id fails, as a wrong one does.
    public static void init(Context context, String appId, InitializationListener callback) {
        if (appId.isEmpty()) {
            callback.onError(new VungleError("Invalid app ID: " + appId));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    // Test hook: forget the initialisation.
    public static void reset() {
        initialized = false;
    }
}
