/*
 * Builds a progress log line for a pipeline run only when invoked, reporting the data's progress
 * against the pipeline's worker count.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class RunWorkThreadProgressMessage(
    private val pipelineData: SingleThreadBlockingPipeline.PipelineData,
    private val pipeline: SingleThreadBlockingPipeline,
) : () -> String? {
    /**
     * For example, a progress of 2 with 3 workers ends the line with "= 2 / 3".
     */
    override fun invoke(): String? =
        LogTextBuilderUtils.newStringBuilder("[runWorkThread]  pipelineWorkChain processing success percentage = ")
            .append(pipelineData.progress)
            .append(" / ")
            .append(pipeline.pipelineWorkers.size)
            .toString()
}
