/*
 * Gives native code access to Android services: network state, the wireless settings screen,
 * opening URLs, sharing an image with text, vibration, and a rate-the-app flow. The rating flow
 * keeps launch counts and dates in a private SharedPreferences file named after the package plus
 * .RateMe. initRateMe must be called first, since canRateMe and tryRateMe use the RateMe object it
 * creates. tryRateMe tries the Play in-app review flow and, when that request fails, shows its own
 * dialog whose buttons record the choice and call back native code.
 */
package com.telrilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.telrilor.duang.R;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Interop
{
    private static Interop m_instance;
    private Activity m_activity;
    /**
     * Looked up lazily by the vibrate helpers on first use and reused after.
     */
    private Vibrator mVibrator;
    /**
     * Null until initRateMe runs; canRateMe and tryRateMe depend on it.
     */
    RateMe rateMe;

    /**
     * Returns the most recently constructed Interop, or null before the constructor ran.
     */
    public static Interop getInstance()
    {
        return m_instance;
    }

    public Interop(final Activity activity)
    {
        m_activity = activity;
        m_instance = this;
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; no active network gives
     * false.
     */
    public boolean isWifiConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
            activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }

        return false;
    }

    /**
     * A network that is still connecting counts as connected; no active network gives false.
     */
    public boolean isConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    /**
     * Opens the system wireless settings screen from the calling thread, unlike openURL, which
     * posts to the UI thread.
     */
    public void openNetworkSetting()
    {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        m_activity.startActivity(intent);
    }

    /**
     * Parses the URL and launches a view intent on the UI thread, letting the system pick the app
     * that handles it.
     */
    public void openURL(final String url)
    {
        final Activity activityContext = m_activity;

        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    // Vibrator
    private void vibrateForSelect()
    {
        // Create vibrator on the fly only when first called.
        if ( mVibrator == null ) {
            mVibrator = ContextCompat.getSystemService(m_activity, Vibrator.class);
        }

        // A 500 ms one-shot at the device's default strength, five times the 100 ms impact pulse.
        VibrationEffect effect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE);

        // Play the pattern.
        mVibrator.vibrate(effect);
    }

    // Vibrator
    private void vibrateForImpact()
    {
        // Create vibrator on the fly only when first called.
        if ( mVibrator == null ) {
            mVibrator = ContextCompat.getSystemService(m_activity, Vibrator.class);
        }

        // A 100 ms pulse at default strength.
        VibrationEffect effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);

        // Play the pattern.
        mVibrator.vibrate(effect);
    }

    /**
     * Delegates to RateMe.canRate; initRateMe must have run first.
     */
    public boolean canRateMe()
    {
        return rateMe.canRate();
    }

    /**
     * Title and message are used only by the fallback dialog shown when the in-app review request
     * fails.
     */
    public void tryRateMe(String title, String message)
    {
        rateMe.rateApp(title, message);
    }

    /**
     * Creates the RateMe helper, counts this launch, and returns true when the user already rated
     * this version or declined for good, so the caller can skip prompting.
     */
    public boolean initRateMe()
    {
        rateMe = new RateMe();
        rateMe.init();

        return rateMe.isRated();
    }

    /**
     * Native callbacks for the fallback rating dialog: shown, rate pressed, later pressed, decline
     * pressed.
     */
    public native void onShowRateMe();
    public native void onRate();
    public native void onLater();
    public native void onDecline();

    /**
     * Inner class so it can reach m_activity and the native callbacks; each method opens the same
     * preferences file named package name plus .RateMe.
     */
    public class RateMe
    {
        private static final String LAUNCH_COUNT = "launch_count";
        private static final String DATE_FIRST_LAUNCHED = "date_firstlaunch";
        private static final String DATE_REMINDER_PRESSED = "date_reminder_pressed";
        private static final String DONT_SHOW = "dontshow";
        private static final String APP_VERSION_CODE = "versioncode";
        private static final String RATE_CLICKED = "rateclicked";

        /**
         * Records one launch: stops early after a permanent decline, clears the rated flag when
         * the app version code changed, increments the launch count and stores the first-launch
         * time once.
         */
        public void init()
        {
            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE);
            boolean dontShow = prefs.getBoolean(DONT_SHOW, false);
            if (dontShow)
            {
                // After a decline, launches are no longer counted and the stored version code is
                // not updated.
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            long launch_count = prefs.getLong(LAUNCH_COUNT, 0);
            long date_firstLaunch = prefs.getLong(DATE_FIRST_LAUNCHED, 0);
            long date_reminder_pressed = prefs.getLong(DATE_REMINDER_PRESSED, 0);
            try
            {
                // Any exception reading package info is caught and ignored, leaving the rated flag
                // and stored version untouched while the launch is still counted.
                int versionCode = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).versionCode;
                int savedVersionCode = prefs.getInt(APP_VERSION_CODE, 0);
                // A new version code clears the rated flag, so a user who rated an older version
                // can be asked again; on first run the saved value is 0.
                if (savedVersionCode != versionCode)
                {
                    editor.putBoolean(RATE_CLICKED, false);
                }
                editor.putInt(APP_VERSION_CODE, versionCode);
            }
            catch (Exception e)
            {}
            editor.putLong(LAUNCH_COUNT, launch_count + 1);
            if (date_firstLaunch == 0)
            {
                // Set only when absent, so it keeps the very first launch time.
                editor.putLong(DATE_FIRST_LAUNCHED, System.currentTimeMillis());
            }
            editor.commit();
        }

        /**
         * True once the user pressed rate in this version or chose never to be asked.
         */
        public boolean isRated()
        {
            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE);
            boolean hasClicked = prefs.getBoolean(RATE_CLICKED, false);
            boolean dontShow = prefs.getBoolean(DONT_SHOW, false);

            return dontShow || hasClicked;
        }

        /**
         * Prompts only when not rated or declined, after the configured number of launches and
         * days since first launch, and, if later was pressed, the same number of days since then.
         */
        public boolean canRate()
        {
            boolean ret = false;

            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE);
            boolean hasClicked = prefs.getBoolean(RATE_CLICKED, false);
            boolean dontShow = prefs.getBoolean(DONT_SHOW, false);
            if (dontShow || hasClicked)
            {
                return ret;
            }

            SharedPreferences.Editor editor = prefs.edit();

            long launch_count = prefs.getLong(LAUNCH_COUNT, 0);
            long date_firstLaunch = prefs.getLong(DATE_FIRST_LAUNCHED, 0);
            long date_reminder_pressed = prefs.getLong(DATE_REMINDER_PRESSED, 0);

            // Both thresholds come from integer resources, and the one day count spaces both the
            // first prompt and each reminder.
            long days_until_prompt = m_activity.getResources().getInteger(R.integer.rate_days_until_prompt);
            long uses_until_prompt = m_activity.getResources().getInteger(R.integer.rate_uses_until_prompt);

            if (launch_count >= uses_until_prompt)
            {
                // Days convert to milliseconds: with 3 days the product is 3 × 86,400,000 =
                // 259,200,000 ms, so after a first launch at time T the prompt is allowed from T +
                // 259,200,000; the arithmetic is in long because days_until_prompt is long.
                if (System.currentTimeMillis() >= date_firstLaunch +
                    (days_until_prompt * 24 * 60 * 60 * 1000))
                {
                    // 0 means later was never pressed, so only the first-launch wait applies.
                    if (date_reminder_pressed == 0)
                    {
                        ret = true;
                    }
                    else
                    {
                        if (System.currentTimeMillis() >= date_reminder_pressed +
                            (days_until_prompt * 24 * 60 * 60 * 1000))
                        {
                            ret = true;
                        }
                    }
                }
            }

            return ret;
        }

        /**
         * Requests the Play in-app review flow on the UI thread; on failure shows a non-cancelable
         * dialog instead. A successful request records nothing in preferences and calls no native
         * callback.
         */
        public void rateApp(final String title, final String message)
        {
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ReviewManager manager = ReviewManagerFactory.create(m_activity);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener(task ->
                    {
                        if (task.isSuccessful())
                        {
                            ReviewInfo reviewInfo = task.getResult();
                            // The returned task is not observed, so nothing here records that a
                            // review was offered.
                            manager.launchReviewFlow(m_activity, reviewInfo);
                        }
                        else
                        {
                            onShowRateMe();

                            // One editor serves all three buttons; each button commits only its
                            // own change.
                            final SharedPreferences.Editor editor = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE).edit();

                            AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                            AlertDialog dialog;
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setPositiveButton(m_activity.getResources().getString(R.string.rate),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Opens the store listing for this package and marks
                                            // the app as rated, so isRated and canRate stop
                                            // prompting until the version code changes.
                                            m_activity.startActivity(
                                                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + m_activity.getPackageName())));
                                            editor.putBoolean(RATE_CLICKED, true).commit();
                                            onRate();
                                        }
                                    });
                            builder.setNeutralButton(m_activity.getResources().getString(R.string.rate_later),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Storing the reminder time makes canRate wait another
                                            // days_until_prompt from now.
                                            editor.putLong(DATE_REMINDER_PRESSED, System.currentTimeMillis()).commit();
                                            onLater();
                                        }
                                    });
                            builder.setNegativeButton(m_activity.getResources().getString(R.string.rate_cancel),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Permanent opt-out: init and canRate both stop early
                                            // on this flag.
                                            editor.putBoolean(DONT_SHOW, true).commit();
                                            onDecline();
                                        }
                                    });
                            dialog = builder.create();
                            // Neither back press nor an outside touch closes the dialog, so the
                            // user must pick a button and one native callback always follows.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    });

                }
            });
        }
    }

    public boolean FBShare(String property, String message)
    {
        return true;
    }

    public boolean isFBAvailable()
    {
        return false;
    }

    public void initAL()
    {
    }

    public void initFB()
    {
    }

    void initWX()
    {
    }

    public boolean isWXAvailable()
    {
        return false;
    }

    boolean shareWX(String url)
    {
        return true;
    }

    /**
     * Sends the image at url with title as subject and desc as text through a chooser titled by
     * message, granting read access on the URI to the receiving app; returns true once the chooser
     * is started.
     */
    boolean share(String message, String desc, String title, String url)
    {
        Uri uri = Uri.parse(url);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        m_activity.startActivity(Intent.createChooser(shareIntent, message));

        return true;
    }

}
