/*
 * Handles the result of the custom-text dialog for the spring festival watermark through the
 * shared EditorWatermarkUIController. Confirming closes the controller's dialog and applies the
 * entered text as the CUSTOM style. Cancelling closes it and reselects the style whose index was
 * given at construction.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.SpringFestivalWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

/**
 * 自定义输入完成后的点击monitor
 *
 * @param styleIndex 点击取消后需要选中的[SpringFestivalStyle]
 * @param watermarkUIController 需要用到的UIController实例
 */
class SpringWatermarkConfirmListener(
    val watermarkUIController: EditorWatermarkUIController,
    val styleIndex: Int
) : CustomInfoEditDialogHelper.ConfirmListener {
    override fun onConfirmed(text: String?) {
        watermarkUIController.springInfoDialog?.dismiss()
        // The text may be null and is passed on unchanged together with the CUSTOM ordinal.
        watermarkUIController.setSpringWatermarkCustomInfo(text,
            SpringFestivalStyle.CUSTOM.ordinal,
            false
        )
    }

    override fun onCancelled() {
        // 关闭弹窗
        watermarkUIController.springInfoDialog?.dismiss()
        // 选中对应的风格
        watermarkUIController.springStyleAdapter?.select(styleIndex)
        // 如果点击的是抽签则需要修改文字显示
        if (styleIndex == SpringFestivalStyle.LOTS.ordinal) {
            // Only a cancelled LOTS style relabels its item to the "again" string; springLotsItems
            // is looked up with the same style ordinal used for selection.
            watermarkUIController.springLotsItems?.get(styleIndex)?.textId = R.string.picture_editor_text_watermark_spring_festival_lots_again
        }
    }

    override fun onTextChanged(text: String?) {
        // do nothing
    }
}
