package com.oplus.gallery.foundation.util.generator;

/**
 * The given UId extend Object.
 *
 * @param <T> data type,realizing the need for different object Uld.
 *
 */
public interface Uid<T> {

    /**
     * Returns the newly generated IId  object.
     *
     * @return id
     */
    T generatorId();
}
