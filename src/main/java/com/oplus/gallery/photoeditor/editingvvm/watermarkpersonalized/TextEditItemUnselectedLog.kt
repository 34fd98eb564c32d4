package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.aiunit.vision.VisionUtils2
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem

class TextEditItemUnselectedLog(
    private val position: Int,
    private val item: WatermarkPersonalizedEditTextItem
) : () -> String {
    override fun invoke(): String {
        return VisionUtils2.newLogBuilder("[onItemUnselected] text edit item position: ")
            .append(position).append(", title: ").append(item.title).toString()
    }
}
