/*
 * Stand-in for Play services' obfuscated zzev, the base of its Binder proxies (client side of an AIDL
 * interface): Google Play services cannot run here; only what bef and bei use.
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class zzev implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected zzev(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A request parcel that starts with the interface token. */
    protected final Parcel zzbc() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns the reply; the caller recycles it. */
    protected final Parcel zza(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            reply.recycle();
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /** Sends the call; the reply carries nothing but a possible exception. */
    protected final void zzb(int code, Parcel data) {
        zza(code, data).recycle();
    }
}
