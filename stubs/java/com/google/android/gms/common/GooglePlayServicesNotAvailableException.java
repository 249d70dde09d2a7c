// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesNotAvailableException).
// The stand-in services are always there, so it is never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
