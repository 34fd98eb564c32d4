/*
 * Base class for the pieces that split up the sliding-show fragment. attachToFragment must be
 * called before onViewCreated, because subclasses read the lateinit fragment there. Unless they
 * are overridden, onDestroy and onFocusChanged only log under the subclass's tag.
 */
package com.oplus.gallery.slidingshow_page.ui.segment

import android.view.View
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.slidingshow_page.ui.SlidingShowFragment
import kotlin.ExperimentalUnsignedTypes

/**
 * [SlidingShowSection] 用于分割 [SlidingShowFragment] 的功能，
 * 每个 Section 对应一部分功能
 */
@VisibleForTesting
@ExperimentalUnsignedTypes
abstract class SlidingShowSection() {
    lateinit var fragment: SlidingShowFragment

    open val tag: String = "SlidingShowSection"

    fun attachToFragment(fragment: SlidingShowFragment) {
        this.fragment = fragment
        GLog.d(tag, "[attachToFragment] fragment: $fragment")
    }

    abstract fun onViewCreated(view: View)

    open fun onDestroy() {
        GLog.d(tag, "[onDestroy]")
    }

    open fun onFocusChanged(focus: Int) {
        GLog.d(tag, "[onFocusChanged] focus: $focus")
    }
}
