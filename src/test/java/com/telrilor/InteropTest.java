/*
 * Robolectric tests that drive Interop from a freshly built GOActivity and check what reaches
 * Android and the engine: network answers, started intents, vibration lengths, the rate-me dialog
 * and its counters, and image sharing. Engine callbacks arrive in Engine's journal through
 * shadows, so tests assert which ones fired and in what order. The rate-me tests read and
 * overwrite the activity's preferences directly to set up each case.
 */
package com.telrilor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.telrilor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InteropTest {
    /**
     * 86,400,000 ms; the rate-me timestamps are compared against System.currentTimeMillis, so they
     * use this same unit.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private GOActivity activity;
    private Interop interop;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        // Cleared after the activity is built, so engine calls made during its setup never reach
        // the journal assertions.
        Engine.reset();
        interop = new Interop(activity);
        // Mode 0 is MODE_PRIVATE; the tests expect Interop's rate-me keys to live in this file, or
        // every assertion on them would read defaults.
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".RateMe", 0);
    }

    @Test
    public void answersFromTheActiveNetworkAndOpensItsSettings() {
        ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(null);
        assertFalse(interop.isConnected() || interop.isWifiConnected());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertTrue(interop.isConnected());
        assertFalse(interop.isWifiConnected());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(interop.isConnected() && interop.isWifiConnected());

        interop.openNetworkSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void opensAUrl() {
        interop.openURL("https://telrilor.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://telrilor.com/news"), view.getData());
    }

    @Test
    public void vibratesForSelectAndImpact() throws Exception {
        // Reflection reaches these Interop methods even if they are private. The lengths are long
        // literals because assertEquals(Object, Object) compares them against the boxed Long from
        // getMilliseconds; an int 500 would box to Integer and never match.
        for (Object[] c : new Object[][]{{"vibrateForSelect", 500L}, {"vibrateForImpact", 100L}}) {
            java.lang.reflect.Method vibrate = Interop.class.getDeclaredMethod((String) c[0]);
            vibrate.setAccessible(true);
            vibrate.invoke(interop);
            assertEquals(c[1], shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        }
    }

    /**
     * Idling the main looper lets posted work, such as showing the dialog, finish; resetting the
     * shadow keeps a later call from returning this stale dialog if no new one appears.
     */
    private AlertDialog askToRate() {
        interop.tryRateMe("Enjoying?", "Rate us");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    /**
     * Idling runs whatever the button's handler posted to the main looper before the test checks
     * the journal and preferences.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void countsLaunchesAndFallsBackToItsOwnRateDialog() {
        long before = System.currentTimeMillis();
        // Each initRateMe call counts one launch, so two calls leave launch_count at 2; both calls
        // return false this early.
        assertFalse(interop.initRateMe());
        assertFalse(interop.initRateMe());
        assertEquals(2, prefs.getLong("launch_count", 0));
        assertTrue(prefs.getLong("date_firstlaunch", 0) >= before);

        AlertDialog dialog = askToRate();
        assertEquals(Arrays.asList("Interop.onShowRateMe()"), Engine.journal());
        assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Engine.journal().contains("Interop.onLater()"));
        assertTrue(prefs.getLong("date_reminder_pressed", 0) >= before);

        // Rate now must open the Play Store details page for this package; afterwards initRateMe
        // returns true, unlike on the first two launches.
        click(askToRate(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Engine.journal().contains("Interop.onRate()"));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(interop.initRateMe());

        // Clearing removes the rate flag and counters, so the test expects the true below to come
        // from what No, thanks stored.
        prefs.edit().clear().commit();
        click(askToRate(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Engine.journal().contains("Interop.onDecline()"));
        assertTrue(interop.initRateMe());
    }

    /**
     * commit writes synchronously, so canRateMe reads exactly this case.
     */
    private boolean canRate(long launches, long firstLaunch, long reminder, boolean rated, boolean declined) {
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch)
                .putLong("date_reminder_pressed", reminder).putBoolean("rateclicked", rated)
                .putBoolean("dontshow", declined).commit();
        return interop.canRateMe();
    }

    @Test
    public void canRateAfterEnoughLaunchesAndDaysUnlessLaterRatedOrDeclined() {
        interop.initRateMe();
        // old is 3 days and 1 second ago. The cases below place the launch threshold at 5 and the
        // age threshold between 2 and 3 days; a Later press 1 day ago blocks while one at old does
        // not, and a rating or a decline blocks regardless of the counts.
        long now = System.currentTimeMillis(), old = now - 3 * DAY - 1000;
        assertTrue(canRate(5, old, 0, false, false));
        assertFalse(canRate(4, old, 0, false, false));
        assertFalse(canRate(5, now - 2 * DAY, 0, false, false));
        assertFalse(canRate(5, old, now - DAY, false, false));
        assertTrue(canRate(5, old, old, false, false));
        assertFalse(canRate(5, old, 0, true, false));
        assertFalse(canRate(5, old, 0, false, true));
    }

    @Test
    public void sharesAnImageWithTextThroughAChooser() {
        assertTrue(interop.share("Share via", "Look at this", "My tank", "content://telrilor/shot.jpg"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The typed getParcelableExtra overloads exist only from API level 33, so this test must
        // run on that SDK or newer.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My tank", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("content://telrilor/shot.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
