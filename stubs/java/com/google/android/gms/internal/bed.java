/*
 * Stand-in for Play services' obfuscated bed, the INativeAppInstallAdMapper interface that the bef proxy
 * implements: Google Play services cannot run here; the methods bef implements.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.b.a;

import java.util.List;

public interface bed extends IInterface {
    String a();

    void a(a wrapper);

    void a(a firstWrapper, a secondWrapper, a thirdWrapper);

    List b();

    void b(a wrapper);

    String c();

    void c(a wrapper);

    azi d();

    String e();

    double f();

    String g();

    String h();

    void i();

    boolean j();

    boolean k();

    Bundle l();

    avr m();

    a n();

    a o();

    a p();
}
