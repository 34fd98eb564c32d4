/*
 * Builds the log text for a failed cover-bitmap fetch only when invoked, including whether the
 * bean's cover bitmap is recycled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

/**
 * 封面bitmap已回收日志
 */
class CoverBitmapLog(private val bean: OliveUiBean) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("[getCoverBitmap] error, coverBitmap recycled :").append(
            bean.coverBitmap?.isRecycled
        ).toString()
    }

}
