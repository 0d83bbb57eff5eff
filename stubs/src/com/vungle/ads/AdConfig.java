// Stand-in for Vungle's AdConfig (com.vungle.ads); no ad network here.
package com.vungle.ads;

public class AdConfig {
}
