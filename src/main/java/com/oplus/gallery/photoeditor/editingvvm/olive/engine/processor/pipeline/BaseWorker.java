/*
 * Tracks the lifecycle of a processor that subclasses supply, and drives its init and close. The
 * state field is volatile, so each transition is seen by other threads, and getProcessorState
 * reads it.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline;

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * 基础工作类
 *
 */
public abstract class BaseWorker<Processor extends IProcessor> implements IWorker {

    @NotNull
    public volatile IProcessor.ProcessorState processorState = IProcessor.ProcessorState.IDLE;

    @NotNull
    public final IProcessor.ProcessorState getProcessorState() {
        return processorState;
    }

    @NotNull
    public abstract Processor getProcessor();

    @Override
    public void prepare() {
        // Skips when already inited, initing or releasing; from IDLE or RELEASED it runs init
        // again.
        if (processorState != IProcessor.ProcessorState.INITED
                && processorState != IProcessor.ProcessorState.INITING
                && processorState != IProcessor.ProcessorState.RELEASEING) {
            processorState = IProcessor.ProcessorState.INITING;
            // A failed init puts the state back to IDLE, so a later prepare call retries.
            processorState = getProcessor().init() ? IProcessor.ProcessorState.INITED : IProcessor.ProcessorState.IDLE;
        }
    }

    @Override
    public void release() {
        processorState = IProcessor.ProcessorState.RELEASEING;
        getProcessor().close();
        processorState = IProcessor.ProcessorState.RELEASED;
    }
}
