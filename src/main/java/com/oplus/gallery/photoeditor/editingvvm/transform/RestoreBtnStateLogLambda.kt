package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.VisionUtils2

/**
 * The flag is captured at construction and printed as given.
 */
internal class RestoreBtnStateLogLambda(private val showRestoreBtn: Boolean) : () -> String? {
    override fun invoke(): String? = VisionUtils2.newLogBuilder("[updateRestoreBtnState]: showRestoreBtn=")
        .append(showRestoreBtn)
        .toString()
}
