/*
 * Runnable that invokes a stored Function1 with a stored argument through one of two static
 * helpers, picked by kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.cardwidget.serviceLayer.BaseInterfaceLayerProvider;

import feedback.FeedbackCallbacks;

import kotlin.jvm.functions.Function1;

/**
 * 以给定参数执行回调函数
 */
public final class FunctionRunnable implements Runnable
{

    public final Object argument;

    public final Function1 function;
    public final int kind;

    public FunctionRunnable(final Function1 function, final Object argument, final int kind) {
        this.kind = kind;
        this.function = function;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kind 0 routes through BaseInterfaceLayerProvider.invokeCallback, and any other kind uses
        // FeedbackCallbacks.invokeCallback; both get the same function and argument.
        switch (this.kind) {
            case 0:
                BaseInterfaceLayerProvider.invokeCallback(this.function, this.argument);
                break;
            default:
                FeedbackCallbacks.invokeCallback(this.function, this.argument);
                break;
        }
    }
}
