// Stand-in for the Google Play services library, written so the app runs without it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
