/*
 * Stand-in for Play services' obfuscated zzew, the base of its Binder stubs (service side of an AIDL
 * interface): Google Play services cannot run here; only what beh and the stubs below use.
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class zzew extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
