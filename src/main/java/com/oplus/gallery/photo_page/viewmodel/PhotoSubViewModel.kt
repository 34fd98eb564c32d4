/*
 * Base for the photo page's section view models: each keeps the page view model and acts as its
 * own CoroutineScope, backed by a private ViewModelScope that onCleared cancels.
 */
package com.oplus.gallery.photo_page.viewmodel

import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModel
import com.oplus.gallery.standard_lib.app.ViewModelScope

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 所有viewModel的基类, 提供PhotoViewModel访问能力, 提供协程的 CoroutineScope
 */
abstract class PhotoSubViewModel constructor(
    override val pageViewModel: IPageViewModel,
) : ISectionViewModel, CoroutineScope {
    /**
     * One scope per instance, so cancelling it stops only this section's coroutines.
     */
    private val viewModelScope = ViewModelScope()

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    override fun onCleared() {
        /**
         * 取消当前 scope 下的协程任务
         */
        cancel()
    }
}
