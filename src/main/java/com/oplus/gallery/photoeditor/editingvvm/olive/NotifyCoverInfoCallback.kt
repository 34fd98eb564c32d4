/*
 * Runs after cover info is delivered and seeks to the cover time only if the user has not slid
 * elsewhere in the meantime.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get

/**
 * 封面帧信息通知后的回调。
 *
 * @param coverTimeMs 封面帧时间。
 * @constructor 构造 [NotifyCoverInfoCallback]。
 */
class NotifyCoverInfoCallback(
    private val section: OliveSection,
    private val coverTimeMs: Long,
) : () -> Unit {
    override fun invoke() {
        val currentBean = section.vBus.get<OliveUiBean?>(
            "OliveVM/UiState"
        )
        GLog.d("OliveSection") { ShowCoverBitmapTimingLog(currentBean, coverTimeMs).invoke() }
        // 当前 bean 为null，或滑动时间与封面帧时间相等时才执行
        if (currentBean == null || currentBean.slidingTimeMs == coverTimeMs) {
            // For example, a coverTimeMs of 1200 with a slidingTimeMs of 1200 seeks, while a
            // slidingTimeMs of 1500 skips the seek.
            section.seekToCover(coverTimeMs)
        }
    }
}
