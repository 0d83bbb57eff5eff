/*
 * Checks under Robolectric how screen-off and screen-on broadcasts and device-lock changes reach a
 * registered ad session as hidden or visible states. setUp starts with the device unlocked and the
 * screen on, clears the registered sessions and registers one new session. The tests then compare
 * the list of states that session's publisher was told.
 */
package com.iab.omid.library.vungle.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import com.iab.omid.library.vungle.adsession.a;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class jTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowKeyguardManager keyguard;
    private List<Boolean> told;

    @Before
    public void setUp() {
        keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        j.b().a(app);
        lock(false);
        screen(Intent.ACTION_SCREEN_ON);
        c.c().reset();
        a session = new a();
        c.c().a(session);
        told = session.getAdSessionStatePublisher().toldHiddenStates();
    }

    private void lock(boolean locked) {
        keyguard.setIsDeviceLocked(locked);
        j.b().a();
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered through the main looper, so it must be idled before any told
        // state can show up in the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffAndOnTellSessionsHidden() {
        screen(Intent.ACTION_SCREEN_OFF);
        // The repeated screen-off adds no second entry: the expected list holds a single true.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    public void lockCountsAsHiddenOnlyWhenCombinedStateChanges() {
        lock(true);
        // Turning the screen off while locked adds nothing, and unlocking while the screen is off
        // adds nothing either. Only a change in the combined hidden state is told.
        screen(Intent.ACTION_SCREEN_OFF);
        lock(false);
        assertEquals(Arrays.asList(true), told);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(Arrays.asList(true, false), told);
    }
}
