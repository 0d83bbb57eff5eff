// Stand-in for Google Play services' Api (com.google.android.gms.common.api); names an API to add to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
