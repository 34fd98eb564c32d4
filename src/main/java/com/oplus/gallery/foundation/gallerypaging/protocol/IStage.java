package com.oplus.gallery.foundation.gallerypaging.protocol;

import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext;

import org.jetbrains.annotations.NotNull;

/**
 * IStage
 */
public interface IStage<KEY, DATA> {

    /**
     * process context
     *
     * @param context current context
     */
    void process(@NotNull PipelineContext<KEY, DATA> context);
}
