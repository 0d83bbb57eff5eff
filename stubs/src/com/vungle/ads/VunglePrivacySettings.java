// Stand-in for Vungle's VunglePrivacySettings (com.vungle.ads); no ad network here.
package com.vungle.ads;

public final class VunglePrivacySettings {
    private static boolean gdprStatus;
    private static boolean ccpaStatus;

    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaStatus = optIn;
    }

    // Test hook: the last GDPR opt-in given.
    public static boolean getGDPRStatus() {
        return gdprStatus;
    }

    // Test hook: the last CCPA opt-in given.
    public static boolean getCCPAStatus() {
        return ccpaStatus;
    }
}
