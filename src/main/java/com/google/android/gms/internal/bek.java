/*
 * Immutable holder for seven values given to the constructor, each returned unchanged by one
 * getter of the mediation interface. The Date, Set and Location are kept by reference, so later
 * changes to them by the caller show through the getters.
 */
package com.google.android.gms.internal;

import android.location.Location;

import com.google.android.gms.ads.mediation.a;
import com.google.android.gms.common.internal.Hide;

import java.util.Date;
import java.util.Set;

@ah
@Hide
public final class bek implements a {
    private final Date a;
    private final int b;
    private final Set<String> c;
    private final Location e;
    private final boolean d;
    private final int f;
    private final boolean g;

    /**
     * Field letters do not follow getter letters: d() returns the Location held in e, e() returns
     * secondInt held in f, and f() returns firstBoolean held in d. For example, bek(date, 1, set,
     * loc, true, 2, false) gives d() = loc, e() = 2 and f() = true.
     */
    public bek(Date date, int firstInt, Set<String> stringSet, Location location, boolean firstBoolean, int secondInt, boolean secondBoolean) {
        this.a = date;
        this.b = firstInt;
        this.c = stringSet;
        this.e = location;
        this.d = firstBoolean;
        this.f = secondInt;
        this.g = secondBoolean;
    }

    @Override
    public final Date a() {
        return this.a;
    }

    @Override
    public final int b() {
        return this.b;
    }

    /**
     * Returns the caller's set itself rather than a copy.
     */
    @Override
    public final Set<String> c() {
        return this.c;
    }

    @Override
    public final Location d() {
        return this.e;
    }

    @Override
    public final int e() {
        return this.f;
    }

    @Override
    public final boolean f() {
        return this.d;
    }

    @Override
    public final boolean g() {
        return this.g;
    }
}
