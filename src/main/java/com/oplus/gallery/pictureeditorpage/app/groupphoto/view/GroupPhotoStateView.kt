/*
 * A status bar that shows the current group-photo optimization as a title, with a tappable action
 * text, and fades in and out. show(option) stores the option, sets the title for it, cancels any
 * running fade, makes the view visible and starts a fade-in. hide() cancels the running fade and
 * starts a fade-out, unless the view is already invisible and fully transparent. Both text views
 * and the interpolator are looked up lazily after init has inflated the layout into this view. The
 * animator field is shared by both methods, so the latest call always replaces the earlier fade.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto.view

import android.animation.Animator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.aiunit.vision.GroupPhotoVisibilityListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DensityUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GPOptimizationOption
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils

/*
 **********************************************************************************
 * Description: GroupPhotoStateView
 ***********************************************************************************/
class GroupPhotoStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /** cancel button */
    private val actionNextLazy = lazy {
        // The view is looked up on first use. The text stays on one line, the marquee repeats
        // forever (-1), and isSelected is true because a marquee only scrolls on a selected view.
        this.findViewById<TextView>(R.id.group_photo_state_tv_cancel).apply {
            this.setSingleLine(true)
            this.ellipsize = TextUtils.TruncateAt.MARQUEE
            this.marqueeRepeatLimit = -1
            this.isSelected = true
        }
    }
    private val titleLazy = lazy {
        this.findViewById<TextView>(R.id.group_photo_state_text).apply {
            this.setSingleLine(true)
            this.ellipsize = TextUtils.TruncateAt.MARQUEE
            this.marqueeRepeatLimit = -1
            this.isSelected = true
        }
    }
    /**
     * Holds the last title shown, so setTitleContent can skip setting the same text again.
     */
    private var title: String? = null

    /** Animator of show and hide. */
    private var animator: Animator? = null

    /** Ease interpolator of show and hide. */
    private val easeInterpolatorLazy = lazy {
        COUIEaseInterpolator()
    }

    /**
     * It is lateinit, so reading it before the first show() throws.
     */
    internal lateinit var tipOption: GPOptimizationOption

    init {
        // Attaching to this view lets the lazy findViewById calls find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.picture3d_editor_group_photo_state_layout, this, true)
        DensityUtils.updateConfiguration(context.resources)
    }

    fun show(option: GPOptimizationOption) {
        this.tipOption = option
        // Because this when is used as an expression, it must cover every option.
        val title = when (option) {
            GPOptimizationOption.OPTION_RESOLUTION -> context.getString(
                R.string.picture_editor_group_photo_face_clarity
            )
            GPOptimizationOption.OPTION_EXPRESSION -> context.getString(
                R.string.picture_editor_group_photo_progress_optimize_face_expressions
            )
        }
        setTitleContent(title)
        // The listeners are removed before cancel, so the old listener gets no cancel or end
        // callback that could undo the new state.
        animator?.removeAllListeners()
        animator?.cancel()
        // The view is made visible before the fade-in so that the alpha change can be seen.
        visibility = VISIBLE
        animator = EditorAnimationUtils.startAlphaAnimation(
            this, true, 0, ANIM_DURATION_SHORT,
            easeInterpolator,
            GroupPhotoVisibilityListener(this, 1)
        )
    }

    fun hide() {
        animator?.removeAllListeners()
        animator?.cancel()
        // A fade-out still runs if the view is hidden but its alpha is not 0.
        if (visibility != View.VISIBLE && this.alpha == 0.0f) {
            GLog.d(TAG, "[hide] view is already hidden")
            return
        }
        animator = EditorAnimationUtils.startAlphaAnimation(
            this, false, 0, ANIM_DURATION_SHORT,
            easeInterpolator,
            GroupPhotoVisibilityListener(this, 0)
        )
    }

    fun setActionNextClickListener(listener: OnClickListener?) {
        // The first call here triggers the lazy lookup and the marquee setup.
        tvActionNext.setOnClickListener(listener)
    }

    private fun setTitleContent(titleStr: String?) {
        // The text is written only when it changes, so calling show() twice with the same option
        // updates it only once.
        if (titleStr != title) {
            title = titleStr
            tvTitle.text = titleStr
        }
    }

    /**
     * These are declared after init, but lazy delegates resolve on first access, so the order does
     * not matter.
     */
    private val tvActionNext by actionNextLazy
    private val tvTitle by titleLazy
    private val easeInterpolator by easeInterpolatorLazy

    companion object {
        private const val TAG: String = "GroupPhotoStateView"

        /** animator value of new show and hide animator. */
        private const val ANIM_DURATION_SHORT = 200
    }
}
