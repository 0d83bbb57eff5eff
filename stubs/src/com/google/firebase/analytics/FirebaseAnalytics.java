// Stand-in for Firebase Analytics (com.google.firebase.analytics); events are kept here instead of sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params));
    }

    // Test hook: the logged events, oldest first, each with its parameters.
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }

    // Test hook: forget the logged events.
    public static void reset() {
        events.clear();
    }
}
