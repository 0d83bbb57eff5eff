/*
 * Loads and shows Vungle interstitial and rewarded ads for native code, reporting each ad event
 * through the native methods. The connect methods initialize the SDK on first use and block until
 * initialization succeeds or fails. They then create and load an ad on the UI thread, and its
 * listener marks it ready. After each display the same placement is loaded again. Failed loads or
 * plays are retried from a one-thread scheduler, with a delay that grows by one second per
 * consecutive failure, for up to 20 tries. One ad object and one ready flag per ad kind are shared
 * by all calls, whatever placement they pass.
 */
package com.telrilor;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Vungle {
    private Activity m_activity;
    private static Vungle m_instance;
    /**
     * Written by the initialization listener on failure and read by the wait loops in the load
     * methods on other threads; volatile makes the write visible to them.
     */
    private volatile VungleError m_initError;
    public static Vungle getInstance() {
        return m_instance;
    }

    /**
     * Counts consecutive interstitial failures; it sets the retry delay in seconds and is reset to
     * 0 on a successful load.
     */
    private int interstitialErrors = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Set true only in onAdLoaded, and cleared before each new load, on failure and on disconnect;
     * isInterstitialReady returns it.
     */
    private boolean mInterstitialReady = false;
    /**
     * Declared native, so they are implemented outside Java through JNI; the ad listeners below
     * call them.
     */
    public native void onInterstitialReady();
    public native void onInterstitialShow();
    public native void onInterstitialHide();
    public native void onInterstitialError(String error);

    private int rewardedErrors = 0;
    private RewardedAd mRewardedAd;
    private boolean mRewardedReady = false;
    public native void onRewardedReady();
    public native void onRewardedShow();
    public native void onRewardedHide();
    public native void onReward(int rewardValue);
    public native void onRewardedError(String error);

    public Vungle(Activity activity) {
        m_activity = activity;
        m_instance = this;
    }

    private void initVungle(final String appId) {
        // Returns early when the SDK is already up, leaving m_initError as it was.
        if (VungleAds.isInitialized()) {
            Log.d("GO.Trace", "Vungle has already been initialized");
            return;
        }

        Log.d("GO.Trace", "Initializing Vungle with appId " + appId);
        // Cleared before init so that a failure from an earlier attempt does not end the wait in
        // the load methods at once.
        m_initError = null;

        final InitializationListener initializationListener = new InitializationListener() {
            @Override
            public void onSuccess() {
                // Callback to notify when Vungle SDK initialization succeeded.
                Log.d("GO.Trace", "Vungle SDK init onSuccess()");
            }

            @Override
            public void onError(VungleError vungleError) {
                // Callback to notify when Vungle SDK initialization failed.
                Log.d("GO.Trace", "onError():" + vungleError.getErrorMessage());
                m_initError = vungleError;
            }
        };

        // Initialization finishes asynchronously; its result is seen only through the listener and
        // VungleAds.isInitialized.
        VungleAds.init(m_activity, appId, initializationListener);
    }

    private void delayedLoadInterstitial(final String placement) {
        // This is linear backoff: the nth consecutive failure retries after n seconds, so the
        // third waits 3 s. After the 20th failure (210 s of delays in all), no retry is scheduled
        // until a successful load resets the counter.
        if (interstitialErrors < 20) {
            interstitialErrors++;

            ScheduledExecutorService worker =
                    Executors.newScheduledThreadPool(1);

            worker.schedule(() -> {
                // The retry passes a null appId, so it never starts initialization itself. It runs
                // on the worker thread, where the wait loop in loadInterstitial may block.
                loadInterstitial(null, placement);

            }, interstitialErrors, TimeUnit.SECONDS);
            // shutdown does not cancel the task already scheduled, because a
            // ScheduledThreadPoolExecutor by default still runs delayed tasks after shutdown; the
            // thread ends once that task is done.
            worker.shutdown();
        }
    }

    private void loadInterstitial(final String appId, final String placement) {

        // Only a call with an appId starts initialization; retries and reloads pass null and rely
        // on an earlier init.
        if (appId != null && !VungleAds.isInitialized()) {
            initVungle(appId);
        }

        // Blocks the calling thread, polling every 100 ms, until the SDK is initialized or onError
        // has stored an error. An interruption is printed and polling continues.
        while (!VungleAds.isInitialized() && m_initError == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // An init failure goes to the interstitial error callback, and no ad is created or
        // retried.
        if (m_initError != null) {
            onInterstitialError(m_initError.getLocalizedMessage());
            return;
        }

        // Ad creation, listener setup and load all run on the UI thread.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialReady = false;
                // A fresh ad object replaces any earlier one. The ready flag is cleared first, so
                // isInterstitialReady stays false until this ad loads.
                mInterstitialAd = new InterstitialAd(m_activity, placement, new AdConfig());

                // The listener is attached before load so that no load callback is missed.
                mInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull BaseAd baseAd) {
                        interstitialErrors = 0;
                        mInterstitialReady = true;
                        // The object the SDK reports as loaded becomes the one that
                        // showInterstitial plays.
                        mInterstitialAd = (InterstitialAd) baseAd;
                        Log.d("GO.Trace", "Vungle interstitial: onAdLoaded");
                        onInterstitialReady();
                    }

                    @Override
                    public void onAdStart(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdStart");
                        onInterstitialShow();
                    }

                    @Override
                    public void onAdImpression(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdImpression");
                    }

                    @Override
                    public void onAdEnd(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdEnd");
                        onInterstitialHide();
                        // After a display ends, the ad is dropped and the same placement is loaded
                        // again, so an ad is preloaded for the next show.
                        mInterstitialAd = null;
                        loadInterstitial(null, placement);
                    }

                    @Override
                    public void onAdClicked(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdClicked");
                    }

                    @Override
                    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdLeftApplication");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError error) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdFailedToLoad:" + error.getLocalizedMessage());
                        onInterstitialError(error.getLocalizedMessage());
                        mInterstitialAd = null;
                        mInterstitialReady = false;
                        // Load failures and play failures are handled alike: report the error,
                        // drop the ad, clear the flag and schedule a delayed retry.
                        delayedLoadInterstitial(placement);
                    }

                    @Override
                    public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError error) {
                        Log.d("GO.Trace", "Vungle interstitial: onAdFailedToPlay: " + error.getLocalizedMessage());
                        onInterstitialError(error.getLocalizedMessage());
                        mInterstitialAd = null;
                        mInterstitialReady = false;
                        delayedLoadInterstitial(placement);
                    }
                });

                mInterstitialAd.load(null);
            }
        });


    }

    public void connectInterstitial(final String appId, final String placement) {
        loadInterstitial(appId, placement);
    }

    public void disconnectInterstitial(final String placement) {
        // Only drops the reference and the ready flag; a retry already scheduled or a pending load
        // callback can still set them again.
        mInterstitialAd = null;
        mInterstitialReady = false;
    }

    public void showInterstitial(final String placement) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("GO.Trace", "Vungle: show interstitial.");
                // Only null is checked, not mInterstitialReady, so nothing plays after a failure
                // or disconnect.
                if (mInterstitialAd != null) {
                    mInterstitialAd.play(m_activity);
                }
            }
        });
    }

    public boolean isInterstitialReady(final String placement) {
        return mInterstitialReady;
    }


    /**
     * Same backoff as delayedLoadInterstitial, but with its own counter; the user id is kept for
     * the reload.
     */
    private void delayedLoadRewarded(final String placement, final String user_id) {
        if (rewardedErrors < 20) {
            rewardedErrors++;

            ScheduledExecutorService worker =
                    Executors.newScheduledThreadPool(1);

            worker.schedule(() -> {
                loadRewarded(null, placement, user_id);

            }, rewardedErrors, TimeUnit.SECONDS);
            worker.shutdown();
        }
    }

    private void loadRewarded(final String appId, final String placement, final String user_id) {
        if (appId != null && !VungleAds.isInitialized()) {
            initVungle(appId);
        }

        // Same blocking wait as in loadInterstitial, except that an init failure goes to the
        // rewarded error callback.
        while (!VungleAds.isInitialized() && m_initError == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (m_initError != null) {
            onRewardedError(m_initError.getLocalizedMessage());
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("GO.Trace", "Vungle rewarded: loading");
                mRewardedReady = false;
                mRewardedAd = new RewardedAd(m_activity, placement, new AdConfig());
                // The user id is set on the ad before load, and only when one is given.
                if (user_id != null) {
                    mRewardedAd.setUserId(user_id);
                }
                mRewardedAd.setAdListener(new RewardedAdListener() {
                    @Override
                    public void onAdRewarded(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle: The user earned the reward.");
                        // Every earned reward is reported to native code with the fixed value 1.
                        onReward(1);
                    }

                    @Override
                    public void onAdLoaded(@NonNull BaseAd baseAd) {
                        mRewardedReady = true;
                        rewardedErrors = 0;
                        mRewardedAd = (RewardedAd) baseAd;
                        Log.d("GO.Trace", "Vungle rewarded: onAdLoaded");
                        onRewardedReady();
                    }

                    @Override
                    public void onAdStart(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdStart");
                        onRewardedShow();
                    }

                    @Override
                    public void onAdImpression(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdImpression");
                    }

                    @Override
                    public void onAdEnd(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdEnd");
                        onRewardedHide();
                        mRewardedAd = null;
                        // After each display, the same placement and user id are reloaded with a
                        // null appId, so no re-initialization is attempted.
                        loadRewarded(null, placement, user_id);
                    }

                    @Override
                    public void onAdClicked(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdClicked");
                    }

                    @Override
                    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdLeftApplication");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdFailedToLoad:" + adError.getLocalizedMessage());
                        onRewardedError(adError.getLocalizedMessage());
                        mRewardedAd = null;
                        mRewardedReady = false;
                        delayedLoadRewarded(placement, user_id);
                    }

                    @Override
                    public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                        Log.d("GO.Trace", "Vungle rewarded: onAdFailedToShow: " + adError.getLocalizedMessage());
                        onRewardedError(adError.getLocalizedMessage());
                        mRewardedAd = null;
                        mRewardedReady = false;
                        // A play failure is retried like a load failure, and it shares the same
                        // counter.
                        delayedLoadRewarded(placement, user_id);
                    }
                });

                mRewardedAd.load("");
            }
        });
    }

    public void connectRewarded(final String appId, final String placement, final String user_id) {
        loadRewarded(appId, placement, user_id);
    }

    public void disconnectRewarded(final String placement) {
        mRewardedAd = null;
        mRewardedReady = false;
    }

    public void showRewarded(final String placement) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("GO.Trace", "Vungle: show rewarded.");

                // A missing ad is only logged; no error callback fires.
                if (mRewardedAd != null) {
                    mRewardedAd.play(m_activity);
                } else {
                    Log.d("GO.Trace", "Vungle: The rewarded ad wasn't ready yet.");
                }
            }
        });
    }

    /**
     * Returns the flag set by onAdLoaded, which every placement shares.
     */
    public boolean isRewardedReady(final String placement) {
        return mRewardedReady;
    }
}
