/*
 * Inflates the wrapped ViewStub on the first requireView call and caches the result cast to T.
 * Until then, view stays null.
 */
package com.oplus.gallery.basebiz.widget

import android.view.View
import android.view.ViewStub

import com.oplus.gallery.foundation.util.debug.GLog

class ViewStubExpand<T : View>(private val viewStub: ViewStub) {
    private var _view: T? = null

    val view: T?
        get() = _view

    fun requireView(): T {
        GLog.d(TAG, "requireView: ${Thread.currentThread().stackTrace[3]}")
        if (_view == null) {
            // Inflation happens only once, because a ViewStub leaves its parent after it inflates.
            _view = viewStub.inflate() as T
        }
        return _view!!
    }

    companion object {
        private const val TAG = "ViewStubExpand"
    }
}
