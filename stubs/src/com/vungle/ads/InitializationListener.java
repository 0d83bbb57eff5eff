// Stand-in for Vungle's InitializationListener (com.vungle.ads); no ad network here.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
