/*
 * Ties the create-album menu action to its builder. Its inputs are a weak fragment reference, the
 * current bucket id and a mime-type choice of PHOTO, VIDEO or ALL. The new album's name comes back
 * under KEY_TARGET_ALBUM_NAME, so caller and builder must share the same constants.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.CreateAlbumActionBuilder

class CreateAlbumAction : MenuAction<CreateAlbumActionBuilder>() {

    override val builder = CreateAlbumActionBuilder()

    companion object {
        /**
         * 入参，当前调用方fragment，弱引用
         */
        const val KEY_FRAGMENT_REF = "fragment_ref"

        /**
         * 入参，当前相册bucketId
         */
        const val KEY_CURRENT_BUCKETID = "current_bucketid"

        /**
         * 入参，创建的相册的类型，PHOTO表示图片，VIDEO表示视频，ALL表示全部
         * mime type字段
         */
        const val KEY_MIME_TYPE = "mime_type"

        /**
         * 出参，新建相册名字
         */
        const val KEY_TARGET_ALBUM_NAME = "target_album_name"
    }
}
