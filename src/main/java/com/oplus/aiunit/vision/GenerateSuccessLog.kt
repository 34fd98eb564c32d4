/*
 * Supplies a log line built from the bean's hasModified flag, as a function the logger can call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean

class GenerateSuccessLog(val bean: DoodleUIBean) : () -> String? {
    override fun invoke(): String? {
        return LogBuilderFactory.newLogBuilder("[notifyGenerateImageSuccess] hasModified=")
            .append(bean.hasModified).toString()
    }
}
