/*
 * A mutable holder of one value, read with get and replaced with set.
 */
package com.oplus.gallery.foundation.exif.raw;

public interface Ref<T> {

    T get();

    void set(T value);
}
