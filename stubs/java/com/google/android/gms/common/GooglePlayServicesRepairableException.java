/*
 * Stand-in for Google Play services (the advertising id service), which can't be had here. Only the members this tree
 * calls.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
