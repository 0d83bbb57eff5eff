// Stand-in for Open Measurement's ad session registry inside the Vungle SDK (obfuscated com.iab.omid.library.vungle.internal.c).
package com.iab.omid.library.vungle.internal;

import com.iab.omid.library.vungle.adsession.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class c {
    private static final c instance = new c();

    private final List<a> sessions = new ArrayList<>();

    private c() {
    }

    public static c c() {
        return instance;
    }

    public Collection<a> b() {
        return sessions;
    }

    // Test hook: register an ad session.
    public void a(a session) {
        sessions.add(session);
    }

    // Test hook: drop all ad sessions.
    public void reset() {
        sessions.clear();
    }
}
