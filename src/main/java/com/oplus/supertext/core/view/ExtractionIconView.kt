/*
 * Draws a filled circle behind a Lottie animation that is scaled down inside it, and plays frame
 * segments of one animation for a loading sequence and for select and unselect transitions. The
 * circle color is set directly by setBackgroundSelected or animated by setSelected. An optional
 * border circle is painted first. The view's real alpha is the logical alpha times maxAlpha, and
 * setIconDisplay fades the logical alpha in or out. Touches are swallowed while the logical alpha
 * is not 1, the view is hidden, or any of its animations runs. setIconLoading(true) plays the
 * start segment once and then loops the loading segment; setIconLoading(false) cancels it and then
 * posts the end segment.
 */
package com.oplus.supertext.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.getThemeColorWithAlpha
import com.oplus.supertext.ostatic.R
import kotlin.math.min

private const val LOTTIE_FILE_NAME = "super_text_icon_lottie.json"

/**
 * Used in onDraw to scale the canvas about its centre, so a 100px view draws the animation within
 * the middle 66px of the circle.
 */
private const val ZOOM_RATIO = 0.66f

class ExtractionIconView : LottieAnimationView {
    var rotationCallback: RotationCallback? = null
    /**
     * viewWidth and viewHeight are cached in onMeasure and give onDraw the circle's centre and
     * radius.
     */
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var unSelectedColor: Int = 0
    private var selectedColor: Int = 0
    private val borderColor: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * The fill color currently drawn. It is written by setBackgroundSelected and by every frame of
     * colorAnimator.
     */
    internal var backgroundColor: Int = 0
    /**
     * Applied after the border is drawn, so the fill circle over the same area replaces those
     * pixels instead of blending with them.
     */
    private val srcXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    private val showInterpolator = PathInterpolator(0.33F,0F,0.67F,1F)
    private val hideInterpolator = PathInterpolator(0.17F,0F,0.67F,1F)
    /**
     * Stays null until the first setIconDisplay call, so that first call always logs and always
     * sets up a fade.
     */
    private var iconDisplayed: Boolean? = null
    private var displayAnimator: ValueAnimator? = null
    private var colorAnimator: ValueAnimator? = null
    private var borderEnabled: Boolean = false
    // Custom views using values between 0-1.
    private var alphaValue = 1f
    /**
     * Upper bound on the rendered alpha, kept in 0..1 by setMaxAlpha.
     */
    private var maxAlpha = 1f

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    /**
     * Resolves both fill colors and the border color, starts unselected, and loads the bundled
     * animation. Force dark is disabled so the system does not recolor the drawing.
     */
    init {
        unSelectedColor = context.resources.getColor(R.color.icon_disable_color)
        selectedColor = getThemeColorWithAlpha(context, 0xFF)
        borderColor = context.resources.getColor(R.color.icon_border_color)
        backgroundColor = unSelectedColor
        setAnimation(LOTTIE_FILE_NAME)
        repeatMode = LottieDrawable.RESTART
        isForceDarkAllowed = false
    }

    /**
     * Returns the logical alpha, not the rendered one. With maxAlpha 0.5 and alphaValue 1 this
     * returns 1, so the checks in isClickEnable and setIconDisplay still see full opacity.
     */
    override fun getAlpha(): Float = alphaValue

    /**
     * Clamps to 0..1 before scaling. setAlpha(1.4) with maxAlpha 0.5 stores 1 and renders at 0.5.
     */
    override fun setAlpha(alpha: Float) {
        var calculatedAlpha = alpha
        if (calculatedAlpha > 1) {
            calculatedAlpha = 1f
        }
        if (calculatedAlpha < 0) {
            calculatedAlpha = 0f
        }
        alphaValue = calculatedAlpha
        super.setAlpha(alphaValue * maxAlpha)
    }

