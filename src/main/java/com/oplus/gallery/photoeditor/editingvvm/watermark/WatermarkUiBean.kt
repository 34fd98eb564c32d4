/*
 * Holds one mutable snapshot of watermark editing UI state in a single Kotlin data class: list
 * selections, custom text, menu item lists, visibility flags and the current WatermarkInfo. Every
 * property has a default, so callers can construct it empty and set only the fields they need.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.util.Size
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

/**
 * Because every property is a var in the primary constructor, equals, hashCode and copy cover all
 * of them. Mutating a field changes the hash, and copy shares the same list instances. Defaults of
 * -1 in animType and springItemIndex differ from the 0 used by the position fields.
 */
data class WatermarkUiBean(
    var id: WatermarkUiBeanId = WatermarkUiBeanId.NONE,
    var needShowPrivacyDialog: Boolean = false,
    var privacyContentText: String? = null,
    var privacyLastSelectPosition: Int = 0,
    var springLastSelectPosition: Int = 0,
    var springCustomInfo: String? = null,
    var springOnlySave: Boolean = true,
    var iconSelectedViewId: Int = 0,
    var iconSelectedPosition: Int = 0,
    var normalCustomInfo: String? = null,
    var iconUnselectedViewId: Int = 0,
    var iconUnselectedPosition: Int = 0,
    var iconClickViewId: Int = 0,
    var isSupportFormatForHassel: Boolean = false,
    var currentWatermarkInfo: WatermarkInfo? = null,
    var textureSize: Size? = null,
    var animType: Int = -1,
    var watermarkTypeList: MutableList<EditorMenuItemViewData>? = null,
    var displayInfoMenuData: MutableList<EditorMenuItemViewData>? = null,
    var privacyWatermarkMenuData: MutableList<EditorMenuItemViewData>? = null,
    var springWatermarkMenuData: MutableList<EditorMenuItemViewData>? = null,
    var positionMenuDate: ArrayList<TextViewData>? = null,
    var fontSizeMenuDate: ArrayList<TextViewData>? = null,
    var springItemIndex: Int = -1,
    var springItemTextId: Int = 0,
    var isNormalListVisible: Boolean = false,
    var isNormalWatermarkVisible: Boolean = false,
    var isDefaultNormalWatermark: Boolean = true
)
