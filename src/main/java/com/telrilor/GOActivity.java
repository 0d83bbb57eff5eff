/*
 * Hosts a native game engine inside a NativeActivity and gives it the Java-side platform services:
 * Google Play Games sign-in, achievements and leaderboards; Google Play Billing purchases;
 * Firebase analytics and remote config; alarm-driven notifications; and popups for a busy spinner,
 * off-screen text rendering and text input. Results flow back through the native callback methods,
 * most of them from asynchronous listener callbacks. Methods that need a UI result (alert,
 * renderText, getText) post work with runOnUiThread and then wait on m_lock until the UI thread
 * stores the result in a shared field. Several calls depend on earlier setup: buy and isIAPReady
 * need a successful connectIAP product query, updateAchievement needs the progress map that
 * onConnected fills, and logEvent needs connectAnalytics. Lifecycle callbacks, a global layout
 * listener and an orientation sensor turn system events into foreground/background, keyboard and
 * flip notifications.
 */
package com.telrilor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NativeActivity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.os.SystemClock;
import android.system.Os;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own Play Games connection listener, as an orientation sensor listener used only to
 * notice half-turn display flips, and as an app-wide lifecycle listener, registered in onCreate,
 * that drives the foreground/background notifications.
 */
public class GOActivity extends NativeActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SensorEventListener, Application.ActivityLifecycleCallbacks
{
    /**
     * Values for m_currentState, the last app-wide lifecycle event seen; onTrimMemory reads it to
     * decide whether the app has gone to the background.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_RESUMED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_DESTROYED = 6;

    /**
     * Values for m_stateFlag. They record whether didEnterForeground or didEnterBackground was
     * reported last, so neither is reported twice in a row; being negative, they cannot be
     * mistaken for a STATE_ value.
     */
    private static final int FLAG_STATE_BACKGROUND = -2;
    private static final int FLAG_STATE_FOREGROUND = -1;

    /**
     * Lets one outside object follow this activity's lifecycle. Each override below calls super
     * first and only then forwards to the listener; onCreate is forwarded only if a listener is
     * already set when onCreate reaches that step.
     */
    public interface LifecycleListener
    {
        void onCreate(Bundle savedInstanceState);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onPause();

        void onResume();

        void onStop();

        void onBackPressed();

        void onDestroy();
    }

    /**
     * Native callbacks, implemented in the engine, through which this class reports keyboard
     * height in pixels (0 on hiding), Play Games connection and UI state, billing state, remote
     * config loading, display flips and foreground changes.
     */
    public native void onKeyboardShowing(int height);

    public native void onKeyboardHiding(int height);

    public native void onGPGError(String error);

    public native void onHideGPG();

    public native void onConnectGPG();

    public native void onDisconnectGPG();

    public native void onShowGPG();

    /**
     * The two lists are parallel: index i of each list describes the same leaderboard.
     */
    public native void onLeaderboards(ArrayList<String> ids, ArrayList<String> names);

    /**
     * The four arguments describe rows of one leaderboard in parallel lists; scores are raw values
     * as strings and times are whole seconds.
     */
    public native void onLeaderboardScores(String id, ArrayList<String> players, ArrayList<String> scores, ArrayList<String> times);

    /**
     * Parallel lists per achievement; progress is a fraction of total steps as a string, xps is
     * the XP value.
     */
    public native void onAchievements(ArrayList<String> ids, ArrayList<String> names, ArrayList<String> progress, ArrayList<String> xps);

    /**
     * Asked by handlePurchase for the first product of a purchase; true makes the purchase be
     * consumed, false makes it be acknowledged.
     */
    public native boolean isConsumable(String sku);

    public native void onConnectIAP();

    public native void onDisconnectIAP();

    public native void onProductsUpdated(List<ProductDetails> products);

    public native void onRemoteConfigLoad();

    /**
     * In this file code is 0 for a completed purchase, 1 for a cancelled one (err
     * "RESULT_CANCELED") and 2 for an error (err null); orderId is empty when no purchase object
     * was available.
     */
    public native void onBought(String orderId, String sku, int code, String err);

    public native void onFlip();

    public native void didEnterForeground();

    public native void didEnterBackground();

    /**
     * Monitor for the hand-offs between a waiting caller thread and the UI thread; onCreate sets
     * it to the package-name string, the same object as m_packageName.
     */
    private Object m_lock;
    private ProgressBar m_busy;
    private TextView m_text;
    private LinearLayout m_mainLayout;
    private EditText m_textInput;
    /**
     * m_kbHeight is the keyboard height last reported to native code; m_barHeight is an obscured
     * height learned while no keyboard height changed, subtracted from later keyboard heights.
     */
    private int m_kbHeight = 0;
    private int m_barHeight = 0;
    private PopupWindow m_busyWindow;
    private PopupWindow m_textWindow;
    private PopupWindow m_inputWindow;
    private String m_packageName;
    /**
     * Result slot for renderText: null means the UI thread has not produced the bitmap yet.
     */
    private Bitmap m_textBitmap;
    /**
     * Result slot for getText: null means the UI thread has not read the text yet.
     */
    private String m_currText;
    private GoogleApiClient m_gameAPI;
    /**
     * True while a sign-in resolution screen is in progress, so further connection failures do not
     * start a second one.
     */
    private boolean m_resolvingConnectionFailure;
    /**
     * Request codes that onActivityResult compares against to tell sign-in results from the
     * closing of the achievements or leaderboards screen.
     */
    private static final int signInRequestCode = 9001;
    private static int achievementRequestCode = 10000;
    private static int leaderboardRequestCode = 10001;
    /**
     * Result slot for the blocking alert: -1 while the dialog is open, then 0, 1 or 2 for the
     * button pressed.
     */
    private int m_retCode;
    private SensorManager m_SensorManager;
    /**
     * Display rotation in degrees last taken as the reference for flip detection; updated only
     * when a flip is reported.
     */
    private int m_degrees;

