/*
 * Ties the recycle-bin delete action to its builder and names its inputs. These are a Boolean for
 * deleting everything, a Boolean choosing between a Cshot collection and the files inside it, and
 * the file path list.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.DeleteRecycledActionBuilder

class DeleteRecycledAction : MenuAction<DeleteRecycledActionBuilder>() {

    override val builder = DeleteRecycledActionBuilder()

    companion object {
        /**
         * 入参，是否删除全部，传入类型Boolean
         */
        const val KEY_ALL_RECYCLED = "delete_all_recycled"

        /**
         * 入参，使用者告知这个是删除Cshot相册还是删除这个Cshot相册里面的文件，传入类型Boolean
         *
         * 若告知删除Cshot相册，则需要传递path
         * 若告知删除Cshot相册中的文件，则需要传递path
         * 两者互斥
         */
        const val KEY_DELETE_CSHOT_COLLECTION = "delete_cshot_collection"

        /**
         * 入参，删除文件的path，传入类型String
         */
        const val KEY_FILE_PATH_LIST = "file_path_list"

        /**
         * 结果，参数错误
         */
        const val RESULT_ALL_RECYCLED_PARAMETER_ERROR = "RESULT_ALL_RECYCLED_PARAMETER_ERROR"

        // Named as the parameter-error result for KEY_DELETE_CSHOT_COLLECTION, just as
        // RESULT_ALL_RECYCLED_PARAMETER_ERROR is named for KEY_ALL_RECYCLED.
        const val RESULT_DELETE_CSHOT_COLLECTION_PARAMETER_ERROR = "RESULT_DELETE_CSHOT_COLLECTION_PARAMETER_ERROR"

        // Named as the parameter-error result for KEY_FILE_PATH_LIST, so each of the three input
        // keys has its own error string.
        const val RESULT_FILE_PATH_LIST_PARAMETER_ERROR = "RESULT_FILE_PATH_LIST_PARAMETER_ERROR"
    }
}
