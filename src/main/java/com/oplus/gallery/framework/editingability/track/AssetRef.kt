package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.editingability.asset.AvAsset

/**
 * 资源引用。
 *
 * @param asset 资源。
 * @param start 裁剪起点。
 * @param end 裁剪终点。
 */
data class AssetRef(
    val asset: AvAsset,
    var start: Timestamp,
    var end: Timestamp
)
