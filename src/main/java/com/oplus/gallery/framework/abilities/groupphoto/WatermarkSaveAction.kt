/*
 * Writes watermark capture and info through a file editor, as a callback that returns whether the
 * step succeeded. With no params it writes nothing and returns true. If the owner yields no
 * watermark file operator, it returns false. A trace section begins on entry and is ended in each
 * branch.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

class WatermarkSaveAction(
    private val watermarkParams: WatermarkParams?,
    private val owner: GroupPhotoAbilityImpl
) : (GroupPhotoFileOperator, FileExtendedContainer.Editor) -> Boolean {
    override fun invoke(operator: GroupPhotoFileOperator, editor: FileExtendedContainer.Editor): Boolean {
        GTrace.traceBegin("handle-WaterMark")
        var saveWatermarkResult = true
        watermarkParams?.also { params ->
            val watermarkAbility = owner.watermarkAbility?.newWatermarkFileOperator()
            if (watermarkAbility != null) {
                // use closes the watermark file operator once both saves finish.
                saveWatermarkResult = watermarkAbility.use {
                    it.saveCaptureWithEditor(params.watermarkCapture, editor)
                    it.saveWatermarkInfoWithEditor(params.watermarkInfo, editor)
                    GLog.d("GroupPhotoAbilityImpl", 5, "<exchangePresentContent> save watermarkInfo and capture success")
                    true
                }
            } else {
                GLog.w("GroupPhotoAbilityImpl", 3, "<exchangePresentContent> watermarkFileOperator is null")
                saveWatermarkResult = false
            }
            // Each branch ends the trace itself, so traceBegin and traceEnd stay paired.
            GTrace.traceEnd()
        } ?: run {
            GLog.d("GroupPhotoAbilityImpl", 3, "<exchangePresentContent> without watermark no operation required")
            GTrace.traceEnd()
        }
        return saveWatermarkResult
    }
}
