// Stand-in for the Pollfish SDK's PollfishClosedListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
