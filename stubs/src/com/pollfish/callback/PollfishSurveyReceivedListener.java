// Stand-in for the Pollfish SDK's PollfishSurveyReceivedListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishSurveyReceivedListener {
    void onPollfishSurveyReceived(SurveyInfo surveyInfo);
}
