package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View
import androidx.core.graphics.ColorUtils
import com.heytap.cloudkit.libpay.widget.CloudAnimatorButton
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl
import java.util.function.IntConsumer

/**
 * An animator update listener whose body, chosen by [kind], belongs to [owner]; [extra] is the
 * second value the owner hands in.
 */
class MultiAnimatorUpdateListener(
    @JvmField val owner: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // The press colour effect: the button's fill keeps its colour, its alpha follows the
            // animated fraction (1.0 to 0.8 on press, back on release).
            2 -> {
                val button = owner as CloudAnimatorButton
                val fraction = animation.animatedValue as Float
                val alpha = (android.graphics.Color.alpha(button.drawableColor) * fraction).toInt()
                button.backgroundDrawable.setColor(ColorUtils.setAlphaComponent(button.drawableColor, alpha))
                (extra as View?)?.invalidate()
            }
            // The enlarge animator expands the selected sprites as the shrink animator does, then
            // hands the update to the caller's listener, if any.
            3 -> {
                LnSAnimationUpdateListener(owner as LnSEffectImpl, 3).onAnimationUpdate(animation)
                (extra as ValueAnimator.AnimatorUpdateListener?)?.onAnimationUpdate(animation)
            }
            // The mosaic layout animation hands each Int value to the caller's action.
            5 -> (extra as IntConsumer).accept(animation.animatedValue as Int)
        }
    }
}
