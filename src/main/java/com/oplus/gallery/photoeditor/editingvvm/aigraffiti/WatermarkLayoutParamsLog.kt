/*
 * Supplies the fixed error log message used when the watermark view's layout parameters are
 * missing.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object WatermarkLayoutParamsLog : Function0<String?> {
    override fun invoke(): String? {
        return "[updateWatermarkViewPosition] error, can't find layoutParams"
    }
}
