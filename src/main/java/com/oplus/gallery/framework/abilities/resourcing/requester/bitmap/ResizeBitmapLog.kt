/*
 * Builds the debug line for a resize step. It shows the time since start, the recycle flag, then
 * the decoded and requested sizes as WxH->WxH. For example, a 4000x3000 decode resized to 1000x750
 * ends with "4000x3000->1000x750".
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

import kotlin.jvm.internal.Ref

class ResizeBitmapLog(
    private val start: Long,
    private val shouldReleaseDecodedBitmap: Ref.BooleanRef,
    private val decodeBitmapInfo: AbsGalleryMediaBitmapRequester.DecodedBitmapInfo,
    private val requestedBitmap: Bitmap,
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.buildLog("[resizeBitmap] consume=").apply {
            LogFormatUtils.appendTimedText(
                start,
                this,
                ", recycle="
            )
            // The Ref is read when the message is built, so the log reflects any change made to
            // the flag after this object was constructed.
            append(shouldReleaseDecodedBitmap.element)
            append(", ")
            append(decodeBitmapInfo.bitmap.width)
            append('x')
            append(decodeBitmapInfo.bitmap.height)
            append("->")
            append(requestedBitmap.width)
            append('x')
            append(requestedBitmap.height)
        }.toString()
    }
}
