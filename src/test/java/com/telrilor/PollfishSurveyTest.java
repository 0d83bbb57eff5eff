package com.telrilor;

import static org.junit.Assert.*;

import com.pollfish.Pollfish;
import com.telrilor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PollfishSurveyTest {
    private PollfishSurvey pollfish;

    @Before
    public void setUp() {
        Pollfish.reset();
        pollfish = new PollfishSurvey(Robolectric.buildActivity(GOActivity.class).setup().get());
        Engine.reset();
    }

    @Test
    public void surveyIsReceivedShownAndRewarded() {
        pollfish.connectPollfish("12345678-1234-1234-1234-123456789012", "user7", false, true);
        assertTrue(pollfish.isPollfishReady());
        pollfish.showPollfish();
        assertEquals(Arrays.asList("PollfishSurvey.onPollfishReady(0)", "PollfishSurvey.onPollfishStart()",
                "PollfishSurvey.onPollfishReward(100)", "PollfishSurvey.onPollfishHide()"), Engine.journal());
        assertFalse(pollfish.isPollfishReady());
    }

    @Test
    public void malformedKeyFallsBackAndSurveyIsUnavailable() {
        // This key's last group has 11 digits instead of 12; the test expects no survey to be
        // ready and a show to yield only onPollfishUnavailable.
        pollfish.connectPollfish("12345678-1234-1234-1234-12345678901", null, true, false);
        assertFalse(pollfish.isPollfishReady());
        pollfish.showPollfish();
        assertEquals(Arrays.asList("PollfishSurvey.onPollfishUnavailable()"), Engine.journal());
    }
}
