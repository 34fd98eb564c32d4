/*
 * Routes ValueAnimator frame updates to many unrelated UI objects through one listener class. Each
 * instance pairs an owner with an integer kind, and on every frame onAnimationUpdate switches on
 * that kind, casts the owner to the type that branch expects and pushes the current animated value
 * or fraction into it. The listener keeps no state of its own; any cached drawables, rects or
 * colors live on the owner. Whoever creates it must pair each kind with the matching owner type
 * and evaluator value type, because a mismatch throws ClassCastException on the first frame.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.garberex.appcompat.sidenavigation.COUISideNavigationBar
import com.garberex.appcompat.tips.COUIMarqueeTextView
import com.heytap.cloudkit.libpay.widget.CloudUpgradeChip
import com.oplus.aiunit.eraser.client.InpaintClient
import com.oplus.gallery.albumsetpage.allalbum.ui.AllAlbumSetFooterViewDataBinding
import com.oplus.gallery.basebiz.uikit.searchbar.AlphaAnimatorFactory
import com.oplus.gallery.basebiz.uikit.searchbar.SearchBarController
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.drag.AnimatorFactory
import com.oplus.gallery.business_lib.drag.ItemDragHelper
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation
import com.oplus.gallery.business_lib.timeline.diff.MoveAnimator
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxAlertDialog
import com.oplus.gallery.business_lib.ui.view.SlotFooterViewDataBinding
import com.oplus.gallery.collagepage.cobox.render.CollageLayout
import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection
import com.oplus.gallery.foundation.ui.animation.ColorAnimator
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.ui.animator.WindowInsetsAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition.ThumbnailTransitionDrawable
import com.oplus.gallery.photo_page.ui.section.thumblinesection.drawable.AlphaAnimatorDrawable
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveTrimView
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.PrivacyWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.SpringFestivalWatermarkStyleAdapter

/**
 * Shared animator update listener: [kind] selects which update is applied to [owner].
 */
