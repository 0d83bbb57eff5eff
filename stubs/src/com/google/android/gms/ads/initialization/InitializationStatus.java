// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization); no ad network here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
