/*
 * Turns an AutoMosaicParam into a mosaic record by copying each setting into the record's
 * arguments map under fixed keys, once, at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.effect

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class AutoMosaicRecord(param: AutoMosaicParam) : MosaicRecord(true) {

    init {
        with(arguments) {
            put("global_key_execute_command", "cmd_auto_mosaic")

            put("key_pixel_size", param.pixelSize)
            put("key_dot_size", param.dotSize)
            put("key_blur_level", param.blurLevel)
            // The brush style is stored in converted form, not as the enum itself.
            put("key_auto_mosaic_type", param.brushStyle.toAutoPaintType())
            put("key_auto_mosaic_rects", param.paintRegions)
            put("key_reset_context", param.resetContext)
        }
    }

    override fun isSameEffect(record: OperatingRecord): Boolean {
        // Any two auto records with the same effectName count as the same effect, whatever their
        // settings.
        return record is AutoMosaicRecord && effectName == record.effectName
    }

}
