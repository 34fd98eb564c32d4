/*
 * Handles the spring festival custom-text dialog. Confirm dismisses the dialog and sends the text
 * as the CUSTOM style, with random text turned off. Cancel dismisses the dialog and reselects the
 * style at styleIndex.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

class SpringCustomInfoConfirmListener(
    private val section: WatermarkSection,
    private val styleIndex: Int
) : CustomInfoEditDialogHelper.ConfirmListener {
    /**
     * Nothing is previewed while typing; the text takes effect only on confirm.
     */
    override fun onTextChanged(text: String?) {}

    override fun onConfirmed(text: String?) {
        section.springCustomInfoDialog?.dismiss()
        section.notifierChannel?.notify(
            WatermarkUiBean(
                WatermarkUiBeanId.SET_SPRING_WATERMARK_CUSTOMINFO,
                style = SpringFestivalStyle.CUSTOM.ordinal,
                springCustomInfo = text,
                isRandomText = false
            )
        )
    }

    override fun onCancelled() {
        section.springCustomInfoDialog?.dismiss()
        section.springStyleAdapter?.select(styleIndex)
        // Only the LOTS style also has its item label reset to a fixed string resource. Other
        // styles just get the adapter reselection.
        if (styleIndex == SpringFestivalStyle.LOTS.ordinal) {
            section.notifierChannel?.notify(
                WatermarkUiBean(
                    WatermarkUiBeanId.SET_SPRING_ITEM_TEXT,
                    springItemIndex = styleIndex,
                    springTextResId = R.string.picture_editor_text_watermark_spring_festival_lots_again
                )
            )
        }
    }
}
