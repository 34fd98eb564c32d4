/*
 * Supplies AnimationPropertyProvider instances: a shared store for the empty case, and a factory
 * that builds a separate provider for each content and display size pair.
 */
package com.oplus.gallery.photopager.animationcontrol

import android.graphics.RectF
import android.util.Size
import com.oplus.aiunit.vision.AnimationPropertyStore
import com.oplus.aiunit.vision.DefaultAnimationControl

/**
 * Returns the same shared store on every call, so it cannot hold state for one image.
 */
fun emptyAnimationPropertyProvider(): AnimationPropertyProvider {
    return AnimationPropertyStore.INSTANCE
}

fun createAnimationPropertyProvider(
    contentSize: Size,
    displaySize: Size,
    animationControl: AnimationControl = DefaultAnimationControl()
): AnimationPropertyProvider {
    // Every lambda property starts null, so callers assign only the ones they need after creation.
    return object : AnimationPropertyProvider {
        override var maxZoomScale: (() -> Float)? = null
        override var doubleTapZoomInScale: (() -> Float)? = null
        override var minZoomScale: (() -> Float)? = null
        override var overZoomInScale: (() -> Float)? = null
        override var overZoomOutScale: (() -> Float)? = null
        override var overFlingDistanceX: (() -> Float)? = null
        override var overFlingDistanceY: (() -> Float)? = null
        override var overScrollDistance: (() -> Float)? = null
        override var minRotationThreshold: (() -> Float)? = null
        override var minScaleThreshold: (() -> Float)? = null
        override var animationScrollerParameter: (() -> AnimationScrollerParameter)? = null

        /**
         * Sizes are rebuilt from width and height, so the provider keeps its own Size objects.
         */
        override val contentSize = Size(contentSize.width, contentSize.height)
        override val displaySize = Size(displaySize.width, displaySize.height)
        /**
         * Without an argument, each provider gets its own new DefaultAnimationControl.
         */
        override val animationControl = animationControl
        override val currentAabb = RectF().apply { setEmpty() }
        override val finalAabb = RectF().apply { setEmpty() }
    }
}
