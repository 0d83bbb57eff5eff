// Stand-in for the Pollfish SDK's PollfishUserNotEligibleListener (com.pollfish.callback); no Pollfish server here.
package com.pollfish.callback;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
