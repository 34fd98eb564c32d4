/*
 * A Ref backed by a volatile field, so a value set on one thread is visible to get on others.
 */
package com.oplus.gallery.foundation.exif.raw;

public final class SimpleRef<T> implements Ref<T> {

    public volatile T value;

    public SimpleRef() {
    }

    public SimpleRef(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }
}
