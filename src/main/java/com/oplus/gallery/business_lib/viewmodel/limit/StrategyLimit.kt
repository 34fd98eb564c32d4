/*
 * Turns a predicate over a single MediaItem into a LimitRule whose check returns what the given
 * strategy returns for that item.
 */
package com.oplus.gallery.business_lib.viewmodel.limit

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * 根据单个 [MediaItem] 自身属性判断是否需要限制的限制规则
 *
 * @param strategy 实际的判断逻辑，参数是要判断的 [MediaItem]。
 */
class StrategyLimit (private val strategy: (MediaItem) -> Boolean) : LimitRule<MediaItem>() {
    override fun check(mediaItem: MediaItem) = strategy.invoke(mediaItem)
}
