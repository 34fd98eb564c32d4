package com.oplus.gallery.business_lib.template.editor.data

import androidx.room.Ignore

/**
 * 基础UI控件业务数据类
 * @param viewId         控件id
 * @param isEnable       控件业务是否可用
 * @param isSelectable   选中点击业务控制
 * @param isSelected     控件是否被选中
 *
 */
open class BaseViewData(
    @Ignore val viewId: Int,
    @Ignore var isEnable: Boolean = false,
    @Ignore var isSelectable: Boolean = true,
    @Ignore var isSelected: Boolean = false
)
