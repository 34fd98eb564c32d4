/*
 * Exposes whether covers are supported, the current cover items, and a suspending call that sets a
 * cover by path.
 */
package com.oplus.gallery.framework.abilities.data.feature

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * 封面功能。
 */
interface ICoverFeature<DATA> {
    val isCoverSupported: Boolean

    val coverItems: List<DATA>

    suspend fun setCover(coverPath: Path): Boolean
}
