/*
 * Stand-in for Play services' obfuscated avs, the Binder stub of avr: Google Play services cannot run
 * here; only its asInterface, a(IBinder), which bef and bei call, and the a(avu) that bej implements.
 * Its descriptor is the stand-in's own name (the real one is not known here).
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class avs extends zzew implements avr {
    private static final String DESCRIPTOR = "com.google.android.gms.internal.avr";

    public avs() {
        attachInterface(this, DESCRIPTOR);
    }

    public static avr a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof avr ? (avr) local : new Proxy(binder);
    }

    public abstract void a(avu value);

    private static final class Proxy extends zzev implements avr {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
