/*
 * Stand-in for play-services-basement's GooglePlayServicesRepairableException (obfuscated in the code as
 * com.google.android.gms.common.h): Google Play services cannot run here; the type the app's catches name.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
