/*
 * Binds the restore-from-recycle-bin menu action to one RestoreRecycledActionBuilder. It also
 * defines four input keys and three result strings.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RestoreRecycledActionBuilder

class RestoreRecycledAction: MenuAction<RestoreRecycledActionBuilder>() {

    companion object {
        const val KEY_FILE_PATH_LIST = "file_path_list"

        const val KEY_ALL_RESTORED = "restore_all_recycled"

        /**
         * The stored key string is "restore_cshot_collection", whatever the constant's name
         * suggests.
         */
        const val KEY_DELETE_CSHOT_COLLECTION = "restore_cshot_collection"

        const val KEY_ACTIVITY = "activity"

        /**
         * Result values, not input keys: each string equals its constant's name, one for each of
         * the first three input keys.
         */
        const val RESULT_FILE_PATH_LIST_PARAMETER_ERROR = "RESULT_FILE_PATH_LIST_PARAMETER_ERROR"

        const val RESULT_ALL_RESTORED_PARAMETER_ERROR = "RESULT_ALL_RESTORED_PARAMETER_ERROR"

        const val RESULT_DELETE_CSHOT_COLLECTION_PARAMETER_ERROR = "RESULT_DELETE_CSHOT_COLLECTION_PARAMETER_ERROR"
    }

    private val restoreRecycledBuilder = RestoreRecycledActionBuilder()

    override val builder: RestoreRecycledActionBuilder get() {
        return restoreRecycledBuilder
    }
}
