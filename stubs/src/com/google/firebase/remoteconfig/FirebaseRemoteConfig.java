// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig); the console is a local map.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> console = new HashMap<>();

    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched = new HashMap<>(console);
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    // Test hook: set a parameter's value in the Remote Config console.
    public static void setConsoleValue(String key, String value) {
        console.put(key, value);
    }

    // Test hook: empty the console and forget fetched and active values.
    public static void reset() {
        console.clear();
        INSTANCE.active.clear();
        INSTANCE.fetched = null;
    }
}
