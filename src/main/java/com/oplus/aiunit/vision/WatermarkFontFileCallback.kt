/*
 * Callback that receives a font file and writes its name, plus a font type of 1, into the setting
 * editor for the text element at the given index.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkElement
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraSettingOperator
import java.io.File

/**
 * 将字体文件名写入对应水印文本元素的字体设置
 */
class WatermarkFontFileCallback(
    val operator: WatermarkCameraSettingOperator,
    val textElements: List<WatermarkElement>,
    val index: Int
) : (File) -> Unit {
    override fun invoke(targetFile: File) {
        // Only the file name is stored, not the full path. The index must be within textElements
        // or the lookup throws, and a null editor skips both writes.
        val fontUri = targetFile.name
        operator.let {
            it.editor?.putElementString(textElements[index].id,
                "font", fontUri)
            it.editor?.putElementInt(textElements[index].id,
                "fontType", 1)
        }
    }
}
