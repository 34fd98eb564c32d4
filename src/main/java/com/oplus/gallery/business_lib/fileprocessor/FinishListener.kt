/*
 * Callback a task calls when it ends. BaseFileProcessTask.onDone passes 200 on success and 0 on
 * failure.
 */
package com.oplus.gallery.business_lib.fileprocessor

interface FinishListener {

    companion object {

        const val DEFAULT_ERROR_CODE = 0

        const val DATA_CHANGED_ERROR_CODE = 200

        const val NOT_MODIFIED_ERROR_CODE = 304
    }

    fun onFinished(
        isSuccess: Boolean,
        errorCode: Int = DEFAULT_ERROR_CODE,
        errorMessage: String? = null
    )
}
