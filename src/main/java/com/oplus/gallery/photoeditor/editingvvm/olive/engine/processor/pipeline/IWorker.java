/*
 * Contract for a pipeline stage: process handles a request together with the work chain and may
 * throw IOException. BaseWorker implements prepare and release around a processor's init and
 * close.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline;

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * pipeline worker
 *
 */
public interface IWorker {

    void prepare();

    boolean isLongRunningWork();

    void process(@NotNull Request request, @NotNull PipelineWorkChain workChain) throws IOException;

    void release();
}
