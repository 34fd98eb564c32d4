/*
 * Lazily builds a log message stating whether the new gainmap bitmap is recycled, when invoked.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class CoverGainmapLogger(
    private val newGainmap: Bitmap?
) : Function0<String> {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[doUpdateCover] newGainmap is ").append(newGainmap?.isRecycled).toString()
    }
}
