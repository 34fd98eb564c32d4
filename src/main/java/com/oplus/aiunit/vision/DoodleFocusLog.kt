/*
 * Log message that reports only whether the doodle drawable is null when doodle text view focus
 * changes.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable

class DoodleFocusLog(private val doodleDrawable: EditableDrawable?) : Function0<String> {
    override fun invoke(): String = LogBuilderUtils.newLogBuilder("[notifyChangeDoodleTextviewFocus] doodleDrawable is null? ")
        .append(doodleDrawable == null)
        .toString()
}
