/*
 * Builds the notifyInitData log line from the parametric-support flag and the optional transform
 * UI bean.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.transform.TransformUIBean

class NotifyInitDataLog(
    private val isSupportParametric: Boolean,
    private val uiBean: TransformUIBean?
) : () -> String? {
    override fun invoke(): String? {
        // For example, a true flag gives "[notifyInitData] isSupportParametric: true, uiBean: "
        // followed by the bean's text.
        return newLogBuilder("[notifyInitData] isSupportParametric: ")
            .append(isSupportParametric)
            .append(", uiBean: ")
            .append(uiBean)
            .toString()
    }
}
