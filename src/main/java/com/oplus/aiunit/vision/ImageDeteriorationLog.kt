/*
 * Formats, on invoke, the inputs for judging whether the current image may deteriorate: original
 * size, edited flag, size inside the edit framework and the recommendation flag, with each Size
 * printed through its toString.
 */
package com.oplus.aiunit.vision

import android.util.Size

class ImageDeteriorationLog(
    private val imageOriginSize: Size,
    private val imageEdited: Boolean,
    private val imageSizeInEditFramework: Size,
    private val isImageRecommend: Boolean
) : () -> String? {
    override fun invoke(): String? = StringBuilder("<isCurImageMayDeterioration> imageOriginSize=")
        .append(imageOriginSize).append(" imageEdited=").append(imageEdited)
        .append(" imageSizeInEditFramework=").append(imageSizeInEditFramework)
        .append(" isImageRecommend=").append(isImageRecommend).toString()
}
