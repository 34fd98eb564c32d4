/*
 * Runnable bound to one scheduled-service delegate, with its kind fixed at construction; kind 0
 * runs the static helper a with it and any other kind runs helper b.
 */
package com.google.common.util.concurrent;

public final class d implements Runnable {
    public final int a;
    public final AbstractScheduledService.ServiceDelegate b;

    public d(AbstractScheduledService.ServiceDelegate serviceDelegate, int kind) {
        this.a = kind;
        this.b = serviceDelegate;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AbstractScheduledService.ServiceDelegate.a(this.b);
                return;
            default:
                AbstractScheduledService.ServiceDelegate.b(this.b);
                return;
        }
    }
}
