/*
 * Ties the share-album menu action to its builder and fixes its bundle keys. A weak activity
 * reference goes in, and the group id comes back under KEY_GROUP_ID.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.AddToShareAlbumActionBuilder

class AddToShareAlbumAction : MenuAction<AddToShareAlbumActionBuilder>() {
    override val builder = AddToShareAlbumActionBuilder()

    companion object {
        /**
         * 入参，当前调用方activity，弱引用
         */
        const val KEY_ACTIVITY_REF = "activity_ref"

        /**
         * 出参，加入分享相册中的gid
         */
        const val KEY_GROUP_ID = "group_id"
    }
}
