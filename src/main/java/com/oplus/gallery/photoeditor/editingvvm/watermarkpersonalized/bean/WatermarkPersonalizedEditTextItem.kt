/*
 * Holds a title and description for a text option whose type defaults to NORMAL; it is always
 * enabled.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean

import com.oplus.gallery.business_lib.template.editor.data.BaseViewData

open class WatermarkPersonalizedEditTextItem(
    viewId: Int,
    type: ItemType = ItemType.NORMAL,
    title: String,
    description: String
) : BaseViewData(viewId = viewId, isEnable = true) {

    var type = type

    var title: String = title

    var description: String = description

}
