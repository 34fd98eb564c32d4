/*
 * Computes the scaled width and height of a thumbnail from the original size and a DownloadSpec. A
 * positive thumbSize sets the long-side cap and both thresholds; otherwise the defaults are 1440,
 * 3840 and 720.
 */
package com.oplus.gallery.framework.abilities.basecloudability.file

import com.oplus.gallery.business_lib.cloud.DownloadSpec
import kotlin.jvm.JvmStatic

/**
 * 缩略图压缩工具类
 */
internal object ThumbScaleUtil {
    /**
     * 计算缩略图尺寸
     * @param width 原始宽度
     * @param height 原始高度
     * @return 压缩后的宽高
     */
    @JvmStatic fun getThumbResult(
        width: Int,
        height: Int,
        downloadSpec: DownloadSpec = DownloadSpec.COMPRESSED
    ): ThumbResult {
        val specThumbSize = downloadSpec.thumbSize
        // The thresholds scale with thumbSize: for thumbSize 1080 the long threshold is
        // 3840*1080/1440 = 2880 and the short one is 540.
        val LONG_SIDE_TARGET_SIZE_THRESHOLD = if (specThumbSize > 0) 3840 * specThumbSize / 1440 else 3840
        val SHORT_SIDE_TARGET_SIZE_THRESHOLD = if (specThumbSize > 0) (specThumbSize / 2) else 720
        val thumbSize = if (specThumbSize > 0) specThumbSize else 1440
        var scaleFactor: Double
        when (downloadSpec) {
            DownloadSpec.THUMB -> scaleFactor = 0.25
            else -> scaleFactor = 0.5
        }
        val longSide = if (width > height) width else height
        val shortSide = if (width < height) width else height

        // Integer cross-multiplication tests long/short <= 20/9 without dividing. For example,
        // 2880x2160 gives 25920 <= 43200, so with thumbSize 1440 it scales by 1440/2880 = 0.5 to
        // 1440x1080.
        if (longSide * 9 <= shortSide * 20) {
            // 长短边之比小于等于 20:9
            if (longSide > thumbSize) {
                scaleFactor = thumbSize.toDouble() / longSide
            } else {
                scaleFactor = 1.0
            }
        } else if (!((longSide > thumbSize && longSide <= LONG_SIDE_TARGET_SIZE_THRESHOLD && shortSide > SHORT_SIDE_TARGET_SIZE_THRESHOLD) || (longSide > LONG_SIDE_TARGET_SIZE_THRESHOLD && shortSide > SHORT_SIDE_TARGET_SIZE_THRESHOLD))) {
            // 长短边之比大于 20:9：仅当长边大于 thumbSize 且短边大于短边阈值时保留 scaleFactor，否则不压缩
            scaleFactor = 1.0
        }
        // Wide images keep the spec factor (0.25 for THUMB, else 0.5) only when the long side
        // exceeds thumbSize and the short side exceeds its threshold. For example, 6000x1000 at
        // the defaults has 1000 > 720 and becomes 3000x500; toInt truncates any fraction.
        val compressedWidth = (width * scaleFactor).toInt()
        val compressedHeight = (height * scaleFactor).toInt()
        return ThumbResult(compressedWidth, compressedHeight)
    }
}
