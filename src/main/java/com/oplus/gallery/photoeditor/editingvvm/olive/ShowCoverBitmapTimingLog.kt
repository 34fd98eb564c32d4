package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 用于记录 [OliveSection.showCoverBitmap] 函数的日志。
 *
 * @param currentBean [OliveUiBean] 对象。
 * @param coverTimeMs 封面帧时间。
 * @constructor 构造 [ShowCoverBitmapTimingLog]。
 */
class ShowCoverBitmapTimingLog(
    private val currentBean: OliveUiBean?,
    private val coverTimeMs: Long,
) : () -> String {
    /**
     * Logs both times, so a mismatch that stops showCoverBitmap in the callback can be seen.
     */
    override fun invoke() = StringBuilder("[showCoverBitmap], slidingTime:")
        .append(currentBean?.slidingTimeMs)
        .append(", coverTime:")
        .append(coverTimeMs)
        .toString()
}
