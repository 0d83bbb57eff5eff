// Stand-in for the Pollfish SDK's PollfishOpenedListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
