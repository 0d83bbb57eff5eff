// Stand-in for Vungle's RewardedAdListener (com.vungle.ads); no ad network here.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
