package com.oplus.gallery.business_lib.template.editor.data

import android.graphics.Bitmap
import androidx.room.Ignore

/**
 * 文本UI控件业务类 数据类
 * @param text   显示的文本数据
 * @param textId 文字id
 */
open class TextViewData(
    viewId: Int, isEnable: Boolean = false, isSelectable: Boolean = true, isSelected: Boolean = false, iconResId: Int = 0,
    @Ignore var text: CharSequence? = null,
    @Ignore var textId: Int = 0, // it's not an id in database
    @Ignore var itemId: Int = -1, // it's not an id in database

    @Ignore var image: Bitmap? = null, /* 非持久化实例 使用@IGNORE忽略 */
    @Ignore var masterType: Int = 0,
) : ImageViewData(viewId, isEnable, isSelectable, isSelected, iconResId)