class UpdateDispatchListener(
    @JvmField val owner: Any,
    @JvmField val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Runs once per animation frame. Most branches cast animatedValue, so the evaluator must yield
     * the type the branch reads: Int for colors and drawable alpha, Float for view alpha and
     * progress.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Kinds 2 and 3 have no branch. Like any value below 0 or above 28, they fall to the else
        // branch and need an ImageView owner.
        when (kind) {
            // Kinds 0, 1, 8 and 10 pass the owner and animator straight to static helpers, which
            // hold the actual update logic.
            0 -> COUISideNavigationBar.a(
                owner as COUISideNavigationBar,
                animation,
            )
            1 -> COUIMarqueeTextView.a(
                owner as COUIMarqueeTextView,
                animation,
            )
            4 -> {
                (owner as GradientDrawable).setColor(animation.animatedValue as Int)
            }
            5 -> {
                val view = owner as CloudUpgradeChip
                view.setTextColor(animation.animatedValue as Int)
            }
            6 -> {
                val callback = owner as InpaintClient.InternalPaintCallback
                callback.onThresholdAnimationUpdate(callback, animation)
            }
            // The animated value is ignored here: every frame resets the footer view's scale to 1
            // on both axes, whatever the animator's progress.
            7 -> {
                val movement = owner as AllAlbumSetFooterViewDataBinding
                movement.view.scaleX = 1.0f
                movement.view.scaleY = 1.0f
            }
            8 -> {
                val controller = owner as SearchBarController
                AlphaAnimatorFactory.invoke(controller, animation)
            }
            9 -> {
                val item = owner as EditorMenuItemView
                item.progress = animation.animatedValue as Float
            }
            10 -> AnimatorFactory.invoke(
                owner as ItemDragHelper,
                animation,
            )
            // Stores the color on the owner before applying it, so anything reading currentColor
            // during applyColor already sees the new frame's value.
            11 -> {
                val target = owner as EditorColorAnimation
                val color = animation.animatedValue as Int
                target.currentColor = color
                target.applyColor(color)
            }
            12 -> {
                val self = owner as MoveAnimator
                self.currentValue = animation.animatedValue as Float
            }
            13 -> {
                val dialog = owner as SafeBoxAlertDialog
                dialog.updateProgressDisplay(animation.animatedValue as Int)
            }
            14 -> {
                val target = owner as SlotFooterViewDataBinding
                // If the view is detached and has no ViewGroup parent, the whole block is skipped
                // and the view keeps its previous alpha, scale and offset.
                val parent = target.view.parent as? ViewGroup
                parent?.let {
                    target.view.alpha = 1.0f
                    target.view.scaleX = 1.0f
                    target.view.scaleY = 1.0f
                    // Pushes the view down to the parent's inner bottom edge, never up. Example:
                    // parent bottom 1000, padding 40, view bottom 900 gives 60; a view bottom of
                    // 980 gives -20, which is clamped to 0.
                    target.view.translationY =
                        (it.bottom - it.paddingBottom - target.view.bottom).coerceAtLeast(0).toFloat()
                }
            }
            15 -> {
                val self = owner as CollageLayout
                val value = animation.animatedValue
                // Values that are not Float, such as an Int from an integer evaluator, are skipped
                // with no progress change and no layout pass.
                if (value is Float) {
                    self.mScaleModeProgress = value
                    self.requestLayout()
                }
            }
            16 -> {
                val controller = owner as PhotoConcisePlaybackSection
                // The progress bar and control button share one opacity value, so they fade in
                // step.
                val opacity = animation.animatedValue as Float
                controller.progressBar.alpha = opacity
                controller.controlButton.alpha = opacity
            }
            17 -> {
                val animated = owner as ColorAnimator
                // The value is an android.graphics.Color object, not a packed int color, so the
                // animator needs an evaluator that produces Color instances.
                val color = animation.animatedValue as Color
                animated.currentColor = color
                animated.onColorChanged(color)
            }
            18 -> {
                val rectAnimator = owner as RectAnimator
                // Rect.set copies the coordinates into the owner's own rect, so the evaluator's
                // Rect object is never held. The listener then reports that rect together with
                // this frame's fraction in the range 0 to 1.
                rectAnimator.currentRect.set(animation.animatedValue as Rect)
                rectAnimator.onRectProgressChanged(
                    rectAnimator.currentRect,
                    animation.animatedFraction,
                )
            }
            19 -> {
                val insetsAnimator = owner as WindowInsetsAnimator
                // Reads the controller and animatedFraction from the owner rather than from the
                // animation argument, so the owner must keep those fields current itself.
                insetsAnimator.onUpdate(insetsAnimator.controller, insetsAnimator.animatedFraction)
            }
            20 -> {
                val target = owner as PhotoIntelliFuncSection.FadeAnimator
                target.view.alpha = animation.animatedValue as Float
            }
            21 -> {
                val host = owner as PhotoPagerSection.PhotoSlotMotionCallback
                val offset = animation.animatedValue as Float
                host.onNotifyPageAlphaChanged(offset)
            }
            22 -> {
                val controller = owner as ThumbnailTransitionDrawable
                controller.startDrawableWrapper?.drawable?.let {
                    it.alpha = animation.animatedValue as Int
                }
                // The redraw is requested even when the wrapper or its drawable is null, in which
                // case no alpha changes.
                controller.invalidateSelf()
            }
            23 -> {
                val drawable = owner as AlphaAnimatorDrawable
                drawable.alpha = animation.animatedValue as Int
            }
            24 -> {
                val state = owner as RingProgressDrawable
                // The animated value is not read; each frame only triggers a redraw of the
                // drawable.
                state.invalidateSelf()
            }
            25 -> {
                val target = owner as MosaicSection
                target.privacyMosaicLayout.alpha = animation.animatedValue as Float
            }
            26 -> {
                val paint = owner as OLiveTrimView
                val handler = animation.animatedValue
                // A null value logs an error and leaves both the selected position and the view
                // unchanged for that frame.
                handler?.let {
                    paint.currentSelectPos = it as Int
                    paint.invalidate()
                } ?: GLog.e("OLiveTrimView", "createClickMoveAnimator animation.getAnimatedValue() is null")
            }
            27 -> {
                val self = owner as PrivacyWatermarkStyleAdapter.PrivacyWatermarkSelectableAnimation
                self.selectedDrawable?.alpha = animation.animatedValue as Int
                // The layer drawable is built lazily on the first frame, with the background drawn
                // beneath the selected drawable, and is reused on later frames. Alpha changes to
                // selectedDrawable still show because the layer holds that same drawable.
                if (self.selectedLayerDrawable == null) {
                    val temp = arrayOf(self.backgroundDrawable, self.selectedDrawable)
                    self.selectedLayerDrawable = LayerDrawable(temp)
                }
                self.selectedLayerDrawable?.let {
                    self.animView?.updateAnimValue(it)
                }
            }
            28 -> {
                val self = owner as SpringFestivalWatermarkStyleAdapter.SpringWatermarkSelectableAnimation
                self.selectedDrawable?.alpha = animation.animatedValue as Int
                // Caches the first non-null selected drawable and keeps it even if
                // selectedDrawable is later replaced. Until it is set, animView is not updated.
                if (self.cachedSelectedDrawable == null) {
                    self.cachedSelectedDrawable = self.selectedDrawable
                }
                self.cachedSelectedDrawable?.let {
                    self.animView?.updateAnimValue(it)
                }
            }
            else -> {
                // Fallback for every unlisted kind: the value is treated as the ImageView's alpha,
                // typically between 0 and 1.
                val view = owner as ImageView
                view.alpha = animation.animatedValue as Float
            }
        }
    }
}
