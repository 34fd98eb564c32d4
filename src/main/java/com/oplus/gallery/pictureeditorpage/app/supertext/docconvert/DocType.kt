package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import com.oplus.gallery.business_lib.supertext.convert.DocumentType
import com.oplus.gallery.photoeditor.R

/**
 * The documents a picture of text can be converted to, in the order the choice panel lists them:
 * the converter's type, the file's mime type, the panel's title, the loading text and the title of
 * the prompt before converting on mobile data.
 */
enum class DocType(
    val type: DocumentType, val mimeType: String, val panelTitleId: Int, val loadingTitleId: Int,
    val mobileDataConsumeTitleId: Int
) {
    WORD(
        DocumentType.WORD,
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        R.string.main_convert_word,
        R.string.main_convert_word,
        R.string.picture3d_super_text_mobile_data_consume_word
    ),
    PPT(
        DocumentType.PPT,
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        R.string.main_convert_ppt,
        R.string.main_convert_ppt,
        R.string.picture3d_super_text_mobile_data_consume_ppt
    )
}
