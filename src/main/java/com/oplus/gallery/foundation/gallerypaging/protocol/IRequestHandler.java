package com.oplus.gallery.foundation.gallerypaging.protocol;

import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest;

import org.jetbrains.annotations.NotNull;

/**
 * IRequestHandler, responsible for handling load requests
 */
public interface IRequestHandler<KEY, DATA> {

    /**
     * handle load request
     *
     * @param request load request
     */
    void handleRequest(@NotNull LoadRequest<KEY, DATA> request);
}
