/*
 * Lazily builds a log line recording whether the restore button should be shown when its state is
 * updated.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class RestoreBtnStateLogLambda(private val showRestoreBtn: Boolean) : () -> String? {
    override fun invoke(): String? = LogTextBuilderUtils.newLogBuilder("[updateRestoreBtnState]: showRestoreBtn=")
        .append(showRestoreBtn)
        .toString()
}
