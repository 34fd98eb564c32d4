/*
 * A second do-nothing pipeline callback, passed where a failure callback is required.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

internal object NoOpPipelineCallbackSecond: (SingleThreadBlockingPipeline.PipelineData) -> Unit {
    override fun invoke(pipelineData: SingleThreadBlockingPipeline.PipelineData) {}
}
