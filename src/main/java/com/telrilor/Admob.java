/*
 * Connects a native game layer to Google Mobile Ads, handling one interstitial and one rewarded
 * ad. On construction it gathers user consent through the User Messaging Platform, passes privacy
 * flags to the IronSource, Vungle and Unity Ads SDKs, and initializes the ads SDK. Loads and shows
 * are posted to the activity's UI thread, and each state change is reported back through native
 * callbacks such as onInterstitialReady or onReward. A loaded ad stays in a field until it is
 * dismissed, fails or is disconnected: dismissal reloads at once, while failures retry after a
 * delay that grows by one second per consecutive error, up to 20 tries.
 */
package com.telrilor;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Admob
{
    /**
     * Currently loaded interstitial, or null while none is ready; isInterstitialReady and
     * showInterstitial test it, and dismissal, a failure or disconnectInterstitial clear it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Rewarded counterpart of mInterstitialAd, set and cleared by the same events.
     */
    private RewardedAd mRewardedAd;
    private Activity m_activity;
    /**
     * Count of consecutive interstitial load or show failures; it sets the retry delay in seconds,
     * stops retries at 20, and a successful load resets it to 0.
     */
    private int interstitialErrors = 0;
    private static Admob m_instance;
    /**
     * User ID for rewarded server-side verification; it stays null until connectRewarded sets it,
     * and while null no verification options are attached.
     */
    private String m_userId = null;
    private int rewardedErrors = 0;

    /**
     * Returns the object most recently built by the constructor, or null before any was built.
     */
    public static Admob getInstance()
    {
        return m_instance;
    }

    /**
     * Tells the Vungle, IronSource and Unity Ads SDKs that GDPR consent was given; gatherConsent
     * calls it only when the stored purpose-consent string is non-empty and holds no 0.
     */
    private void mediationConsentEU()
    {
        // GDPR-EU mediation consent
        VunglePrivacySettings.setGDPRStatus(true, "v1.0.0");
        IronSource.setConsent(true);
        MetaData gdprMetaData = new MetaData(m_activity);
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.commit();
    }

    /**
     * Sends CCPA privacy flags to the IronSource, Vungle and Unity Ads SDKs; gatherConsent calls
     * it at the start of every consent pass, before any consent result is known.
     */
    private void mediationConsentUS()
    {
        // CCPA-US mediation consent
        IronSource.setMetaData("do_not_sell", "true");
        VunglePrivacySettings.setCCPAStatus(true);
        MetaData ccpaMetaData = new MetaData(m_activity);
        ccpaMetaData.set("privacy.consent", true);
        ccpaMetaData.commit();
    }

    /**
     * Asks the User Messaging Platform for updated consent, shows its form when required, and
     * initializes the Mobile Ads SDK on each outcome, so ads can load whether or not consent was
     * obtained.
     */
    private void gatherConsent()
    {
        mediationConsentUS();

        // No options are set on the builder, so the request uses the library defaults.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // Create ConsentInformation object.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(m_activity);
        // Consent information is saved on user device so we can ask for consent update every time here (if this is
        // not first time for user, requestConsentInfoUpdate will just immediately confirm previous consent).
        consentInformation.requestConsentInfoUpdate(
            m_activity, params,
            () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                m_activity, (FormError formError) ->
                {
                    // A form error is logged and the SDK initialized, and control then still
                    // continues to the canRequestAds check below.
                    if (formError != null)
                    {
                        // Consent not obtained in current session.
                        Log.d("GO.Trace", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        Log.d("GO.Trace", "Admob Initialize anyway");

                        MobileAds.initialize(m_activity, initializationStatus -> {
                            Log.d("GO.Trace", "Admob initialized");
                        });
                    }

                    Log.d("GO.Trace", "Admob consent gathered");

                    // canRequestAds reflects the consent state after the form closed; only when
                    // true may mediation partners be given GDPR consent.
                    if (consentInformation.canRequestAds())
                    {
                        // Mediation partners are told of GDPR consent only when the user gave it for every purpose.
                        String purposeConsents = PreferenceManager.getDefaultSharedPreferences(m_activity).getString("IABTCF_PurposeConsents", "");
                        // For example, a stored string of 1111111111 has no 0 and triggers
                        // mediationConsentEU, while 1101111111 or an absent value read as empty
                        // does not.
                        if (!purposeConsents.isEmpty() && !purposeConsents.contains("0"))
                            mediationConsentEU();

                        Log.d("GO.Trace", "Admob can request Ads");

                        // Initialize Mobile Ads SDK.
                        MobileAds.initialize(m_activity, initializationStatus -> {
                            Log.d("GO.Trace", "Admob initialized");
                        });
                    }
                    else
                    {
                        Log.d("GO.Trace", "Admob can't request Ads, initialize anyway");

                        MobileAds.initialize(m_activity, initializationStatus -> {
                            Log.d("GO.Trace", "Admob initialized");
                        });
                        // Tells the native side that the current consent does not allow ad
                        // requests.
                        onNoConsent();
                    }
                }),
            (FormError formError) ->
            {
                // Reached when the consent info update itself fails; the ads SDK is initialized
                // regardless.
                Log.d("GO.Trace", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                Log.d("GO.Trace", "Admob Initialize anyway");

                MobileAds.initialize(m_activity, initializationStatus -> {
                    Log.d("GO.Trace", "Admob initialized");
                });
            });

        // requestConsentInfoUpdate returns before its callbacks run, so this check runs at once
        // against the consent state saved from earlier sessions, and the SDK is initialized here
        // as well as in the callbacks above.
        if (consentInformation.canRequestAds())
        {
            // Initialize Mobile Ads SDK.
            MobileAds.initialize(m_activity, initializationStatus -> {
                Log.d("GO.Trace", "Admob initialized");
            });
        }
        else
        {
            Log.d("GO.Trace", "Admob can't request Ads, initialize anyway");

            MobileAds.initialize(m_activity, initializationStatus -> {
                Log.d("GO.Trace", "Admob initialized");
            });
        }
    }

    /**
     * Stores the activity and registers this object as the shared instance, then posts consent
     * gathering to the UI thread so the consent form is shown from the main thread.
     */
    public Admob(final Activity activity)
    {
        m_activity = activity;
        m_instance = this;

        m_activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
              gatherConsent();
          }
        });
    }

    /**
     * Implemented in native code; called when consent does not allow ad requests.
     */
    public native void onNoConsent();

    /**
     * Schedules another interstitial load after a delay equal to the error count in seconds: the
     * first failure waits 1 s, the second 2 s, and so on up to 20 s. After 20 consecutive failures
     * no retry is scheduled, and the counter stays at 20 until some load succeeds.
     */
    private void delayedLoadInterstitial(String unitId)
    {
        if (interstitialErrors < 20)
        {
            interstitialErrors++;
            // A fresh one-thread scheduler per retry; calling shutdown right after schedule still
            // lets the pending delayed task run, and the thread ends once it has.
            ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);
            worker.schedule(() ->
                {
                    loadInterstitial(unitId);
                }, interstitialErrors, TimeUnit.SECONDS);
            worker.shutdown();
        }
    }

    /**
     * Posts an interstitial load to the UI thread; on success the ad is stored and given callbacks
     * that reload after dismissal, and on failure a delayed retry is scheduled.
     */
    private void loadInterstitial(String unitId)
    {
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("GO.Trace", "Admob Interstitial: loading " + unitId);

                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(m_activity, unitId, adRequest, new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        // A success resets the backoff, so the next failure waits 1 s again.
                        interstitialErrors = 0;
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.d("GO.Trace", "Admob interstitial: onAdLoaded");

                        // Because showInterstitial posts to the UI thread, a show requested from
                        // onInterstitialReady runs only after this callback has attached the
                        // full-screen callback below.
                        onInterstitialReady();

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdClicked()
                            {
                                // Called when a click is recorded for an ad.
                                Log.d("GO.Trace", "Admob interstitial was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("GO.Trace", "Admob interstitial dismissed fullscreen content.");
                                // The native side is told first, then the field is cleared and a
                                // new ad is loaded at once with no delay, so a fresh interstitial
                                // follows every view.
                                onInterstitialHide();
                                mInterstitialAd = null;

                                loadInterstitial(unitId);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                // Called when ad fails to show.
                                Log.d("GO.Trace", "Admob interstitial failed to show fullscreen content.");
                                onInterstitialError(adError.toString());
                                mInterstitialAd = null;

                                // Show failures use the same backoff and the same counter as load
                                // failures.
                                delayedLoadInterstitial(unitId);
                            }

                            @Override
                            public void onAdImpression()
                            {
                                // Called when an impression is recorded for an ad.
                                Log.d("GO.Trace", "Admob interstitial recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                // Called when ad is shown.
                                Log.d("GO.Trace", "Admob interstitial showed fullscreen content.");
                                onInterstitialShow();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        // Handle the error
                        Log.d("GO.Trace", "Admob Interstitial failed to load: " + loadAdError.toString());
                        // The native side gets the error text, the ad is dropped and a retry is
                        // scheduled with backoff.
                        onInterstitialError(loadAdError.toString());
                        mInterstitialAd = null;

                        delayedLoadInterstitial(unitId);
                    }
                });
            }
        });
    }

    /**
     * Starts the load-and-reload cycle; the unit ID given here is carried through every later
     * reload and retry.
     */
    public void connectInterstitial(String unitId)
    {
        loadInterstitial(unitId);
    }

    /**
     * Drops the loaded interstitial so isInterstitialReady reports false and showInterstitial does
     * nothing; a load already in flight or scheduled can still store a new ad later.
     */
    public void disconnectInterstitial(String unitId)
    {
        mInterstitialAd = null;
    }

    /**
     * Shows the current interstitial on the UI thread; if none is loaded the call only logs and no
     * native callback follows.
     */
    public void showInterstitial(String unitId)
    {
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("GO.Trace", "Admob: show interstitial.");

                if (mInterstitialAd != null)
                {
                    mInterstitialAd.show(m_activity);
                }
            }
        });
    }

    /**
     * True while an ad is held, from its load until dismissal, a failure or
     * disconnectInterstitial.
     */
    public boolean isInterstitialReady(String unitId)
    {
        return (mInterstitialAd != null);
    }

    /**
     * Implemented in native code; these report interstitial readiness, load or show errors, and
     * showing and hiding.
     */
    public native void onInterstitialReady();
    public native void onInterstitialError(String error);

    public native void onInterstitialShow();
    public native void onInterstitialHide();

    /**
     * Same backoff as delayedLoadInterstitial but with its own counter, so interstitial failures
     * never lengthen rewarded retries.
     */
    private void delayedLoadRewarded(String unitId)
    {
        if (rewardedErrors < 20)
        {
            rewardedErrors++;
            ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);
            worker.schedule(() ->
                {
                    loadRewarded(unitId);
                }, rewardedErrors, TimeUnit.SECONDS);
            worker.shutdown();
        }
    }

    /**
     * Rewarded counterpart of loadInterstitial that also attaches server-side verification options
     * when a user ID is set.
     */
    private void loadRewarded(String unitId)
    {
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("GO.Trace", "Admob Rewarded: loading " + unitId);

                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(m_activity, unitId, adRequest, new RewardedAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd)
                    {
                        rewardedErrors = 0;
                        // The mRewardedAd reference will be null until
                        // an ad is loaded.
                        mRewardedAd = rewardedAd;
                        Log.d("GO.Trace", "Admob Rewarded: onAdLoaded");

                        // onRewardedReady runs before the verification options and full-screen
                        // callback are set; a show requested from it is posted to the UI thread
                        // and so runs after both are attached.
                        onRewardedReady();

                        // m_userId is read on each load, so a user ID set by a later
                        // connectRewarded call applies from the next loaded ad.
                        if (m_userId != null)
                        {
                            // In order to ensure that the reward granted for the ad is received in the expected format,
                            // provide a user ID string when you create the reward. The Google Mobile Ads SDK passes this
                            // string to your server via SSV when the user earns a reward from an Admob Rewarded
                            // if the server-side verification has been configured in AdMob UI.
                            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                                .setUserId(m_userId)
                                .build();
                            rewardedAd.setServerSideVerificationOptions(options);
                        }

                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdClicked()
                            {
                                // Called when a click is recorded for an ad.
                                Log.d("GO.Trace", "Admob rewarded was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("GO.Trace", "Admob rewarded dismissed fullscreen content.");
                                onRewardedHide();
                                mRewardedAd = null;

                                // The immediate reload keeps the same unit and uses whatever user
                                // ID is current at load time.
                                loadRewarded(unitId);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                // Called when ad fails to show.
                                Log.d("GO.Trace", "Admob rewarded failed to show fullscreen content.");
                                onRewardedError(adError.toString());
                                mRewardedAd = null;

                                delayedLoadRewarded(unitId);
                            }

                            @Override
                            public void onAdImpression()
                            {
                                // Called when an impression is recorded for an ad.
                                Log.d("GO.Trace", "Admob rewarded recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                // Called when ad is shown.
                                Log.d("GO.Trace", "Admob rewarded showed fullscreen content.");
                                onRewardedShow();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        // Handle the error
                        Log.d("GO.Trace", "Admob rewarded failed to load: " + loadAdError.toString());
                        onRewardedError(loadAdError.toString());
                        mRewardedAd = null;

                        delayedLoadRewarded(unitId);
                    }
                });
            }
        });
    }

    /**
     * Stores the user ID before loading so the first loaded ad already carries it in its
     * verification options.
     */
    public void connectRewarded(String unitId, String userId)
    {
        this.m_userId = userId;
        loadRewarded(unitId);
    }

    public void disconnectRewarded(String unitId)
    {
        // Drops the loaded rewarded ad so isRewardedReady reports false and showRewarded only
        // logs.
        mRewardedAd = null;
    }

    /**
     * Shows the rewarded ad on the UI thread; the earned amount reaches native code through
     * onReward, separately from the show and hide callbacks.
     */
    public void showRewarded(String unitId)
    {
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("GO.Trace", "Admob: Show rewarded video.");
                if (mRewardedAd != null)
                {
                    Activity activityContext = m_activity;

                    mRewardedAd.show(activityContext, new OnUserEarnedRewardListener()
                    {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                        {
                            // Handle the reward.
                            Log.d("GO.Trace", "Admob: The user earned the reward.");
                            // Only the reward amount is passed on; the reward type in RewardItem
                            // is not.
                            int rewardAmount = rewardItem.getAmount();
                            onReward(rewardAmount);
                        }
                    });
                }
                else
                {
                    Log.d("GO.Trace", "Admob: The rewarded ad wasn't ready yet.");
                }
            }
        });
    }

    public boolean isRewardedReady(String unitId)
    {
        return (mRewardedAd != null);
    }

    /**
     * Native callbacks for rewarded readiness, errors, showing, hiding and the earned amount.
     */
    public native void onRewardedReady();
    public native void onRewardedError(String error);

    public native void onRewardedShow();
    public native void onRewardedHide();

    public native void onReward(int itemCount);
}
