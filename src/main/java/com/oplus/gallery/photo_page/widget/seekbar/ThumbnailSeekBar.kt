/*
 * Draws a horizontal strip of thumbnail slices as a seek bar, with a thumb bitmap that marks
 * progress between min and max. Setters that change the layout mark layoutDirty and request
 * layout. onLayout then calls updateThumbSpec, which gives a ThumbnailSeekBarLoader a BitmapSpec
 * built from the content size, the slice geometry and the mode, and the loader returns composed
 * strips through BitmapLoadListener. On every pass onDraw recomputes its rectangles from the
 * loader's panel size and the current progress, then draws the current strip, any expiring strip
 * and the thumb. Touches map an x coordinate back to progress. With seamless animation enabled,
 * strip swaps and thumb visibility changes fade through ValueAnimators that keep the view
 * redrawing while they run.
 */
package com.oplus.gallery.photo_page.widget.seekbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.MainThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.R
import kotlin.math.abs

/**
 * 缩略图进度条。
 */
open class ThumbnailSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    fromAttrs: Boolean = true,
) : View(context, attrs, defStyleAttr, defStyleRes), ISeekBar {

    /**
     * 测量模式。
     * [VIEW_SIZE] 根据 View 大小决定切片数量。
     * [SLICE_SIZE] 根据切片大小决定 View 大小。
     */
    enum class MeasureMode {
        VIEW_SIZE,
        SLICE_SIZE;

        companion object {
            /**
             * Any integer other than SLICE_SIZE's ordinal (1) falls back to VIEW_SIZE, so an
             * unexpected attribute value such as 5 still yields a valid mode.
             */
            fun fromValue(value: Int) = if (value != SLICE_SIZE.ordinal) VIEW_SIZE else SLICE_SIZE
        }
    }

    /**
     * 切片图片加载完成监听。
     *
     * ThumbnailSeekBar 内部负责管理 BitmapData 的生命周期。
     */
    internal inner class BitmapLoadListener : ThumbnailSeekBarLoader.OnBitmapDataLoadedListener {
        /**
         * Receives each strip the loader composes. It decides whether the old strip fades out and
         * the new one fades in, installs the new bitmap as progressBitmap and requests a redraw.
         */
        override fun onBitmapDataLoaded(bitmapData: ThumbnailSeekBarLoader.BitmapData) {
            // Only the first and third components are used: the bitmap, and whether it has any
            // content.
            val (newBitmap, _, hasContent) = bitmapData
            // 开启无缝动画时, 忽略无内容的数据
            if (!hasContent && isSeamlessAnimationEnabled) {
                // With seamless animation a blank strip is dropped, so whatever is already on
                // screen stays visible instead of flashing empty.
                return
            }
            when {
                // 之前未显示, 直接设置应显示的位图后, 执行进入动画
                progressBitmap == null -> {
                    // This is the first strip. progressAnimator runs from 0 to 1 and onDraw reads
                    // its animatedValue as the strip's alpha, so the strip fades in. Without
                    // seamless animation the strip appears at full alpha on the next draw.
                    if (isSeamlessAnimationEnabled) {
                        progressAnimator?.cancel()
                        progressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = seamlessEnterAnimationDuration
                            interpolator = seamlessEnterAnimationInterpolator
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) = Unit
                                override fun onAnimationEnd(animation: Animator) {
                                    // The field is cleared only if it still refers to this
                                    // animator, so a fade-in started by a later load is not lost.
                                    if (progressAnimator == this@apply) progressAnimator = null
                                }

                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                            start()
                        }
                    }
                }

                // 之前已显示, 设置新位图为应显示的位图后, 执行退出动画, 并设置旧位图为不显示的位图
                progressBitmap != newBitmap -> {
                    if (isSeamlessAnimationEnabled) {
                        // The strip on screen becomes the expiring one. onDraw draws it over the
                        // new strip, with an alpha taken from expiredAnimator as it runs from 1 to
                        // 0.
                        expiredBitmap = progressBitmap

                        expiredBitmap?.let { bitmapToRecycle ->
                            expiredAnimator?.cancel()
                            expiredAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                                duration = seamlessExitAnimationDuration
                                interpolator = seamlessExitAnimationInterpolator
                                addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) = Unit
                                    override fun onAnimationEnd(animation: Animator) {
                                        // 注意: expiredBitmap 与 expiredAnimator 可能已被替换
                                        if (expiredBitmap == bitmapToRecycle) expiredBitmap = null
                                        if (expiredAnimator == this@apply) expiredAnimator = null
                                        // 回收位图
                                        ThumbnailSeekBarLoader.recycleBitmap(bitmapToRecycle)
                                    }

                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                })
                                start()
                            }
                        }
                        // 注意: 此处 progressBitmap 不需要回收, 他将在 expired 的回调中进行回收
                        progressBitmap = null
                    } else {
                        // Without seamless animation no fade is drawn, so both references are
                        // dropped and the new strip simply takes over.
                        expiredBitmap = null
                        progressBitmap = null
                    }
                }
            }
            // 设置新的进度位图
            progressBitmap = newBitmap
            invalidate()
        }
    }

    /**
     * Set by the layout setters, by attaching and by size changes in VIEW_SIZE. onLayout rebuilds
     * the loader spec only while this is true. updateThumbSpec resets it to whether the new spec
     * is empty, so an empty spec is tried again on the next layout.
     */
    private var layoutDirty: Boolean = true

    override var onSeekBarChangeListener: ISeekBar.OnSeekBarChangeListener? = null
    /**
     * Changing min or max only redraws, because onDraw and seekToX derive every position from min
     * and max each time instead of storing it.
     */
    override var min: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    override var max: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    /**
     * Written only by setProgress and seekToX. It is not clamped to [min, max]; onDraw clamps the
     * fraction when it places the thumb.
     */
    private var currentProgress: Int = 0
    override val progress: Int
        get() = currentProgress

    /**
     * Durations are in milliseconds. Each duration and interpolator is read when its animator is
     * created, so a change affects only the next animation.
     */
    var seamlessExitAnimationInterpolator: Interpolator = LinearInterpolator()
    var seamlessExitAnimationDuration = 250L
    var seamlessEnterAnimationInterpolator: Interpolator = LinearInterpolator()
    var seamlessShowThumbAnimationInterpolator: Interpolator = LinearInterpolator()
    var seamlessHideThumbAnimationInterpolator: Interpolator = LinearInterpolator()
    var seamlessEnterAnimationDuration = 250L
    var seamlessShowThumbAnimationDuration = 250L
    var seamlessHideThumbAnimationDuration = 250L

    /**
     * Every slice setter marks layoutDirty and requests layout, because both onMeasure and the
     * loader spec depend on the slice geometry.
     */
    var sliceGap: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            layoutDirty = true
            field = value
            requestLayout()
        }
    var sliceMaxCount: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            layoutDirty = true
            field = value
            requestLayout()
        }
    var sliceWidth: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            layoutDirty = true
            field = value
            requestLayout()
        }
    var sliceHeight: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            layoutDirty = true
            field = value
            requestLayout()
        }
    private val onBitmapLoadedListener: ThumbnailSeekBarLoader.OnBitmapDataLoadedListener by lazy { BitmapLoadListener() }
    private val progressPaint: Paint by lazy { Paint().apply { isAntiAlias = true } }
    private val expiredProgressPaint: Paint by lazy { Paint().apply { isAntiAlias = true } }
    private val thumbnailSeekBarLoader: ThumbnailSeekBarLoader by lazy { ThumbnailSeekBarLoader() }
    /**
     * The strip drawn now. With seamless animation, a replaced strip is handed to expiredBitmap
     * and recycled by its exit animator.
     */
    private var progressBitmap: Bitmap? = null
    /**
     * The previous strip while it fades out. It is drawn only while expiredAnimator is running.
     */
    private var expiredBitmap: Bitmap? = null
    private var defaultThumbBitmap: Bitmap? = null // 默认进度滑块
    /**
     * thumbContent and thumbResourceId exclude each other: setting one clears the other.
     * updatingThumb turns that nested clear into a plain field write with no reload. Example:
     * thumbContent = bmp sets thumbResourceId = 0, and that setter stores 0 and returns.
     * reloadThumbBitmap then leaves defaultThumbBitmap null, so drawingThumbBitmap resolves to
     * bmp.
     */
    var thumbContent: Bitmap? = null
        @MainThread
        set(value) {
            if (field == value) return
            if (updatingThumb) {
                field = value
                return
            }
            updatingThumb = true
            thumbResourceId = 0 // 清除资源滑块
            field = value
            reloadThumbBitmap()
            invalidate()
            updatingThumb = false
        }
    var thumbResourceId: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            if (updatingThumb) {
                field = value
                return
            }
            updatingThumb = true
            thumbContent = null // 清除外部设置的滑块
            field = value
            reloadThumbBitmap()
            invalidate()
            updatingThumb = false
        }
    /**
     * While detached, the paint alpha is set directly with no animation. When attached with
     * seamless animation, thumbAnimator runs from the paint's current alpha to 0 or 255, so
     * reversing in mid-fade continues from the partial alpha. Without seamless animation there is
     * only a redraw, and onDraw either draws the thumb or skips it.
     */
    var isThumbVisible: Boolean = true
        @MainThread
        set(value) {
            if (field == value) return
            field = value
            if (!isAttachedToWindow) {
                thumbPaint.alpha = if (value) 255 else 0
                return
            }
            if (isSeamlessAnimationEnabled) {
                val oldAlpha = thumbPaint.alpha
                val newAlpha = if (value) 255 else 0
                when {
                    // The paint is already at the target alpha, for example because it was set
                    // while detached, so only a redraw is needed.
                    oldAlpha == newAlpha -> this.invalidate()
                    else -> {
                        thumbAnimator?.cancel()
                        thumbAnimator = ValueAnimator.ofInt(
                            oldAlpha,
                            newAlpha,
                        ).apply {
                            duration = if (value) seamlessShowThumbAnimationDuration else seamlessHideThumbAnimationDuration
                            interpolator =
                                if (value) seamlessShowThumbAnimationInterpolator else seamlessHideThumbAnimationInterpolator
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) = Unit
                                override fun onAnimationEnd(animation: Animator) {
                                    if (thumbAnimator == this@apply) thumbAnimator = null
                                    // A final redraw lets onDraw see thumbAnimator as null. After
                                    // a fade-out it then stops drawing the thumb.
                                    this@ThumbnailSeekBar.invalidate()
                                }

                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                            // Redraws before starting; onDraw keeps invalidating each frame while
                            // the animator runs, because no update listener is attached.
                            this@ThumbnailSeekBar.invalidate()
                            start()
                        }
                    }
                }
            } else {
                invalidate()
            }
        }
    /**
     * The mode changes both onMeasure's sizing and the spec mode passed to the loader, so it
     * triggers a full layout.
     */
    var measureMode: MeasureMode = MeasureMode.VIEW_SIZE
        @MainThread
        set(value) {
            if (field == value) return
            layoutDirty = true
            field = value
            requestLayout()
        }
    /**
     * Also sets the loader spec's first flag and decides whether old strips are kept for fading,
     * so toggling it rebuilds the spec on the next layout.
     */
    var isSeamlessAnimationEnabled: Boolean = false
        @MainThread
        set(value) {
            if (field == value) return
            layoutDirty = true
            field = value
            requestLayout()
        }
    /**
     * Both flags are read only on ACTION_DOWN. A gesture already in progress keeps the values
     * captured at its start.
     */
    var isSeekable: Boolean = true
    var isUserInputEnabled: Boolean = true
    /**
     * Per-gesture copies taken on ACTION_DOWN and reset on ACTION_UP or ACTION_CANCEL.
     */
    private var trackingSeekable: Boolean = false
    private var trackingUserInputOnly: Boolean = false
    private var updatingThumb: Boolean = false
    /**
     * Sizes inside the padding. They can be zero or negative, which onLayout and onDraw check
     * before using them.
     */
    private val contentHeight: Int get() = height - paddingTop - paddingBottom
    private val contentWidth: Int get() = width - paddingStart - paddingEnd
    /**
     * A thumbContent set from outside takes priority over the bitmap decoded from thumbResourceId.
     */
    private val drawingThumbBitmap: Bitmap? get() = thumbContent ?: defaultThumbBitmap
    private var progressAnimator: ValueAnimator? = null
    private var expiredAnimator: ValueAnimator? = null
    private var thumbAnimator: ValueAnimator? = null
    /**
     * These rectangles are reused on every draw. onDraw refills them each pass and empties one to
     * skip drawing its layer.
     */
    private val progressSrcRect = Rect()
    private val progressDstRect = Rect()
    private val expiredSrcRect = Rect()
    private val expiredDstRect = Rect()
    private val thumbSrcRect = Rect()
    private val thumbDstRect = Rect()
    private val thumbPaint = Paint().apply { isAntiAlias = true }
    private val boundsRect = Rect()
    /**
     * Used to mirror the strip origin, the thumb position and the seek mapping in right-to-left
     * layouts.
     */
    private val View.isLayoutRtl: Boolean get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * The offsets shrink the thumb from the top and bottom of the content area. The thumb width
     * then follows the bitmap's aspect ratio at the remaining height.
     */
    var thumbTopOffset: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    var thumbBottomOffset: Int = 0
        @MainThread
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * Setting EmptySliceRetrieverFactory.INSTANCE detaches the loader callback and, unless
     * seamless animation is on, clears the drawn strip. Leaving the empty factory rebuilds the
     * whole spec, while switching between two non-empty factories only invalidates the loader.
     * invalidateForce does nothing while detached.
     */
    var sliceRetrieverFactory: ISliceRetrieverFactory?
        get() = thumbnailSeekBarLoader.sliceRetrieverFactory
        @MainThread
        set(value) {
            if (value === thumbnailSeekBarLoader.sliceRetrieverFactory) return
            if (value === ISliceRetrieverFactory.EmptySliceRetrieverFactory.INSTANCE) {
                thumbnailSeekBarLoader.sliceRetrieverFactory = value
                releaseBitmaps(!isSeamlessAnimationEnabled)
                return
            }
            // True when the current factory is the empty one, which means the loader's spec has to
            // be rebuilt rather than just refreshed.
            val initSize = thumbnailSeekBarLoader.sliceRetrieverFactory === ISliceRetrieverFactory.EmptySliceRetrieverFactory.INSTANCE
            thumbnailSeekBarLoader.sliceRetrieverFactory = value
            invalidateForce(initSize)
        }

    var sliceRetrieverInterpolator: Interpolator
        get() = thumbnailSeekBarLoader.sliceRetrieverInterpolator
        @MainThread
        set(value) {
            // Only forwarded to the loader, followed by a redraw. The spec is not rebuilt.
            thumbnailSeekBarLoader.sliceRetrieverInterpolator = value
            invalidate()
        }

    /**
     * Attribute values pass through the setters, so each layout setter marks layoutDirty and
     * requests layout. max is set before min, and progress after both. thumbResourceId defaults to
     * a bundled indicator drawable that reloadThumbBitmap decodes at once. sliceMaxCount defaults
     * to Int.MAX_VALUE, so in VIEW_SIZE the slice count comes from the width alone.
     */
    init {
        if (fromAttrs) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailSeekBar, defStyleAttr, defStyleRes)
            val defaultSliceWidth = resources.getDimensionPixelSize(R.dimen.foundation_thumbnail_seekbar_slice_width)
            val defaultSliceHeight = resources.getDimensionPixelSize(R.dimen.foundation_thumbnail_seekbar_slice_height)
            max = typedArray.getInteger(R.styleable.ThumbnailSeekBar_max, 100)
            min = typedArray.getInteger(R.styleable.ThumbnailSeekBar_min, 0)
            ISeekBar.setProgress(this, typedArray.getInteger(R.styleable.ThumbnailSeekBar_progress, 0))
            sliceGap = typedArray.getDimensionPixelSize(R.styleable.ThumbnailSeekBar_sliceGap, 0)
            sliceMaxCount = typedArray.getInteger(R.styleable.ThumbnailSeekBar_sliceMaxCount, Int.MAX_VALUE)
            sliceWidth = typedArray.getDimensionPixelSize(R.styleable.ThumbnailSeekBar_sliceWidth, defaultSliceWidth)
            sliceHeight = typedArray.getDimensionPixelSize(R.styleable.ThumbnailSeekBar_sliceHeight, defaultSliceHeight)
            thumbResourceId = typedArray.getResourceId(
                R.styleable.ThumbnailSeekBar_thumb,
                R.drawable.foundation_thumbnail_seekbar_indicator,
            )
            thumbTopOffset = typedArray.getDimensionPixelSize(
                R.styleable.ThumbnailSeekBar_thumbTopOffset, thumbTopOffset,
            )
            thumbBottomOffset = typedArray.getDimensionPixelSize(
                R.styleable.ThumbnailSeekBar_thumbBottomOffset, thumbBottomOffset,
            )
            measureMode = MeasureMode.fromValue(typedArray.getInt(R.styleable.ThumbnailSeekBar_measureMode, measureMode.ordinal))
            isSeekable = typedArray.getBoolean(R.styleable.ThumbnailSeekBar_isSeekable, isSeekable)
            isUserInputEnabled = typedArray.getBoolean(R.styleable.ThumbnailSeekBar_isUserInputEnabled, isUserInputEnabled)
            isSeamlessAnimationEnabled = typedArray.getBoolean(
                R.styleable.ThumbnailSeekBar_isSeamlessAnimationEnabled, isSeamlessAnimationEnabled,
            )
            typedArray.recycle()
        }
    }

    /**
     * 释放加载器回调与位图。
     *
     * @param shouldRecycle 是否同时清空绘制区域与进度位图。
     */
    private fun releaseBitmaps(shouldRecycle: Boolean) {
        // With the listener cleared, this view receives no strips until reloadThumbBitmap attaches
        // it again.
        thumbnailSeekBarLoader.onBitmapLoadedListener = null
        thumbnailSeekBarLoader.release()

        // Callers pass false when seamless animation is on. progressBitmap is then kept, so the
        // next load can fade it out through expiredBitmap.
        if (shouldRecycle) {
            thumbDstRect.setEmpty()
            thumbSrcRect.setEmpty()
            progressDstRect.setEmpty()
            progressSrcRect.setEmpty()
            // The strip is passed to the loader's recycleBitmap only when seamless animation is
            // on; otherwise the reference is just cleared.
            if (isSeamlessAnimationEnabled) {
                progressBitmap?.let { ThumbnailSeekBarLoader.recycleBitmap(it) }
            }
            progressBitmap = null
        }

        // 注意此处不处置用户设置的资源, 仅回收默认滑块位图
        defaultThumbBitmap?.recycle()
        defaultThumbBitmap = null
    }

    /**
     * Called from onLayout while layoutDirty is true, and from invalidateForce(true). The order
     * matters. releaseBitmaps clears the listener and the decoded thumb, reloadThumbBitmap decodes
     * the thumb again and reattaches the listener, and only then is the new spec assigned.
     */
    private fun updateThumbSpec() {
        releaseBitmaps(!isSeamlessAnimationEnabled)

        reloadThumbBitmap()

        // Arguments in order: the inverse of the seamless flag, the RTL direction, the content
        // size without padding, the gap, the slice size, the maximum count, and the mode, with
        // VIEW_SIZE mapped to AUTO_SIZE.
        thumbnailSeekBarLoader.bitmapSpec = ThumbnailSeekBarLoader.BitmapSpec(
            !isSeamlessAnimationEnabled,
            isLayoutRtl,
            Size(contentWidth, contentHeight),
            sliceGap,
            Size(sliceWidth, sliceHeight),
            sliceMaxCount,
            when (measureMode) {
                MeasureMode.VIEW_SIZE -> ThumbnailSeekBarLoader.PanelSpecMode.AUTO_SIZE
                MeasureMode.SLICE_SIZE -> ThumbnailSeekBarLoader.PanelSpecMode.SLICE_SIZE
            },
        )

        layoutDirty = thumbnailSeekBarLoader.bitmapSpec.isEmpty
    }

    /**
     * Forces the background drawable to cover the drawing rect, which includes the scroll offset,
     * before the standard draw. The bounds are compared first so they are only set when they
     * differ.
     */
    override fun draw(canvas: Canvas) {
        GTrace.traceBegin("ThumbnailSeekBardraw")
        val viewBackground = background
        if (viewBackground != null) {
            getDrawingRect(boundsRect)
            if (viewBackground.bounds != boundsRect) {
                viewBackground.bounds = boundsRect
            }
        }
        super.draw(canvas)
        GTrace.traceEnd()
    }

    /**
     * Recycles the previously decoded thumb before decoding a new one. A resource id of 0 leaves
     * no default thumb, so only thumbContent can be drawn. It also reattaches the loader listener
     * that releaseBitmaps removed.
     */
    private fun reloadThumbBitmap() {
        defaultThumbBitmap?.recycle()
        defaultThumbBitmap = when (thumbResourceId) {
            0 -> null
            else -> BitmapFactory.decodeResource(resources, thumbResourceId)
        }
        thumbnailSeekBarLoader.onBitmapLoadedListener = onBitmapLoadedListener
    }

    private fun seekToX(x: Int) {
        // Touches are ignored until onDraw has laid out a strip rectangle.
        if (progressDstRect.isEmpty) return
        // Clamps x to the strip, measures from the start edge (the right edge in RTL) and scales
        // by the range. Example: strip 100..500, min 0, max 100. In LTR, x=300 gives 200/400*100 =
        // 50. In RTL, x=150 gives 350/400*100 = 87.5, truncated to 87.
        val newProgress = (abs(x.coerceIn(progressDstRect.left, progressDstRect.right) - if (isLayoutRtl) progressDstRect.right else progressDstRect.left).toFloat() / progressDstRect.width() * (max - min) + min).toInt()
        if (newProgress == currentProgress) return
        currentProgress = newProgress
        invalidate()
        // The listener is notified with fromUser true, and only when the truncated progress
        // actually changes.
        onSeekBarChangeListener?.onProgressChanged(this, currentProgress, true)
    }

    /**
     * 处理触摸事件。
     *
     * 在 [onTouchEvent] 中被调用。
     *
     * @param event 触摸事件。
     * @param seekable 是否可拖动。
     * @param userInputOnly 不可拖动时是否交由 View 默认处理。
     *
     * @return 是否已处理。
     */
    private fun handleTouchEvent(event: MotionEvent, seekable: Boolean, userInputOnly: Boolean): Boolean {
        // A non-seekable gesture gets the default View handling when user input is enabled.
        // Otherwise it returns false and is not consumed.
        if (!seekable) {
            return if (userInputOnly) {
                super.onTouchEvent(event)
            } else {
                false
            }
        }
        when (event.action) {
            // onStartTrackingTouch is reported before the first seek, so listeners see the start
            // before any progress change.
            MotionEvent.ACTION_DOWN -> {
                GLog.d("ThumbnailSeekBar", "[notifyStartTrackingTouch]")
                onSeekBarChangeListener?.onStartTrackingTouch(this)
                seekToX(event.x.toInt())
            }

            MotionEvent.ACTION_MOVE -> {
                seekToX(event.x.toInt())
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                GLog.d("ThumbnailSeekBar", "[notifyStopTrackingTouch]")
                onSeekBarChangeListener?.onStopTrackingTouch(this@ThumbnailSeekBar)
            }
        }
        // Every action is reported as handled while seekable, so the view keeps receiving the rest
        // of the gesture.
        return true
    }

    @MainThread
    fun invalidateForce(updateSpec: Boolean = false) {
        if (isAttachedToWindow) {
            if (updateSpec) {
                updateThumbSpec()
            } else {
                thumbnailSeekBarLoader.invalidate()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching released the spec's bitmaps, so the next layout must rebuild them.
        layoutDirty = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears all rectangles, the strip and the decoded thumb. thumbContent set from outside is
        // left alone.
        releaseBitmaps(true)
    }

    /**
     * Each pass recomputes the strip, expiring-strip and thumb rectangles, then draws in that
     * order, so the thumb is on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        GTrace.traceBegin("ThumbnailSeekBaronDraw")
        val panelSize = thumbnailSeekBarLoader.bitmapSpec.panelSpec.panelSize

        // 准备进度位图的区域
        run {
            val panelWidth = panelSize.width
            val panelHeight = panelSize.height
            // Until the loader reports a panel size, or while the content is empty, nothing is
            // laid out and the strip is not drawn.
            if (contentWidth == 0 || contentHeight == 0 || panelWidth == 0 || panelHeight == 0) {
                progressDstRect.setEmpty()
                progressSrcRect.setEmpty()
                return@run
            }
            val progressLeft: Int
            val progressTop: Int
            val progressWidth: Int
            val progressHeight: Int
            // Example in VIEW_SIZE: content 800x60 and panel 760x60 give a width of 760 and a left
            // offset of (800-760)/2 = 20, which centres the strip. SLICE_SIZE draws the panel at
            // full size from the content's left edge and centres it vertically.
            when (measureMode) {
                MeasureMode.SLICE_SIZE -> {
                    progressWidth = panelWidth
                    progressHeight = panelHeight
                    progressLeft = 0
                    progressTop = (contentHeight - progressHeight) / 2
                }

                MeasureMode.VIEW_SIZE -> {
                    progressWidth = minOf(contentWidth, panelWidth)
                    progressHeight = minOf(contentHeight, panelHeight)
                    progressLeft = (contentWidth - progressWidth) / 2
                    progressTop = (contentHeight - progressHeight) / 2
                }
            }
            progressDstRect.set(
                paddingStart + progressLeft,
                paddingTop + progressTop,
                paddingStart + progressLeft + progressWidth,
                paddingTop + progressTop + progressHeight,
            )
            // The source is always the whole panel. In VIEW_SIZE, when the panel is larger than
            // the content, the whole panel is scaled down into the smaller destination.
            progressSrcRect.set(0, 0, panelWidth, panelHeight)
        }

        // 准备退出动画位图的区域
        run {
            if (progressDstRect.isEmpty) {
                expiredDstRect.setEmpty()
                expiredSrcRect.setEmpty()
                return@run
            }
            val bitmap = expiredBitmap
            if (bitmap == null || bitmap.isRecycled) {
                expiredDstRect.setEmpty()
                expiredSrcRect.setEmpty()
                return@run
            }
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                expiredDstRect.setEmpty()
                expiredSrcRect.setEmpty()
                return@run
            }
            // The old strip is scaled to the current strip's height and keeps its aspect ratio,
            // anchored at the strip's left edge. Example: a 720x60 bitmap drawn 30 high becomes
            // 360 wide.
            val newHeight = progressDstRect.height()
            val newWidth = (newHeight.toDouble() / bitmapHeight * bitmapWidth).toInt()

            expiredSrcRect.set(0, 0, bitmapWidth, bitmapHeight)
            expiredDstRect.set(
                progressDstRect.left,
                progressDstRect.top,
                progressDstRect.left + newWidth,
                progressDstRect.top + newHeight,
            )
        }

        // 准备进度滑块位图的显示范围
        run {
            // A var because VIEW_SIZE narrows it to the visible panel width, which limits where
            // the thumb can go.
            var contentWidth = contentWidth
            val contentHeight = contentHeight
            val thumbBitmap = drawingThumbBitmap
            val thumbBitmapWidth = thumbBitmap?.width ?: 0
            val thumbBitmapHeight = drawingThumbBitmap?.height ?: 0
            val panelWidth = thumbnailSeekBarLoader.bitmapSpec.panelSpec.panelSize.width
            if (contentWidth == 0 || contentHeight == 0 || thumbBitmapWidth == 0 || thumbBitmapHeight == 0 || panelWidth == 0) {
                thumbDstRect.setEmpty()
                thumbSrcRect.setEmpty()
                return@run
            }

            // Example: content height 60 with offsets 4 and 4 gives a thumb 52 high. A 20x40
            // bitmap then becomes (52/40*20) = 26 wide.
            val thumbHeight = contentHeight - thumbTopOffset - thumbBottomOffset
            val thumbWidth = (thumbHeight.toFloat() / thumbBitmapHeight * thumbBitmapWidth).toInt() // 等比缩放
            // Clamped so that progress outside [min, max] pins the thumb to an end.
            val progressFraction = ((currentProgress - min).toFloat() / (max - min)).coerceIn(0f, 1f)
            var visibleOffset = 0
            // This is the absolute x of the thumb's centre. Example in VIEW_SIZE, LTR:
            // paddingStart 0, content 800, panel 760, offset 20 and fraction 0.5 give 20 + 380 =
            // 400. SLICE_SIZE scales the fraction by the content width instead of the panel width.
            val onPanelProgressWidth = when (measureMode) {
                MeasureMode.SLICE_SIZE -> {
                    if (isLayoutRtl) width - paddingStart - progressFraction * contentWidth else paddingStart + progressFraction * contentWidth
                }

                MeasureMode.VIEW_SIZE -> {
                    val visibleWidth = minOf(contentWidth, panelWidth)
                    val offset = (contentWidth - visibleWidth) / 2
                    visibleOffset = offset
                    // 滑块位置限制在可见面板宽度内
                    contentWidth = visibleWidth
                    if (isLayoutRtl) width - paddingStart - offset - progressFraction * panelWidth else paddingStart + offset + progressFraction * panelWidth
                }
            }.toInt()
            // Keeps the thumb left within [rangeLeft - thumbWidth/2, rangeLeft + contentWidth - thumbWidth/2],
            // where rangeLeft is the absolute left edge of the track. Example: with rangeLeft 0,
            // thumbWidth 40 and contentWidth 800, the range is [-20, 780].
            val rangeLeft = if (isLayoutRtl) width - paddingStart - visibleOffset - contentWidth else paddingStart + visibleOffset
            // coerceAtLeast keeps the upper bound no lower than the lower bound, so coerceIn never
            // receives an inverted range.
            val thumbLeft = (onPanelProgressWidth - thumbWidth / 2).coerceIn(rangeLeft - thumbWidth / 2, (rangeLeft + contentWidth - thumbWidth / 2).coerceAtLeast(rangeLeft - thumbWidth / 2))
            val thumbTop = paddingTop + thumbTopOffset

            thumbDstRect.set(
                thumbLeft,
                thumbTop,
                thumbLeft + thumbWidth,
                thumbTop + thumbHeight,
            )
            thumbSrcRect.set(0, 0, thumbBitmapWidth, thumbBitmapHeight)
        }

        // 进度位图
        run {
            val bitmap = progressBitmap
            if (bitmap == null || progressSrcRect.isEmpty || progressDstRect.isEmpty || bitmap.isRecycled) {
                return@run
            }
            // The alpha follows the fade-in while progressAnimator exists; once its end callback
            // clears it, the strip is drawn fully opaque.
            val alpha = progressAnimator?.animatedValue as? Float ?: 1f
            progressPaint.alpha = (255 * alpha).toInt()
            canvas.save()
            canvas.clipRect(0, 0, width, height)
            canvas.drawBitmap(bitmap, progressSrcRect, progressDstRect, progressPaint)
            canvas.restore()
            // No update listener is attached, so invalidating from onDraw is what keeps the
            // fade-in advancing frame by frame.
            if (progressAnimator?.isRunning == true) {
                invalidate()
            }
        }

        // 需要退出的进度位图
        run {
            val bitmap = expiredBitmap
            val animator = expiredAnimator
            if (bitmap == null || progressSrcRect.isEmpty || progressDstRect.isEmpty || bitmap.isRecycled) {
                return@run
            }
            // The expiring strip is drawn only while its animator runs. When the animator ends,
            // its callback recycles the bitmap.
            if (animator == null || !animator.isRunning) {
                return@run
            }
            val alpha = animator.animatedValue as Float
            expiredProgressPaint.alpha = (255 * alpha).toInt()
            canvas.save()
            canvas.clipRect(0, 0, width, height)
            canvas.drawBitmap(bitmap, expiredSrcRect, expiredDstRect, expiredProgressPaint)
            canvas.restore()
            if (animator.isRunning) {
                invalidate()
            }
        }

        // 进度滑块
        run {
            val bitmap = drawingThumbBitmap
            // A hidden thumb is still drawn while its fade-out animator exists.
            val showing = isThumbVisible || thumbAnimator != null
            if (!showing || bitmap == null || thumbSrcRect.isEmpty || thumbDstRect.isEmpty || bitmap.isRecycled) {
                return@run
            }
            val animator = thumbAnimator
            // The animated alpha is written into thumbPaint, so the next isThumbVisible change
            // starts its fade from this value.
            thumbPaint.alpha = animator?.animatedValue as? Int ?: 255
            canvas.drawBitmap(bitmap, thumbSrcRect, thumbDstRect, thumbPaint)
            if (animator?.isRunning == true) {
                invalidate()
            }
        }
        GTrace.traceEnd()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The spec is rebuilt only when layoutDirty is true and all slice sizes and content sizes
        // are positive, so the loader never receives a degenerate spec.
        if (layoutDirty &&
            sliceWidth > 0 && sliceHeight > 0 && sliceMaxCount > 0 &&
            contentWidth > 0 && contentHeight > 0
        ) {
            updateThumbSpec()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example in VIEW_SIZE: measured width 1000, no padding, slices 60 wide with a gap of 4
        // give (1000+4)/64 = 15 slices. The width shrinks to 15*64 - 4 = 956 and the height is
        // kept. SLICE_SIZE uses sliceMaxCount for the width and the padding plus sliceHeight for
        // the height.
        if (sliceWidth > 0 && sliceHeight > 0) {
            val horizontalPadding = paddingStart + paddingEnd
            val verticalPadding = paddingTop + paddingBottom
            val measureCount = when (measureMode) {
                MeasureMode.VIEW_SIZE -> {
                    (((measuredWidth - horizontalPadding + sliceGap) / (sliceWidth + sliceGap)).coerceAtMost(sliceMaxCount))
                }

                MeasureMode.SLICE_SIZE -> sliceMaxCount
            }
            val measuredWidth = (measureCount * (sliceWidth + sliceGap) + horizontalPadding - sliceGap).coerceAtLeast(0)
            val measuredHeight = when (measureMode) {
                MeasureMode.VIEW_SIZE -> measuredHeight
                MeasureMode.SLICE_SIZE -> verticalPadding + sliceHeight
            }
            setMeasuredDimension(measuredWidth, measuredHeight.coerceAtLeast(0))
        }
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        // In VIEW_SIZE the slice count depends on the view size, so a resize must rebuild the spec
        // on the next layout.
        if (measureMode == MeasureMode.VIEW_SIZE) {
            layoutDirty = true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Actions other than down, move, up and cancel are not consumed.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // With input enabled and seekable, the gesture seeks. With input enabled but not
                // seekable, it goes to the default View handling. With input disabled, every event
                // of the gesture returns false.
                trackingSeekable = isUserInputEnabled && isSeekable
                trackingUserInputOnly = isUserInputEnabled && !isSeekable
                handleTouchEvent(event, trackingSeekable, trackingUserInputOnly)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The per-gesture flags are reset only after the final event has been handled with
                // them.
                handleTouchEvent(event, trackingSeekable, trackingUserInputOnly).also {
                    trackingSeekable = false
                    trackingUserInputOnly = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                handleTouchEvent(event, trackingSeekable, trackingUserInputOnly)
            }

            else -> false
        }
    }

    @MainThread
    override fun setProgress(progress: Int, fromUser: Boolean) {
        if (currentProgress == progress) return
        currentProgress = progress
        invalidate()
        onSeekBarChangeListener?.onProgressChanged(this, currentProgress, fromUser)
    }
}
