// Stand-in for the engine's side of Vungle's `native` methods: each call goes into the Engine journal.
package com.telrilor.engine;

import com.telrilor.Vungle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Vungle.class)
public class ShadowVungle {
    @Implementation
    protected void onInterstitialReady() {
        Engine.hear("Vungle.onInterstitialReady");
    }

    @Implementation
    protected void onInterstitialError(String error) {
        Engine.hear("Vungle.onInterstitialError", error);
    }

    @Implementation
    protected void onInterstitialShow() {
        Engine.hear("Vungle.onInterstitialShow");
    }

    @Implementation
    protected void onInterstitialHide() {
        Engine.hear("Vungle.onInterstitialHide");
    }

    @Implementation
    protected void onRewardedReady() {
        Engine.hear("Vungle.onRewardedReady");
    }

    @Implementation
    protected void onRewardedError(String error) {
        Engine.hear("Vungle.onRewardedError", error);
    }

    @Implementation
    protected void onRewardedShow() {
        Engine.hear("Vungle.onRewardedShow");
    }

    @Implementation
    protected void onRewardedHide() {
        Engine.hear("Vungle.onRewardedHide");
    }

    @Implementation
    protected void onReward(int itemCount) {
        Engine.hear("Vungle.onReward", itemCount);
    }
}
