package com.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrilor.engine.Engine;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.VungleAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {
    private Vungle vungle;

    @Before
    public void setUp() {
        VungleAds.reset();
        vungle = new Vungle(Robolectric.buildActivity(GOActivity.class).setup().get());
        Engine.reset();
    }

    /**
     * Opens a declared Vungle field by name, private or not; a renamed field throws
     * NoSuchFieldException and fails the test.
     */
    private Field field(String name) throws Exception {
        Field f = Vungle.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void interstitialInitialisesLoadsShowsReloadsAndDisconnects() {
        vungle.connectInterstitial("app", "place");
        assertTrue(VungleAds.isInitialized());
        assertTrue(vungle.isInterstitialReady("place"));
        vungle.showInterstitial("place");
        // The second onInterstitialReady comes after Hide, showing the ad was loaded again once
        // dismissed.
        assertEquals(Arrays.asList("Vungle.onInterstitialReady()", "Vungle.onInterstitialShow()",
                "Vungle.onInterstitialHide()", "Vungle.onInterstitialReady()"), Engine.journal());
        vungle.disconnectInterstitial("place");
        assertFalse(vungle.isInterstitialReady("place"));
    }

    @Test
    public void rewardedLoadsWithUserIdShowsRewardsReloadsAndDisconnects() throws Exception {
        vungle.connectRewarded("app", "place", "user7");
        assertTrue(vungle.isRewardedReady("place"));
        assertEquals("user7", ((RewardedAd) field("mRewardedAd").get(vungle)).getUserId());
        vungle.showRewarded("place");
        assertEquals(Arrays.asList("Vungle.onRewardedReady()", "Vungle.onRewardedShow()", "Vungle.onReward(1)",
                "Vungle.onRewardedHide()", "Vungle.onRewardedReady()"), Engine.journal());
        vungle.disconnectRewarded("place");
        assertFalse(vungle.isRewardedReady("place"));
        vungle.showRewarded("place");
        // Still the five entries from above: showing after disconnect sends nothing to the engine.
        assertEquals(5, Engine.journal().size());
    }

    @Test
    public void failedInitialisationIsReportedInsteadOfWaitedOn() throws Exception {
        // Connecting runs on its own thread so that a connect waiting on an initialisation that
        // cannot succeed (empty app ID) makes get throw TimeoutException after 5 seconds instead
        // of hanging the test; an exception thrown inside surfaces as ExecutionException.
        FutureTask<Void> connect = new FutureTask<>(() -> {
            vungle.connectInterstitial("", "place");
            vungle.connectRewarded("", "place", "user7");
            return null;
        });
        new Thread(connect).start();
        connect.get(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Vungle.onInterstitialError(Invalid app ID: )",
                "Vungle.onRewardedError(Invalid app ID: )"), Engine.journal());
    }

    @Test
    public void failedLoadsReportErrorsAndRetryUpToTheCap() throws Exception {
        vungle.connectInterstitial("app", "");
        vungle.connectRewarded("app", "", "user7");
        assertEquals(Arrays.asList("Vungle.onInterstitialError(Invalid placement ID: )",
                "Vungle.onRewardedError(Invalid placement ID: )"), Engine.journal());
        assertFalse(vungle.isInterstitialReady("") || vungle.isRewardedReady(""));
        // With both counters set to 20, the loop below waits up to 40 times 50 ms = 2 s, sleeping
        // and idling the main looper, until the journal holds 4 entries; the test then expects one
        // further error per kind and both counters still at 20.
        field("interstitialErrors").set(vungle, 20);
        field("rewardedErrors").set(vungle, 20);
        for (int i = 0; i < 40 && Engine.journal().size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, Engine.journal().stream().filter(e -> e.startsWith("Vungle.onInterstitialError")).count());
        assertEquals(2, Engine.journal().stream().filter(e -> e.startsWith("Vungle.onRewardedError")).count());
        assertEquals(20, field("interstitialErrors").get(vungle));
        assertEquals(20, field("rewardedErrors").get(vungle));
    }
}
