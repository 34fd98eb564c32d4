/*
 * Holds the display state of one editor menu item, adding tip, badge, status, load-progress and
 * colour fields to the text, icon and id fields passed up through TextViewData, ImageViewData and
 * BaseViewData. The @JvmOverloads constructor gives every parameter a default, so Java callers can
 * pass only a leading prefix of arguments. The name getter resolves the item label from these
 * inherited fields on each read.
 */
package com.oplus.gallery.business_lib.template.editor.data

import android.graphics.Bitmap
import androidx.room.Ignore
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 菜单item数据类
 * @param isTopTipsShow         是否提示样式(如VIP, NEW等)
 * @param isCornerTipsShow      是否右上角需要提示样式(如未完成设置的色卡)
 * @param isDisableStyle        是否不可用样式
 * @param isIconTopTipsShow     是否在icon上显示提示角标
 * @param isButtonBoxIconShow   控件整体按钮是否显示icon标识，如 禁用和不可用
 * @param oldLoadProgress       旧的加载进度
 * @param status                item状态
 * @param nonDefaultStatusIconResId 非默认状态下图标图片,如下载中,下载失败
 * @param loadProgress          缩略图加载进度
 */
open class EditorMenuItemViewData @JvmOverloads constructor(
    viewId: Int = -1,
    isEnable: Boolean = true,
    isSelectable: Boolean = true,
    isSelected: Boolean = false,
    iconResId: Int = 0,
    text: CharSequence? = null,
    textId: Int = 0,
    itemId: Int = -1,
    image: Bitmap? = null,
    @Ignore var centerText: String = "",
    @Ignore var textColor: Int = 0,
    @Ignore var isTopTipsShow: Boolean = false,
    @Ignore var isCornerTipsShow: Boolean = false,
    @Ignore var isDisableStyle: Boolean = false,
    @Ignore var isIconTopTipsShow: Boolean = false,
    @Ignore var isButtonBoxIconShow: Boolean = false,
    @Ignore var isIconColorAnimEnable: Boolean = true,
    @Ignore var oldLoadProgress: Float = 0F,
    @Ignore var status: ItemStatus = ItemStatus.DEFAULT,
    @Ignore var nonDefaultStatusIconResId: Int = 0,
    @Ignore var loadProgress: Float = 0F,
    masterType: Int = 0,
    @Ignore var cornerTipType: CornerTipType = CornerTipType.NONE,
) : TextViewData(viewId, isEnable, isSelectable, isSelected, iconResId, text, textId, itemId, image, masterType) {

    /**
     * 获取item名称, 优先显示文字id的值
     */
    open val name: String?
        get() = if (textId != 0) {
            // Any non-zero textId wins over text, even when text is set, and is looked up on every
            // access through ContextGetter's context resources.
            ContextGetter.context.resources.getString(textId)
        } else {
            // With textId 0 and text null, Kotlin's nullable toString yields the four-letter
            // string "null", not a null result.
            text.toString()
        }
}
