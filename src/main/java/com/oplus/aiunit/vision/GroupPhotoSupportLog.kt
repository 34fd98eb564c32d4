/*
 * Builds the group photo support log line from the captured format, group and face flags.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

internal class GroupPhotoSupportLog(
    private val isJpeg: Boolean,
    private val isSupportFormat: Boolean,
    private val isHeifOrHeic: Boolean,
    private val isGroupPhoto: Boolean,
    private val hasFaceInfoInFile: Ref.ObjectRef<Boolean>,
) : () -> String {
    /**
     * The face flag is read from its Ref only when this runs, so the line shows any value set
     * after construction.
     */
    override fun invoke(): String {
        return "[isItemSupportGroupPhoto] isJpeg=$isJpeg, isSupportFormat=$isSupportFormat isHeifOrHeic=$isHeifOrHeic, isGroupPhoto=$isGroupPhoto hasFaceInfoInFile=${hasFaceInfoInFile.element}"
    }

}
