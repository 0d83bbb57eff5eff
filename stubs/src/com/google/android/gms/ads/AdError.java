// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads); no ad network here.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Unlike Google Mobile Ads, this text has no Domain or Cause.
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\" }";
    }
}
