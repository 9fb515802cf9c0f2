/*
 * Declares the methods of the INativeContentAdMapper Binder interface on top of IInterface. bei
 * implements it as a proxy over a remote binder, and beh is an abstract base that implements it
 * locally.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public interface beg extends IInterface {
    IObjectWrapper m();

    String f();

    String c();

    String e();

    void g();

    Bundle j();

    String a();

    azi d();

    List b();

    IObjectWrapper k();

    boolean i();

    boolean h();

    avr l();

    IObjectWrapper n();

    void a(IObjectWrapper wrapper);

    void c(IObjectWrapper wrapper);

    void a(IObjectWrapper firstWrapper, IObjectWrapper secondWrapper, IObjectWrapper thirdWrapper);

    void b(IObjectWrapper wrapper);
}
