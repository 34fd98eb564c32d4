package com.oplus.gallery.foundation.ui.animation

/**
 * Told by [LoadingTimer] how a piece of work went: it ended before the loading showed (skip), or the
 * loading showed (start, which returns how long it must stay at least, in ms) and later ended.
 */
interface LoadingExecuteListener<Data> {
    fun onLoadingSkip(data: Data)

    fun onLoadingStart(data: Data): Long

    fun onLoadingEnd(data: Data)
}
