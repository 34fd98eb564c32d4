/*
 * A read-only key whose value is fixed at construction and can be read back only when it is a
 * String or a boxed primitive.
 */
package com.ai.slp.library.base.config;

import com.sybetro.library.common.log.Logs;

public class ParamsKey<T> extends Params<T> implements IParamsKey<T> {

    public ParamsKey(T t) {
        super(t);
    }

    public T _get() {
        return super.get();
    }

    @Override
    public T get() {
        T val = _get();

        // Any other type, null included, logs an error and yields null; _get bypasses this check.
        if (val instanceof String
                || val instanceof Boolean
                || val instanceof Integer
                || val instanceof Long
                || val instanceof Float
                || val instanceof Double
                || val instanceof Byte
                || val instanceof Character
                || val instanceof Short) {
            return val;
        }

        Logs.ERROR.log(this + " ParamsKey not get");

        return null;
    }

    @Override
    public final void set(T val) {
        // Writes are only logged, so a key's value never changes after construction.
        Logs.ERROR.log(this + " ParamsKey not set");//only get value
    }
}
