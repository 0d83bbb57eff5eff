// Stand-in for Google's User Messaging Platform ConsentRequestParameters (com.google.android.ump); no consent server here.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