    /**
     * A running color animation is cancelled first. The new one starts from the given endpoint,
     * not the current color, so reversing mid-transition jumps to `from`. Each frame stores the
     * color and redraws over 250 ms.
     */
    private fun animateBackgroundColor(from: Int, to: Int) {
        colorAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            duration = 250L
            addUpdateListener { animation ->
                backgroundColor = animation.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    /**
     * True only when logical alpha is exactly 1, the view is VISIBLE, and no Lottie, color or
     * display animation is running.
     */
    fun isClickEnable(): Boolean {
        // 在 alpha 不为1时不响应点击事件
        if (alpha != 1f || visibility != VISIBLE) {
            return false
        }
        // 在绽放动画未结束前不响应点击事件
        if (isAnimating) {
            return false
        }
        // 选中状态切换的时候不响应点击事件
        if (colorAnimator?.isRunning == true) {
            return false
        }
        // 显示和隐藏的时候不响应点击事件
        if (displayAnimator?.isRunning == true) {
            return false
        }
        return true
    }

    /**
     * Draws the optional border, then the fill circle with radius half the smaller side. The
     * canvas is then scaled by ZOOM_RATIO about the centre so the Lottie content draws inside the
     * circle.
     */
    override fun onDraw(canvas: Canvas) {
        if (borderEnabled) {
            paint.xfermode = null
            paint.color = borderColor
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, min(viewWidth, viewHeight) / 2f, paint)
            paint.xfermode = srcXfermode
        }
        paint.color = backgroundColor
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, min(viewWidth, viewHeight) / 2f, paint)
        canvas.scale(ZOOM_RATIO, ZOOM_RATIO, viewWidth / 2f, viewHeight / 2f)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
    }

    /**
     * Returns true without calling super when clicks are disabled, so the event is consumed and
     * produces no click.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isClickEnable()) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Listeners are removed before cancelling so a cancel listener from setIconLoading(false)
     * cannot start the end segment. The frame reset is posted and runs on a later looper pass.
     */
    fun resetIconStatus() {
        if (isAnimating) {
            this.removeAllAnimatorListeners()
            this.cancelAnimation()
        }
        // 回到开始加载片段的第一帧
        this.post {
            setMinAndMaxFrame(FRAME_START_LOADING_START, FRAME_START_LOADING_END)
            progress = 0f
        }
    }

    /**
     * Switches the color instantly, with no animation; postInvalidate also works off the UI
     * thread.
     */
    fun setBackgroundSelected(selected: Boolean) {
        backgroundColor = if (selected) {
            selectedColor
        } else {
            unSelectedColor
        }
        postInvalidate()
    }

    fun setBorderEnable(enable: Boolean) {
        borderEnabled = enable
    }

