/*
 * An observer whose mode decides how each change is read. Mode 0 treats the value as a Boolean
 * trigger and republishes whether olive is currently supported. Any other mode treats the value as
 * a PageOperationState and stops olive playback when playback is suppressed and olive is
 * supported.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.photo_page.viewmodel.olive.PhotoOliveViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

class OliveStateObserver(private val viewModel: PhotoOliveViewModel, private val mode: Int) : Observer<Any> {
    override fun onChanged(data: Any) {
        when (mode) {
            0 -> {
                // The cast only checks the type, throwing ClassCastException for a non-Boolean
                // value; the value itself is never used.
                data as Boolean
                viewModel._supportOliveData.updateValueIfChanged(viewModel.checkIsSupportOlive())
            }
            else -> {
                // Every mode other than 0 expects a PageOperationState, so another type throws
                // here.
                if ((data as PageOperationState).contains(PageOperationState.SuppressPlayback) && viewModel.checkIsSupportOlive()) {
                    viewModel.stopPlayOLive()
                }
            }
        }
    }
}
