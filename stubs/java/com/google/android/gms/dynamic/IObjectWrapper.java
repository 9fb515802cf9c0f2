/*
 * Stand-in for Play services' IObjectWrapper, the object-wrapper Binder interface: Google Play services
 * cannot run here; only its stub's asInterface, zza.zzaq(IBinder), which bef and bei call.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.zzev;
import com.google.android.gms.internal.zzew;

public interface IObjectWrapper extends IInterface {
    abstract class zza extends zzew implements IObjectWrapper {
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        public zza() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IObjectWrapper zzaq(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IObjectWrapper ? (IObjectWrapper) local : new Proxy(binder);
        }

        private static final class Proxy extends zzev implements IObjectWrapper {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}
