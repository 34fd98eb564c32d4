package com.oplus.gallery.foundation.gallerypaging.protocol;

import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest;

import org.jetbrains.annotations.NotNull;

/**
 * IPagingPipeline, receive request from posting pool and execute it
 *
 * @description IPagingPipeline
 */
public interface IPagingPipeline<KEY, DATA> {

    /**
     * process incoming request
     *
     * @param request request info
     */
    void process(@NotNull LoadRequest<KEY, DATA> request);
}
