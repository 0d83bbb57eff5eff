/*
 * Bridges the Pollfish survey SDK to native code. connectPollfish configures the SDK and starts it
 * for the activity given to the constructor. The SDK's listeners then forward survey events to the
 * matching native methods: received, completed with its reward, unavailable, opened, closed, not
 * eligible and rejected. The constructor stores itself as the static instance that getInstance
 * returns, so getInstance yields null until an object has been built. isPollfishReady and
 * showPollfish query the SDK directly.
 */
package com.telrilor;

import android.app.Activity;
import android.util.Log;

import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.callback.SurveyInfo;

public class PollfishSurvey {
    /**
     * Holds the most recently constructed object.
     */
    private static PollfishSurvey m_instance;
    private Activity m_activity;
    private boolean pollfishReceived = false;
    private boolean pollfishInit = false;

    public static PollfishSurvey getInstance() { return m_instance; }

    public PollfishSurvey(Activity activity) {
        m_activity = activity;
        m_instance = this;
    }

    /**
     * debugMode is inverted into releaseMode, and reward mode is always on. The listeners run when
     * the SDK calls them; they log, update pollfishReceived where relevant and forward to native
     * methods.
     */
    public void connectPollfish(final String api_key, final String user_id, final boolean offerwall, final boolean debugMode) {
        Log.d("GO.Trace", "Pollfish: connect");
        // Fallback key, used unless a well-formed 36-character key is passed in
        String keyReady = "00000000-0000-0000-0000-000000000000";

        // A null key or one whose length is not exactly 36 keeps the fallback. Length is the only
        // check, so any 36-character string is passed through.
        if (api_key != null && api_key.length() == 36) {
            keyReady = api_key;
        }

        Log.d("GO.Trace", "Pollfish init with key:" + api_key + " user:" + user_id
                + " releaseMode:" + !debugMode + " actualKey:" + keyReady);

        Params.Builder builder = new Params.Builder(keyReady)
                .releaseMode(!debugMode)
                .rewardMode(true)
                .offerwallMode(offerwall)
                .pollfishSurveyReceivedListener((SurveyInfo surveyInfo) -> {
                    pollfishReceived = true;
                    if (surveyInfo != null) Log.d("GO.Trace", "Pollfish: received " + surveyInfo.toString());
                    else Log.d("GO.Trace", "Pollfish: received without info");
                    // Native code is called with the constant 0 each time a survey arrives.
                    onPollfishReady(0);
                })
                .pollfishSurveyCompletedListener((SurveyInfo surveyInfo) -> {
                    Log.d("GO.Trace", "Pollfish: completed " + surveyInfo.getSurveyClass() + " survey with price " + surveyInfo.getRewardValue());
                    // The reward value the SDK reports for the completed survey is passed through
                    // unchanged.
                    onPollfishReward(surveyInfo.getRewardValue());
                })
                .pollfishUserNotEligibleListener(() -> {
                    Log.d("GO.Trace", "Pollfish: user is not eligible");
                    // Ineligibility and rejection go to the same error callback and differ only by
                    // the message string.
                    onPollfishError("user is not eligible");
                })
                .pollfishSurveyNotAvailableListener(() -> {
                    pollfishReceived = false;
                    Log.d("GO.Trace", "Pollfish: survey is not available");
                    onPollfishUnavailable();
                })
                .pollfishOpenedListener(() -> {
                    Log.d("GO.Trace", "Pollfish: is showing");
                    onPollfishStart();
                })
                .pollfishClosedListener(() -> {
                    Log.d("GO.Trace", "Pollfish: is hiding");
                    onPollfishHide();
                })
                .pollfishUserRejectedSurveyListener(() -> {
                    Log.d("GO.Trace", "Pollfish: user rejected survey");
                    onPollfishError("user rejected survey");
                });

        // A given user id serves as both the user id and the request UUID; with null, neither is
        // set.
        if (user_id != null) {
            builder = builder.userId(user_id)
                    .requestUUID(user_id);
        }

        Params params = builder.build();

        // Starts the SDK on the stored activity; the listeners above take effect through the built
        // params.
        Pollfish.initWith(m_activity, params);
    }

    public boolean isPollfishReady() { return Pollfish.isPollfishPresent(); }

    public void showPollfish() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Presence is checked again on the UI thread, because the survey can go away
                // between posting this task and running it.
                if (Pollfish.isPollfishPresent()) {
                    Pollfish.show();
                }
            }
        });
    }

    public void disconnectPollfish() {
    }

    public native void onPollfishReady(int isReady);
    public native void onPollfishUnavailable();
    public native void onPollfishStart();
    public native void onPollfishHide();
    public native void onPollfishReward(int rewardValue);
    public native void onPollfishError(String error);
}
