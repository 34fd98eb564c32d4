/*
 * Builds, only when invoked, a log line for an added watermark picture item, using the item's
 * string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem

class PictureAddLog(
    private val item: WatermarkPersonalizedEditPictureItem,
) : Function0<String> {
    override fun invoke(): String {
        return StringBuilder().append("[pictureAdd] item: ").append(item).toString()
    }
}
