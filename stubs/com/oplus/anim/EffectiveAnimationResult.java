// Stand-in for the outside animation library's load result: a value or the error that stopped it.
package com.oplus.anim;

public final class EffectiveAnimationResult<V> {
    private final V value;
    private final Throwable exception;

    public EffectiveAnimationResult(V value) {
        this.value = value;
        this.exception = null;
    }

    public EffectiveAnimationResult(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }

    public V getValue() {
        return value;
    }

    public Throwable getException() {
        return exception;
    }
}
