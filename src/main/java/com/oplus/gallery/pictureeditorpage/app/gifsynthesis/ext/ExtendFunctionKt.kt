/*
 * Runs a suspending loader in the view model's scope on the caller's chosen dispatcher and
 * coroutine name. It then passes the result to consumer, or any thrown error to errorHandler. When
 * forceLoadingFromUser is set, it posts show and hide loading signals around the work.
 */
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
 * @param forceLoadingFromUser default false.
 * @param loadingStr loading resource string.
 * @param loader fun decode.
 * @param consumer fun decode success.
 * @param errorHandler fun decode failed.
 */
fun <T> BaseLoadingViewModel.requestDecodeAllSelectionPhoto(
    coroutineParameter: CoroutineParameter,
    loadingStr: String = ContextGetter.context.resources.getString(R.string.common_msg_loading),
    forceLoadingFromUser: Boolean = false,
    loader: suspend () -> T, consumer: (T) -> Unit, errorHandler: (Throwable) -> Unit = {},
): Job {
    return viewModelScope.launch {
        // runCatching catches every Throwable, including CancellationException, so a cancelled
        // scope also reaches errorHandler like any other failure.
        runCatching {
            if (forceLoadingFromUser) {
                getLoadingChange().showLoading.postValue(loadingStr)
            }
            // Only the loader moves to the given dispatcher, so consumer and errorHandler run back
            // on the launching scope's dispatcher.
            withContext(coroutineParameter.coroutineDispatcher + CoroutineName(coroutineParameter.coroutineName)) {
                loader()
            }
        }.onSuccess {
            // The hide is posted under the same flag as the show, so it only happens when a show
            // was posted.
            if (forceLoadingFromUser) {
                getLoadingChange().hideLoading.postValue(false)
            }
            consumer(it)
        }.onFailure {
            if (forceLoadingFromUser) {
                getLoadingChange().hideLoading.postValue(false)
            }
            errorHandler(it)
        }
    }
}
