package com.oplus.gallery.framework.abilities.resourcing.requester;

import org.jetbrains.annotations.Nullable;

/**
 * The interface of the product.
 */
public interface IRequester<T> {
    /**
     * The product method.
     *
     * @return The product object.
     */
    @Nullable
    T request();
}
