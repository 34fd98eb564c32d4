/*
 * Guide tip shown on OLive images, built as a vertical LinearLayout that inflates a layout holding
 * one title TextView. show and hide reuse six prebuilt animators that fade alpha and scale between
 * 0.9 and 1 over 200 ms, and only the hide set is stored so show can cancel it. updateMarginStart
 * centres the title under a target x and keeps it inside the window's side margins. It measures
 * the current text, so contentTitle should be set before it is called.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import kotlin.math.min

/**
 * OLive图片时，设置为封面的引导提示view
 */
class OLiveSetCoverTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Shared by all six animators and created lazily on first use inside init.
     */
    private val easeInterpolator by lazy { COUIEaseInterpolator() }
    /**
     * Each animator targets this view itself and is created once, then reused by every show or
     * hide call.
     */
    private val showAlphaAnimator: ObjectAnimator
    private val hideAlphaAnimator: ObjectAnimator
    private val showScaleXAnimator: ObjectAnimator
    private val hideScaleXAnimator: ObjectAnimator
    private val showScaleYAnimator: ObjectAnimator
    private val hideScaleYAnimator: ObjectAnimator
    /**
     * Holds the last hide set so that show can cancel it; show sets are not kept.
     */
    private var hideAnimatorSet: AnimatorSet? = null

    private lateinit var titleView: TextView

    /**
     * Equal values skip the text update, and the default value does not pass through this setter,
     * so titleView keeps its inflated text until the first change.
     */
    var contentTitle: String = ""
        set(value) {
            if (field == value) {
                return
            }
            field = value
            titleView.text = field
        }

    init {
        showAlphaAnimator =
            ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
                duration = 200
                interpolator = easeInterpolator
            }
        hideAlphaAnimator =
            ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
                duration = 200
                interpolator = easeInterpolator
            }

        showScaleXAnimator =
            ObjectAnimator.ofFloat(this, View.SCALE_X, 0.9f, 1f).apply {
                duration = 200
                interpolator = easeInterpolator
            }
        hideScaleXAnimator =
            ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.9f).apply {
                duration = 200
                interpolator = easeInterpolator
            }

        showScaleYAnimator =
            ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.9f, 1f).apply {
                duration = 200
                interpolator = easeInterpolator
            }
        hideScaleYAnimator =
            ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.9f).apply {
                duration = 200
                interpolator = easeInterpolator
            }
        // attachToRoot is true, so the inflated children are added to this view and findViewById
        // searches them.
        LayoutInflater.from(context).inflate(R.layout.olive_edit_tips_view, this, true).apply {
            titleView = findViewById<TextView>(R.id.tips_view_title).apply {
                COUIPressFeedbackHelper(this, 0).enablePressFeedback(this)
            }
        }

        orientation = VERTICAL
    }

    /**
     * 展示引导提示
     * @param animate: 是否需要动画效果
     */
    fun show(animate: Boolean) {
        // Cancelling an AnimatorSet also fires onAnimationEnd, so a running hide still sets GONE
        // and restores alpha and scale, which lets the visibility check below proceed.
        hideAnimatorSet?.cancel()
        // An animated show sets VISIBLE at start, so a second show during it returns here.
        if (visibility == View.VISIBLE) {
            GLog.d(TAG, "show return")
            return
        }
        if (animate) {
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(showAlphaAnimator, showScaleXAnimator, showScaleYAnimator)
            animatorSet.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                        // Visibility turns on only when the set starts, with alpha already at 0
                        // from the show animator.
                        visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }
            )
            animatorSet.start()
        } else {
            visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏引导提示
     * @param animate: 是否需要动画效果
     */
    fun hide(animate: Boolean) {
        // During an animated hide the view stays VISIBLE until the set ends, so this check does
        // not stop a repeated call.
        if (visibility != View.VISIBLE) {
            GLog.d(TAG, "hide return")
            return
        }
        if (animate) {
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(hideAlphaAnimator, hideScaleXAnimator, hideScaleYAnimator)
            // Stored so that a later show can cancel it before checking visibility.
            hideAnimatorSet = animatorSet
            animatorSet.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        visibility = View.GONE
                        // Restoring alpha and scale to 1 leaves the view at rest, so a later show
                        // without animation appears fully opaque and full size.
                        alpha = 1f
                        scaleX = 1f
                        scaleY = 1f
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }
            )
            animatorSet.start()
        } else {
            // Hiding without animation leaves alpha and scale as they are.
            visibility = View.GONE
        }
    }

    /**
     * Only the title receives clicks, not the whole tip view.
     */
    fun setContentViewOnClickListener(listener: OnClickListener?) {
        titleView.setOnClickListener(listener)
    }

    /**
     * 根据需要对准的位置和窗口宽度，更新提示内容的起始边距
     * @param percentWidth : 需要对准的位置(x轴)
     */
    fun updateMarginStart(percentWidth: Int) {
        val padding =
            resources.getDimensionPixelSize(R.dimen.olive_edit_tips_padding_horizontal)
        // The width is the measured text plus padding on both sides, capped at the title's
        // maxWidth.
        val contentWidth =
            min(
                (titleView.paint.measureText(titleView.text.toString()) + padding * 2).toInt(),
                titleView.maxWidth
            )
        val halfWidth = contentWidth / 2
        // The content is centred on percentWidth, then clamped to [margin, windowWidth − margin −
        // contentWidth]. With content 300, margin 16 and window 1080: x=100 gives −50, clamped to
        // 16; x=1000 gives 850, whose right edge 1150 passes 1064, so 764.
        var marginStart = percentWidth - halfWidth
        // The cast requires the view's context to be a BaseActivity.
        val windowWidth = (context as BaseActivity).currentAppUiConfig.windowWidth.current
        val tipsMarginHorizontal =
            resources.getDimensionPixelSize(R.dimen.olive_edit_tips_margin_horizontal)
        GLog.d(
            TAG,
            "[updateMarginStart] percentWidth: $percentWidth" + ", halfContentWidth: $halfWidth" +
                "windowWidth: $windowWidth, tipsMarginHorizontal: $tipsMarginHorizontal"
        )
        if (marginStart < tipsMarginHorizontal) {
            marginStart = tipsMarginHorizontal
        } else if (marginStart + contentWidth > windowWidth - tipsMarginHorizontal) {
            marginStart = windowWidth - tipsMarginHorizontal - contentWidth
        }
        titleView.apply {
            // LayoutParams here means LinearLayout.LayoutParams, so the cast expects the title's
            // parent to be a LinearLayout.
            val params = layoutParams as LayoutParams
            GLog.d(TAG, "[updateContentViewParams] marginStart: $marginStart")
            params.marginStart = marginStart
            layoutParams = params
        }
    }

    companion object {
        private const val TAG = "OLiveEditTipsView"
    }
}
