/*
 * Client-side Binder proxy for the INativeContentAdMapper interface. Each call starts a Parcel
 * with zzbc and sends a fixed transaction code. Getters decode a single value from the zza reply
 * and recycle it, while the wrapper-taking methods and g() send through zzb without reading
 * anything. Its codes differ from bef's for methods with the same names.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public final class bei extends zzev implements beg {
    /**
     * The descriptor passed to zzev has to match the one beh registers with attachInterface, so
     * that local and remote sides agree on the interface.
     */
    bei(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.INativeContentAdMapper");
    }

    @Override
    public final String a() {
        Parcel reply = zza(2, zzbc());

        String readString = reply.readString();

        reply.recycle();
        return readString;
    }

    /**
     * Sends code 9 here, whereas bef's method of the same shape sends 11. Its b and c overloads
     * likewise send 10 and 14, not 12 and 16.
     */
    @Override
    public final void a(IObjectWrapper wrapper) {
        Parcel data = zzbc();

        zzex.zza(data, wrapper);

        zzb(9, data);
    }

    /**
     * Writes the three wrappers in argument order before sending code 22. Reordering the writes
     * reorders the arguments the remote side reads.
     */
    @Override
    public final void a(IObjectWrapper firstWrapper, IObjectWrapper secondWrapper, IObjectWrapper thirdWrapper) {
        Parcel data = zzbc();

        zzex.zza(data, firstWrapper);

        zzex.zza(data, secondWrapper);

        zzex.zza(data, thirdWrapper);

        zzb(22, data);
    }

    @Override
    public final List b() {
        Parcel reply = zza(3, zzbc());

        List list = zzex.zzb(reply);

        reply.recycle();
        return list;
    }

    @Override
    public final void b(IObjectWrapper wrapper) {
        Parcel data = zzbc();

        zzex.zza(data, wrapper);

        zzb(10, data);
    }

    @Override
    public final String c() {
        Parcel reply = zza(4, zzbc());

        String readString = reply.readString();

        reply.recycle();
        return readString;
    }

    @Override
    public final void c(IObjectWrapper wrapper) {
        Parcel data = zzbc();

        zzex.zza(data, wrapper);

        zzb(14, data);
    }

    /**
     * Reads the reply's strong binder before recycling, and converts it to azi with azj.a.
     */
    @Override
    public final azi d() {
        Parcel reply = zza(5, zzbc());

        azi result = azj.a(reply.readStrongBinder());

        reply.recycle();
        return result;
    }

    @Override
    public final String e() {
        Parcel reply = zza(6, zzbc());

        String readString = reply.readString();

        reply.recycle();
        return readString;
    }

    /**
     * Code 7 returns a string here, whereas in bef it returns a double.
     */
    @Override
    public final String f() {
        Parcel reply = zza(7, zzbc());

        String readString = reply.readString();

        reply.recycle();
        return readString;
    }

    /**
     * Sends code 8 with only zzbc's contents and expects no reply value.
     */
    @Override
    public final void g() {
        zzb(8, zzbc());
    }

    /**
     * Codes 11 and 12 each decode their reply through zzex.zza into a boolean.
     */
    @Override
    public final boolean h() {
        Parcel reply = zza(11, zzbc());

        boolean result = zzex.zza(reply);

        reply.recycle();
        return result;
    }

    @Override
    public final boolean i() {
        Parcel reply = zza(12, zzbc());

        boolean result = zzex.zza(reply);

        reply.recycle();
        return result;
    }

    /**
     * Builds the Bundle from the code 13 reply with Bundle.CREATOR and casts it.
     */
    @Override
    public final Bundle j() {
        Parcel reply = zza(13, zzbc());

        Bundle bundle = (Bundle) zzex.zza(reply, Bundle.CREATOR);

        reply.recycle();
        return bundle;
    }

    /**
     * Codes 15, 20 and 21 each rebuild a wrapper from the reply's strong binder with
     * IObjectWrapper.zza.zzaq.
     */
    @Override
    public final IObjectWrapper k() {
        Parcel reply = zza(15, zzbc());

        IObjectWrapper wrapper = IObjectWrapper.zza.zzaq(reply.readStrongBinder());

        reply.recycle();
        return wrapper;
    }

    /**
     * Passes the reply's strong binder to avs.a to get the avr result.
     */
    @Override
    public final avr l() {
        Parcel reply = zza(16, zzbc());

        avr result = avs.a(reply.readStrongBinder());

        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper m() {
        Parcel reply = zza(20, zzbc());

        IObjectWrapper wrapper = IObjectWrapper.zza.zzaq(reply.readStrongBinder());

        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper n() {
        Parcel reply = zza(21, zzbc());

        IObjectWrapper wrapper = IObjectWrapper.zza.zzaq(reply.readStrongBinder());

        reply.recycle();
        return wrapper;
    }
}
