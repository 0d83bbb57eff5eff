/*
 * Checks GOActivity's Firebase bridge. Analytics connects only for the provider name "Firebase"
 * and logs only events sent under that name. Remote Config values become readable after
 * connecting, change on refresh and read as null after disconnecting. Each load or refresh is
 * reported to Engine once the main looper runs.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telrilor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GOActivityFirebaseTest {
    private GOActivity activity;

    @Before
    public void setUp() {
        // Firebase state is cleared before the activity is built, and Engine after it, so neither
        // holds entries from earlier tests or from the activity's start-up.
        FirebaseAnalytics.reset();
        FirebaseRemoteConfig.reset();
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        Engine.reset();
    }

    @Test
    public void firebaseEventsAreLoggedWhileConnected() {
        activity.connectAnalytics("Other", "id");
        // An unknown provider name leaves the analytics field null.
        assertNull(ReflectionHelpers.getField(activity, "m_analytics"));
        activity.connectAnalytics("Firebase", "id");
        activity.logEvent("Firebase", "level_up", "level", "3");
        activity.logEvent("Other", "ignored", "p", "v");
        // Disconnecting a different provider leaves Firebase connected, so the next Firebase event
        // is still logged.
        activity.disconnectAnalytics("Other");
        activity.logEvent("Firebase", "still", "p", "v");

        List<Pair<String, Bundle>> events = FirebaseAnalytics.getLoggedEvents();
        assertEquals(2, events.size());
        assertEquals("level_up", events.get(0).first);
        assertEquals("3", events.get(0).second.getString("level"));
        assertEquals("still", events.get(1).first);
        activity.disconnectAnalytics("Firebase");
        assertNull(ReflectionHelpers.getField(activity, "m_analytics"));
    }

    @Test
    public void remoteConfigLoadsRefreshesAndDisconnects() {
        FirebaseRemoteConfig.setConsoleValue("gold", "10");
        // Before connectRemoteConfig, getParameter returns null even for a value set in the
        // console.
        assertNull(activity.getParameter("gold"));

        activity.connectRemoteConfig();
        // The fetch completes on the main looper, so idling is needed before the load report and
        // the value appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("GOActivity.onRemoteConfigLoad()"), Engine.journal());
        assertEquals("10", activity.getParameter("gold"));

        FirebaseRemoteConfig.setConsoleValue("gold", "20");
        activity.refreshRemoteConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Engine.journal().size());
        assertEquals("20", activity.getParameter("gold"));

        activity.disconnectRemoteConfig();
        // After disconnecting, refresh brings nothing back and getParameter returns null.
        activity.refreshRemoteConfig();
        assertNull(activity.getParameter("gold"));
    }
}
