package com.google.android.gms.internal.ads;

/**
 * Handles a load result: a runs on failure and c on success. Both run while holding loader c's
 * lock, so they never interleave with other code that locks it.
 */
final class ll1 implements o12 {
    final p81 a;
    final nl1 c;
    final ml1 b;

    @Override
    public final void a(Throwable throwable) {
        x43 responseInfo;
        // With no response, the error info is built from the throwable alone.
        oo0 response = (oo0) this.c.e.c();
        if (response == null) {
            responseInfo = mn1.b(throwable, null);
        } else {
            responseInfo = response.c().g(throwable);
        }
        synchronized (this.c) {
            if (response != null) {
                response.a().d0(responseInfo);
                this.c.b.execute(new kl1(this, responseInfo));
            } else {
                this.c.d.d0(responseInfo);
                this.c.j(this.b).d().c().d().d();
            }
            // The failure is logged under the "RewardedAdLoader.onFailure" label before callback a
            // is signalled.
            hn1.a(responseInfo.e, throwable, "RewardedAdLoader.onFailure");
            this.a.zza();
        }
    }

    ll1(nl1 loader, p81 callback, ml1 listener) {
        this.c = loader;
        this.a = callback;
        this.b = listener;
    }

    @Override
    public final void c(Object result) {
        // The result must be a jo0; any other type throws ClassCastException.
        g40 rewardedAd = (jo0) result;
        synchronized (this.c) {
            rewardedAd.f().d(this.c.d);
            this.a.c(rewardedAd);
            this.c.b.execute(jl1.a(this.c.d));
            this.c.d.i();
        }
    }
}
