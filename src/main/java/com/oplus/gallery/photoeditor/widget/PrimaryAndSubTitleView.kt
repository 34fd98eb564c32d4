/*
 * Two-line title view that inflates its own layout and changes how it shows and hides by animating
 * its alpha. showTitle takes two cases. If the view is already visible and the text differs, it
 * dims, swaps the text and brightens again. If the view is hidden, it sets the text and fades in.
 * hidTitle fades out, then sets the view invisible and resets alpha. Each animator drops its old
 * listeners before a new one is added, and clear cancels all four animators.
 */
package com.oplus.gallery.photoeditor.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.debug.GLog

@Suppress("TooManyFunctions")
class PrimaryAndSubTitleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attr, defStyleAttr, defStyleRes) {
    companion object {
        private const val TAG = "PrimaryAndSubTitleView"
    }

    /**
     * Although lazy, it is read in init, so it is created at construction and one instance is
     * shared by all four animators.
     */
    private val easeInterpolator: COUIOutEaseInterpolator by lazy {
        COUIOutEaseInterpolator()
    }

    private val dimAnimator: ObjectAnimator

    private val restoreAnimator: ObjectAnimator

    private val showAnimator: ObjectAnimator

    private val hideAnimator: ObjectAnimator

    private val primaryTitleView: AppCompatTextView

    private val subTitleView: AppCompatTextView

    init {
        dimAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.2f).apply {
            duration = 183L
            interpolator = easeInterpolator
        }
        // The 150ms start delay means the restore begins while the 183ms dim is nearly finished,
        // and the text swap is tied to that start.
        restoreAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0.2f, 1f).apply {
            duration = 180L
            interpolator = easeInterpolator
            startDelay = 150L
        }
        showAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f).apply {
            duration = 330L
            interpolator = easeInterpolator
        }
        hideAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f).apply {
            duration = 330L
            interpolator = easeInterpolator
        }

        val typedArray = context.obtainStyledAttributes(
            attr, R.styleable.PrimaryAndSubTitleView, defStyleAttr, defStyleRes
        )
        // A size of 0, including a missing attribute, leaves the text size from the inflated
        // layout unchanged.
        val primaryTextSize = typedArray.getDimensionPixelOffset(
            R.styleable.PrimaryAndSubTitleView_primaryTextSize, 0
        )
        val subTextSize = typedArray.getDimensionPixelOffset(
            R.styleable.PrimaryAndSubTitleView_subTextSize, 0
        )
        typedArray.recycle()
        GLog.d(TAG, 3, "[init] primaryTextSize: $primaryTextSize, subTextSize: $subTextSize")

        // Inflating with attach set to true adds the layout to this view, so the two findViewById
        // lookups search this view's children.
        val rootView = LayoutInflater.from(context).inflate(
            com.oplus.gallery.photoeditor.R.layout.primary_and_sub_title_layout, this, true
        )
        primaryTitleView = rootView.findViewById(com.oplus.gallery.photoeditor.R.id.watermark_master_series_primary_title)
        if (primaryTextSize != 0) {
            primaryTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize.toFloat())
        }

        subTitleView = rootView.findViewById(com.oplus.gallery.photoeditor.R.id.watermark_master_series_sub_title)
        if (subTextSize != 0) {
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize.toFloat())
        }
    }

    /**
     * Cancelling a running animator still delivers its end callback, so a cancelled hide still
     * ends with the view invisible and alpha back at 1.
     */
    fun clear() {
        dimAnimator.cancel()
        restoreAnimator.cancel()
        showAnimator.cancel()
        hideAnimator.cancel()
    }

    fun hidTitle(openAnim: Boolean = true) {
        // Only INVISIBLE counts as hidden; a view that is GONE would still run the fade.
        if (visibility == INVISIBLE) {
            return
        }
        if (openAnim) {
            // Old listeners are removed first so that repeated calls do not stack up end handlers.
            hideAnimator.removeAllListeners()
            hideAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    visibility = INVISIBLE
                    // Alpha is reset to 1 so that a later non-animated showTitle, which never
                    // touches alpha, shows the title fully opaque.
                    alpha = 1.0f
                }

                override fun onAnimationCancel(animation: Animator) {
                }

            })
            hideAnimator.start()
        } else {
            // Without animation, visibility changes at once; alpha and any running animator are
            // left as they are.
            visibility = INVISIBLE
        }
    }

    fun showTitle(
        primaryTitleStringId: Int,
        subTitleStringId: Int,
        openAnim: Boolean = true
    ) {
        val primaryTitle = resources.getString(primaryTitleStringId)
        val subTitle = resources.getString(subTitleStringId)
        // True if either line differs from the resolved string, so changing only the subtitle
        // still counts as a change.
        val hasTitleChanged = !primaryTitleView.text.equals(primaryTitle) ||
                !subTitleView.text.equals(subTitle)
        GLog.d(
            TAG,
            3,
            "[showTitle] hasTitleChanged: $hasTitleChanged, lastVisibility: $visibility"
        )
        if (visibility == VISIBLE) {
            if (!hasTitleChanged) {
                return
            }
            if (openAnim) {
                dimAnimator.start()
                restoreAnimator.removeAllListeners()
                restoreAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Runs when restoreAnimator actually starts after its delay, so the new
                        // text appears while the view is near its dimmed alpha and not at full
                        // brightness.
                        primaryTitleView.text = primaryTitle
                        subTitleView.text = subTitle
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
                restoreAnimator.start()
            } else {
                primaryTitleView.text = primaryTitle
                subTitleView.text = subTitle
            }
        } else {
            // The view is hidden, so the text is set right away without any transition.
            primaryTitleView.text = primaryTitle
            subTitleView.text = subTitle
            if (openAnim) {
                showAnimator.removeAllListeners()
                showAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Visibility is switched on only once the fade begins, when ObjectAnimator
                        // has already applied the starting alpha of 0, so the title does not flash
                        // at full opacity.
                        visibility = VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
                showAnimator.start()
            } else {
                visibility = VISIBLE
            }
        }
    }
}
