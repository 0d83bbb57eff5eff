// Stand-in for the Pollfish SDK's PollfishSurveyNotAvailableListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
