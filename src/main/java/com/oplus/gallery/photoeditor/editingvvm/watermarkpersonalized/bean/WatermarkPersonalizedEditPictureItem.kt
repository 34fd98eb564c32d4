/*
 * Describes one picture or menu entry, keeping both light and dark bitmap ids beside the current
 * background, a bitmap name and logo text. Every field is mutable, the background defaults to
 * LIGHT, and the item is always enabled and selectable.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean

import com.oplus.gallery.business_lib.template.editor.data.BaseViewData

open class WatermarkPersonalizedEditPictureItem(
    viewId: Int,
    type: Type,
    backgroundType: BackgroundType = BackgroundType.LIGHT,
    darkBitmapId: Int? = null,
    lightBitmapId: Int? = null,
    imageName: String? = null,
    logo: String? = null
) : BaseViewData(viewId = viewId, isEnable = true, isSelectable = true) {

    var type = type

    var backgroundType = backgroundType

    var darkBitmapId: Int? = darkBitmapId

    var lightBitmapId: Int? = lightBitmapId

    var bitmapName: String? = imageName

    var logoText: String? = logo

}
