// Stand-in for the Pollfish SDK's survey description (com.pollfish.callback.SurveyInfo); no Pollfish server here.
package com.pollfish.callback;

public final class SurveyInfo {
    private final String surveyClass;
    private final int rewardValue;

    public SurveyInfo(String surveyClass, int rewardValue) {
        this.surveyClass = surveyClass;
        this.rewardValue = rewardValue;
    }

    public String getSurveyClass() {
        return surveyClass;
    }

    public int getRewardValue() {
        return rewardValue;
    }

    @Override
    public String toString() {
        return "SurveyInfo(surveyClass=" + surveyClass + ", rewardValue=" + rewardValue + ")";
    }
}
