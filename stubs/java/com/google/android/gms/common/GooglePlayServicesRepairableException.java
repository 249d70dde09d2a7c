// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesRepairableException).
// The stand-in services are always there, so it is never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
