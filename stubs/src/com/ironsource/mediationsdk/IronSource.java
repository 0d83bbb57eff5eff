// Stand-in for ironSource mediation's IronSource (com.ironsource.mediationsdk); no ad network here.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public final class IronSource {
    private static final Map<String, String> META_DATA = new HashMap<>();
    private static boolean consent;

    private IronSource() {
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setMetaData(String key, String value) {
        META_DATA.put(key, value);
    }

    // Test hook: the last consent given.
    public static boolean getConsent() {
        return consent;
    }

    // Test hook: the meta data value set for a key (null if never set).
    public static String getMetaData(String key) {
        return META_DATA.get(key);
    }
}
