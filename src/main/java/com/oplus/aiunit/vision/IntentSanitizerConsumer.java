/*
 * String consumers that forward each accepted value to a static IntentSanitizer method chosen by
 * kind: 0 calls a, any other kind calls b.
 */
package com.oplus.aiunit.vision;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class IntentSanitizerConsumer implements Consumer {
    public final int kind;
    /**
     * The two shared instances cover both paths; the value is cast to String, so any other type
     * throws ClassCastException.
     */
    public static final IntentSanitizerConsumer actionSanitizer = new IntentSanitizerConsumer(0);
    public static final IntentSanitizerConsumer dataSanitizer = new IntentSanitizerConsumer(1);

    public IntentSanitizerConsumer(int kind) {
        this.kind = kind;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                IntentSanitizer.a((String) obj);
                return;
            default:
                IntentSanitizer.b((String) obj);
                return;
        }
    }
}
