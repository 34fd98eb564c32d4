/*
 * Base holder for one mutable value of type T, read with get and replaced with set.
 */
package com.ai.slp.library.base.config;

public abstract class Params<T> implements IParams<T> {

    public T val;

    public Params(T vt) {
        this.val = vt;
    }

    @Override
    public T get() {
        return this.val;
    }

    @Override
    public void set(T val) {
        this.val = val;
    }
}
