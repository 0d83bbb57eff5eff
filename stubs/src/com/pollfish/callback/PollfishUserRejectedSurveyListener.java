// Stand-in for the Pollfish SDK's PollfishUserRejectedSurveyListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishUserRejectedSurveyListener {
    void onUserRejectedSurvey();
}
