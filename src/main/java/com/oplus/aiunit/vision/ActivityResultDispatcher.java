/*
 * Adapts an activity-result callback to a stored Kotlin single-argument function, handing each
 * result to one of two static forwarding helpers chosen by a kind code fixed at construction.
 */
package com.oplus.aiunit.vision;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;

import kotlin.jvm.functions.Function1;

public final class ActivityResultDispatcher implements ActivityResultCallback {
    /**
     * Selector fixed at construction: 0 routes results through ActivityResultCallerKt.a, and any
     * other value, negatives included, routes them through ActivityResultCallerKt.b.
     */
    public final int kind;
    public final Function1 callback;

    public ActivityResultDispatcher(Function1 function, int kind) {
        this.kind = kind;
        this.callback = function;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                ActivityResultCallerKt.a(this.callback, obj);
                return;
            default:
                ActivityResultCallerKt.b(this.callback, obj);
                return;
        }
    }
}
