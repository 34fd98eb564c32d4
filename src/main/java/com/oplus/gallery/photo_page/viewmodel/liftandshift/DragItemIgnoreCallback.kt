/*
 * A no-op DragItem callback, usable wherever a callback is required but the item needs no
 * handling.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.liftandshift.data.DragItem

/**
 * 拖拽项忽略回调
 *
 * 默认的空回调实现，用于处理不需要特殊处理的拖拽项。
 */
internal object DragItemIgnoreCallback : (DragItem?) -> Unit {
    override fun invoke(item: DragItem?) {
        // 默认不做任何处理
    }
}
