/*
 * Runs a debug pass once a circle selection has been segmented. It reads the requester's eliminate
 * path and parameters when invoked, not at construction, and hands the bitmap, path points and
 * stored segment result to a new debug helper.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.AIEliminateDebug
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.AIEliminateRequester
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentResult
import kotlinx.coroutines.CoroutineScope

class AfterCircleSelectionDebugLambda(
    private val requester: AIEliminateRequester,
    private val segmentResult: SegmentResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returns without any debug work when the requester has no path or the path has no points.
        val path = requester.eliminatePath ?: return
        val points = path.points ?: return
        val segmentResult = this.segmentResult
        val params = requester.eliminateParams
        AIEliminateDebug().debugAfterCircleSelection(params.bitmap, points, segmentResult)
    }
}
