/*
 * A pipeline callback that takes a PipelineData and does nothing with it.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

internal object NoOpPipelineCallback: (SingleThreadBlockingPipeline.PipelineData) -> Unit {
    override fun invoke(pipelineData: SingleThreadBlockingPipeline.PipelineData) {}
}
