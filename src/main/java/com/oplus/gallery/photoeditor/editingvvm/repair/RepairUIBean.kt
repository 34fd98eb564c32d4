/*
 * Holds mutable UI state for the repair screen: the selected item id, image bounds, a refresh flag
 * and drawable, and three integer status fields.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair

import android.graphics.RectF
import android.graphics.drawable.Drawable

data class RepairUIBean(
    var id: RepairBeanId = RepairBeanId.NONE,
    var imageRectF: RectF? = null,
    var needUpdate: Boolean = false,
    var refreshDrawable: Drawable? = null,
    var repairStatus: Int = 1,
    var animationStatus: Int = 0,
    var dialogType: Int = 0
)
