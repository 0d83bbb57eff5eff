// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded); no ad network here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private ServerSideVerificationOptions serverSideVerificationOptions;
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    // Any non-empty ad unit id fills at once; an empty one fails like a wrong id.
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID: " + adUnitId));
            return;
        }
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.serverSideVerificationOptions = options;
    }

    // Test hook: the SSV options this ad was given (null if none).
    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return serverSideVerificationOptions;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    // The ad plays through at once and the user earns one reward.
    public void show(Activity activity, OnUserEarnedRewardListener userEarnedRewardListener) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdImpression();
        userEarnedRewardListener.onUserEarnedReward(new RewardItem(1));
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
