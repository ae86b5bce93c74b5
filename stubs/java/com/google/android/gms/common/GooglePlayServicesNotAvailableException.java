/*
 * Stand-in for Google Play services (the advertising id service), which can't be had here. Only the members this tree
 * calls.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
