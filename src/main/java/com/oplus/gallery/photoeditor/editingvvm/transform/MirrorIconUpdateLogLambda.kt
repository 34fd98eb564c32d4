/*
 * Lazily builds a log line naming the mirror orientation used when the mirror icon is updated.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class MirrorIconUpdateLogLambda(private val mirrorOrientation: MirrorOrientation) : () -> String? {
    override fun invoke(): String? = LogTextBuilderUtils.newLogBuilder("[updateMirrorIcon] mirrorOrientation: ")
        .append(mirrorOrientation)
        .toString()
}
