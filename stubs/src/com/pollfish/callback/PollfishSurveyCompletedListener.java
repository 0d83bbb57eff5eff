// Stand-in for the Pollfish SDK's PollfishSurveyCompletedListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(SurveyInfo surveyInfo);
}
