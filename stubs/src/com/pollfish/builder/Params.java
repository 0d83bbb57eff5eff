// Stand-in for the Pollfish SDK's init parameters (com.pollfish.builder.Params); no Pollfish server here.
package com.pollfish.builder;

import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;

public final class Params {
    private final String apiKey;
    private final PollfishSurveyReceivedListener surveyReceivedListener;
    private final PollfishSurveyCompletedListener surveyCompletedListener;
    private final PollfishSurveyNotAvailableListener surveyNotAvailableListener;
    private final PollfishOpenedListener openedListener;
    private final PollfishClosedListener closedListener;

    /**
     * Listeners left unset stay null here, and the stub's Pollfish calls them without a null
     * check, so a missing one throws where the real SDK treats every listener as optional.
     */
    private Params(Builder builder) {
        apiKey = builder.apiKey;
        surveyReceivedListener = builder.surveyReceivedListener;
        surveyCompletedListener = builder.surveyCompletedListener;
        surveyNotAvailableListener = builder.surveyNotAvailableListener;
        openedListener = builder.openedListener;
        closedListener = builder.closedListener;
    }

    public String getApiKey() {
        return apiKey;
    }

    public PollfishSurveyReceivedListener getSurveyReceivedListener() {
        return surveyReceivedListener;
    }

    public PollfishSurveyCompletedListener getSurveyCompletedListener() {
        return surveyCompletedListener;
    }

    public PollfishSurveyNotAvailableListener getSurveyNotAvailableListener() {
        return surveyNotAvailableListener;
    }

    public PollfishOpenedListener getOpenedListener() {
        return openedListener;
    }

    public PollfishClosedListener getClosedListener() {
        return closedListener;
    }

    public static final class Builder {
        private final String apiKey;
        private PollfishSurveyReceivedListener surveyReceivedListener;
        private PollfishSurveyCompletedListener surveyCompletedListener;
        private PollfishSurveyNotAvailableListener surveyNotAvailableListener;
        private PollfishOpenedListener openedListener;
        private PollfishClosedListener closedListener;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        // Modes and user ids only steer the real server; nothing here reads them.
        public Builder releaseMode(boolean releaseMode) {
            return this;
        }

        public Builder rewardMode(boolean rewardMode) {
            return this;
        }

        public Builder offerwallMode(boolean offerwallMode) {
            return this;
        }

        public Builder userId(String userId) {
            return this;
        }

        public Builder requestUUID(String requestUUID) {
            return this;
        }

        public Builder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            surveyReceivedListener = listener;
            return this;
        }

        public Builder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
            surveyCompletedListener = listener;
            return this;
        }

        // Not-eligible and rejected never happen here: the stand-in user always takes the survey.
        public Builder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) {
            return this;
        }

        public Builder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) {
            surveyNotAvailableListener = listener;
            return this;
        }

        public Builder pollfishOpenedListener(PollfishOpenedListener listener) {
            openedListener = listener;
            return this;
        }

        public Builder pollfishClosedListener(PollfishClosedListener listener) {
            closedListener = listener;
            return this;
        }

        public Builder pollfishUserRejectedSurveyListener(PollfishUserRejectedSurveyListener listener) {
            return this;
        }

        public Params build() {
            return new Params(this);
        }
    }
}
