/*
 * Supplier that forwards get to a static helper chosen by kind, casting the stored service: kind 0
 * uses the execution-thread-service helper, and any other kind uses the scheduled-service delegate
 * helper.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class a_2 implements Supplier {
    public final int a;
    public final Object b;

    public a_2(AbstractService abstractService, int kind) {
        this.a = kind;
        this.b = abstractService;
    }

    @Override
    public final Object get() {
        switch (this.a) {
            case 0:
                return AbstractExecutionThreadService$1.b((AbstractExecutionThreadService$1) this.b);
            default:
                return AbstractScheduledService.ServiceDelegate.c((AbstractScheduledService.ServiceDelegate) this.b);
        }
    }
}
