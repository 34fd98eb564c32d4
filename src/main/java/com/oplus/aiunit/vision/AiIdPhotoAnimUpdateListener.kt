/*
 * Applies each animation frame of the ID photo editor by writing interpolated values into the
 * shared processor's bounds, background and textures. Mode 0 blends 16 saved bound values toward
 * their targets. Mode 1 interpolates the exit rectangles and alpha. Any other mode only records
 * the enter scale progress. All state lives in the processor: this listener reads its start and
 * end fields and overwrites its current ones, so those fields must be filled before the animator
 * starts.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.anim.AiIDPhotoEditorAnimProcessor

/**
 * The listener holds no state of its own. The mode is fixed at construction and picks one branch
 * for every frame.
 */
public class AiIdPhotoAnimUpdateListener(
    public val processor: AiIDPhotoEditorAnimProcessor,
    public val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    public override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // If the animated value is not a Float, progress falls back to 1f, which jumps
                // straight to the end values.
                val progress = animation.animatedValue as? Float ?: 1f
                val currentValues = ArrayList<Float>()
                // Indices 0 to 15 are read below, so short lists end the bounds animation at once
                // and skip this frame.
                if (processor.savedBounds.size < 16 || processor.boundsValues.size < 16) {
                    processor.finishBoundsAnimation()
                    return
                }

                // Interpolate the 16 bound values between their start and end states
                for (i in 0 until 16) {
                    val start = processor.savedBounds[i]
                    val end = processor.boundsValues[i]
                    // Linear blend, for example start 10, end 30 and progress 0.25 give 10 + 0.25
                    // × 20 = 15.
                    currentValues.add(start + progress * (end - start))
                }

                // Without a texture, the display and crop bounds (values 0 to 7) stay untouched,
                // but the background still receives values 8 to 15.
                if (processor.photoEditorView.texture != null) {
                    processor.currentDisplayBounds.set(currentValues[0], currentValues[1], currentValues[2], currentValues[3])
                    processor.tempCropBounds.set(currentValues[4], currentValues[5], currentValues[6], currentValues[7])
                }

                processor.background?.apply {
                    setBounds(currentValues[8], currentValues[9], currentValues[10], currentValues[11])
                    setCropBounds(currentValues[12], currentValues[13], currentValues[14], currentValues[15])
                    updateProgress(progress)
                }
            }
            // This is the exit animation. Every rectangle moves from its exit start field to its
            // end field at the same progress, so the cover, background, foreground and preview
            // stay in step.
            1 -> {
                val progress = animation.animatedValue as? Float ?: 1f
                processor.photoEditorView.setCoverAlphaProgress(progress)

                processor.background?.apply {
                    val newBounds = AiIDPhotoEditorAnimProcessor.interpolateRect(
                        progress,
                        processor.exitBackgroundStartBounds,
                        processor.exitBackgroundEndBounds
                    )
                    setBounds(newBounds.left, newBounds.top, newBounds.right, newBounds.bottom)
                    updateAlphaProgress(progress)
                }

                processor.currentDisplayBounds.set(
                    AiIDPhotoEditorAnimProcessor.interpolateRect(
                        progress,
                        processor.exitStartBounds,
                        processor.exitFgEndDisplayBounds
                    )
                )
                // The crop bounds move from the exit crop toward the foreground's start display
                // bounds.
                processor.tempCropBounds.set(
                    AiIDPhotoEditorAnimProcessor.interpolateRect(
                        progress,
                        processor.exitCropBounds,
                        processor.exitFgStartDisplayBounds
                    )
                )

                // The preview texture is optional. When it is null, only the background and
                // foreground bounds are animated.
                processor.exitPreviewTexture?.apply {
                    setCropBounds(
                        AiIDPhotoEditorAnimProcessor.interpolateRect(
                            progress,
                            processor.exitCropDisplayBounds,
                            processor.exitCropRect
                        )
                    )
                    setBounds(
                        AiIDPhotoEditorAnimProcessor.interpolateRect(
                            progress,
                            processor.exitPreviewStartDisplayBounds,
                            processor.exitPreviewEndDisplayBounds
                        )
                    )
                }

                // The listener is told only after every bound for this frame is set, so it sees
                // consistent values.
                processor.animListener?.onAnimUpdate(progress)
            }
            else -> {
                // Only the progress is stored here. Whatever reads enterScaleProgress must trigger
                // its own redraw.
                processor.enterScaleProgress = (animation.animatedValue as? Float) ?: 1f
            }
        }
    }
}
