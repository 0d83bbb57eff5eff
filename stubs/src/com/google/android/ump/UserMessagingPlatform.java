// Stand-in for Google's User Messaging Platform entry point (com.google.android.ump); no consent server here.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;
    private static boolean userDeclined;
    private static String purposeConsents = "11111111111";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    // A declining user is shown the form and closes it; either way it is dismissed without error.
    // The user's TCF purpose consents are left in the default preferences, unless consent is not required.
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        if (purposeConsents != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_PurposeConsents", purposeConsents).apply();
        }
        onConsentFormDismissedListener.onConsentFormDismissed(null);
    }

    // Test hook: make the user decline consent on the next info update.
    public static void setUserDeclined(boolean declined) {
        userDeclined = declined;
    }

    // Test hook: the purposes the user consents to, one '1' or '0' each; null when consent is not required.
    public static void setPurposeConsents(String consents) {
        purposeConsents = consents;
    }

    static boolean userDeclined() {
        return userDeclined;
    }
}
