/*
 * Stores the avu given to a(avu) in a volatile field, writing it under a private lock.
 */
package com.google.android.gms.internal;

import com.google.android.gms.common.internal.Hide;

@Hide
public final class bej extends avs {
    private volatile avu b;
    private final Object a = new Object();

    @Override
    public final void a(avu value) {

        synchronized (this.a) {
            this.b = value;
        }
    }
}
