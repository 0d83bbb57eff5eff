// Stand-in for Google's User Messaging Platform ConsentForm (com.google.android.ump); no consent server here.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
