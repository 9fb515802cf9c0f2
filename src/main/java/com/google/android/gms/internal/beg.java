package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.b.a;

import java.util.List;

/**
 * Methods here follow their own letter order, so their transaction codes differ from the
 * app-install mapper.
 */
public interface beg extends IInterface {
    a m();

    String f();

    String c();

    String e();

    void g();

    Bundle j();

    String a();

    azi d();

    List b();

    a k();

    boolean i();

    boolean h();

    avr l();

    a n();

    void a(a wrapper);

    void c(a wrapper);

    void a(a firstWrapper, a secondWrapper, a thirdWrapper);

    void b(a wrapper);
}
