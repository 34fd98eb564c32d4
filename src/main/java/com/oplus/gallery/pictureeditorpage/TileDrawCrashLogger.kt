/*
 * Logs a warning about a tile-drawing crash in CropImageFragment, packed as a no-argument
 * function. It reads the fragment's media item path only when invoked, so it logs the item current
 * at that moment; the path may be null. The path goes to BitmapSizeAppender together with
 * PathMask, and the rect and formatted options are appended after it.
 */
package com.oplus.gallery.pictureeditorpage

import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.aiunit.vision.BitmapSizeAppender
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.mask.PathMask

class TileDrawCrashLogger(
    private val fragment: CropImageFragment,
    private val rect: Rect,
    private val options: BitmapFactory.Options
) : () -> Unit {
    override fun invoke() {
        val builder = LogMessageBuilder.newLogBuilder("drawInTiles: crash file = ")
        BitmapSizeAppender.append(PathMask, fragment.mediaItem?.filePath, builder, " , rect = ")
        GLog.w(
            "CropImageFragment",
            builder.append(rect).append(" , options = ").append(options.asString()).toString()
        )
    }
}
