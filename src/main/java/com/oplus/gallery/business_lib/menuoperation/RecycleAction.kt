/*
 * Each RecycleAction instance creates its own RecycleActionBuilder as its builder; the companion
 * holds three keys and three result codes.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RecycleActionBuilder

class RecycleAction : MenuAction<RecycleActionBuilder>() {
    companion object {
        const val KEY_FILE_PATH_LIST: String = "file_path_list"
        const val KEY_RECYCLE_ALBUMS: String = "recycle_albums"
        const val KEY_RECYCLE_CSHOT_COLLECTION: String = "recycle_cshot_collection"
        /**
         * Each RESULT_ code pairs with the KEY_ of the same stem, and its value is the lower-case
         * form of its own name.
         */
        const val RESULT_FILE_PATH_LIST_PARAMETER_ERROR: String = "result_file_path_list_parameter_error"
        const val RESULT_RECYCLE_ALBUMS_PARAMETER_ERROR: String = "result_recycle_albums_parameter_error"
        const val RESULT_RECYCLE_CSHOT_COLLECTION_PARAMETER_ERROR: String = "result_recycle_cshot_collection_parameter_error"
    }

    override val builder: RecycleActionBuilder = RecycleActionBuilder()
}
