/*
 * Ties the album-memory menu action to its builder and names its inputs: a strong activity
 * reference and an album model implementing ICreateMemory.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.AlbumCreateMemoryActionBuilder

class AlbumCreateMemoryAction : MenuAction<AlbumCreateMemoryActionBuilder>() {
    override val builder = AlbumCreateMemoryActionBuilder()

    companion object {
        /**
         * 入参，当前调用方activity，强引用
         */
        const val KEY_ACTIVITY = "activity"

        /**
         * 入参，相册implement ICreateMemory接口的，相册MediaSetModel类
         */
        const val KEY_ALBUM_MODEL = "album_model"
        // This key string is camelCase, unlike the snake_case keys above. Callers should use the
        // constant rather than retype the string.
        const val SUPPORT_CREATE_MEMORY = "isSupportCreateMemory"
        const val RESULT_ERROR_FAIL = "RESULT_ERROR_FAIL"
    }
}
