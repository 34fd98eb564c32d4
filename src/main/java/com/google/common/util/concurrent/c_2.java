/*
 * Runnable bound to one idle-service delegate; kind 0 calls its static helper b and any other kind
 * calls helper a, each given the stored delegate.
 */
package com.google.common.util.concurrent;

public final class c_2 implements Runnable {
    public final int a;
    public final AbstractIdleService.DelegateService b;

    public c_2(AbstractIdleService.DelegateService delegateService, int kind) {
        this.a = kind;
        this.b = delegateService;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AbstractIdleService.DelegateService.b(this.b);
                return;
            default:
                AbstractIdleService.DelegateService.a(this.b);
                return;
        }
    }
}
