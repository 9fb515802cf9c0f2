/*
 * Stand-in for Play services' @Hide marker annotation (com.google.android.gms.common.internal.Hide), which
 * bej and bek carry: Google Play services cannot run here; the annotation type alone.
 */
package com.google.android.gms.common.internal;

public @interface Hide {
}
