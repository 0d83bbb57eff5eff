// Stand-in for Vungle's InterstitialAdListener (com.vungle.ads); no ad network here.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
