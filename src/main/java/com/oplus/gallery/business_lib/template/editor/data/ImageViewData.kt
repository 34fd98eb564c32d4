package com.oplus.gallery.business_lib.template.editor.data

import androidx.room.Ignore

/**
 * 图像UI控件业务数据类
 * @param iconResId     图标资源
 * @param descriptionId 描述文字资源
 */
open class ImageViewData(
    viewId: Int, isEnable: Boolean = true, isSelectable: Boolean = true, isSelected: Boolean = false,
    @Ignore var iconResId: Int = 0,
    @Ignore var descriptionId: Int = 0,
) : BaseViewData(viewId, isEnable, isSelectable, isSelected)
