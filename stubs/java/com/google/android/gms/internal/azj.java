/*
 * Stand-in for Play services' obfuscated azj, the Binder stub of azi: Google Play services cannot run
 * here; only its asInterface, a(IBinder), which bef and bei call. Its descriptor is the stand-in's own
 * name (the real one is not known here).
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class azj extends zzew implements azi {
    private static final String DESCRIPTOR = "com.google.android.gms.internal.azi";

    public azj() {
        attachInterface(this, DESCRIPTOR);
    }

    public static azi a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof azi ? (azi) local : new Proxy(binder);
    }

    private static final class Proxy extends zzev implements azi {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
