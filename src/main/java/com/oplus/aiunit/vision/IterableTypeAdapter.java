/*
 * Value handler that passes each element of an iterable, in order, to its delegate and writes
 * nothing for null. An IOException from any element stops the loop and propagates.
 */
package com.oplus.aiunit.vision;

import java.io.IOException;

import javax.annotation.Nullable;

public class IterableTypeAdapter extends ValueHandler {
    public final ValueHandler delegate;

    public IterableTypeAdapter(ValueHandler adapter) {
        this.delegate = adapter;
    }

    @Override
    public void apply(ValueTarget out, @Nullable Object value) throws IOException {
        Iterable iterable = (Iterable) value;
        if (iterable != null) {
            for (Object o : iterable) {
                this.delegate.apply(out, o);
            }
        }
    }
}
