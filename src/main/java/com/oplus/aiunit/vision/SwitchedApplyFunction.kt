/*
 * Dispatches on kind. Kind 0 waits on a retrieval future with a timeout, 1 computes a slow-motion
 * time offset, 2 builds a watermark-sizing log line, and any other value builds a tracker item.
 * firstArg and secondArg are cast differently in each case, so they must match the kind.
 */
package com.oplus.aiunit.vision

import android.util.Size
import com.oplus.andes.photos.kit.search.request.ResponseItemList
import com.oplus.andes.photos.kit.utils.FieldInfoUtil
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.andes.photos.kit.utils.ThreadTagUtil
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils
import com.oplus.gallery.videoeditorpage.video.app.EditorTrimState
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo
import com.oplus.tool.trackinglib.OpTrackerItem
import com.oplus.tool.trackinglib.OpTrackerMaker
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Function

// Shared function holder; [kind] selects which captured transformation is applied.
class SwitchedApplyFunction(
    val firstArg: Any?,
    val secondArg: Any?,
    val kind: Int,
) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? = when (kind) {
        0 -> {
            // The input must be a Future; secondArg maps each future to a tag that is used only in
            // the failure logs.
            val future = input as Future<*>
            var responseItemList: ResponseItemList<*>

            @Suppress("UNCHECKED_CAST")
            val abilityToTag = secondArg as Map<Future<*>, String>?
            try {
                val timeoutInfo = FieldInfoUtil.getSearchTimeout2()
                // Waits at most the configured timeout in milliseconds; an execution failure,
                // timeout or interruption each yields null instead of a list.
                responseItemList = future.get(timeoutInfo.toLong(), TimeUnit.MILLISECONDS) as ResponseItemList<*>
                LogUtil.d("MultiRecall", "[retrieve] responses: ${responseItemList.items}")
                responseItemList
            } catch (e: ExecutionException) {
                LogUtil.w("MultiRecall", "[retrieve] RetrievalAbility: ${abilityToTag!![future]}, thread: ${ThreadTagUtil.getThreadTag()}, failed.", e as Throwable)
                null
            } catch (e: TimeoutException) {
                LogUtil.w("MultiRecall", "[retrieve] RetrievalAbility: ${abilityToTag!![future]}, thread: ${ThreadTagUtil.getThreadTag()}, failed.", e as Throwable)
                null
            } catch (e: InterruptedException) {
                LogUtil.w("MultiRecall", "[retrieve] RetrievalAbility: ${abilityToTag!![future]}, thread: ${ThreadTagUtil.getThreadTag()}, InterruptedException failed.", e as Throwable)
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again for callers further up.
                Thread.currentThread().interrupt()
                null
            }
        }

        1 -> {
            val currentLocalSegmentTime = input as Long
            val trimState = firstArg as EditorTrimState
            val localTrimInfo = secondArg as SlowMotionVideoUtils.SlowMotion
            // Integer division by 1000, then both mappings, then scaling back by 1000 and
            // subtracting the input gives an offset: input 5000 becomes 5, and if the mappings
            // yield 8 the result is 8000 - 5000 = 3000.
            val collectPlayPositionUs = currentLocalSegmentTime / 1000
            trimState.toEditedTime(localTrimInfo.reflectSlowMotionTime(collectPlayPositionUs)) * 1000 - currentLocalSegmentTime
        }

        2 -> {
            val size = firstArg as Size?
            val yuvInfo = secondArg as WatermarkYuvInfo
            // Returns only a descriptive string; the size and the text height may be null and
            // print as null.
            val watermarkTextHeight = input as Int?
            "createWatermarkBitmapHold, watermarkSize: $size, displayPosition: ${yuvInfo.mWatermarkUserConfigure.displayPosition}, scale: ${yuvInfo.scaleRatio}, pictureSize: ${yuvInfo.mPictureSize}, watermarkTextHeight: $watermarkTextHeight"
        }

        else -> {
            // Copies every field from the maker except the fourth, which takes validDirPath.
            val opTrackerMaker = firstArg as OpTrackerMaker
            val validDirPath = secondArg as String
            // The trailing counts are always 0.
            OpTrackerItem(opTrackerMaker.op, opTrackerMaker.opTime, opTrackerMaker.opPath, validDirPath, opTrackerMaker.tgtDirPath, 0, 0, 0, 0)
        }
    }
}
