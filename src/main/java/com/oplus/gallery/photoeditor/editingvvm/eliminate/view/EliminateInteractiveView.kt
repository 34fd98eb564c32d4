/*
 * Inflates a layout with a tips button and a tip card, and animates the card. showTipsContent sets
 * the text and plays a bounce-in (scale 1.2 down to 1 with a fade-in), then a delayed fade-out,
 * and leaves the card GONE. The running sequence is kept in tipsAnimatorSet. A new tip cancels it
 * first, and hideTipsContent can cut it short with its own fade. Once the move suggestion string
 * has been shown, no later tip of any kind is shown. The button methods only delegate to the
 * inflated ImageButton.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.animation.doOnEnd

import com.garberex.appcompat.cardview.COUICardView
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

class EliminateInteractiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The most recently started show sequence, checked by hideTipsContent and by the next
     * showTipsContent to cancel it; it is not cleared when it ends.
     */
    private var tipsAnimatorSet: AnimatorSet? = null
    /**
     * Resolved on first use against the layout that init inflates into this view.
     */
    private val tipsButtonLazy = lazy { findViewById<ImageButton>(R.id.eliminate_tips_button) }

    val eliminateTipsButton: ImageButton
        get() = tipsButtonLazy.value

    private val tipsTextViewLazy = lazy { findViewById<SuitableSizeTextView>(R.id.eliminate_tips_tv) }

    private val eliminateTipsTextView: SuitableSizeTextView
        get() = tipsTextViewLazy.value

    private val tipsCardViewLazy = lazy { findViewById<COUICardView>(R.id.eliminate_tips_card_view) }

    private var moveSuggestionShown = false // 标识移动动作提示是否展示过了，如果展示过了，就不展示了

    private val eliminateTipsCardView: COUICardView
        get() = tipsCardViewLazy.value

    init {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout,
        // which the lazy findViewById lookups depend on.
        LayoutInflater.from(context).inflate(R.layout.picture3d_editor_eliminate_interactive_view, this, true)
    }

    /**
     * 隐藏提示内容
     */
    fun hideTipsContent() {
        //如果消失动画正在执行，则中止动画
        if (tipsAnimatorSet != null && tipsAnimatorSet!!.isStarted) {
            // Stops the pending show/fade sequence so its delayed fade cannot run over this hide.
            // Its listeners are dropped first, so the card keeps its current visibility for the fade.
            tipsAnimatorSet?.removeAllListeners()
            tipsAnimatorSet?.cancel()
        }
        // Nothing to fade when the card is already GONE or INVISIBLE, for example after a sequence
        // has ended or before any tip was shown.
        if (eliminateTipsCardView.visibility != VISIBLE) return

        EditorAnimationUtils.createAlphaAnimator(
            eliminateTipsCardView,
            false,
            HIDE_ANIMATION_DURATION,
            AnimationHelper.PHOTO_ALPHA_INTERPOLATOR
        ).apply {
            // The cancelled sequence no longer hides the card, so the fade does, unless a new tip
            // has started meanwhile.
            doOnEnd { if (tipsAnimatorSet?.isStarted != true) eliminateTipsCardView.visibility = GONE }
        }.start()
    }

    /**
     * 判断指定的eliminate tips button是否可用
     *
     * @return true 可用 false 禁用
     */
    fun isTipsButtonEnable(): Boolean {
        return eliminateTipsButton.isEnabled
    }

    /**
     * 设置TipsButton的响应事件监听器
     */
    fun setOnTipsClickListener(listener: View.OnClickListener?) {
        eliminateTipsButton.setOnClickListener(listener)
    }

    /**
     * 设置指定的eliminate tips button是否可用
     */
    fun setTipsButtonEnable(enable: Boolean) {
        eliminateTipsButton.isEnabled = enable
    }

    /**
     * 展示提示内容
     */
    fun showTipsContent(@StringRes stringResId: Int, isSwitchMode: Boolean = false) {
        val content = context.resources.getString(stringResId)
        // Once the move suggestion has been shown, every later call returns here, whatever string
        // it passes.
        if (moveSuggestionShown) {
            return
        }
        // 之前没有展示示过移动的提示，此时传入的提示就是起到移动提示作用的，置为true，不再展示了
        if (stringResId == R.string.picture3d_editor_text_eliminate_interactive_suggestion_move) {
            moveSuggestionShown = true
        }
        val cardView = eliminateTipsCardView
        val currentTextView = eliminateTipsTextView
        currentTextView.text = content
        //提示消失的时间
        val delayTime = DISAPPEAR_DELAY_TIME
        // 弹跳动画
        val bounceAnimatorSet = AnimatorSet()
        // Both scale animators and the fade-in run together, so the card shrinks from 1.2x to its
        // normal size while it appears; each lasts 500.
        val scaleXAnimator =
            ObjectAnimator.ofFloat(cardView, View.SCALE_X, BIG_VIEW_SCALE, NORMAL_VIEW_SCALE).apply {
                duration = BOUNCE_ANIMATION_DURATION
                interpolator = AnimationHelper.PHOTO_SCALE_INTERPOLATOR
            }
        val scaleYAnimator =
            ObjectAnimator.ofFloat(cardView, View.SCALE_Y, BIG_VIEW_SCALE, NORMAL_VIEW_SCALE).apply {
                duration = BOUNCE_ANIMATION_DURATION
                interpolator = AnimationHelper.PHOTO_SCALE_INTERPOLATOR
            }
        val alphaAppearAnimator = EditorAnimationUtils.createAlphaAnimator(
            cardView,
            true,
            APPEAR_ANIMATION_DURATION,
            AnimationHelper.PHOTO_ALPHA_INTERPOLATOR
        )
        bounceAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAppearAnimator)

        // 消失动画
        val alphaDisappearAnimator = EditorAnimationUtils.createAlphaAnimator(
            cardView,
            false,
            HIDE_ANIMATION_DURATION,
            AnimationHelper.PHOTO_ALPHA_INTERPOLATOR,
            delayTime
        )
        // 整体动画，先弹跳 后消失
        val wholeAnimatorSet = AnimatorSet()
        // Bounce first, then the fade-out, which waits for its delay of 3000 before fading over
        // 300.
        wholeAnimatorSet.playSequentially(bounceAnimatorSet, alphaDisappearAnimator)

        // 动画开始和结束的监听
        wholeAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // 动画开始，设置为可见的，确保alpha动画才能执行
                cardView.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Animator.cancel also calls onAnimationEnd, so this listener hides the card on cancel as
        // well. For that reason hideTipsContent removes the listeners before it cancels.
        wholeAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束设置为不可见的
                cardView.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        // 如果当前动画正在执行，则中止动画不播放
        if (tipsAnimatorSet?.isStarted == true) {
            tipsAnimatorSet?.cancel()
        }

        if (isSwitchMode) {
            // In switch mode the whole sequence is held back by 3000 before the bounce begins.
            wholeAnimatorSet.startDelay = START_DELAY_TIME
        }

        wholeAnimatorSet.start()
        // Stored after start, so hideTipsContent and the next showTipsContent see this sequence as
        // started.
        tipsAnimatorSet = wholeAnimatorSet
    }

    companion object {
        private const val START_DELAY_TIME = 3000L //出现的时间

        //提示开始消失前的等待时间
        private const val DISAPPEAR_DELAY_TIME = 3000

        //显示提示内容 的动画时长
        private const val APPEAR_ANIMATION_DURATION = 500

        //提示消失的时间（隐藏提示内容 的动画时长）
        private const val HIDE_ANIMATION_DURATION = 300

        //弹跳动画时长
        private const val BOUNCE_ANIMATION_DURATION = 500L

        //弹跳大的尺寸，稍微放大点
        private const val BIG_VIEW_SCALE = 1.2f

        //弹跳正常的尺寸，正常尺寸 不变换
        private const val NORMAL_VIEW_SCALE = 1f
    }
}
