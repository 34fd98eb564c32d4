/*
 * Album model with no packed media set, used where a model must not be null.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.set.MediaSet

/**
 * 空数据 model 对象，用于防空
 */
internal object EmptyAlbumModel : AlbumModel() {
    override val packedMediaSet: MediaSet?
        get() = null

    fun foo(callback: (Int) -> Unit) {
        // 空实现，不回调
    }
}
