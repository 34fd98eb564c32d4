/*
 * Each PhotoToPdfAction instance creates its own PhotoToPdfActionBuilder as its builder, with
 * three string keys.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.PhotoToPdfActionBuilder

class PhotoToPdfAction : MenuAction<PhotoToPdfActionBuilder>() {
    /**
     * KEY_PATH_LIST has the same value, path_list, as the same-named key in MoveToAction and
     * MoveToSafeBoxAction.
     */
    companion object {
        //可转换为pdf的文件path
        const val KEY_PATH_LIST: String = "path_list"

        //当前浏览的文件path
        const val KEY_CURRENT_PATH_LIST: String = "current_path_list"

        //上下文
        const val KEY_CONTEXT: String = "context"
    }

    override val builder: PhotoToPdfActionBuilder = PhotoToPdfActionBuilder()
}
