/*
 * Chains IWorker instances over one Request. Each proceed builds the next link with the index
 * advanced by one and hands it to the current worker, which calls proceed on it to continue. All
 * links share the same callbacks and the same PipelineData object. For example, with two workers,
 * link 0 calls worker 0 with link 1, link 1 calls worker 1 with link 2, and link 2 reports
 * success.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request
import java.io.IOException

class PipelineWorkChain(
    private val request: Request,
    private val workers: List<IWorker>,
    private val workerIndex: Int = 0,
    private val onSuccessCallback: (SingleThreadBlockingPipeline.PipelineData) -> Unit,
    private val onFailCallback: (SingleThreadBlockingPipeline.PipelineData) -> Unit,
    override val param: SingleThreadBlockingPipeline.PipelineData,
) : IWorkChain<SingleThreadBlockingPipeline.PipelineData> {

    /**
     * Goes straight to the fail callback without visiting any remaining workers.
     */
    override fun fail(param: SingleThreadBlockingPipeline.PipelineData) {
        onFailCallback(param)
    }

    @Throws(IOException::class)
    override fun proceed(param: SingleThreadBlockingPipeline.PipelineData) {
        // An empty worker list reaches success on the first proceed.
        if (workerIndex >= workers.size) {
            success(param)
            return
        }

        val newWorkChain = PipelineWorkChain(
            request = request,
            workers = workers,
            workerIndex = workerIndex + 1,
            onSuccessCallback = onSuccessCallback,
            onFailCallback = onFailCallback,
            param = param
        )
        workers[workerIndex].process(request, newWorkChain)
    }

    override fun success(param: SingleThreadBlockingPipeline.PipelineData) {
        onSuccessCallback(param)
    }

    override fun destroy() {
    }
}
