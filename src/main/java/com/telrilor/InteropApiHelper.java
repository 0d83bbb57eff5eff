/*
 * Static helpers for native callers: look up a system service by class from a GOActivity, and
 * build a notification channel.
 */
package com.telrilor;

import android.app.NotificationChannel;

public final class InteropApiHelper {
    @SuppressWarnings("unchecked")
    public static Object getSystemService(GOActivity context, Class serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void noOp() {

    }
}
