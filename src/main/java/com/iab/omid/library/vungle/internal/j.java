package com.iab.omid.library.vungle.internal;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;

public class j {
    private WeakReference<Context> a;
    private boolean b = false;
    private boolean c_2 = false;
    private static j d = new j();

    public static j b() {
        return d;
    }

    public void a() {
        Context context = this.a.get();
        if (context != null) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            boolean isDeviceLocked;
            if (Build.VERSION.SDK_INT >= 22) {
                isDeviceLocked = keyguardManager.isDeviceLocked();
            } else {
                isDeviceLocked = keyguardManager.inKeyguardRestrictedInputMode();
            }
            a(this.b, isDeviceLocked);
            this.c_2 = isDeviceLocked;
        }
    }

    public void a(Context context) {
        if (context != null) {
            this.a = new WeakReference(context);
            IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                        j.this.a(true, j.this.c_2);
                        j.this.b = true;
                    } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                        j.this.a(false, j.this.c_2);
                        j.this.b = false;
                    }
                }
            }, intentFilter);
        }
    }

    // Notifies the sessions only when the combined "screen off or locked" state changes.
    public void a(boolean screenOff, boolean locked) {
        boolean hidden = true;
        boolean newState = locked || screenOff;
        boolean oldState;
        if (this.c_2 || this.b) {
            oldState = true;
        } else {
            oldState = false;
        }
        if (newState != oldState) {
            if (!(locked || screenOff)) {
                hidden = false;
            }
            for (com.iab.omid.library.vungle.adsession.a adSession : c.c().b()) {
                adSession.getAdSessionStatePublisher().b(hidden);
            }
        }
    }
}
