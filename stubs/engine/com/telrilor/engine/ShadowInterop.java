// Stand-in for the engine's side of Interop's `native` methods: each call goes into the Engine journal.
package com.telrilor.engine;

import com.telrilor.Interop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Interop.class)
public class ShadowInterop {
    @Implementation
    protected void onShowRateMe() {
        Engine.hear("Interop.onShowRateMe");
    }

    @Implementation
    protected void onRate() {
        Engine.hear("Interop.onRate");
    }

    @Implementation
    protected void onLater() {
        Engine.hear("Interop.onLater");
    }

    @Implementation
    protected void onDecline() {
        Engine.hear("Interop.onDecline");
    }
}
