/*
 * Tests GOActivity's Play Games features. Connecting reports the player's achievements and
 * leaderboards to Engine. Achievements are updated from a progress fraction, and scores are
 * submitted and read back. The achievement and leaderboard screens report show and hide, and a
 * failed connection either starts a sign-in resolution or reports an error. setUp registers one
 * incremental achievement of 10 steps, one standard achievement and one leaderboard before the
 * activity is built.
 */
package com.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.telrilor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GOActivityGamesTest {
    private GOActivity a;

    @Before
    public void setUp() {
        Engine.reset();
        Games.reset();
        Games.addAchievement("inc", "Ten", 10, 50);
        Games.addAchievement("std", "One", 0, 20);
        Games.addLeaderboard("lb", "Best");
        a = Robolectric.buildActivity(GOActivity.class).setup().get();
    }

    /**
     * The connection finishes on the main looper, so the journal is returned only after idling it.
     */
    private List<String> connect() {
        a.connectGPG();
        shadowOf(Looper.getMainLooper()).idle();
        return Engine.journal();
    }

    private String last() {
        List<String> j = Engine.journal();
        return j.get(j.size() - 1);
    }

    @Test
    public void connectGPGReportsAchievementsAndLeaderboards() {
        // The 3 steps made before connecting show up as progress 0.3 (3 of 10), and the standard
        // achievement shows 0.0. The last list repeats the fourth values passed to addAchievement.
        Games.Achievements.increment(null, "inc", 3);
        assertFalse(a.isGPGReady());
        List<String> j = connect();
        assertTrue(a.isGPGReady());
        assertEquals(Arrays.asList("GOActivity.onConnectGPG()",
                "GOActivity.onAchievements([inc, std], [Ten, One], [0.3, 0.0], [50, 20])",
                "GOActivity.onLeaderboards([lb], [Best])"), j.subList(j.size() - 3, j.size()));
    }

    @Test
    public void refreshLeaderboardScoresGivesOwnScoreThenTop() {
        connect();
        Games.addScore("lb", "Ann", 90);
        Games.addScore("lb", "Bob", 10);
        a.submitScore("lb", 50);
        // The reply lists the player's own entry first, then the best two scores, 90 and the
        // player's 50, so Bob's 10 is left out. The list that follows is not compared.
        a.refreshLeaderboardScores("lb", 2, 0, 2);
        assertTrue(last(), last().startsWith("GOActivity.onLeaderboardScores(lb, [Player, Ann, Player], [50, 90, 50], ["));
    }

    @Test
    public void updateAchievementIncrementsOnlyNewStepsOrUnlocks() {
        connect();
        // A progress of 0.5 on 10 steps is 5 steps, and repeating 0.5 adds nothing, because only
        // steps beyond the current count are added. Reaching 1.0 gives 10 steps and unlocks it.
        // The standard achievement, which has no steps, unlocks only at 1.0.
        a.updateAchievement("inc", 0.5);
        assertEquals(5, Games.getCurrentSteps("inc"));
        a.updateAchievement("inc", 0.5);
        assertEquals(5, Games.getCurrentSteps("inc"));
        a.updateAchievement("inc", 0.7);
        a.updateAchievement("inc", 0.9);
        a.updateAchievement("inc", 1.0);
        assertEquals(10, Games.getCurrentSteps("inc"));
        assertTrue(Games.isUnlocked("inc"));
        assertFalse(Games.isUnlocked("std"));
        a.updateAchievement("std", 1.0);
        assertTrue(Games.isUnlocked("std"));
    }

    @Test
    public void showAchievementsAndLeaderboardsUntilTheScreenReturns() {
        connect();
        ShadowActivity s = shadowOf(a);
        a.showAchievements();
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", r.intent.getAction());
        // Request codes 10000 and 10001 tell the two screens apart. A result of either cancel or
        // OK reports onHideGPG.
        assertEquals(10000, r.requestCode);
        assertEquals("GOActivity.onShowGPG()", last());
        s.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals("GOActivity.onHideGPG()", last());
        a.showLeaderboards();
        r = s.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", r.intent.getAction());
        assertEquals(10001, r.requestCode);
        assertEquals("GOActivity.onShowGPG()", last());
        s.receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("GOActivity.onHideGPG()", last());
    }

    @Test
    public void disconnectGPGSignsOut() {
        connect();
        a.disconnectGPG();
        assertFalse(a.isGPGReady());
        assertEquals("GOActivity.onDisconnectGPG()", last());
        assertFalse(a.isGPGAvailable());
    }

    @Test
    public void connectionFailureResolvesSignInOrReportsError() {
        PendingIntent p = PendingIntent.getActivity(a, 0, new Intent("signin"), PendingIntent.FLAG_IMMUTABLE);
        ConnectionResult withResolution = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, p);
        // A resolvable failure starts the sign-in intent sender with request code 9001. A second
        // failure while that request is open starts nothing new, since the same request object
        // remains. A cancelled result reports a sign-in error, while an OK result connects once
        // the looper runs.
        a.onConnectionFailed(withResolution);
        ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        assertEquals(9001, r.requestCode);
        a.onConnectionFailed(withResolution);
        assertSame(r, shadowOf(a).getLastIntentSenderRequest());
        a.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("GOActivity.onGPGError(Google Play Games Services: Unable to sign in.)", last());
        a.onConnectionFailed(withResolution);
        a.onActivityResult(9001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isGPGReady());
        a.disconnectGPG();
        // Even when starting the intent sender throws, the activity is connected after the looper
        // idles.
        shadowOf(a).setThrowIntentSenderException(true);
        a.onConnectionFailed(withResolution);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isGPGReady());
        // A failure without a resolution reports the name of its error code.
        a.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        assertEquals("GOActivity.onGPGError(SERVICE_MISSING)", last());
    }
}
