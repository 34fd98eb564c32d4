/*
 * Wraps a FaceItem as a resource key; its toString prints only the item's path under the label
 * FaceItemResourceKey.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.model.data.person.set.FaceItem

/**
 * 人物Set资源ID封装，使用FaceItem的path标识
 *
 * @constructor 创建一个新的 FaceMediaResourceKey。
 * @property item 人物的封面信息。
 */
class FaceMediaResourceKey(val item: FaceItem) : ResourceKey() {
    override fun toString(): String {
        return "FaceItemResourceKey(item=${item.path})"
    }
}
