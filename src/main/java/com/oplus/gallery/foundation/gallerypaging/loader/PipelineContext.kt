/*
 * Per-request state passed between the pipeline stages: the request, the loading range and diff
 * result that stages fill in, and a link to the previous context.
 */
package com.oplus.gallery.foundation.gallerypaging.loader

import com.oplus.gallery.foundation.gallerypaging.bean.DataResult

data class PipelineContext<KEY : Any, DATA : Any>(val loadRequest: LoadRequest<KEY, DATA>) {
    var loadingRange = IntRange.EMPTY
    var result: DataResult<KEY, DATA>? = null

    var lastPipelineContext: PipelineContext<KEY, DATA>? = null

    override fun toString(): String {
        return "PipelineContext(loadRequest='$loadRequest, loadingRange=$loadingRange')"
    }
}
