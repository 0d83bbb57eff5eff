// Stand-in for Unity Ads' MetaData (com.unity3d.ads.metadata); no ad network here.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        COMMITTED.putAll(values);
    }

    // Test hook: the committed value for a key (null if never committed).
    public static Object getCommitted(String key) {
        return COMMITTED.get(key);
    }
}
