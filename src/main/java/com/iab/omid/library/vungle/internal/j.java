/*
 * Keeps one shared record of whether the screen is off and whether the device is locked, and calls
 * getAdSessionStatePublisher().b on each element from c.c().b() when either condition first
 * becomes true or both become false. a(Context) must run first: it stores the Context weakly and
 * registers a receiver for screen on/off broadcasts. a() reads the lock state from
 * KeyguardManager. Both paths pass the new values to a(boolean, boolean) before saving them, so it
 * can compare old against new.
 */
package com.iab.omid.library.vungle.internal;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;

public class j {
    /**
     * Weak, so the Context can still be garbage-collected; after that, a() does nothing.
     */
    private WeakReference<Context> contextRef;
    private boolean screenOff = false;
    private boolean deviceLocked = false;
    private static j instance = new j();

    public static j b() {
        return instance;
    }

    /**
     * Needs a(Context) to have run first, because contextRef starts out null.
     */
    public void a() {
        Context context = this.contextRef.get();
        if (context != null) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isDeviceLocked;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                isDeviceLocked = keyguardManager.isDeviceLocked();
            } else {
                isDeviceLocked = keyguardManager.inKeyguardRestrictedInputMode();
            }
            // Notify before storing, because a(boolean, boolean) compares against the fields as
            // they stood before this change.
            a(this.screenOff, isDeviceLocked);
            this.deviceLocked = isDeviceLocked;
        }
    }

    public void a(Context context) {
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // For example, if the device is unlocked and the screen is on, the
                        // combined state goes from false to true, so true is published; a later
                        // a() that finds the device locked sees true on both sides and publishes
                        // nothing.
                        j.this.a(true, j.this.deviceLocked);
                        j.this.screenOff = true;
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        j.this.a(false, j.this.deviceLocked);
                        j.this.screenOff = false;
                    }
                }
            }, intentFilter);
        }
    }

    // Notifies the sessions only when the combined "screen off or locked" state changes.
    public void a(boolean screenOff, boolean locked) {
        boolean newState = locked || screenOff;
        boolean oldState = this.deviceLocked || this.screenOff;
        if (newState != oldState) {
            for (com.iab.omid.library.vungle.adsession.a adSession : c.c().b()) {
                adSession.getAdSessionStatePublisher().b(newState);
            }
        }
    }
}
