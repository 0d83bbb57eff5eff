// Stand-in for the game's C++ engine (native library, not in this repo): it hears the Java side's `native` calls.
package com.telrilor.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Engine {
    private static final List<String> journal = new ArrayList<>();
    private static final Set<String> consumables = new HashSet<>();

    private Engine() {
    }

    // Records one call from Java to the engine, e.g. "GOActivity.onBought(, gold, 1, RESULT_CANCELED)".
    static synchronized void hear(String call, Object... args) {
        String entry = Arrays.toString(args);
        journal.add(call + "(" + entry.substring(1, entry.length() - 1) + ")");
    }

    public static synchronized List<String> journal() {
        return new ArrayList<>(journal);
    }

    // Test hook: the engine treats this SKU as consumable.
    public static synchronized void markConsumable(String sku) {
        consumables.add(sku);
    }

    static synchronized boolean isConsumable(String sku) {
        return consumables.contains(sku);
    }

    // Test hook: forgets every call and consumable SKU.
    public static synchronized void reset() {
        journal.clear();
        consumables.clear();
    }
}
