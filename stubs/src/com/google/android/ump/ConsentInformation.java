// Stand-in for Google's User Messaging Platform ConsentInformation (com.google.android.ump); no consent server here.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    private boolean canRequestAds;

    ConsentInformation() {
    }

    // The update succeeds at once; ads may be requested unless the user declined.
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        canRequestAds = !UserMessagingPlatform.userDeclined();
        onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
