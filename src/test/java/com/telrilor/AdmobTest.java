/*
 * Exercises Admob under Robolectric. Building an Admob gathers user consent, passes it to the
 * mediation networks and initializes Mobile Ads. Its interstitial and rewarded calls report each
 * ready, show, hide, reward and error to Engine, and the tests read those reports back from
 * Engine's journal. setUp grants consent for every purpose before the activity and the Admob are
 * built, then clears the journal so only Admob's reports remain. Private counters and the loaded
 * rewarded ad are read and overwritten through reflection.
 */
package com.telrilor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.telrilor.engine.Engine;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private Activity activity;
    private Admob admob;

    @Before
    public void setUp() {
        // Consent must be set before new Admob runs, because the constructor is where consent is
        // gathered. Tests that change consent therefore build a second Admob.
        UserMessagingPlatform.setUserDeclined(false);
        UserMessagingPlatform.setPurposeConsents("11111111111");
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        Engine.reset();
        admob = new Admob(activity);
    }

    /**
     * Looks up a private Admob field by name; setAccessible lets tests read and overwrite it.
     */
    private Field field(String name) throws Exception {
        Field f = Admob.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void gathersConsentForMediationAndInitialisesMobileAds() {
        assertEquals("true", IronSource.getMetaData("do_not_sell"));
        assertTrue(IronSource.getConsent());
        assertEquals(true, MetaData.getCommitted("privacy.consent"));
        assertEquals(true, MetaData.getCommitted("gdpr.consent"));
        assertTrue(VunglePrivacySettings.getCCPAStatus());
        assertTrue(VunglePrivacySettings.getGDPRStatus());
        assertTrue(MobileAds.isInitialized());
        // Granted consent sends nothing to Engine; only a decline is reported, as the next test
        // shows.
        assertTrue(Engine.journal().isEmpty());
    }

    @Test
    public void declinedConsentTellsEngine() {
        UserMessagingPlatform.setUserDeclined(true);
        new Admob(activity);
        assertEquals(Arrays.asList("Admob.onNoConsent()"), Engine.journal());
    }

    @Test
    public void mediationIsNotToldOfGdprConsentForPurposesTheUserDeclined() {
        // One character of the purpose string is 0 instead of 1. The mediation flags are set false
        // first, so a true afterwards could only come from this Admob.
        UserMessagingPlatform.setPurposeConsents("11011111111");
        VunglePrivacySettings.setGDPRStatus(false, "v1.0.0");
        IronSource.setConsent(false);
        new Admob(activity);
        assertFalse(VunglePrivacySettings.getGDPRStatus() || IronSource.getConsent());
        assertTrue(MobileAds.isInitialized());
    }

    @Test
    public void interstitialLoadsShowsAndReloads() {
        admob.connectInterstitial("unit");
        assertTrue(admob.isInterstitialReady("unit"));
        admob.showInterstitial("unit");
        // Showing reports show and then hide, and starts a new load that ends in a second ready
        // report, leaving the unit ready again.
        assertEquals(Arrays.asList("Admob.onInterstitialReady()", "Admob.onInterstitialShow()",
                "Admob.onInterstitialHide()", "Admob.onInterstitialReady()"), Engine.journal());
        assertTrue(admob.isInterstitialReady("unit"));
    }

    @Test
    public void rewardedLoadsWithUserIdShowsRewardsAndReloads() throws Exception {
        admob.connectRewarded("unit", "user7");
        assertTrue(admob.isRewardedReady("unit"));
        // The user id given to connectRewarded reaches the loaded ad's server-side verification
        // options.
        assertEquals("user7", ((RewardedAd) field("mRewardedAd").get(admob))
                .getServerSideVerificationOptions().getUserId());
        admob.showRewarded("unit");
        assertEquals(Arrays.asList("Admob.onRewardedReady()", "Admob.onRewardedShow()", "Admob.onReward(1)",
                "Admob.onRewardedHide()", "Admob.onRewardedReady()"), Engine.journal());
    }

    @Test
    public void failedLoadsReportErrorsAndRetryUpToTheCap() throws Exception {
        admob.connectInterstitial("");
        admob.connectRewarded("", "user7");
        // An empty unit id fails both loads at once, and each failure is reported with a JSON
        // error carrying code 1 and its message.
        String error = "{ \"Code\": 1, \"Message\": \"Invalid ad unit ID: \" }";
        assertEquals(Arrays.asList("Admob.onInterstitialError(" + error + ")", "Admob.onRewardedError(" + error + ")"),
                Engine.journal());
        assertFalse(admob.isInterstitialReady("") || admob.isRewardedReady(""));
        // With both counters set to 20, the loop waits up to about 2 seconds (40 × 50 ms), idling
        // the main looper each time, until two more errors arrive. Exactly two errors of each kind
        // appear and the counters are still 20, so at 20 no further retry follows.
        field("interstitialErrors").set(admob, 20);
        field("rewardedErrors").set(admob, 20);
        for (int i = 0; i < 40 && Engine.journal().size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, Engine.journal().stream().filter(e -> e.startsWith("Admob.onInterstitialError")).count());
        assertEquals(2, Engine.journal().stream().filter(e -> e.startsWith("Admob.onRewardedError")).count());
        assertEquals(20, field("interstitialErrors").get(admob));
        assertEquals(20, field("rewardedErrors").get(admob));
    }
}
