/*
 * Each MoveToSafeBoxAction instance creates its own MoveToSafeBoxActionBuilder as its builder; the
 * companion holds three keys and two result codes.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.MoveToSafeBoxActionBuilder

class MoveToSafeBoxAction : MenuAction<MoveToSafeBoxActionBuilder>() {
    companion object {
        const val KEY_PATH_LIST: String = "path_list"
        const val KEY_FILTERED_COUNT: String = "filtered_count"
        const val KEY_FAILED_COUNT: String = "failed_count"
        /**
         * The two RESULT_ constants have no declared type and are inferred as String.
         */
        const val RESULT_ERROR_ALL_FILE_LOADING = "result_error_all_file_loading"
        const val RESULT_ERROR_GET_SERVICE_NULL = "result_error_get_service_null"
    }

    override val builder: MoveToSafeBoxActionBuilder = MoveToSafeBoxActionBuilder()
}
