// Stand-in for Vungle's VungleError (com.vungle.ads); no ad network here.
package com.vungle.ads;

public class VungleError extends Exception {
    VungleError(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
