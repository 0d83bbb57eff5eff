package com.telrilor;

import android.app.NotificationChannel;

public final class InteropApiHelper {
    @SuppressWarnings("unchecked")
    public static Object getSystemService(GOActivity context, Class serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static NotificationChannel createNotificationChannel(String argument, CharSequence name, int importance) {
        return new NotificationChannel(argument, name, importance);
    }

    public static void noOp() {

    }
}
