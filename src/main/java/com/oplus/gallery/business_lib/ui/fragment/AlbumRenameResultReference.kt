/*
 * Adapts a BaseAlbumFragment into a (Boolean, String?) callback that forwards each rename result
 * and path to it.
 */
package com.oplus.gallery.business_lib.ui.fragment

/**
 * 指向 BaseAlbumFragment.onReceiveAlbumRenameResult 的函数引用
 */
class AlbumRenameResultReference(private val receiver: BaseAlbumFragment) : (Boolean, String?) -> Unit {
    override fun invoke(state: Boolean, path: String?) {
        receiver.onReceiveAlbumRenameResult(state, path)
    }
}
