package com.oplus.gallery.photo_page.helper

import android.os.Bundle

object PhotoDataHelper {
    /**
     * 是否是预览模式
     *
     * @param type 类型
     * @return 是否是预览模式
     */
    internal fun isPreviewType(type: Int?): Boolean {
        // Only type 1 counts as preview, and null is false.
        return type != null && type == 1
    }

    /**
     * 是否可以拖动外发
     *
     * @param bundle 参数
     * @return 是否可以拖动外发
     */
    internal fun isDragOutEnable(bundle: Bundle?): Boolean {
        return if (bundle != null) {
            // Both a null bundle and a missing key default to enabled.
            bundle.getBoolean("key_enable_drag_out", true)
        } else {
            true
        }
    }

    /**
     * 是否可以旋转
     *
     * @param bundle 参数
     * @return 是否可以旋转
     */
    internal fun isRotateEnable(bundle: Bundle?): Boolean {
        return if (bundle != null) {
            // As with drag out, a null bundle or a missing key means rotation is allowed.
            bundle.getBoolean("key_enable_rotate", true)
        } else {
            true
        }
    }

    /**
     * 是否是预览模式
     *
     * @param bundle 参数
     * @return 是否是预览模式
     */
    internal fun isPreviewType(bundle: Bundle?): Boolean {
        // A null bundle gives null, which means not preview. A missing key reads as 0 from getInt,
        // so it is also not preview.
        return isPreviewType(if (bundle != null) bundle.getInt("key_photo_type") else null)
    }

    /**
     * 是否是多选模式
     *
     * @param bundle 参数
     * @return 是否是多选模式
     */
    internal fun isSelectMultiType(bundle: Bundle?): Boolean {
        // A missing key reads as 0, so only an explicit 1 enables multi-select.
        return bundle != null && bundle.getInt("key_photo_select_multi_type") == 1
    }

    /**
     * 是否来自内部相册
     *
     * @param invokeFrom 来源
     * @return 是否来自内部相册
     */
    fun isFromInnerAlbum(invokeFrom: String?): Boolean {
        // The match is exact and case-sensitive, and null returns false.
        return "com.coloros.gallery.action.INNER_ALBUM" == invokeFrom
    }
}
