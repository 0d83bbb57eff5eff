// Stand-in for the engine's side of Admob's `native` methods: each call goes into the Engine journal.
package com.telrilor.engine;

import com.telrilor.Admob;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Admob.class)
public class ShadowAdmob {
    @Implementation
    protected void onNoConsent() {
        Engine.hear("Admob.onNoConsent");
    }

    @Implementation
    protected void onInterstitialReady() {
        Engine.hear("Admob.onInterstitialReady");
    }

    @Implementation
    protected void onInterstitialError(String error) {
        Engine.hear("Admob.onInterstitialError", error);
    }

    @Implementation
    protected void onInterstitialShow() {
        Engine.hear("Admob.onInterstitialShow");
    }

    @Implementation
    protected void onInterstitialHide() {
        Engine.hear("Admob.onInterstitialHide");
    }

    @Implementation
    protected void onRewardedReady() {
        Engine.hear("Admob.onRewardedReady");
    }

    @Implementation
    protected void onRewardedError(String error) {
        Engine.hear("Admob.onRewardedError", error);
    }

    @Implementation
    protected void onRewardedShow() {
        Engine.hear("Admob.onRewardedShow");
    }

    @Implementation
    protected void onRewardedHide() {
        Engine.hear("Admob.onRewardedHide");
    }

    @Implementation
    protected void onReward(int itemCount) {
        Engine.hear("Admob.onReward", itemCount);
    }
}
