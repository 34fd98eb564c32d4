/*
 * Ties the create-share-album menu action to its builder. The only input is a weak activity
 * reference. Two result codes report that shared albums are not open or that the network is not
 * connected.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.CreateShareAlbumActionBuilder

class CreateShareAlbumAction : MenuAction<CreateShareAlbumActionBuilder>() {
    override val builder = CreateShareAlbumActionBuilder()

    companion object {
        const val RESULT_SHARE_ALBUM_NOT_OPEN = "RESULT_SHARE_ALBUM_NOT_OPEN"
        const val RESULT_NETWORK_NOT_CONNECTED = "RESULT_NETWORK_NOT_CONNECTED"

        /**
         * 入参，当前调用方activity，弱引用
         */
        const val KEY_ACTIVITY_REF = "activity_ref"
    }
}
