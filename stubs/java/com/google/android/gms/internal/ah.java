/*
 * Stand-in for Play services' obfuscated marker annotation ah, which bek carries: Google Play services
 * cannot run here; the annotation type alone.
 */
package com.google.android.gms.internal;

public @interface ah {
}
