/*
 * Builds the editor's entry transition, in which the thumbnail bounds move from a start rect to
 * the final display rect for the image size and the page background animates between two
 * configured colors. Both values are built once at construction, and the overridden getters return
 * those same instances.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.BackgroundParams
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.EditingTransitionParams
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.ThumbnailParams

class DisplayRectTransitionParams(startRect: Rect, targetRect: Rect, size: Size) : EditingTransitionParams() {
    /**
     * Animates from the page background to the editable-page background, in that order.
     */
    private val background3: BackgroundParams = BackgroundParams(
        color = AnimationKeyParams(
            animations = arrayOf(
                Config.Render.pageBackground, Config.Render.getsPageEditableBackground()
            )
        ),
    )

    /**
     * The bounds animate with duration 333 from startRect to the display rect that
     * getFinalDisplayRect returns for targetRect and the size's width and height.
     */
    private val thumbnail3: ThumbnailParams =
        run {
            val interpolatorP = pathInterpolator
            ThumbnailParams(
                bounds = AnimationKeyParams(
                    duration = 333,
                    0,
                    animations = arrayOf(
                        startRect, getFinalDisplayRect(
                            targetRect, size.width, size.height
                        )
                    ),
                    interpolator = interpolatorP
                )
            )
        }

    override val thumbnail: ThumbnailParams
        get() = thumbnail3

    override val background: BackgroundParams
        get() = background3
}
