package com.oplus.gallery.pictureeditorpage.app.eliminate.engine

/**
 * IEliminateRequester, a requester specified for [IEliminateEngine].
 */
interface IEliminateRequester {
    /**
     * Execute this eliminate request with the current eliminate params.
     */
    fun execute()

    /**
     * Cancel this eliminate request.
     */
    fun cancel()

    /**
     * Resume this eliminate request.
     */
    fun resume()

    /**
     * Stop this eliminate request.
     */
    fun stop()

    /**
     * The current eliminate params.
     *
     * @see EliminateRequesterParams
     */
    val eliminateParams: EliminateRequesterParams
}
