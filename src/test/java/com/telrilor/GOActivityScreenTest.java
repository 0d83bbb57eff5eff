/*
 * Tests GOActivity's screen and system features under Robolectric: blocking alerts, the busy
 * spinner, the on-screen text box, text drawn into bitmaps, scheduled notifications, device
 * queries, lifecycle forwarding, background and foreground reports, flips on rotation and keyboard
 * height. Calls that wait for the UI run on a worker thread through start, and await finishes them
 * while idling the main looper so the UI work they wait on can run. Views the activity adds are
 * found by searching every root view held by the shadow window manager.
 */
package com.telrilor;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN;
import static android.content.DialogInterface.*;
import static android.text.InputType.*;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.*;
import android.os.*;
import android.system.Os;
import android.view.*;
import android.widget.*;

import com.telrilor.engine.Engine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class GOActivityScreenTest {
    ActivityController<GOActivity> c;
    GOActivity a;

    @Before
    public void setUp() {
        c = Robolectric.buildActivity(GOActivity.class).setup();
        a = c.get();
        Engine.reset();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static <T> FutureTask<T> start(Callable<T> job) { FutureTask<T> f = new FutureTask<>(job); new Thread(f).start(); return f; }

    static <T> T await(FutureTask<T> f) throws Exception {
        // Idles the main looper until the task is done or about 10 seconds pass. get with a zero
        // timeout then throws TimeoutException instead of waiting if the task is still running.
        for (long end = System.currentTimeMillis() + 10000; !f.isDone() && System.currentTimeMillis() < end; ) idle();
        return f.get(0, TimeUnit.SECONDS);
    }

    <T> T find(Class<T> type) {
        // Searches each window root in turn and returns the first match; null means no view of
        // that type is showing.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            T v = find(root, type);
            if (v != null) return v;
        }
        return null;
    }

    static <T> T find(View v, Class<T> type) {
        // Depth-first: the view itself is checked before its children, and a view that is not a
        // ViewGroup ends the loop at once.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T child = find(((ViewGroup) v).getChildAt(i), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The window position set by the activity is held in the root view's
     * WindowManager.LayoutParams, so x and y are read there.
     */
    static WindowManager.LayoutParams window(View v) { return (WindowManager.LayoutParams) v.getRootView().getLayoutParams(); }

    @Test
    public void alertReturnsTheButtonPressedAndOnlyAButtonClosesIt() throws Exception {
        AlertDialog d = null;
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            // Each round starts a new alert and waits until a new dialog replaces the previous
            // one. Back does not close it, and the result is the index of the pressed button: 0
            // for positive, 1 for negative, 2 for neutral.
            FutureTask<Integer> f = start(() -> a.alert("T", "M", "Yes", "No", "Block"));
            AlertDialog prev = d;
            while ((d = ShadowAlertDialog.getLatestAlertDialog()) == prev) idle();
            d.onBackPressed();
            assertTrue(d.isShowing());
            d.getButton(buttons[i]).performClick();
            assertEquals(i, (int) await(f));
            assertFalse(d.isShowing());
        }
        assertEquals("M", shadowOf(d).getMessage());
        assertEquals("Block", d.getButton(BUTTON_NEUTRAL).getText());
    }

    @Test
    public void alertWithOnlyAMessageShowsAToast() throws Exception {
        // With no title and no buttons, alert returns 0 and shows the message as a toast, which
        // appears only after an idle.
        assertEquals(0, (int) await(start(() -> a.alert(null, "Hi", null, null, null))));
        idle();
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showBusyShowsTheSpinnerInverseOnABrightColourAndRemovesIt() {
        a.setTheme(android.R.style.Theme); // Material draws both spinner styles alike
        for (int color : new int[]{Color.WHITE, Color.BLACK}) {
            a.showBusy(true, 10, 20, color);
            ProgressBar p = find(ProgressBar.class);
            assertEquals(20, window(p).y);
            // White should get the inverse small spinner and black the normal one. The drawables
            // are compared by the resource they were created from, and the window's y of 20 comes
            // from the call.
            ProgressBar style = new ProgressBar(a, null, color == Color.WHITE ? android.R.attr.progressBarStyleSmallInverse : android.R.attr.progressBarStyleSmall);
            assertEquals(drawable(style), drawable(p));
            a.showBusy(false, 0, 0, 0);
            assertNull(find(ProgressBar.class));
        }
    }

    static int drawable(ProgressBar p) { return ((ShadowDrawable) Shadow.extract(p.getIndeterminateDrawable())).getCreatedFromResId(); }

    EditText showTextBox(boolean multiline, int usage) throws Exception {
        a.showTextBox("abc", 10, 20, 200, 50, 16, Color.BLACK, Color.WHITE, "sans-serif", 0, false, false, multiline, usage, Gravity.START);
        return find(EditText.class);
    }

    @Test
    public void textBoxShowsHoldsMovesAndHidesItsText() throws Exception {
        // getText is called off the main thread. It gives an empty string with no box showing, the
        // initial text while shown, and then whatever was typed.
        assertEquals("", await(start(a::getText)));
        EditText t = showTextBox(false, 0);
        assertEquals(20, window(t).y);
        assertEquals("abc", await(start(a::getText)));
        t.setText("typed");
        assertEquals("typed", await(start(a::getText)));
        // Moves the window to x 30 and y 40 and sizes the field to 100 by 60.
        a.resizeTextBox(30, 40, 100, 60);
        assertEquals(asList(30, 40, 100, 60), asList(window(t).x, window(t).y, t.getLayoutParams().width, t.getLayoutParams().height));
        // Losing focus reports the keyboard hiding with height 0.
        t.clearFocus();
        assertEquals(asList("GOActivity.onKeyboardHiding(0)"), Engine.journal());
        a.hideTextBox();
        assertNull(find(EditText.class));
        assertEquals("", await(start(a::getText)));
    }

    @Test
    public void textBoxInputTypeFollowsUsageAndMultiline() throws Exception {
        // The index is the usage value, and usages 4 and 5 both give email address input. Every
        // usage is single line unless multiline is set.
        int[] types = {TYPE_CLASS_TEXT, TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL, TYPE_CLASS_PHONE, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI,
                TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, TYPE_CLASS_NUMBER};
        for (int usage = 0; usage < types.length; usage++) {
            EditText t = showTextBox(false, usage);
            assertEquals(types[usage], t.getInputType());
            assertTrue(t.isSingleLine());
            a.hideTextBox();
        }
        assertFalse(showTextBox(true, 1).isSingleLine());
    }

    List<Integer> render(String text, int w, int h) throws Exception {
        return await(start(() -> {
            // Runs on a worker thread and returns only the bitmap's width and height.
            Bitmap b = a.renderText(text, w, h, 20, Color.BLACK, 0, "sans-serif", 0, false, false, true);
            return asList(b.getWidth(), b.getHeight());
        }));
    }

    @Test
    public void renderTextSizesTheBitmapAsAskedOrFromTheText() throws Exception {
        // A non-zero size is used as given, while zero width and height size the bitmap from the
        // text, so a longer line is wider. With height 0, a width of 1000 shrinks to the widest
        // line and two lines double the height. Half of one line's width, rounded up, wraps the
        // text into two lines at that width.
        assertEquals(asList(30, 40), render("Hello world", 30, 40));
        List<Integer> line = render("Hello world", 0, 0);
        assertTrue(line.get(0) > render("Hello", 0, 0).get(0));
        assertEquals(asList(line.get(0), 2 * line.get(1)), render("Hello world\nHi", 1000, 0));
        int half = (line.get(0) + 1) / 2;
        assertEquals(asList(half, 2 * line.get(1)), render("Hello world", half, 0));
    }

    String posted() {
        // Reads the notification posted with id 0 and joins its title and text as "title: text".
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(0);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationIsScheduledPostedByItsAlarmAndCancelled() {
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        // The delay is in seconds: the alarm fires at elapsed realtime plus 60000 ms and does not
        // repeat. Passing true with 30 gives a 30000 ms interval, and an empty title is replaced
        // by the application name.
        a.scheduleNotification("T", "once", 60, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(asList(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000, 0L),
                asList(alarm.getType(), alarm.getTriggerAtMs(), alarm.getIntervalMs()));
        alarms.fireAlarm(alarm);
        idle();
        assertEquals("T: once", posted());
        a.scheduleNotification("", "again", 30, true);
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(30000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        idle();
        assertEquals("Duang: again", posted());
        // Cancelling removes every scheduled alarm.
        a.cancelNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void answersDeviceQueriesAndSetsTheStatusBar() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096;
        memory.availMem = 1024;
        shadowOf(a.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(asList(4096L, 1024L), asList(a.getTotalMemory(), a.getFreeMemory()));
        assertEquals("Duang", a.getApplicationName());
        assertFalse(a.isDebugging());
        assertEquals(Os.getppid(), a.getppid());
        // SetThreadName renames the thread that calls it, checked from the worker thread itself.
        assertEquals("GLThread", await(start(() -> { a.SetThreadName("GLThread"); return Thread.currentThread().getName(); })));
        int light = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        View decor = a.getWindow().getDecorView();
        // Style 2 sets both the light status bar flag and the light navigation bar flag, and style
        // 0 clears them.
        a.SetStatusBarStyle(2);
        assertEquals(light, decor.getSystemUiVisibility() & light);
        a.SetStatusBarStyle(0);
        assertEquals(0, decor.getSystemUiVisibility() & light);
        assertSame(a.getSystemService(PowerManager.class), InteropApiHelper.getSystemService(a, PowerManager.class));
        NotificationChannel channel = InteropApiHelper.createNotificationChannel("id", "Name", 3);
        assertEquals(asList("id", "Name", 3), asList(channel.getId(), channel.getName(), channel.getImportance()));
    }

    @Test
    public void lifecycleListenerHearsEachEvent() {
        List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of each listener method called, in order.
        a.setLifecycleListener((GOActivity.LifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GOActivity.LifecycleListener.class}, (p, m, args) -> {
                    heard.add(m.getName());
                    return null;
                }));
        c.pause().resume();
        a.onActivityResult(1, Activity.RESULT_OK, null);
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        a.onBackPressed();
        c.pause().stop().destroy();
        assertEquals(asList("onPause", "onResume", "onActivityResult", "onRequestPermissionsResult", "onBackPressed", "onPause", "onStop", "onDestroy"), heard);
    }

    @Test
    public void backgroundIsToldOnceWhenStoppedWithTheScreenOffOrTrimmedAndForegroundOnReturn() {
        // The expected journal holds one background and one foreground report per stop and
        // restart, however many trims arrive. The first cycle runs with the screen on and the
        // second with it off.
        a.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        c.pause().stop();
        a.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        a.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        c.restart().resume();
        shadowOf(a.getSystemService(PowerManager.class)).turnScreenOn(false);
        c.pause().stop();
        a.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        c.restart().resume();
        String bg = "GOActivity.didEnterBackground()", fg = "GOActivity.didEnterForeground()";
        assertEquals(asList(bg, fg, bg, fg), Engine.journal());
    }

    @Test
    public void halfTurnTellsTheEngineToFlip() {
        ShadowDisplay display = shadowOf(a.getWindowManager().getDefaultDisplay());
        // All sensor values are zero, so only the display rotation changes between events.
        // Rotations of 90, 180, 0 and 90 give exactly two flip reports.
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[3]).build();
        for (int rotation : new int[]{Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_0, Surface.ROTATION_90}) {
            display.setRotation(rotation);
            shadowOf(a.getSystemService(SensorManager.class)).sendSensorEventToListeners(event);
        }
        assertEquals(asList("GOActivity.onFlip()", "GOActivity.onFlip()"), Engine.journal());
    }

    @Test
    public void keyboardHeightFromTheLayoutReachesTheEngine() {
        ShadowDisplay display = shadowOf(a.getWindowManager().getDefaultDisplay());
        View decor = a.getWindow().getDecorView();
        int height = decor.getHeight();
        // A display 200 pixels shorter than the decor view reports the keyboard showing at 200 on
        // the next layout. Restoring the height reports it hiding with 0.
        display.setHeight(height - 200);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(asList("GOActivity.onKeyboardShowing(200)", "GOActivity.onKeyboardHiding(0)"), Engine.journal());
    }
}
