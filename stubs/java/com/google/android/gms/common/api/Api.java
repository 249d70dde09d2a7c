// Stand-in for Google Play services (com.google.android.gms.common.api.Api): names a service that a
// GoogleApiClient is built with. The stand-in client needs none of them to connect.
package com.google.android.gms.common.api;

public final class Api {
}
