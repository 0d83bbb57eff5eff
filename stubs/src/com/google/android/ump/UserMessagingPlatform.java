// Stand-in for Google's User Messaging Platform entry point (com.google.android.ump); no consent server here.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;
    private static boolean userDeclined;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    // A declining user is shown the form and closes it; either way it is dismissed without error.
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        onConsentFormDismissedListener.onConsentFormDismissed(null);
    }

    // Test hook: make the user decline consent on the next info update.
    public static void setUserDeclined(boolean declined) {
        userDeclined = declined;
    }

    static boolean userDeclined() {
        return userDeclined;
    }
}
