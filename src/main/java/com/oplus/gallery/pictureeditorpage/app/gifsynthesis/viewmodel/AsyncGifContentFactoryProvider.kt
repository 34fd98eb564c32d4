/*
 * Hands out a new AsyncGifContentFactory on each call, built from the application, the view
 * model's session and its viewModelScope, so factory work shares the view model's lifetime.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.AsyncGifContentFactory

internal class AsyncGifContentFactoryProvider(
    private val application: Application,
    private val model: GifSynthesisViewModel
) :
    () -> AsyncGifContentFactory {
    override fun invoke(): AsyncGifContentFactory = AsyncGifContentFactory(
        application,
        model.session,
        model.viewModelScope
    )
}
