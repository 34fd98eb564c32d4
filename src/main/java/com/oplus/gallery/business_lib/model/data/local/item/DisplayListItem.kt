/*
 * Pairs a file path with an invalid flag. Its toString masks the path through PathMask when
 * writing it into the text, so the raw path is not printed.
 */
package com.oplus.gallery.business_lib.model.data.local.item

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.util.mask.PathMask

data class DisplayListItem(
    val filePath: String,
    val invalid: Int,
) {
    override fun toString(): String {
        val builder = LogMessageBuilder.newBuilder("DisplayListItem(filePath='")
        LogFormatUtils.appendMaskedPath(PathMask, filePath, builder, "', invalid=")
        return AiUnitUtils.appendIntAndChar(builder, invalid, ')')
    }
}
