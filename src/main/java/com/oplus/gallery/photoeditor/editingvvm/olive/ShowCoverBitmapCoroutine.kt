package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get

/**
 * [OliveSection.showCoverBitmap] 中通知封面帧信息的协程。
 *
 * @param coverTimeMs 需要显示的封面帧的时间。
 * @param bitmap 需要显示的封面帧。
 * @param gainMap 封面帧的 gainMap。
 * @constructor 构造 [ShowCoverBitmapCoroutine]。
 */
class ShowCoverBitmapCoroutine(
    private val coverTimeMs: Long,
    private val bitmap: Bitmap?,
    private val section: OliveSection,
    private val gainMap: Bitmap?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        GLog.d("OliveSection", 3, ShowCoverBitmapLog(coverTimeMs, bitmap))
        // 封面帧时间 >= 0 才需要更新封面帧
        if (coverTimeMs >= 0) {
            // A null or recycled bitmap is dropped with no warning logged.
            if (bitmap != null && !bitmap.isRecycled) {
                // 滑动时间与封面帧时间一致，或 isCoverFixed 时才更新
                val currentBean = section.vBus.get<OliveUiBean?>(
                    "OliveVM/UiState"
                )
                // The section keeps no fixed-cover state any more, so only a matching sliding time
                // lets the cover through; a null currentBean never does.
                if (currentBean != null && currentBean.slidingTimeMs == coverTimeMs) {
                    val oliveCoverInfo = OliveCoverInfo(bitmap, gainMap)
                    // If coverInfoChannel is null, nothing is sent and the callback never runs.
                    section.submitCoverChannel?.notify(
                        oliveCoverInfo,
                        NotifyCoverInfoCallback(section, coverTimeMs),
                    )
                } else {
                    // 时间不一致，不更新
                    GLog.w("OliveSection", 3, ShowCoverBitmapSlidingLog(currentBean, coverTimeMs))
                }
            }
        }
    }
}
