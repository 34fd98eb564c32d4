/*
 * Builds a log message for a transform confirm step. It combines the change flags given at
 * construction with the animator's transform and clip-rect flags, and with the view model's
 * recoverPending, processTransform and saved-bean state. The final check, whether currentBean
 * differs from vm.savedUiBean, goes to LogFormatUtils.appendBoolChar along with ']'.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformUIBean
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM

class TransformConfirmLogMessage(
    val hasChanged: Boolean,
    val changeFromCurSection: Boolean,
    val changeFromOperatingStack: Boolean,
    val animator: GestureAnimator,
    val vm: TransformVM,
    val currentBean: TransformUIBean
) : Function0<String?> {

    /**
     * animator and vm are read when invoke runs, so the message shows their state at that moment,
     * not at construction.
     */
    override fun invoke(): String? {
        return LogFormatUtils.appendBoolChar(newLogBuilder("notifyConfirm.hasChanged:")
            .append(hasChanged).append(", changeFromCurSection:")
            .append(changeFromCurSection).append(", changeFromOperatingStack: ").append(changeFromOperatingStack)
            .append("\nchangeFromCurSection:[").append(changeFromCurSection).append(",isTransformChanged:")
            .append(animator.isTransformChanged).append(",\nanimator.isClipRectChanged:")
            .append(animator.isClipRectChanged).append(",hasRestored:").append(vm.recoverPending)
            .append(",\nhasTransform:")
            .append(vm.processResult?.processTransform).append(",changeBean:"),
            currentBean != vm.savedUiBean, ']')
    }
}
