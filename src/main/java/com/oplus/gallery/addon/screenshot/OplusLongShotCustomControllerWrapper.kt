/*
 * Bridges a caller-supplied IOplusLongShotView to the screenshot library's long-shot controller.
 * The outer class builds an OplusLongshotCustomController lazily, on the first findInfo or
 * onLongScroll call. It hands that controller an inner adapter, which forwards each
 * OplusLongshotView callback to glView unchanged. View info crosses the boundary in both
 * directions wrapped in OplusLongShotViewInfoWrapper.
 */
package com.oplus.gallery.addon.screenshot

import android.content.Context
import com.heytap.addon.screenshot.OplusLongshotCustomController
import com.heytap.addon.screenshot.OplusLongshotView
import com.heytap.addon.screenshot.OplusLongshotViewInfo

class OplusLongShotCustomControllerWrapper(val glView: IOplusLongShotView, source: String) {

    /**
     * The contract the implementer supplies. Each method is reached only through
     * OplusLongShotViewWrapper, which passes arguments and results through as they are.
     */
    interface IOplusLongShotView {
        fun pointInView(x: Float, y: Float, touchSlop: Float): Boolean

        fun canLongScroll(): Boolean

        fun computeLongScrollRange(): Int

        fun computeLongScrollExtent(): Int

        fun computeLongScrollOffset(): Int

        fun findViewsLongshotInfo(longshotViewInfo: OplusLongShotViewInfoWrapper?): Boolean

        fun isLongshotVisibleToUser(): Boolean

        fun getContext(): Context
    }

    /**
     * by lazy uses the default synchronized mode, so the controller and its adapter are created
     * once, with the source given at construction.
     */
    private val controller by lazy {
        OplusLongshotCustomController(OplusLongShotViewWrapper(), source)
    }

    fun findInfo(viewInfo: OplusLongShotViewInfoWrapper): Boolean {
        // The wrapper is unwrapped to its raw info, which may be null. The result is whatever the
        // controller returns.
        return controller.findInfo(viewInfo.info)
    }

    fun onLongScroll() {
        controller.onLongScroll()
    }

    /**
     * Declared inner so that each override can read the enclosing instance's glView.
     */
    inner class OplusLongShotViewWrapper : OplusLongshotView {

        override fun pointInView(x: Float, y: Float, touchSlop: Float): Boolean {
            return glView.pointInView(x, y, touchSlop)
        }

        override fun canLongScroll(): Boolean {
            return glView.canLongScroll()
        }

        override fun computeLongScrollRange(): Int {
            return glView.computeLongScrollRange()
        }

        override fun computeLongScrollExtent(): Int {
            return glView.computeLongScrollExtent()
        }

        override fun computeLongScrollOffset(): Int {
            return glView.computeLongScrollOffset()
        }

        override fun findViewsLongshotInfo(longshotViewInfo: OplusLongshotViewInfo?): Boolean {
            // A new wrapper is built on each callback, so identity differs between calls. Being a
            // data class, two wrappers are equal when their info is equal.
            return glView.findViewsLongshotInfo(OplusLongShotViewInfoWrapper(longshotViewInfo))
        }

        override fun isLongshotVisibleToUser(): Boolean {
            return glView.isLongshotVisibleToUser()
        }

        override fun getContext(): Context {
            return glView.getContext()
        }
    }

    data class OplusLongShotViewInfoWrapper(val info: OplusLongshotViewInfo?)
}
