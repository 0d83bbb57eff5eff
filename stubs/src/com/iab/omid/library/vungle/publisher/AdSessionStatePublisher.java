// Stand-in for Open Measurement's AdSessionStatePublisher inside the Vungle SDK (com.iab.omid.library.vungle.publisher).
package com.iab.omid.library.vungle.publisher;

import java.util.ArrayList;
import java.util.List;

public final class AdSessionStatePublisher {
    private final List<Boolean> hiddenStates = new ArrayList<>();

    public void b(boolean hidden) {
        hiddenStates.add(hidden);
    }

    // Test hook: every hidden state told so far, oldest first.
    public List<Boolean> toldHiddenStates() {
        return hiddenStates;
    }
}
