/*
 * Stand-in for Play services' obfuscated zzex, the parcel codec of its Binder proxies: Google Play
 * services cannot run here; only what bef and bei use.
 */
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class zzex {
    private zzex() {
    }

    public static void zza(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static boolean zza(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static ArrayList zzb(Parcel parcel) {
        return parcel.readArrayList(zzex.class.getClassLoader());
    }

    /** A parcelable written with a leading 0/1 presence flag; null when absent. */
    public static <T extends Parcelable> T zza(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
