package com.oplus.gallery.foundation.gallerypaging.protocol;

import org.jetbrains.annotations.Nullable;

/**
 * IRequestPool
 */
public interface IRequestPool<REQUEST> {

    /**
     * offer request
     *
     * @param request request
     */
    void offer(REQUEST request);

    /**
     * take request
     *
     * @return request
     */
    @Nullable
    REQUEST take();

    /**
     * is empty
     *
     * @return true if empty, otherwise false
     */
    boolean isEmpty();
}
