package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 用于记录 [OliveSection.showCoverBitmap] 封面帧时间与滑动时间不一致时的日志。
 *
 * @param bean 当前 [OliveUiBean]。
 * @param coverTimeMs 需要显示的封面帧的时间。
 * @constructor 构造 [ShowCoverBitmapSlidingLog]。
 */
class ShowCoverBitmapSlidingLog(
    private val bean: OliveUiBean?,
    private val coverTimeMs: Long,
) : () -> String {
    /**
     * The bean may be null, in which case slidingTimeMs prints as "null". This is logged when the
     * cover update is skipped.
     */
    override fun invoke() = StringBuilder("[showCoverBitmap] slidingTimeMs: ")
        .append(bean?.slidingTimeMs)
        .append(", coverTimeMs = ")
        .append(coverTimeMs)
        .append(". return")
        .toString()
}
