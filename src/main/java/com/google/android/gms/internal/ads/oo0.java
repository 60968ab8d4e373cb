package com.google.android.gms.internal.ads;

/**
 * Abstract l70 source of jo0. c narrows the return type to k50<jo0>, and ll1 reads a() and c()
 * when a load fails.
 */
public abstract class oo0 implements l70<jo0> {
    public abstract e80 a();

    public abstract ko0 b(v40 adRequest, lo0 loader);

    @Override
    public abstract k50<jo0> c();
}
