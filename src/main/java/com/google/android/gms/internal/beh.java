/*
 * Abstract base that registers itself under the INativeContentAdMapper descriptor when
 * constructed.
 */
package com.google.android.gms.internal;

public abstract class beh extends zzew implements beg {
    public beh() {
        attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.INativeContentAdMapper");
    }
}
