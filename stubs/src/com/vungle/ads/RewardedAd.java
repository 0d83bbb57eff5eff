// Stand-in for Vungle's RewardedAd (com.vungle.ads); no ad network here.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    private String userId;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // Test hook: the user id this ad was given (null if none).
    public String getUserId() {
        return userId;
    }

    @Override
    void rewardUser(BaseAdListener listener) {
        ((RewardedAdListener) listener).onAdRewarded(this);
    }
}
