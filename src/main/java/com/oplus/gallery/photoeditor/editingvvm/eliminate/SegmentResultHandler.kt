/*
 * Handles the editor's result for one segmentation run. It records the elapsed time and either
 * success or a converted error state, then, if the usage carries segment info, stores the result
 * in three places of the segment cache: the last entry, the memory metadata and the disk mask.
 * Success and error travel through shared Ref holders, so any other holder of the same Refs sees
 * them after invoke. It then detaches both value observers, copies the error into impl.lastState
 * on failure, and cancels and clears impl.segmentJob.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ResultCodeConvert
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * isSuccess and errorState are mutable holders, so the writes made here are visible to any other
 * code that holds the same Ref objects; start is a wall-clock time in ms.
 */
@Suppress("LongParameterList")
internal class SegmentResultHandler(
    private val start: Long,
    private val impl: EliminateVM.AiEliminateVMImpl,
    private val isSuccess: Ref.BooleanRef,
    private val errorState: Ref.ObjectRef<EliminateState>,
    private val usage: IAvEffectUsage,
    private val segmentPersonCountObserver: IAvEffectUsage.ValueObserver,
    private val segmentResponseResultObserver: IAvEffectUsage.ValueObserver,
    private val segmentCacheKey: String,
) : Lambda<Unit>(1), Function1<EditorResultState, Unit> {
    override fun invoke(state: EditorResultState) {
        GLog.d("EliminateVM", 3) { "[performSegment] onResult: " + state }
        // The elapsed wall time in ms is truncated to Int for tracking; for example, start 1000
        // with the clock at 1800 gives 800.
        EliminateTrackData.segTime = (System.currentTimeMillis() - start).toInt()
        // Clearing the in-flight usage makes PerformSegmentStateLog report null once a result has
        // arrived.
        impl.segmentUsage = null
        // Result code 0 means success; any other code is mapped to an EliminateState, and
        // isSuccess keeps whatever value it already had.
        if (state.algoDriveResultCode == 0) {
            isSuccess.element = true
        } else {
            errorState.element = ResultCodeConvert().convert(state.algoDriveResultCode)
        }
        (usage.getArg("store_key_photo_segment_info") as Map<*, *>?)?.let { result ->
            val segmentInfo = result["segment_info_map_key_segment_info"]
            // A missing or non-Boolean flag counts as unsupported.
            val isSizeSupportSegment = result["segment_info_map_key_is_size_support"] as? Boolean ?: false
            // Entries of the wrong type become null instead of throwing.
            val segmentMask = result["segment_info_map_key_mask"] as? Bitmap
            val segmentMaskArray = result["segment_info_map_key_mask_array"] as? ByteArray
            GLog.d("EliminateVM", 3) {
                "[performSegment] segmentInfo=" + segmentInfo + ", isSizeSupportSegment=" +
                    isSizeSupportSegment + ", segmentMask=" + segmentMask + ", segmentMaskArray=" + segmentMaskArray
            }
            // Without segment info nothing is cached, even when a mask is present.
            if (segmentInfo != null) {
                val segmentData = EliminateVM.SegmentData(
                    segmentInfo,
                    isSizeSupportSegment,
                    segmentMask,
                    segmentMaskArray,
                )
                // 写入分割缓存：最近一次分割结果、分割元数据（含 mask 尺寸）以及 mask 数组
                val segmentCache = impl.segmentCache
                GLog.d("SegmentCache", 3, SegmentCachePutLog(segmentCacheKey))
                // lastEntry is replaced outright, so it holds only the newest key and data.
                segmentCache.lastEntry = segmentCacheKey to segmentData
                val mask = segmentData.segmentMask
                // Only the mask's dimensions go into the memory cache; a missing mask is recorded
                // as Size(0, 0).
                val maskSize = if (mask != null) Size(mask.width, mask.height) else Size(0, 0)
                segmentCache.memoryCache.put(
                    segmentCacheKey,
                    EliminateVM.SegmentCache.SegmentMetadata(
                        segmentData.segmentInfo,
                        segmentData.isSizeSupportSegment,
                        maskSize,
                    ),
                )
                val maskArray = segmentData.segmentMaskArray
                // The raw mask bytes are written to disk only when they are present.
                if (maskArray != null) {
                    segmentCache.diskCache.put(segmentCacheKey, maskArray)
                }
            }
        }
        // Both observers are removed whether or not segmentation succeeded, so they stop receiving
        // values from this usage.
        usage.removeValueObserver("imme_key_segment_person_count", segmentPersonCountObserver)
        usage.removeValueObserver("imme_key_segment_response_result", segmentResponseResultObserver)
        if (isSuccess.element) {
            GLog.d("EliminateVM", 3, "[performSegment] success")
        } else {
            GLog.d("EliminateVM", 3) { "[performSegment] failed, " + "segmentErrorState=" + errorState.element }
            // Exposes the failure state on the view model.
            impl.lastState = errorState.element
        }
        // Cancelling the job and dropping the reference leaves no job attached when the next run
        // starts.
        impl.segmentJob?.cancel()
        impl.segmentJob = null
    }
}
