/*
 * Builds the photo page's default enter and exit transitions from the launch bundle. A bitmap
 * passed through a binder becomes the enter thumbnail, which animates with a black background over
 * FADE_IN_ANIMATION_DURATION_MS. The exit side uses a transparent background. make reads the
 * bundle and wraps both sides in a Transition. chooseTransitionMaker accepts every request, so
 * this maker applies whenever it is asked. The two private PageTransitionMaker subclasses hold the
 * keyframe arrays for each direction.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.graphics.toColor
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

/**
 * 根据入口参数产生的`PageTransition`.
 */
class DefaultPageTransitionMaker(val context: Context) : PhotoTransitionMaker {

    /**
     * 根据入口[Intent]获取过渡动画.
     * @return 过渡动画抽象对象[PhotoInputArgumentsViewModel.Transition]
     */
    @Suppress("TooGenericExceptionCaught")
    override fun make(
        intent: Intent,
        bundle: Bundle
    ): PhotoInputArgumentsViewModel.Transition {
        // Any exception from reading the binder or fetching its bitmap across processes is caught
        // and logged. In that case enterThumbnail becomes null rather than failing the launch.
        val enterThumbnailResult = runCatching {
            val binder = bundle.getBinder("transition_thumbnail")
            val transBitmap = binder?.let { ITransBitmap.Stub.asInterface(it) }
            val bitmap = transBitmap?.bitmap
            if (bitmap != null) {
                BitmapDrawable(context.resources, bitmap)
            } else {
                null
            }
        }.onFailure {
            GLog.w(TAG) { "[make] get enterThumbnail onFailure=${it}" }
        }
        val enterThumbnail = enterThumbnailResult.getOrNull()
        // A missing key reads as false.
        val forceFinish = bundle.getBoolean("key_force_finish_activity", false)

        GLog.d(TAG) { "[make] enterThumbnail=$enterThumbnail" }
        // The source bounds are a fresh empty RectF, since no start rectangle is read from the
        // bundle.
        return PhotoInputArgumentsViewModel.Transition(
            RectF(),
            isForceFinishActivity = forceFinish,
            enterTransition = ThumbnailPageTransition(enterThumbnail),
            exitTransition = TransparentPageTransition()
        )
    }

    override fun chooseTransitionMaker(
        intent: Intent,
        bundle: Bundle,
        invokeFrom: PhotoInputArgumentsViewModel.InvokeFrom
    ): Boolean {
        return true
    }

    private class TransparentPageTransition : PageTransitionMaker() {
        /**
         * Both keyframes are fully transparent, so the exit background stays transparent
         * throughout.
         */
        private val colors = arrayOf(Color.TRANSPARENT.toColor(), Color.TRANSPARENT.toColor())
        override val backgroundColors: AnimationKeyParams<Color> =
            AnimationKeyParams(
                animations = colors
            )
    }

    private class ThumbnailPageTransition(thumbnail: Drawable?) : PageTransitionMaker() {

        /**
         * Start and end keyframes are identical: two empty Rects here and two opaque black colours
         * below.
         */
        private val rects = arrayOf(Rect(), Rect())
        private val colors = arrayOf(Color.BLACK.toColor(), Color.BLACK.toColor())

        override val thumbnailPositions: AnimationKeyParams<Rect> =
            AnimationKeyParams(FADE_IN_ANIMATION_DURATION_MS, 0L, rects, thumbnail = thumbnail)

        override val backgroundColors: AnimationKeyParams<Color> =
            AnimationKeyParams(
                FADE_IN_ANIMATION_DURATION_MS, 0L,
                colors
            )
    }

    companion object {
        private const val TAG = "DefaultPageTransitionMaker"
        private const val FADE_IN_ANIMATION_DURATION_MS = 300L
    }
}
