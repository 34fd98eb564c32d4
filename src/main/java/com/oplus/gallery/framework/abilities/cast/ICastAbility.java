package com.oplus.gallery.framework.abilities.cast;

import com.oplus.gallery.framework.annotation.GalleryApp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link ICastAbility} defines public method to store cast channel cache and dispatch interface.
 */
@GalleryApp
public interface ICastAbility extends AutoCloseable {

    /**
     * Get cast downstream service.
     *
     * @return cast downstream service.
     */
    @Nullable
    ICastService getCastChannel();

    /**
     * Redeclared without a throws clause, so callers need not catch the Exception that
     * AutoCloseable.close allows.
     */
    @Override
    void close();

    /**
     * The default close body is empty and releases nothing.
     */
    final class DefaultImpls {
        public static void close(@NotNull ICastAbility ability) {

        }
    }
}
