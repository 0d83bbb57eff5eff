// Stand-in for the engine's side of PollfishSurvey's `native` methods: each call goes into the Engine journal.
package com.telrilor.engine;

import com.telrilor.PollfishSurvey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PollfishSurvey.class)
public class ShadowPollfishSurvey {
    @Implementation
    protected void onPollfishReady(int isReady) {
        Engine.hear("PollfishSurvey.onPollfishReady", isReady);
    }

    @Implementation
    protected void onPollfishUnavailable() {
        Engine.hear("PollfishSurvey.onPollfishUnavailable");
    }

    @Implementation
    protected void onPollfishStart() {
        Engine.hear("PollfishSurvey.onPollfishStart");
    }

    @Implementation
    protected void onPollfishHide() {
        Engine.hear("PollfishSurvey.onPollfishHide");
    }

    @Implementation
    protected void onPollfishReward(int rewardValue) {
        Engine.hear("PollfishSurvey.onPollfishReward", rewardValue);
    }

    @Implementation
    protected void onPollfishError(String error) {
        Engine.hear("PollfishSurvey.onPollfishError", error);
    }
}
