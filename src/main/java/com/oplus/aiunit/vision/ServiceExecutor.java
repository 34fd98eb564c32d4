/*
 * Adapts a Guava service to Executor. Each execute call hands the target and the command to a
 * static method on AbstractExecutionThreadService for kind 0, or on AbstractIdleService for any
 * other kind.
 */
package com.oplus.aiunit.vision;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.AbstractIdleService;

import java.util.concurrent.Executor;

/**
 * Executes service lifecycle callbacks.
 */
public final class ServiceExecutor implements Executor {
    public final Object mTarget;
    public final int mKind;

    public ServiceExecutor(Object target, int kind) {
        this.mKind = kind;
        this.mTarget = target;
    }

    @Override // Executor
    public final void execute(Runnable command) {
        switch (mKind) {
            case 0:
                // mTarget is cast without a check, so it must be the service type that matches the
                // kind.
                AbstractExecutionThreadService.a((AbstractExecutionThreadService) mTarget, command);
                return;
            default:
                AbstractIdleService.a((AbstractIdleService) mTarget, command);
                return;
        }
    }
}
