/*
 * Drives an image transition frame by frame, and builds a log message for statistics events.
 * ArgbTransitionUpdate receives each animation tick's bound and progress. It blends the given
 * scene's background between two colors and moves every scene of the transition section to the new
 * bound. StaticEventLogSupplier stands apart: it only formats its five constructor values into one
 * string when asked.
 */
package com.oplus.aiunit.vision

import android.animation.ArgbEvaluator
import android.graphics.Rect
import com.oplus.gallery.photoeditor.editingvvm.transition.AnimUpdate
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection
import com.oplus.gallery.photoeditor.editingvvm.transition.scene.ImageTransitionScene
import com.oplus.statistics.util.Supplier

internal class ArgbTransitionUpdate(
    private val argbEvaluator: ArgbEvaluator,
    private val fromColor: Int,
    private val toColor: Int,
    private val imageTransitionScene: ImageTransitionScene?,
    private val transitionSection: TransitionSection,
    private val mode: Int
) : AnimUpdate {
    override fun onUpdate(bound: Rect, progress: Float) {
        when (mode) {
            0 -> {
                if (imageTransitionScene != null) {
                    // ArgbEvaluator interpolates each color channel separately: progress 0 yields
                    // fromColor, progress 1 yields toColor, and 0.5 a per-channel midpoint.
                    imageTransitionScene.setBackgroundColor(
                        argbEvaluator.evaluate(
                            progress,
                            fromColor,
                            toColor
                        ) as Int
                    )
                }
                // Every scene in the section gets the same bound on each tick, whether or not a
                // background scene was given.
                for (imageTransitionScene2 in transitionSection.transitionScenes.values) {
                    imageTransitionScene2.setDestinationBound(bound)
                }
            }
            else -> {
                if (imageTransitionScene != null) {
                    imageTransitionScene.setBackgroundColor(
                        argbEvaluator.evaluate(
                            progress,
                            fromColor,
                            toColor
                        ) as Int
                    )
                }
                for (imageTransitionScene3 in transitionSection.transitionScenes.values) {
                    imageTransitionScene3.setDestinationBound(bound)
                }
            }
        }
    }
}

internal class StaticEventLogSupplier(
    private val uploadMode: Int,
    private val statId: Int,
    private val setId: String?,
    private val setValue: String?,
    private val remark: String?
) : Supplier<String> {
    /**
     * A null setId, setValue or remark appears as the text null in the message.
     */
    override fun get(): String =
        "onStaticEvent uploadMode:$uploadMode,statId:$statId,setId:$setId,setValue:$setValue,remark:$remark"
}
