// Stand-in for Vungle's BaseAd (com.vungle.ads); no ad network here.
package com.vungle.ads;

import android.content.Context;

public abstract class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;

    BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    // Any non-empty placement fills at once; an empty one fails.
    public void load(String adMarkup) {
        if (placementId == null || placementId.isEmpty()) {
            adListener.onAdFailedToLoad(this, new VungleError("Invalid placement ID: " + placementId));
            return;
        }
        adListener.onAdLoaded(this);
    }

    // The ad plays through at once.
    public void play(Context context) {
        adListener.onAdStart(this);
        adListener.onAdImpression(this);
        rewardUser(adListener);
        adListener.onAdEnd(this);
    }

    // Rewarded ads grant their reward here, before the ad ends.
    void rewardUser(BaseAdListener listener) {
    }
}
