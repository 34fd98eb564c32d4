/*
 * When invoked, releases each worker of the given pipeline.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline.SingleThreadBlockingPipeline

class PipelineReleaseAction(private val pipeline: SingleThreadBlockingPipeline) : Function0<Unit> {
    override fun invoke() {
        pipeline.pipelineWorkers.forEach { it.release() }
    }
}
