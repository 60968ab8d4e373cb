package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class o00 implements fl2 {
    private final ql2<ox2> a;
    private final ql2<td> b;
    private final ql2<Executor> c;

    public o00(ql2<ox2> a, ql2<td> b, ql2<Executor> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * Every call builds a new h00 from the current values of providers a and b, plus the executor
     * from fp1.a().
     */
    @Override
    public final Object a() {
        ox2 first = this.a.a();
        td second = this.b.a();
        c22 executor = fp1.a();
        ll2.b(executor);
        return new h00(first.d(), second, executor);
    }
}
