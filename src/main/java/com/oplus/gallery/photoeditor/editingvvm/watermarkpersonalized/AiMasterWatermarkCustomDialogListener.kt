/*
 * Handles the result of the custom text edit dialog for one text item of the section. Cancelling
 * only dismisses the dialog. Confirming sets the item's title, refreshes its row in the adapter,
 * closes the dialog, and then pushes the new text through the section's text source channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem

/**
 * 个性化水印编辑自定义文本编辑对话框监听器
 *
 * @param textItem [WatermarkPersonalizedEditTextItem]
 * @param title 确认时设置给文本项的标题
 * @param position 当前文本项在列表中的位置
 * @param index 当前文本项的索引
 */
internal class AiMasterWatermarkCustomDialogListener(
    private val textItem: WatermarkPersonalizedEditTextItem,
    private val title: String,
    private val section: WatermarkPersonalizedEditSection,
    private val position: Int,
    private val index: Int,
) : CustomInfoEditDialogHelper.ConfirmListener {

    override fun onCancelled() {
        section.customInfoDialog?.dismiss()
    }

    override fun onConfirmed(description: String?) {
        textItem.title = title
        section.run {
            textAdapter?.notifyItemChanged(position)
            customInfoDialog?.dismiss()
            // The description is stored and the change is reported at index only when notify
            // returns a result. A null description is stored as an empty string.
            textSourceChannel?.notify(textItem.title)?.let {
                textItem.description = description ?: ""
                notifyTextSourceChanged(index, it.key, textItem.description)
            }
        }
    }

    override fun onTextChanged(description: String?) {
        // doNothing
    }
}
