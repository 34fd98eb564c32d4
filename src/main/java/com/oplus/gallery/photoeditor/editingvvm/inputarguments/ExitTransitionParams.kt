/*
 * Supplies the animation parameters for leaving the editor. The background colour animates from
 * the editable-page colour to the normal page colour. The thumbnail bounds move from the source
 * rectangle to the destination rectangle on screen, drawing the given bitmap and any HDR drawable.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.BackgroundParams
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.EditingTransitionParams
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.ThumbnailParams
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

internal class ExitTransitionParams(
    bitmap: Bitmap, vm: InputArgumentsVM, hdrDrawable: HdrImageDrawable?, sourceRectInScreen: Rect, dstRectInScreen: Rect
) : EditingTransitionParams() {
    /**
     * The array holds the start and end keyframes, in that order.
     */
    override val background: BackgroundParams =
        BackgroundParams(
            color = AnimationKeyParams(
                animations = arrayOf(Config.Render.getsPageEditableBackground(), Config.Render.pageBackground)
            )
        )

    /**
     * The bounds animation runs 333 ms with no start delay.
     */
    override val thumbnail: ThumbnailParams =
        ThumbnailParams(
            bounds = AnimationKeyParams(
                duration = 333L, startDelay = 0L, animations = arrayOf(sourceRectInScreen, dstRectInScreen),
                interpolator = pathInterpolator
            )
        )

    /**
     * The view model's application resources set the drawable's target density.
     */
    override val drawable: Drawable = BitmapDrawable(vm.app.resources, bitmap)
    override val hdrDrawable: HdrImageDrawable? = hdrDrawable
}
