package com.oplus.gallery.pictureeditorpage.app.eliminate.engine;

import org.jetbrains.annotations.NotNull;

/**
 * IEliminateRequester, a requester specified for {@link IEliminateEngine}.
 */
public interface IEliminateRequester {
    /**
     * Execute this eliminate request with the current eliminate params.
     */
    void execute();

    /**
     * Cancel this eliminate request.
     */
    void cancel();

    /**
     * Resume this eliminate request.
     */
    void resume();

    /**
     * Stop this eliminate request.
     */
    void stop();

    /**
     * Get the current eliminate params.
     *
     * @return current eliminate params.
     * @see EliminateRequesterParams
     */
    @NotNull
    EliminateRequesterParams getEliminateParams();
}
