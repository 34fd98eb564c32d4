package com.oplus.gallery.framework.abilities.cast

import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * [ICastAbility] defines public method to store cast channel cache and dispatch interface.
 */
@GalleryApp
interface ICastAbility : AutoCloseable {

    /**
     * Cast downstream service.
     */
    val castChannel: ICastService?

    /**
     * Redeclared without a throws clause, so callers need not catch the Exception that
     * AutoCloseable.close allows. The default body is empty and releases nothing.
     */
    override fun close() {
    }
}
