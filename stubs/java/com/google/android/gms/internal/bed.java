/*
 * Stand-in for Play services' obfuscated bed, the INativeAppInstallAdMapper interface that the bef proxy
 * implements: Google Play services cannot run here; the methods bef implements.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public interface bed extends IInterface {
    String a();

    void a(IObjectWrapper wrapper);

    void a(IObjectWrapper firstWrapper, IObjectWrapper secondWrapper, IObjectWrapper thirdWrapper);

    List b();

    void b(IObjectWrapper wrapper);

    String c();

    void c(IObjectWrapper wrapper);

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

    IObjectWrapper n();

    IObjectWrapper o();

    IObjectWrapper p();
}
