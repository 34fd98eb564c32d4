package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.VisionUtils2
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem

class TextEditItemSelectedLog(
    private val position: Int,
    private val item: WatermarkPersonalizedEditTextItem
) : () -> String {
    override fun invoke(): String {
        return VisionUtils2.newLogBuilder("[onItemSelected] text edit item position: ")
            .append(position).append(", title: ").append(item.title).toString()
    }
}
