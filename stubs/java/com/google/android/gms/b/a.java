/*
 * Stand-in for Play services' obfuscated com.google.android.gms.b.a, the object-wrapper Binder interface
 * (com.google.android.gms.dynamic.IObjectWrapper under its short name) that the ad-mapper classes pass
 * around: Google Play services cannot run here; the type alone.
 */
package com.google.android.gms.b;

import android.os.IInterface;

public interface a extends IInterface {
}