    /**
     * 设置图标显示或者隐藏
     * 同时设置可否点击事件，当显示的时候可点击，隐藏的时候不可点击
     */
    fun setIconDisplay(display: Boolean) {
        // Hiding disables clicks at once. Showing re-enables them only in the fade's end callback.
        if (!display) {
            isClickable = false
        }
        if (iconDisplayed != display) {
            LogUtils.d(TAG, "setIconDisplay $display")
        }
        // A repeated request while its fade is still running is ignored. An opposite request
        // cancels the running fade.
        displayAnimator?.let {
            if (iconDisplayed == display) {
                if (it.isRunning) {
                    return
                }
            } else {
                it.cancel()
            }
        }
        iconDisplayed = display
        // No animator is built when alpha already equals the target, and then isClickable is left
        // unchanged. A new fade always starts from 0 or 1, not from the current alpha.
        displayAnimator = when (display) {
            true -> {
                if (alpha != 1f) {
                    ValueAnimator.ofFloat(0f, 1f)
                } else {
                    null
                }
            }
            false -> {
                if (alpha != 0f) {
                    ValueAnimator.ofFloat(1f, 0f)
                } else {
                    null
                }
            }
        }
        displayAnimator?.let { animator ->
            animator.interpolator = if(display) showInterpolator else hideInterpolator
            animator.duration = 250
            animator.addUpdateListener { alpha = it.animatedValue as Float }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (display) {
                        isClickable = true
                    }
                }
            })
            animator.start()
        }
    }

    /**
     * When loading, the start segment (frames 0–11) plays once and its end listener switches to
     * the loading segment (12–46), looping forever. When stopping, a cancel listener is registered
     * before cancelAnimation, and its callback posts the end segment (47–60).
     */
    fun setIconLoading(loading: Boolean) {
        if (loading) {
            removeAllAnimatorListeners()
            setMinAndMaxFrame(FRAME_START_LOADING_START, FRAME_START_LOADING_END)
            repeatCount = 0

            // Clears all listeners, including itself, before looping, so ending the loop later
            // does not re-enter this handoff.
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeAllAnimatorListeners()
                    setMinAndMaxFrame(FRAME_LOADING_START, FRAME_LOADING_END)
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                }
            })

            playAnimation()
        } else {
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    removeAllAnimatorListeners()
                    this@ExtractionIconView.post { startAnimWhitType(AnimType.END_LOADING) }
                }
            })
            cancelAnimation()
        }
    }

    /**
     * 设置图标使用的动画文件
     *
     * @param filePath
     */
    fun setLottieFile(filePath: String) {
        setAnimation(filePath)
    }

    /**
     * 设置该视图最大透明度，实际透明度为 alpha 与最大透明度的乘积
     */
    fun setMaxAlpha(value: Float) {
        maxAlpha = value
        if (maxAlpha > 1) {
            maxAlpha = 1f
        }
        if (maxAlpha < 0) {
            maxAlpha = 0f
        }
        super.setAlpha(alpha * maxAlpha)
    }

    /**
     * The callback receives the rotation only after the view has applied it.
     */
    override fun setRotation(rotation: Float) {
        super.setRotation(rotation)
        rotationCallback?.onRotation(rotation)
    }

    /**
     * The color animation always runs between the two fixed colors. The select segment (70–78) or
     * unselect segment (60–69) plays once only if the loaded composition's end frame reaches that
     * segment's end. super.setSelected runs last.
     */
    @SuppressLint("RestrictedApi")
    override fun setSelected(selected: Boolean) {
        if (selected) {
            animateBackgroundColor(unSelectedColor, selectedColor)
            this.composition?.let {
                if (it.endFrame.toInt() >= FRAME_SELECT_ANIM_END) {
                    removeAllAnimatorListeners()
                    this.setMinAndMaxFrame(FRAME_SELECT_ANIM_START, FRAME_SELECT_ANIM_END)
                    repeatCount = 0
                    repeatMode
                    this.playAnimation()
                }
            }
        } else {
            animateBackgroundColor(selectedColor, unSelectedColor)
            this.composition?.let {
                if (it.endFrame.toInt() >= FRAME_UNSELECT_ANIM_END) {
                    removeAllAnimatorListeners()
                    this.setMinAndMaxFrame(FRAME_UNSELECT_ANIM_START, FRAME_UNSELECT_ANIM_END)
                    repeatCount = 0
                    repeatMode
                    this.playAnimation()
                }
            }
        }
        super.setSelected(selected)
    }

    /**
     * Re-applies the current selection state, so the new color shows immediately without
     * animation.
     */
    fun setSelectedColor(color: Int) {
        this.selectedColor = color
        setBackgroundSelected(isSelected)
    }

    fun setUnSelectedColor(color: Int) {
        this.unSelectedColor = color
        setBackgroundSelected(isSelected)
    }

    /**
     * 用于图标的普通场景动画使用，切换加载，加载，加载结束三个普通动画
     */
    fun startAnimWhitType(type: AnimType) {
        // Clears listeners so a pending loading handoff cannot switch segments. Only LOADING
        // repeats; the other types play once.
        removeAllAnimatorListeners()
        when (type) {
            AnimType.START_LOADING -> setMinAndMaxFrame(FRAME_START_LOADING_START, FRAME_START_LOADING_END)
            AnimType.LOADING -> setMinAndMaxFrame(FRAME_LOADING_START, FRAME_LOADING_END)
            AnimType.END_LOADING -> setMinAndMaxFrame(FRAME_END_LOADING_START, FRAME_END_LOADING_END)
        }

        repeatCount = if (type == AnimType.LOADING) {
            LottieDrawable.INFINITE
        } else {
            0
        }
        playAnimation()
    }

    enum class AnimType {
        START_LOADING,
        LOADING,
        END_LOADING
    }

    interface RotationCallback {
        fun onRotation(rotationDegree: Float)
    }

    companion object {
        private const val TAG = "ExtractionIconView"

        /**
         * The segments are contiguous frame ranges of one animation. The end-loading segment and
         * the unselect segment share frame 60.
         */
        private const val FRAME_START_LOADING_START = 0
        private const val FRAME_START_LOADING_END = 11
        private const val FRAME_LOADING_START = 12
        private const val FRAME_LOADING_END = 46
        private const val FRAME_END_LOADING_START = 47
        private const val FRAME_END_LOADING_END = 60
        private const val FRAME_UNSELECT_ANIM_START = 60
        private const val FRAME_UNSELECT_ANIM_END = 69
        private const val FRAME_SELECT_ANIM_START = 70
        private const val FRAME_SELECT_ANIM_END = 78
    }
}
