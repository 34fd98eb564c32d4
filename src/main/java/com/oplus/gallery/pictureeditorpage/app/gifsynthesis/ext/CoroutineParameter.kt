package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [CoroutineParameter]: the coroutine parameter
 */
data class CoroutineParameter(
    val coroutineName: String = "requestDecodeAllSelectionPhoto",
    val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
)
