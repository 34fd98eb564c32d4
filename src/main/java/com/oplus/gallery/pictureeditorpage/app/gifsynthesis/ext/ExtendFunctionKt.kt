package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext

import androidx.lifecycle.viewModelScope

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.BaseLoadingViewModel
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * request decode photo
 *
 * @param coroutineParameter [CoroutineParameter]
 * @param shouldShowDialog default false.
 * @param loadingMessage loading resource string.
 * @param onExecute fun decode.
 * @param onSuccess fun decode success.
 * @param onError fun decode failed.
 */
fun <T> BaseLoadingViewModel.requestDecodeAllSelectionPhoto(
    coroutineParameter: CoroutineParameter,
    shouldShowDialog: Boolean = false,
    loadingMessage: String = ContextGetter.context.resources.getString(R.string.common_msg_loading),
    onExecute: suspend () -> T?, onSuccess: (T?) -> Unit, onError: (Throwable) -> Unit = {},
): Job {
    // Only onExecute runs on the given dispatcher; show, hide and both callbacks stay on
    // viewModelScope's main dispatcher.
    return viewModelScope.launch {
        // runCatching also catches CancellationException, so cancelling the job reaches onError
        // instead of skipping the callbacks.
        runCatching {
            if (shouldShowDialog) {
                loadingChange.showLoading.postValue(loadingMessage)
            }
            withContext(coroutineParameter.coroutineDispatcher + CoroutineName(coroutineParameter.coroutineName)) {
                onExecute()
            }
        }.onSuccess {
            // Hide is posted on both the success and failure paths, before the caller's callback
            // runs.
            if (shouldShowDialog) {
                loadingChange.hideLoading.postValue(false)
            }
            onSuccess(it)
        }.onFailure {
            if (shouldShowDialog) {
                loadingChange.hideLoading.postValue(false)
            }
            onError(it)
        }
    }
}