    /**
     * Re-applies immersive mode each time the window regains focus, for example after a dialog or
     * the text input popup closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Acts only when the window has FLAG_FULLSCREEN, so a windowed setup keeps its bars. The
     * sticky immersive flag lets a swipe show the bars briefly before they hide again.
     */
    private void hideSystemUI() {
        if ((getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(m_listener != null)
            m_listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops orientation events while paused; onResume registers the listener again.
     * m_SensorManager is set in onCreate before anything else, so it is non-null here.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        m_SensorManager.unregisterListener(this);
        if(m_listener != null)
            m_listener.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(m_listener != null)
            m_listener.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        m_SensorManager.registerListener(this, m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

        if(m_listener != null)
            m_listener.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if(m_listener != null)
            m_listener.onBackPressed();
    }

    private LifecycleListener m_listener;

    public void setLifecycleListener(LifecycleListener listener) {
        m_listener = listener;
    }

    /**
     * Runs when the Play Games client connects. It clears the resolution flag, tells native code,
     * and rebuilds m_steps. It then loads achievements and, only inside that result, leaderboard
     * metadata, so onAchievements is delivered before onLeaderboards.
     */
    @Override
    public void onConnected(Bundle bundle) {
        m_resolvingConnectionFailure = false;

        onConnectGPG();

        m_steps.clear();

        // The false argument does not force a reload, so the service may answer from its cached
        // data.
        Games.Achievements.load(m_gameAPI, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(@NonNull Achievements.LoadAchievementsResult loadAchievementsResult) {
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> progress = new ArrayList<>();
                ArrayList<String> xps = new ArrayList<>();

                AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();
                int n = achievementBuffer.getCount();
                for(int i = 0; i < n; ++i) {

                    Achievement achievement = achievementBuffer.get(i);
                    ids.add(achievement.getAchievementId());
                    names.add(achievement.getName());

                    // m_steps keeps (current, total) per incremental achievement for
                    // updateAchievement. Reported progress is current/total: 3 of 10 steps gives
                    // "0.3". A total of 0 makes current 0 and total 1, so the division yields 0.0
                    // rather than dividing by zero.
                    dVec2 achvProgress = new dVec2(0.0, 0.0);
                    if(achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                        int totalSteps = achievement.getTotalSteps();
                        double currSteps = 0.0;
                        if(totalSteps > 0)
                            currSteps = achievement.getCurrentSteps();

                        achvProgress.x = currSteps;
                        achvProgress.y = totalSteps > 0 ? totalSteps : 1;
                        m_steps.put(achievement.getAchievementId(), achvProgress);
                        progress.add(String.valueOf(achvProgress.x / achvProgress.y));
                    } else {
                        // Non-incremental achievements are stored as (0, 0); the zero total tells
                        // updateAchievement to unlock instead of increment. Their reported
                        // progress is 0.0, and the unlock state is not read here.
                        achvProgress.x = 0;
                        achvProgress.y = 0;
                        m_steps.put(achievement.getAchievementId(), achvProgress);
                        progress.add(String.valueOf(0.0));
                    }
                    xps.add(String.valueOf(achievement.getXpValue()));
                    Log.d("GO.Trace", "Parsing achievment: " + achievement.getName());
                }

                // The lists already hold the extracted strings, so the buffer can be released
                // before the lists go to native code.
                achievementBuffer.release();
                onAchievements(ids, names, progress, xps);
                Games.Leaderboards.loadLeaderboardMetadata(m_gameAPI, false/*<-forceReload*/).setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {
                    @Override
                    public void onResult(@NonNull Leaderboards.LeaderboardMetadataResult leaderboardMetadataResult) {
                        ArrayList<String> ids = new ArrayList<>();
                        ArrayList<String> names = new ArrayList<>();

                        LeaderboardBuffer leaderboards = leaderboardMetadataResult.getLeaderboards();
                        int n = leaderboards.getCount();
                        for(int i = 0; i  < n; ++i) {
                            Leaderboard leaderboard = leaderboards.get(i);
                            ids.add(leaderboard.getLeaderboardId());
                            names.add(leaderboard.getDisplayName());
                            Log.d("GO.Trace", "Parsing leaderboard: " + leaderboard.getDisplayName() + " id:" + leaderboard.getLeaderboardId());
                        }
                        leaderboards.release();
                        onLeaderboards(ids, names);
                    }
                });
            }
        });
    }

    /**
     * While a resolution is in progress further failures are ignored. Otherwise a sign-in
     * resolution is attempted; if none could be started, the flag is cleared so a later failure
     * can try again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if(m_resolvingConnectionFailure)
            return;
        m_resolvingConnectionFailure = true;

        if(!resolveConnectionFailure(connectionResult, signInRequestCode))
            m_resolvingConnectionFailure = false;
    }

    /**
     * Reconnects at once whenever the connection is suspended, whatever the cause code.
     */
    @Override
    public void onConnectionSuspended(int i) {
        m_gameAPI.connect();
    }

    class iVec2 {
        public int x;
        public int y;

        public iVec2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Pair of doubles; in m_steps x is the current step count and y the total, with y 0 for
     * achievements that are only unlocked.
     */
    class dVec2 {
        public double x;
        public double y;

        public dVec2(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Achievement progress by achievement id, cleared and refilled by onConnected and updated in
     * place by updateAchievement.
     */
    private final HashMap<String, dVec2> m_steps = new HashMap<>();

    /**
     * The sensor values are ignored; any orientation event triggers a check of the display
     * rotation. Only a difference of exactly 180 degrees counts. With m_degrees 0, turning to 90
     * gives a difference of 90 and changes nothing; turning on to 180 gives 180, so 180 becomes
     * the reference and onFlip fires.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int currOri = rotationToDegrees(getWindowManager().getDefaultDisplay().getRotation());
        int diff = Math.abs(currOri - m_degrees) % 360;
        if(diff == 180) {
            Log.d("GO.Trace", "Curr Ori:" + currOri + " diff:" + diff);
            m_degrees = currOri;
            onFlip();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * The lifecycle listener sees every result first. A sign-in result ends the resolution and
     * either reconnects (RESULT_OK) or reports an error. Any result from the achievements or
     * leaderboards screen means it closed, which pairs onHideGPG with the onShowGPG sent when it
     * opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(m_listener != null)
            m_listener.onActivityResult(requestCode, resultCode, data);

        if(requestCode == signInRequestCode) {
            m_resolvingConnectionFailure = false;
            if(resultCode == Activity.RESULT_OK) {
                Log.d("GO.Trace", "GPG is trying to sign in again.");
                m_gameAPI.connect();
            } else {
                onGPGError("Google Play Games Services: Unable to sign in.");
                Log.d("GO.Trace", "GPG failed to sign in: " + "Google Play Games Services: Unable to sign in.");
            }
        } else if(requestCode == achievementRequestCode || requestCode == leaderboardRequestCode) {
            onHideGPG();
            Log.d("GO.Trace", "Hiding GPG " + (requestCode == leaderboardRequestCode ? "Leaderboards" : "Achiementes"));
        }
    }

    /**
     * The sensor manager and the initial rotation reference are set before super.onCreate, so
     * onPause, onResume and onSensorChanged find them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        m_SensorManager.registerListener(this, m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
        m_degrees = rotationToDegrees(getWindowManager().getDefaultDisplay().getRotation());
        Log.d("GO.Trace", "Init Ori:" + m_degrees);

        super.onCreate(savedInstanceState);
        // The package-name string serves both as the wait/notify monitor and as the base of the
        // notification channel id.
        m_lock = m_packageName = this.getPackageName();

        // The billing client is only built here; no connection is made until connectIAP. Purchase
        // results from the buy flow arrive in the listener and go to ProcessPurchases. Pending
        // purchases of one-time products are enabled.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        m_billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        ProcessPurchases(billingResult, purchases);
                    }
                })
                .enablePendingPurchases(params)
                .build();

        // The Play Games client is built with the games scope but not connected; connectGPG starts
        // the connection and this class receives its callbacks.
        m_gameAPI = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        // An empty layout serves as content view, as the anchor for every popup window, and as the
        // source of layout events used for keyboard detection.
        m_mainLayout = new LinearLayout(this);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, 0);
        setContentView(m_mainLayout, layoutParams);

        Log.d("GO.Trace", "creating#5");

        m_currentState = STATE_UNKNOWN;

        // Registered on the Application, so the lifecycle callbacks below fire for every activity
        // of the app, not just this one.
        getApplication().registerActivityLifecycleCallbacks(this);

        if(m_listener != null)
            m_listener.onCreate(savedInstanceState);

        // Obscured height KH is the root view height minus the visible frame height. Starting with
        // both stored heights at 0, 120 px obscured reports showing with 120; if the next layout
        // still obscures 120, that becomes m_barHeight. Later, 900 px obscured reports 900 − 120 =
        // 780; once the obscured height falls below 780, m_kbHeight resets to 0 and hiding is
        // reported with 0.
        m_mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if(m_destroyed)
                    return;
                Rect intersection = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(intersection);
                int h = getWindow().getDecorView().getRootView().getHeight();
                int KH = h - (intersection.bottom - intersection.top);

                if (KH < m_kbHeight) {
                    m_kbHeight = 0;
                    onKeyboardHiding(m_kbHeight);
                } else if (KH > m_kbHeight && KH > m_barHeight) {
                    m_kbHeight = KH - m_barHeight;
                    onKeyboardShowing(m_kbHeight);
                } else if (m_barHeight == 0) {
                    m_barHeight = KH;
                }
            }
        });
    }

    /**
     * m_destroyed is set first so the layout listener stops calling native code during teardown.
     * Billing and Play Games are disconnected (each also notifies native code), popups are
     * dismissed, the listener is told, and finally the whole process is killed, so pending
     * asynchronous callbacks never run and the next launch starts in a fresh process.
     */
    @Override
    public void onDestroy()
    {
        m_destroyed = true;

        if(m_billingClient != null) {
            disconnectIAP();
            m_billingClient = null;
        }

        if(m_gameAPI != null) {
            disconnectGPG();
            m_gameAPI = null;
        }

        if(m_textWindow != null)
            m_textWindow.dismiss();
        if(m_busyWindow != null)
            m_busyWindow.dismiss();
        if(m_inputWindow != null)
            m_inputWindow.dismiss();

        super.onDestroy();

        if(m_listener != null)
            m_listener.onDestroy();

        Log.d("GO.Trace", "destroyed");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // IAP
    private BillingClient m_billingClient = null;
    /**
     * Loaded products by product id. Null until a product details query succeeds and again after a
     * disconnect; buy looks products up here and isIAPReady checks it.
     */
    HashMap<String, ProductDetails> products;
    boolean m_destroyed = false;
    private String err = null;
    /**
     * Counts scheduled reconnects. A successful setup or query and connectIAP reset it to 0;
     * disconnectIAP sets it to MAX_RETRY_COUNT + 1 so delayedConnectBilling does nothing from then
     * on.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Reports true unconditionally; whether products are actually loaded is answered by
     * isIAPReady.
     */
    public boolean isIAPAvailable() {
        return true;
    }

    /**
     * Logs one product; the amount is in micros, millionths of the currency unit, so 1990000 means
     * 1.99.
     */
    private void printProductDetails(ProductDetails productDetail) {
        Log.d("GO.Trace", "IAB: Product id: " + productDetail.getProductId() +
                " name: " + productDetail.getName() +
                " type: " + productDetail.getProductType() +
                " desc: " + productDetail.getDescription() +
                " title: " + productDetail.getTitle() +
                " price: " + productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice() +
                " amount: " + productDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
    }

    /**
     * Connects asynchronously. On setup success it resets the retry count, notifies native code
     * and queries every sku as an in-app product; a successful query replaces the product map and
     * passes the list to native code. A failed setup, a failed query or a service disconnect each
     * schedule a retry with the same sku list.
     */
    private void startBillingConnection(ArrayList<String> skus) {
        Log.d("GO.Trace", "IAB connecting");
        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("GO.Trace", "IAB: onBillingSetupFinished");
                    retryCount = 0;
                    onConnectIAP();
                    List<QueryProductDetailsParams.Product> queryList = new ArrayList<>();
                    for (String sku : skus) {
                        queryList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                    }
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(queryList)
                            .build();
                    Log.d("GO.Trace", "IAB: queryingProductDetail");
                    m_billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<ProductDetails> productDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d("GO.Trace", "IAB onBillingSetupFinished");
                                // A new map per query so products missing from this answer drop
                                // out; a product id appearing twice keeps the last entry.
                                products = new HashMap<>();
                                for (ProductDetails productDetail : productDetailsList) {
                                    printProductDetails(productDetail);
                                    products.put(productDetail.getProductId(), productDetail);
                                }
                                Log.d("GO.Trace", "IAB: received product list: " + products.size() + " items.");
                                onProductsUpdated(productDetailsList);
                                retryCount = 0;
                            } else {
                                Log.e("GO.Trace", "IAB: Failed to query product details: " + billingResult.getDebugMessage());
                                delayedConnectBilling(skus);
                            }
                        }
                    });
                } else {
                    Log.d("GO.Trace", "IAB onBillingSetupFinished failed: " + result.getDebugMessage());
                    delayedConnectBilling(skus);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the map makes isIAPReady report false until a reconnect has loaded the
                // products again.
                products = null;
                Log.d("GO.Trace", "IAB onBillingServiceDisconnected");
                delayedConnectBilling(skus);
            }
        });
    }

    /**
     * Retry n waits n seconds: the first failure retries after 1 s, the second after 2 s, the
     * third after 3 s. At 3 each further call only logs; after disconnectIAP raises the count to 4
     * the call does nothing. Each retry gets a new one-thread scheduler and runs
     * startBillingConnection on that thread.
     */
    public void delayedConnectBilling(ArrayList<String> skus) {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.schedule(() -> startBillingConnection(skus), retryCount, TimeUnit.SECONDS);
        } else if (retryCount == MAX_RETRY_COUNT) {
            Log.e("BillingClient", "Failed to connect to Google Play after " + MAX_RETRY_COUNT + " attempts.");
        }
    }

    /**
     * Starts a fresh connection cycle with a full retry budget and no products. Returns null;
     * failures surface only through the log and retries.
     */
    public String connectIAP(ArrayList<String> skus)
    {
        retryCount = 0;
        products = null;
        startBillingConnection(skus);
        return null;
    }

    /**
     * The retry count is raised past the limit before ending the connection, so failure callbacks
     * from here on schedule no reconnect. Needs a non-null billing client.
     */
    public void disconnectIAP()
    {
        retryCount = MAX_RETRY_COUNT + 1;
        m_billingClient.endConnection();
        products = null;
        onDisconnectIAP();
    }

    /**
     * Product of the last billing flow that launched successfully; ProcessPurchases uses it to
     * name the product when a cancel or error arrives without a purchase list.
     */
    private ProductDetails m_lastBuy;

    /**
     * Launches the purchase screen and returns null on success or the billing debug message on
     * failure; the outcome arrives later through ProcessPurchases. Needs the product map from a
     * successful details query; an unknown sku returns an error text without launching.
     */
    public String buy(String sku)
    {
        // Cleared first so a failed launch leaves no product for a later cancel or error report.
        m_lastBuy = null;
        Log.d("GO.Trace", "IAB buying " + sku);
        ProductDetails productDetails = products.get(sku);
        if (productDetails == null) {
            return "IAB: " + sku + " does not exist";
        }
        printProductDetails(productDetails);

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

        BillingResult billingResult = m_billingClient.launchBillingFlow(this, billingFlowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            m_lastBuy = productDetails;
            Log.d("GO.Trace", "IAB launchBillingFlow");
            return null;
        } else {
            Log.d("GO.Trace", "IAB launchBillingFlow failed: " + billingResult.getDebugMessage());
            return billingResult.getDebugMessage();
        }
    }

    /**
     * Handles results from the buy flow and from restorePurchases. Success hands each purchase to
     * handlePurchase, which reports code 0 only once consume or acknowledge completes. Cancel
     * reports code 1 and other failures code 2, per purchase when a list is given, else for
     * m_lastBuy. Only the first product of each purchase is reported.
     */
    private void ProcessPurchases(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.d("GO.Trace", "IAB Succeeded");
            for(Purchase purchase : purchases)
                handlePurchase(purchase);

        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("GO.Trace", "User canceled IAB");
            if (purchases != null) {
                for(Purchase purchase : purchases) {
                    onBought(purchase.getOrderId(), purchase.getProducts().get(0), 1, "RESULT_CANCELED");
                }
            } else if(m_lastBuy != null) {
                onBought("", m_lastBuy.getProductId(), 1, "RESULT_CANCELED");
            }
        } else {
            Log.d("GO.Trace", "IAB Failed : " + billingResult.toString());
            if (purchases != null) {
                for(Purchase purchase : purchases) {
                    onBought(purchase.getOrderId(), purchase.getProducts().get(0), 2/*<-Error*/, null);
                }
            } else if(m_lastBuy != null) {
                onBought("", m_lastBuy.getProductId(), 2/*<-Error*/, null);
            }
        }
    }

    /**
     * Does nothing; purchases are completed in handlePurchase by consuming or acknowledging them.
     */
    public void finishPurchase(String sku)
    {
    }

    /**
     * Blocks the caller on a one-count latch until the purchase query answers. The answer has to
     * arrive on another thread than the caller, since the caller waits right after issuing the
     * query. True only when a purchase whose first product equals sku is PURCHASED and
     * acknowledged; a failed query or an interrupt yields false unless a match was already found.
     */
    public boolean isBought(String sku)
    {
        AtomicBoolean ret = new AtomicBoolean(false);
        CountDownLatch lock = new CountDownLatch(1);
        m_billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for(Purchase purchase : list) {
                        if (purchase.getProducts().get(0).equals(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                            Log.d("GO.Trace", "IAB: " + sku + " is bought.");
                            ret.set(true);
                            break;
                        }
                    }
                } else {
                    Log.d("GO.Trace", "IAB: onQueryPurchasesResponse failed: " + billingResult.getDebugMessage());
                }
                lock.countDown();
            }
        });
        try {
            lock.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret.get();
    }

    /**
     * Completes a purchase in PURCHASED state; any other state, such as pending, is only logged.
     * An already acknowledged purchase returns without a report. Otherwise the native answer for
     * the first product chooses consume or acknowledge, and onBought with code 0 follows only when
     * that call succeeds; a failure is only logged and the purchase stays unacknowledged, so
     * restorePurchases can pick it up later.
     */
    void handlePurchase(final Purchase purchase)
    {
        Log.d("GO.Trace", "IAB handlePurchase: " + purchase.toString());
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.isAcknowledged()) {
                Log.d("GO.Trace", "IAB: Purchase is already acknowleged");
                return;
            }

            boolean isConsumable = isConsumable(purchase.getProducts().get(0));
            Log.d("GO.Trace", "IAB: Purchase is consumable: " + isConsumable);
            if(isConsumable){
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("GO.Trace", "IAB: Purchase consumed");
                            onBought(purchase.getOrderId(), purchase.getProducts().get(0), 0, null);
                        } else {
                            Log.d("GO.Trace", "IAB: Purchase consume failed: " + billingResult.getDebugMessage());
                        }
                    }
                };

                m_billingClient.consumeAsync(consumeParams, listener);
            } else if(!purchase.isAcknowledged()){
                Log.d("GO.Trace", "IAB: Purchase is being acknowledged");
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("GO.Trace", "IAB: Purchase has been acknowledged");
                            onBought(purchase.getOrderId(), purchase.getProducts().get(0), 0, null);
                        } else {
                            Log.d("GO.Trace", "IAB: Purchase acknowledge failed: " + billingResult.getDebugMessage());
                        }
                    }
                });
            } else {
                Log.d("GO.Trace", "IAB: Purchase already acknowledged");
            }
        } else {
            Log.d("GO.Trace", "IAB: Receiving purchase:" + purchase.getPurchaseState());
        }
    }

    // For one-time products
    public String restorePurchases() {
        // Queries owned in-app purchases and feeds them to ProcessPurchases as a success, so
        // unacknowledged ones get consumed or acknowledged and reported while acknowledged ones
        // are skipped. The method returns null right away; results come through onBought.
        PurchasesResponseListener onBillingClientReady = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    Log.d("GO.Trace", "IAB: restorePurchases succeed");
                    ProcessPurchases(billingResult, list);
                } else {
                    Log.d("GO.Trace", "IAB: restorePurchases failed: " + billingResult.getDebugMessage());
                }
            }
        };
        m_billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), onBillingClientReady);
        return null;
    }

    /**
     * Returns true when a resolution screen was started, whose result reaches onActivityResult
     * under requestCode. If the intent cannot be sent it reconnects and returns false. Without a
     * resolution, the service's error string goes to onGPGError and false is returned.
     */
    public boolean resolveConnectionFailure(ConnectionResult result, int requestCode) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                m_gameAPI.connect();
                return false;
            }
        } else {
            int errorCode = result.getErrorCode();
            onGPGError(GoogleApiAvailability.getInstance().getErrorString(errorCode));
            return false;
        }
    }

    public boolean isGPGAvailable() {
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return availability == ConnectionResult.SUCCESS;
    }

    /**
     * Checks for null because onDestroy clears the client.
     */
    public boolean isGPGReady() {
        return m_gameAPI != null && m_gameAPI.isConnected();
    }

    /**
     * Skips the call while connected or connecting, so repeated calls do not start a second
     * attempt; needs the client built in onCreate and not yet cleared by onDestroy.
     */
    public void connectGPG() {
        if (!m_gameAPI.isConnected() && !m_gameAPI.isConnecting()) {
            Log.d("GO.Trace", "Connecting GPG");
            m_gameAPI.connect();
        }
    }

    /**
     * Signs the player out instead of only disconnecting; onDisconnectGPG is sent only when the
     * client was connected.
     */
    public void disconnectGPG() {
        if(m_gameAPI.isConnected()) {
            Games.signOut(m_gameAPI);
            onDisconnectGPG();
        }
    }

    /**
     * Makes two chained loads and sends one combined result. The current player's score, if any,
     * comes first, then the top scores, so the player can appear twice. Timestamps are divided by
     * 1000: 5999 ms becomes "5". Does nothing while disconnected.
     */
    public void refreshLeaderboardScores(String id, int span, int collection, int maxResult) {
        if(m_gameAPI.isConnected()) {
            final ArrayList<String> players = new ArrayList<>();
            final ArrayList<String> scores = new ArrayList<>();
            final ArrayList<String> times = new ArrayList<>();
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(m_gameAPI, id, span, collection).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                    LeaderboardScore score = loadPlayerScoreResult.getScore();
                    if(score != null) {
                        Log.d("GO.Trace", "Score of: " + score.getScoreHolderDisplayName() + " - " + score.getRawScore());
                        players.add(score.getScoreHolderDisplayName());
                        scores.add(String.valueOf(score.getRawScore()));
                        times.add(String.valueOf(score.getTimestampMillis() / 1000));
                    }

                    Games.Leaderboards.loadTopScores(m_gameAPI, id, span, collection, maxResult).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {
                            LeaderboardScoreBuffer buffer = loadScoresResult.getScores();
                            int n = buffer.getCount();
                            for(int i = 0; i < n; ++i) {
                                LeaderboardScore currScore = buffer.get(i);
                                players.add(currScore.getScoreHolderDisplayName());
                                scores.add(String.valueOf(currScore.getRawScore()));
                                times.add(String.valueOf(currScore.getTimestampMillis() / 1000));
                            }

                            buffer.release();
                            onLeaderboardScores(id, players, scores, times);
                        }
                    });
                }
            });
        }
    }

    /**
     * Submits without waiting for or reporting a result; skipped while disconnected.
     */
    public void submitScore(String id, long score) {
        if(m_gameAPI.isConnected()) {
            Log.d("GO.Trace", "Submit score for " + id + ": " + score);
            Games.Leaderboards.submitScore(m_gameAPI, id, score);
        }
    }

    /**
     * newVal is a target fraction of the total for incremental achievements. With total 10 and
     * current 3 (0.3), newVal 0.75 gives d 0.45 and round(4.5) = 5 steps, leaving current at 8. A
     * newVal below the current fraction clamps d to 0. Achievements stored with total 0 unlock
     * when newVal exceeds both 0 and the last stored value. The id must be in m_steps, which
     * onConnected fills.
     */
    public void updateAchievement(String id, double newVal) {
        if(m_gameAPI.isConnected()) {
            dVec2 currSteps = m_steps.get(id);
            if (currSteps.y > 0.0) {
                double d = (newVal - currSteps.x / currSteps.y);
                if(d < 0.0)
                    d = 0.0;
                int steps = (int)Math.round(currSteps.y * d);
                currSteps.x += steps;
                Games.Achievements.increment(m_gameAPI, id, steps);
            } else if(newVal > currSteps.y && newVal > currSteps.x) {
                currSteps.x = newVal;
                Games.Achievements.unlock(m_gameAPI, id);
            }
        }
    }

    /**
     * Native code is told the overlay opens before it launches; onActivityResult sends onHideGPG
     * when it closes.
     */
    public void showAchievements() {
        if(m_gameAPI.isConnected()) {
            onShowGPG();
            startActivityForResult(Games.Achievements.getAchievementsIntent(m_gameAPI), achievementRequestCode);
        }
    }

    public void showLeaderboards() {
        if(m_gameAPI.isConnected()) {
            onShowGPG();
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_gameAPI), leaderboardRequestCode);
        }
    }

    /**
     * m_analytics is set only for the "Firebase" provider; firebaseInit makes FirebaseApp
     * initialize once, shared by analytics and remote config.
     */
    private FirebaseAnalytics m_analytics;
    boolean firebaseInit = false;
    /**
     * Any provider triggers the one-time Firebase initialization, but only "Firebase" gets an
     * analytics instance; provider must be non-null.
     */
    public void connectAnalytics(String provider, String analyticsID) {
        if(!firebaseInit) {
            firebaseInit = true;
            FirebaseApp.initializeApp(this);
        }
        if(provider.equals("Firebase")) {
            m_analytics = FirebaseAnalytics.getInstance(this);
            Log.d("GO.Trace", "Connected to FirebaseAnalytics");
        }
    }

    public void disconnectAnalytics(String provider) {
        if(provider.equals("Firebase")) {
            m_analytics = null;
            Log.d("GO.Trace", "Disconnected FirebaseAnalytics");
        }
    }

    /**
     * Sends one event carrying a single string parameter. For "Firebase", connectAnalytics has to
     * have run first, since m_analytics is used without a check.
     */
    public void logEvent(String provider, String event, String param, String data) {
        if(provider.equals("Firebase")) {
            Bundle log = new Bundle();
            log.putString(param, data);
            Log.d("GO.Trace", "Sending event through FirebaseAnalytics: " + event + " param:" + param + " value:" + data);
            m_analytics.logEvent(event, log);
        }
    }

    private FirebaseRemoteConfig m_remoteConfig;
    /**
     * Initializes Firebase if needed and fetches at once; onRemoteConfigLoad follows a successful
     * fetch.
     */
    public void connectRemoteConfig() {
        if(!firebaseInit) {
            firebaseInit = true;
            FirebaseApp.initializeApp(this);
        }

        m_remoteConfig = FirebaseRemoteConfig.getInstance();
        fetch();
    }

    public void disconnectRemoteConfig() {
        m_remoteConfig = null;
    }

    /**
     * Fetches with a minimum interval of 3600 s, so cached values younger than an hour are used
     * instead of a network fetch. On success the values are activated and native code is told; a
     * failure is only logged. The listener is tied to this activity.
     */
    private void fetch() {
        m_remoteConfig.fetch(3600).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    Log.d("GO.Trace", "Fetch Remote Config Succeeded");
                    m_remoteConfig.activate();
                    onRemoteConfigLoad();
                } else {
                    Log.d("GO.Trace", "Failed to fetch Remote Config.");
                }
            }
        });
    }

    public void refreshRemoteConfig()  {
        if(m_remoteConfig != null)
            fetch();
    }

    /**
     * Returns null after disconnectRemoteConfig or before connectRemoteConfig.
     */
    public String getParameter(String param) {
        return m_remoteConfig != null ? m_remoteConfig.getString(param) : null;
    }

    /**
     * Renames whichever thread makes the call.
     */
    public void SetThreadName(String name) {
        Thread.currentThread().setName(name);
    }

    public boolean isDebugging() {
        return Debug.isDebuggerConnected();
    }

    public int getppid() {
        return Os.getppid();
    }

    /**
     * Runs on the UI thread. From Android M, styles 0 and 1 clear the light status and navigation
     * bar flags, while style 2 replaces all visibility flags with just the two light flags,
     * dropping the immersive flags until hideSystemUI runs again. Before M, bar colors are set
     * instead. Other values change nothing.
     */
    public void SetStatusBarStyle(final int style) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (style == 0 || style == 1) {
                        getWindow().getDecorView().setSystemUiVisibility(
                            getWindow().getDecorView().getSystemUiVisibility() &
                                ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        );
                    } else if (style == 2) {

                        getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        );
                    }
                } else {
                    if (style == 0 || style == 1) {
                        getWindow().setStatusBarColor(Color.WHITE);
                        getWindow().setNavigationBarColor(Color.WHITE);
                    } else if (style == 2) {
                        getWindow().setStatusBarColor(Color.BLACK);
                        getWindow().setNavigationBarColor(Color.BLACK);
                    }
                }
            }
        });
    }

    /**
     * Exactly transparent counts as bright; for other colors alpha is ignored and only the
     * weighted RGB brightness counts.
     */
    private static boolean isBrightColor(int color) {
        if(Color.TRANSPARENT==color)
            return true;

        boolean rtnValue = false;

        int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };

        // Counting the perceptive luminance - human eye favors green color
        double luminance = (rgb[0] * rgb[0] * 0.241 + rgb[1] * rgb[1] * 0.691 + rgb[2] * rgb[2] * 0.068);
        // White gives sqrt(255² × 1.0) = 255, bright; pure green gives sqrt(65025 × 0.691) ≈ 212,
        // bright; pure red gives about 125, dark.
        if (Math.sqrt(luminance) >= 200)
            rtnValue = true;

        return rtnValue;
    }

    /**
     * Runs on the UI thread. Showing creates the spinner once at x, y from the top-left of the
     * main layout; a bright color selects the inverse style. A show while one is displayed neither
     * moves nor recolors it. Hiding drops both spinner and window so the next show rebuilds them.
     */
    public void showBusy(final boolean show, final int x, final int y, final int color)
    {
        final GOActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show) {
                    if(m_busyWindow == null) {
                        if (isBrightColor(color))
                            m_busy = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallInverse);
                        else
                            m_busy = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
                        m_busy.setVisibility(View.VISIBLE);
                        m_busyWindow = new PopupWindow(m_busy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        m_busyWindow.showAtLocation(m_mainLayout, Gravity.TOP | Gravity.START, x, y);
                        m_busyWindow.update();
                    }
                } else {
                    if (m_busy != null) {
                        m_busy.setVisibility(View.INVISIBLE);
                        m_busy = null;
                    }
                    if (m_busyWindow != null && m_busyWindow.isShowing()) {
                        m_busyWindow.dismiss();
                        m_busyWindow = null;
                    }
                }
            }
        });
    }

    /**
     * Toast fallback for a bare message; returns 0 at once without waiting.
     */
    private int alert(final String message)
    {
        final GOActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
        return 0;
    }

    /**
     * Shows a dialog and blocks the caller until a button is pressed, returning 0 for yes, 1 for
     * no and 2 for the third button. With only a message it falls back to a toast. The caller must
     * be off the UI thread, because the wait would stop that thread from delivering the click.
     */
    public int alert(final String title, final String message, final String yes, final String no, final String toBlock)
    {
        if(title == null && yes == null && no == null && toBlock == null)
            return alert(message);

        // Reset before posting so the wait loop below sees -1 until a button handler stores its
        // result.
        m_retCode = -1;
        final GOActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_retCode = 0;
                        synchronized (m_lock) { m_lock.notify(); }
                        dialog.cancel();
                    }
                });
                if(no != null) {
                    builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            m_retCode = 1;
                            synchronized (m_lock) {
                                m_lock.notify();
                            }
                            dialog.cancel();
                        }
                    });
                }
                if(toBlock != null) {
                    builder.setNeutralButton(toBlock, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            m_retCode = 2;
                            synchronized (m_lock) {
                                m_lock.notify();
                            }
                            dialog.cancel();
                        }
                    });
                }

                AlertDialog alert = builder.create();
                // Only the buttons can close the dialog, so the waiting caller always gets a result.
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);

                alert.show();
            }
        });

        // Waits under the monitor and rechecks after each wake-up. On interrupt it returns the
        // last available choice: 2 if a third button exists, else 1 if a no button exists, else 0.
        try {
            synchronized(m_lock) {
                while(m_retCode < 0)
                    m_lock.wait();
                return m_retCode;
            }
        } catch (InterruptedException e) {
            if(toBlock != null)
                return 2;
            if(no != null)
                return 1;
            return 0;
        }
    }

    /**
     * Builds the notification and fires it after seconds; with repeat it recurs at the same
     * interval.
     */
    public void scheduleNotification(String title, String message, int seconds, boolean repeat) {
        scheduleNotification(getNotification(title, message), seconds, repeat);
    }

    /**
     * Matches the scheduled alarm by action, receiver class and request code 0; extras take no
     * part in matching, so whatever notification was scheduled is cancelled.
     */
    public void cancelNotifications() {
        Intent notificationIntent = new Intent(NOTIFICATION_ACTION);
        notificationIntent.setClass(this, NotificationAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Log.d("GO.Trace", "Canceled Notification.");
    }

    /**
     * Every schedule uses the same intent and request code 0, so scheduling again replaces the
     * earlier alarm and at most one is pending.
     */
    private void scheduleNotification(Notification notification, int seconds, boolean repeat) {
        Intent notificationIntent = new Intent(NOTIFICATION_ACTION);
        notificationIntent.setClass(this, NotificationAlarmReceiver.class);
        notificationIntent.putExtra(NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 3600 s gives 3,600,000 ms. The product is an int, so delays above 2,147,483 s overflow
        // and go negative.
        int triggerMs = seconds * 1000;
        long futureInMs = SystemClock.elapsedRealtime() + triggerMs;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Elapsed realtime keeps counting while the device sleeps, and the wakeup type wakes it to
        // deliver; the repeating form is inexact, so the system may shift delivery.
        if(repeat)
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMs, triggerMs, pendingIntent);
        else
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMs, pendingIntent);
        Log.d("GO.Trace", "Scheduled Notification. Till: " + futureInMs + " interval:" + triggerMs);
    }

    /**
     * A labelRes of 0 means the label was given as literal text, held in nonLocalizedLabel.
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);
    }

    /**
     * The action and the extra key are shared by scheduling, cancelling and the receiver; the
     * action must match for cancelNotifications to find the alarm.
     */
    static final String NOTIFICATION_ACTION = "com.telrilor.Notification";
    static final String NOTIFICATION = "notification";

    private String getNotificationChannel() {
        return m_packageName + "_channel";
    }

    /**
     * On Android O and later, creates or updates a high-importance channel on each call. Tapping
     * the notification brings the existing GOActivity to the front. An empty or null title falls
     * back to the app name.
     */
    private Notification getNotification(String title, String message)  {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getNotificationChannel(), getApplicationName(), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getApplicationName() + "'s Notification Channel");
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.enableVibration(true);

            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, GOActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, getNotificationChannel());
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        if(title != null && title.length() > 0)
            builder.setContentTitle(title);
        else
            builder.setContentTitle(getApplicationName());
        builder.setContentText(message);
        builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Static so the system can create it without an activity instance; posting with id 0 makes
     * each new notification replace the one shown.
     */
    public static class NotificationAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(0, notification);
            Log.d("GO.Trace", "Received Notification: " + notification);
        }
    }

    /**
     * Returns the first launcher activity of this package, compared case-insensitively, or null
     * when none matches.
     */
    private String getLauncherClassName() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for(ResolveInfo resolveInfo : resolveInfos) {
            if(resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(getPackageName()))
                return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Estimates the text block size: the width of the longest line, chosen by character count with
     * the first one kept on ties, and the height as the tallest of three line-height measures
     * times the line count. "ab\ncdef" gives the width of "cdef" and twice one line's height.
     * Empty text leaves no longest line and returns an empty rect.
     */
    private Rect getTextBounds(String text, TextView view) {
        String longestLine = null;
        String [] lines = text.split("\n");
        int lineCount = lines.length;
        int len = 0;
        for (String line : lines) {
            if (line.length() > len) {
                len = line.length();
                longestLine = line;
            }
        }
        Rect bounds = new Rect();
        if(longestLine != null) {
            TextPaint textPaint = view.getPaint();
            int textWidth = (int) textPaint.measureText(longestLine);
            StaticLayout sl = new StaticLayout(longestLine, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            int staticLayoutHeight = sl.getHeight();
            int staticLayoutLineHeight = sl.getLineDescent(0) - sl.getLineAscent(0) ;
            textPaint.getTextBounds(longestLine, 0, longestLine.length(), bounds);
            int textRectHeight = bounds.height();
            int lineHeight = Math.max(staticLayoutHeight, staticLayoutLineHeight);
            int textHeight = Math.max(lineHeight, textRectHeight);
            bounds.set(0, 0, textWidth, textHeight * lineCount);
        }
        return bounds;
    }

    /**
     * The UI thread lays out a hidden TextView in a popup at 0, 0 and hands back its drawing
     * cache. The caller polls under m_lock every 100 ms until the bitmap appears. A fontStyle of
     * -1 loads fontName as a font file, otherwise it is a family name with that style, and flags
     * set the gravity.
     */
    public Bitmap renderText(final String text, final int w, final int h, final float fontSize, final int color, final int flags, final String fontName, final int fontStyle, final boolean underlined, final boolean striked, final boolean wrap) throws InterruptedException {
        final GOActivity activity = this;
        m_textBitmap = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_text == null) {
                    m_text = new TextView(activity);
                    m_textWindow = new PopupWindow(m_text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_textWindow.showAtLocation(m_mainLayout, Gravity.TOP | Gravity.START, 0, 0);
                    m_textWindow.update();
                }
                m_text.setVisibility(View.VISIBLE);

                Typeface typeface = fontStyle == -1 ? Typeface.createFromFile(fontName) : Typeface.create(fontName, fontStyle);
                m_text.setPadding(0, 0, 0, 0);
                m_text.setTypeface(typeface);
                m_text.setText(text);
                m_text.setTextColor(color);
                m_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                m_text.setHorizontallyScrolling(!wrap);
                m_text.setGravity(flags);
                int paintFlags = m_text.getPaintFlags();
                if(underlined)
                    paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
                else
                    paintFlags &= ~(Paint.UNDERLINE_TEXT_FLAG);
                if(striked)
                    paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
                else
                    paintFlags &= ~(Paint.STRIKE_THRU_TEXT_FLAG);
                m_text.setPaintFlags(paintFlags);

                // With w and h both set, the box is exactly w × h. Otherwise the estimate fills
                // the gaps: text measuring 300 × 40 with w 100 and h 0 gets width 100 and height
                // 40 × ceil(300/100) = 120, one line height per wrapped line; with w 0 the natural
                // width is used.
                if(w == 0 || h == 0) {
                    Rect bounds = getTextBounds(text, m_text);
                    int width = bounds.width();
                    int height = bounds.height();

                    if (w != 0) {
                        if(h == 0)
                            height *= (int)Math.ceil((double)width / w);
                        if(width < w)
                            m_text.setWidth(width);
                        else
                            m_text.setWidth(w);
                    } else {
                        m_text.setWidth(width);
                    }

                    if(h != 0)
                        m_text.setHeight(h);
                    else
                        m_text.setHeight(height);
                } else {
                    m_text.setWidth(w);
                    m_text.setHeight(h);
                }

                // Measuring unconstrained then laying out at the measured size lets the fixed
                // width and height set above decide the bitmap size; the view is hidden again
                // after the cache is built.
                m_text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = m_text.getMeasuredWidth();
                int height = m_text.getMeasuredHeight();
                m_text.layout(0, 0, width, height);
                m_text.buildDrawingCache();
                m_text.setVisibility(View.INVISIBLE);

                // Stored under the monitor so the waiting caller sees it; the caller's timed wait
                // also covers a notify that arrives before it starts waiting.
                synchronized (m_lock) {
                    m_textBitmap = m_text.getDrawingCache();
                    m_lock.notify();
                }
            }
        });
        synchronized (m_lock) {
            while(m_textBitmap == null)
                m_lock.wait(100);
        }
        return m_textBitmap;
    }

    /**
     * Runs on the UI thread. The edit box is created once and reused; each call sets its text,
     * size, font, colors and input type, then shows it in a new focusable popup at posX, posY.
     * Losing focus reports the keyboard as hidden with height 0 and restores immersive mode.
     */
    public void showTextBox(final String content,
                            final int posX, final int posY, final int width, final int height,
                            final int fontSize, final int foreColor, final int backColor,
                            final String fontName, final int fontStyle,
                            final boolean underlined, final boolean striked,
                            final boolean multiline,
                            final int usageFlags,
                            final int flags) throws InterruptedException {
        final GOActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_textInput == null) {
                    m_textInput = new GOEditText(activity);
                    m_textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                   m_kbHeight = 0;
                                   onKeyboardHiding(m_kbHeight);
                                   hideSystemUI();
                               }
                            }
                    });
                }

                m_textInput.setText(content);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                m_textInput.setLayoutParams(layoutParams);
                m_textInput.setPadding(0, 0, 0, 0);
                m_textInput.setGravity(flags);
                m_textInput.setSingleLine(!multiline);
                m_textInput.setCursorVisible(true);
                m_textInput.setTextIsSelectable(true);
                m_textInput.setVisibility(View.VISIBLE);
                m_textInput.setFocusable(true);
                m_textInput.setFocusableInTouchMode(true);
                Typeface typeface = fontStyle == -1 ? Typeface.createFromFile(fontName) : Typeface.create(fontName, fontStyle);
                m_textInput.setTypeface(typeface);
                m_textInput.setTextColor(foreColor);
                m_textInput.setBackgroundColor(backColor);
                m_textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                m_textInput.setHorizontallyScrolling(true);
                int paintFlags = m_textInput.getPaintFlags();
                if(underlined)
                    paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
                else
                    paintFlags &= ~(Paint.UNDERLINE_TEXT_FLAG);
                if(striked)
                    paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
                else
                    paintFlags &= ~(Paint.STRIKE_THRU_TEXT_FLAG);
                m_textInput.setPaintFlags(paintFlags);

                if(multiline) {
                    m_textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else {
                    // Ignored for multiline boxes. 0 text, 1 decimal number, 2 phone, 3 URI, 4
                    // email, 5 email with username autofill, 6 password, 7 integer; any other
                    // value leaves the input type from the previous call.
                    switch(usageFlags) {
                        case 0:
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                            break;
                        case 1:
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                            break;
                        case 2:
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                            break;
                        case 3:
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
                            break;
                        case 4:
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            break;
                        case 5: {
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                m_textInput.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
                            break;
                        }
                        case 6: {
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                m_textInput.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
                            break;
                        }
                        case 7:
                            m_textInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                            break;
                    }
                }

                // A focusable popup so the edit box can take key input and the keyboard; its
                // background matches backColor.
                m_inputWindow = new PopupWindow(m_textInput, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                m_inputWindow.setBackgroundDrawable(new ColorDrawable(backColor));
                m_inputWindow.showAtLocation(m_mainLayout, Gravity.TOP | Gravity.START, posX, posY);
                m_inputWindow.setFocusable(true);

                // The size is written again once the popup is shown.
                m_textInput.getLayoutParams().height = height;
                m_textInput.getLayoutParams().width = width;
                m_textInput.requestFocus();
            }
        });
    }

    /**
     * Hides the keyboard, clears and hides the edit box, and dismisses the popup; the edit box is
     * kept for the next showTextBox.
     */
    public void hideTextBox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_textInput != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(m_textInput.getWindowToken(), 0);
                    m_textInput.setVisibility(View.INVISIBLE);
                    m_textInput.setText(null);
                }
                if (m_inputWindow != null && m_inputWindow.isShowing()) {
                    m_inputWindow.dismiss();
                    m_inputWindow = null;
                }

            }
        });
    }

    /**
     * Acts only while the box is shown and visible; moves the popup to x, y and writes the new
     * size into the edit box's layout params, which the WRAP_CONTENT popup follows.
     */
    public void resizeTextBox(final int x, final int y, final int w, final int h) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_inputWindow != null && m_textInput != null && m_inputWindow.isShowing() && m_textInput.getVisibility() == View.VISIBLE) {
                    m_inputWindow.update(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_textInput.getLayoutParams().height = h;
                    m_textInput.getLayoutParams().width = w;
                }
             }
        });
    }

    /**
     * Same hand-off as renderText: the UI thread reads the box under m_lock while the caller polls
     * every 100 ms; with no box it returns an empty string.
     */
    public String getText() throws InterruptedException {
        m_currText = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (m_lock) {
                    m_currText = m_textInput != null ? m_textInput.getText().toString() : "";
                    m_lock.notify();
                }
            }
        });
        synchronized (m_lock) {
            while(m_currText == null)
                m_lock.wait(100);
        }
        return m_currText;
    }

    /**
     * Device-wide total RAM in bytes.
     */
    public long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Device-wide available RAM in bytes.
     */
    public long getFreeMemory() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Private dirty memory of this process comes in kilobytes and is multiplied by 1024: 51200 KB
     * gives 52,428,800 bytes. The product is an int, so values above 2,097,151 KB overflow before
     * widening to long.
     */
    public long getUsedMemory() {
        int[] pids = { android.os.Process.myPid() };
        ActivityManager activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
        Debug.MemoryInfo myMemory = activityManager.getProcessMemoryInfo(pids)[0];
        return myMemory.getTotalPrivateDirty() * 1024;
    }

    /**
     * An empty product list from the query counts as not ready.
     */
    public boolean isIAPReady() {
        return products != null && !products.isEmpty();
    }

    /**
     * On gaining window focus the box asks for the soft keyboard. The request is posted twice, so
     * it runs two message-queue passes after the focus change instead of inside the callback; the
     * result is only logged.
     */
    public class GOEditText extends EditText {
        public GOEditText(Context context) {
            super(context);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            if (hasWindowFocus && m_textInput != null) {
                m_textInput.post(new Runnable() {
                    @Override
                    public void run() {
                        m_textInput.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if(imm != null) {
                                    boolean result = imm.showSoftInput(m_textInput, InputMethodManager.SHOW_IMPLICIT);
                                    Log.d("GO.Trace", "Show IME result: " + result);
                                }

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * m_currentState follows the last lifecycle event of any activity in the app; m_stateFlag
     * starts at background so the first start reports foreground.
     */
    private int m_currentState = STATE_UNKNOWN;
    private int m_stateFlag = FLAG_STATE_BACKGROUND;


    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("GO.Trace", activity.getPackageName() + " - Created");
    }

    /**
     * Reports foreground only when coming from unknown or stopped and background was the last
     * report. After a background report from onActivityStopped or onTrimMemory, the next start
     * reports foreground again; a stop that reported nothing leads to no foreground report.
     */
    @Override public void onActivityStarted(Activity activity) {
        if((m_currentState == STATE_UNKNOWN || m_currentState == STATE_STOPPED)
                && m_stateFlag == FLAG_STATE_BACKGROUND) {
            Log.d("GO.Trace", activity.getPackageName() + "." + activity.getLocalClassName() + " - Entering foreground");
            didEnterForeground();
            m_stateFlag = FLAG_STATE_FOREGROUND;
        }
        m_currentState = STATE_STARTED;
    }

    @Override public void onActivityResumed(Activity activity) {
        m_currentState = STATE_RESUMED;
        Log.d("GO.Trace", activity.getPackageName() + "." + activity.getLocalClassName() + " - Resumed");
    }

    @Override public void onActivityPaused(Activity activity) {
        m_currentState = STATE_PAUSED;
        Log.d("GO.Trace", activity.getPackageName() + "." + activity.getLocalClassName() + " - Paused");
    }

    /**
     * Reports background here only when the screen is not interactive, such as when locked or off;
     * a stop with the screen on is left to onTrimMemory.
     */
    @Override public void onActivityStopped(Activity activity) {
        m_currentState = STATE_STOPPED;
        Log.d("GO.Trace", activity.getPackageName() + "." + activity.getLocalClassName() + " - Stopped");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isLocked = !powerManager.isInteractive();
        Log.d("GO.Trace", activity.getPackageName() + "." + activity.getLocalClassName() + " - Locked(by PowerManager):" + isLocked);
        if(isLocked && m_stateFlag == FLAG_STATE_FOREGROUND) {
            didEnterBackground();
            Log.d("GO.Trace", "Entering background");
            m_stateFlag = FLAG_STATE_BACKGROUND;
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
        m_currentState = STATE_DESTROYED;
        Log.d("GO.Trace", activity.getPackageName() + "." + activity.getLocalClassName() + " - Destroying");
    }


    /**
     * Levels from TRIM_MEMORY_UI_HIDDEN upward arrive once the app's UI is hidden. When stopped
     * and still flagged foreground, background is reported once. When destroyed, the flag is reset
     * without notifying native code.
     */
    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if(m_currentState == STATE_STOPPED && level >= TRIM_MEMORY_UI_HIDDEN) {
            if(m_stateFlag == FLAG_STATE_FOREGROUND){
                didEnterBackground();
                Log.d("GO.Trace", "Entering background");
                m_stateFlag = FLAG_STATE_BACKGROUND;
            }
        } else if(m_currentState == STATE_DESTROYED && level >= TRIM_MEMORY_UI_HIDDEN && m_stateFlag == FLAG_STATE_FOREGROUND) {
            Log.d("GO.Trace", "Destroyed");
            m_stateFlag = FLAG_STATE_BACKGROUND;
        }
    }

    /**
     * ROTATION_0 and any unrecognized value both map to 0 degrees.
     */
    private int rotationToDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90: {
                return 90;
            }
            case Surface.ROTATION_180: {
                return 180;
            }
            case Surface.ROTATION_270: {
                return 270;
            }
            default:
                return 0;
        }
    }
}
