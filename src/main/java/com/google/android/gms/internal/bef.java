/*
 * Client-side Binder proxy for the INativeAppInstallAdMapper interface. Every method starts a
 * request Parcel with zzbc and sends it under a fixed transaction code. Getters send through zza,
 * decode one value from the reply Parcel and then recycle it. The wrapper-taking methods and i()
 * send through zzb and read nothing back. The codes and the types read from each reply must match
 * what the remote implementation of the same descriptor handles.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public final class bef extends zzev implements bed {
    /**
     * The descriptor string is handed to zzev along with the binder, and these transaction codes
     * only have meaning for that interface. bei uses different codes for similarly named methods,
     * so numbers must not be copied between the two proxies.
     */
    bef(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.INativeAppInstallAdMapper");
    }

    /**
     * Sends code 2 and reads one string from the reply. The read must happen before recycle(),
     * because a recycled Parcel can be handed out again and overwritten.
     */
    @Override
    public final String a() {
        Parcel reply = zza(2, zzbc());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void a(IObjectWrapper wrapper) {
        Parcel data = zzbc();
        zzex.zza(data, wrapper);
        zzb(11, data);
    }

    /**
     * Writes the three wrappers in argument order before sending code 22. Parcels are read back in
     * write order, so swapping two writes swaps those arguments on the remote side.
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
        zzb(12, data);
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
        zzb(16, data);
    }

    /**
     * Reads a strong binder from the code 5 reply and passes it to azj.a to get the azi result.
     * The binder is read before the reply is recycled.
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
     * Code 7 is decoded with readDouble rather than readString, unlike the string getters around
     * it.
     */
    @Override
    public final double f() {
        Parcel reply = zza(7, zzbc());
        double readDouble = reply.readDouble();
        reply.recycle();
        return readDouble;
    }

    @Override
    public final String g() {
        Parcel reply = zza(8, zzbc());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final String h() {
        Parcel reply = zza(9, zzbc());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    /**
     * Sends code 10 carrying only what zzbc wrote, and gets no reply value.
     */
    @Override
    public final void i() {
        zzb(10, zzbc());
    }

    /**
     * Codes 13 and 14 each decode their reply through zzex.zza into a boolean.
     */
    @Override
    public final boolean j() {
        Parcel reply = zza(13, zzbc());
        boolean result = zzex.zza(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean k() {
        Parcel reply = zza(14, zzbc());
        boolean result = zzex.zza(reply);
        reply.recycle();
        return result;
    }

    /**
     * Decodes the reply with Bundle.CREATOR through zzex.zza and casts the result to Bundle.
     */
    @Override
    public final Bundle l() {
        Parcel reply = zza(15, zzbc());
        Bundle bundle = (Bundle) zzex.zza(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    @Override
    public final avr m() {
        Parcel reply = zza(17, zzbc());
        avr result = avs.a(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Codes 18, 20 and 21 each rebuild a wrapper from the reply's strong binder with
     * IObjectWrapper.zza.zzaq.
     */
    @Override
    public final IObjectWrapper n() {
        Parcel reply = zza(18, zzbc());
        IObjectWrapper wrapper = IObjectWrapper.zza.zzaq(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper o() {
        Parcel reply = zza(20, zzbc());
        IObjectWrapper wrapper = IObjectWrapper.zza.zzaq(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper p() {
        Parcel reply = zza(21, zzbc());
        IObjectWrapper wrapper = IObjectWrapper.zza.zzaq(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }
}
