// Stand-in for the Pollfish survey SDK entry point (com.pollfish.Pollfish); no Pollfish server here.
package com.pollfish;

import android.app.Activity;

import com.pollfish.builder.Params;
import com.pollfish.callback.SurveyInfo;

public final class Pollfish {
    private static final String PLACEHOLDER_KEY = "00000000-0000-0000-0000-000000000000";

    private static Params params;
    private static SurveyInfo survey;

    private Pollfish() {
    }

    public static void initWith(Activity activity, Params newParams) {
        params = newParams;
        if (PLACEHOLDER_KEY.equals(newParams.getApiKey())) {
            survey = null;
            params.getSurveyNotAvailableListener().onPollfishSurveyNotAvailable();
        } else {
            survey = new SurveyInfo("Pollfish/Basic", 100);
            params.getSurveyReceivedListener().onPollfishSurveyReceived(survey);
        }
    }

    public static boolean isPollfishPresent() {
        return survey != null;
    }

    /**
     * Opened, completed and closed fire at once with no user action, whereas the real SDK waits
     * for the user to finish or leave the survey.
     */
    public static void show() {
        SurveyInfo shown = survey;
        params.getOpenedListener().onPollfishOpened();
        survey = null;
        params.getSurveyCompletedListener().onPollfishSurveyCompleted(shown);
        params.getClosedListener().onPollfishClosed();
    }

    // Test hook: forget the params and any held survey.
    public static void reset() {
        params = null;
        survey = null;
    }
}
