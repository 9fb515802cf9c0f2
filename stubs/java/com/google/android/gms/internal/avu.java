/*
 * Stand-in for Play services' obfuscated avu, a Binder interface the ad-mapper classes pass around:
 * Google Play services cannot run here; the type alone.
 */
package com.google.android.gms.internal;

import android.os.IInterface;

public interface avu extends IInterface {
}
