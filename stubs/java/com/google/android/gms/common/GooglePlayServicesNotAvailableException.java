/*
 * Stand-in for play-services-basement's GooglePlayServicesNotAvailableException (obfuscated in the code as
 * com.google.android.gms.common.g): Google Play services cannot run here; the type the app's catches name.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
