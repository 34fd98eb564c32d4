package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.PointF
import android.util.Size
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnsSlotPoseRetriever

/**
 * the callback when received [LnSDetectResult] to show lns view
 *
 * @param model [PhotoLnSViewModel]
 * @param touchPosition the touch point
 * @param slotPoseRetriever the retriever of slot pose data
 */
class LnSDetectSizeHandler(
    private val model: PhotoLnSViewModel,
    private val touchPosition: PointF,
    private val slotPoseRetriever: LnsSlotPoseRetriever
) : (Size, Size, Long, LnSDetectResult) -> Unit {

    override fun invoke(
        originBitmapSize: Size,
        baseResCacheSize: Size,
        time: Long,
        lnSDetectResult: LnSDetectResult
    ) {
        // Touch point and slot pose retriever are fixed per handler; the detect callback supplies
        // only the sizes, time and result, forwarded in the same order.
        model.notifyLnsViewDataToShow(
            touchPosition,
            slotPoseRetriever,
            originBitmapSize,
            baseResCacheSize,
            time,
            lnSDetectResult
        )
    }
}
