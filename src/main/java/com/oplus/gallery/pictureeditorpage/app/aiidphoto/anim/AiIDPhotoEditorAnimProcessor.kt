/*
 * Drives the display geometry and animations of an ID-photo editor view: it computes target
 * rectangles for the foreground, its crop and a gradient background, and moves the view to them
 * either at once or through animators. On construction it installs a transform on the view that
 * answers bounds queries from this object's shared RectF fields and applies the entry zoom to the
 * view matrix. process() fills boundsValues with sixteen target floats and picks one of three
 * paths: entry zoom, instant apply, or animated transition with savedBounds holding the start
 * values. startExitAnimation() derives start and end rectangles for leaving the editor and starts
 * exitAnimator. onDestroy() should run last, since it cancels and strips every animator.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.animation.PathInterpolator

import com.oplus.aiunit.vision.AiIdPhotoAnimUpdateListener
import com.oplus.aiunit.vision.AnimatorActionRunnable
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.AnimationGradientTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.gl.transform.IPhotoEditorTransform
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoImagePack
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import kotlin.math.exp
import kotlin.math.max

/**
 * Owns three ValueAnimators, each attaching an AiIdPhotoAnimUpdateListener built with this
 * processor and a distinct index (0 bounds, 1 exit, 2 entry).
 */
class AiIDPhotoEditorAnimProcessor(
  val photoEditorView: PhotoEditorView,

  // 背景的状态
  val background: AnimationGradientTexture?
) {

  /**
   * Receives onAnimEnd when exitAnimator ends or is cancelled; startExitAnimation sets it and
   * onDestroy clears it.
   */
  internal var animListener: AnimationHelper.OnAnimListener? = null
  /**
   * Runs for 300 ms; whether it ends or is cancelled, finishBoundsAnimation snaps every rectangle
   * to its target in boundsValues.
   */
  private val boundsAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
    interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    duration = 300
    addUpdateListener(AiIdPhotoAnimUpdateListener(this@AiIDPhotoEditorAnimProcessor, 0))
    addListener(object : android.animation.AnimatorListenerAdapter() {
      override fun onAnimationCancel(animation: android.animation.Animator) {
        finishBoundsAnimation()
      }
      override fun onAnimationEnd(animation: android.animation.Animator) {
        finishBoundsAnimation()
      }
    })
  }

  /**
   * Runs for 350 ms; on end or cancel it clears the view's animating flag, redraws once and
   * notifies animListener.
   */
  private val exitAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
    interpolator = PathInterpolator(0f, 0f, 0.1f, 1f)
    duration = 350
    addUpdateListener(AiIdPhotoAnimUpdateListener(this@AiIDPhotoEditorAnimProcessor, 1))
    addListener(object : android.animation.AnimatorListenerAdapter() {
      override fun onAnimationCancel(animation: android.animation.Animator) {
        photoEditorView.setIsDoingAnimation(false)
        photoEditorView.invalidate()
        animListener?.onAnimEnd()
      }
      override fun onAnimationEnd(animation: android.animation.Animator) {
        photoEditorView.setIsDoingAnimation(false)
        photoEditorView.invalidate()
        animListener?.onAnimEnd()
      }
    })
  }

  /**
   * 进入动画状态标记
   */
  var isEnterAnimating = true
    /**
     * Starts true, so the first process() call takes the entry-zoom branch; once false, no code
     * here sets it back to true.
     */
    private set

  /**
   * 进入动画缩放进度
   */
  var enterScaleProgress = 1f

  /**
   * 进入动画：变换动画控制器
   * 负责从0.7缩放回1.0
   */
  private val enterScaleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
    // Its end or cancel clears the entering flag, but transform() can also clear it early once
    // enterScaleProgress reaches exactly 1f.
    duration = ANIM_DURATION_PREVIEW_ENTER
    interpolator = PathInterpolator(0.33f, 0f, 0.10f, 1f)
    addUpdateListener(AiIdPhotoAnimUpdateListener(this@AiIDPhotoEditorAnimProcessor, 2))
    addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationCancel(animation: Animator) {
        isEnterAnimating = false
        photoEditorView.setIsDoingAnimation(false)
      }

      override fun onAnimationEnd(animation: Animator) {
        isEnterAnimating = false
        photoEditorView.setIsDoingAnimation(false)
      }
    })
  }

  /**
   * 缩放倍数，前景尺寸按此基准换算
   */
  private var currentScale = 0f

  /**
   * Target geometry as four rects of four floats (left, top, right, bottom): foreground display
   * [0..3], foreground crop [4..7], background bounds [8..11], background crop [12..15];
   * savedBounds uses the same order for start values.
   */
  internal val boundsValues = mutableListOf<Float>()

  /**
   * Lets animator starts and cancels be posted to the main thread when the calling thread has no
   * Looper.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Maps currentDisplayBounds through the view's current matrix, using index 0 as a uniform scale
   * and 12/13 as translation. Example: bounds (100,200,300,400), scale 2, tx 10, ty 20 give
   * (210,420,610,820).
   */
  val currentContentDisplayBounds: RectF
    get() {
      val currCanvasMatrix = photoEditorView.currImageTransformMatrix ?: return currentDisplayBounds
      val matrixValues = currCanvasMatrix.matrix
      if (matrixValues != null) {
        val currentScale = matrixValues[0]
        val currentTranX = matrixValues[12]
        val currentTranY = matrixValues[13]
        return RectF(
          currentDisplayBounds.left * currentScale + currentTranX,
          currentDisplayBounds.top * currentScale + currentTranY,
          currentDisplayBounds.right * currentScale + currentTranX,
          currentDisplayBounds.bottom * currentScale + currentTranY
        )
      } else {
        return currentDisplayBounds
      }
    }
  /**
   * 保存的一个过渡属性：如果存在过渡时，这个属性会保存之前对象的状态
   */
  internal val savedBounds = mutableListOf<Float>()
  /**
   * 前景的显示区域
   */
  internal val currentDisplayBounds = RectF()
  /**
   * Foreground crop rectangle; generateCropBounds seeds it when empty, applyBoundsValues
   * overwrites it, and startExitAnimation reads it.
   */
  internal var tempCropBounds = RectF()
  /**
   * 退出动画，退出前的裁切区域
   */
  internal val exitCropBounds = RectF()
  /**
   * 退出动画，前景的起始显示区域
   */
  internal val exitFgStartDisplayBounds = RectF()
  /**
   * 退出动画，起始显示区域
   */
  internal val exitStartBounds = RectF()
  /**
   * 退出动画，前景的结束显示区域
   */
  internal val exitFgEndDisplayBounds = RectF()
  /**
   * Start and end background rectangles, filled by startExitAnimation only when a background
   * exists.
   */
  internal val exitBackgroundStartBounds = RectF()
  internal val exitBackgroundEndBounds = RectF()
  /**
   * Crop in display coordinates and the full mask rectangle, both recomputed on each exit start.
   */
  internal val exitCropDisplayBounds = RectF()
  internal val exitCropRect = RectF()

  /**
   * Created anew on each startExitAnimation, handed to the view, and released in onDestroy.
   */
  internal var exitPreviewTexture: Texture? = null
  internal val exitPreviewStartDisplayBounds = RectF()
  internal val exitPreviewEndDisplayBounds = RectF()

  init {
    // The view queries this object for bounds and the matrix; each answer reads or lazily seeds
    // this processor's shared rectangles.
    photoEditorView.multiTextureTranform = object : IPhotoEditorTransform {
      private var pivotX = -1f
      private var pivotY = -1f

      // When tempCropBounds is empty it takes the view's source display rect. It returns the same
      // mutable instance that applyBoundsValues later overwrites.
      override fun generateCropBounds(srcCropRectF: RectF, srcDisplayRectF: RectF): RectF {
        if (tempCropBounds.isEmpty) {
          GLog.d(TAG, StringBuilder("[generateCropBounds]:tempCropBounds->")
          .append(tempCropBounds)
          .append(",srcDisplayRectF->")
          .append(srcDisplayRectF)
          .toString())

          tempCropBounds.set(srcDisplayRectF)
        }
        return tempCropBounds
      }

      override fun generateDisplayBounds(srcDisplayRectF: RectF): RectF {
        if (currentDisplayBounds.isEmpty) {
          GLog.d(TAG, StringBuilder("[generateDisplayBounds]:tempCropBounds->")
            .append(tempCropBounds)
            .append(",srcDisplayRectF->")
            .append(srcDisplayRectF)
            .toString())

          currentDisplayBounds.set(srcDisplayRectF)
        }
        return currentDisplayBounds
      }

      // Outside the entry phase the incoming matrix is returned unchanged.
      override fun transform(currentMatrix: Matrix): Matrix {
        return if (isEnterAnimating) {
          if (enterScaleProgress == 1f) {
            GLog.d(TAG, StringBuilder("[transform]:endEnterAnimator enterAnimScaleProgress->")
              .append(enterScaleProgress)
              .toString())
            isEnterAnimating = false
            photoEditorView.setIsDoingAnimation(false)
          }
          // Progress maps linearly onto the scale: 0 gives 0.7, 0.5 gives 0.85, 1 gives 1.0.
          val scale = ENTER_SCALE_START + enterScaleProgress * 0.3f
          // -1 marks the pivot as unset, so the texture centre is captured once on the first
          // entering frame and reused afterwards.
          if (pivotX == -1f || pivotY == -1f) {
            pivotX = photoEditorView.texture.width.toFloat() / 2f
            pivotY = photoEditorView.texture.height.toFloat() / 2f
          }
          // Scales a fresh Matrix rather than the one passed in.
          val matrix = Matrix()
          matrix.reset()
          matrix.set(currentMatrix)
          matrix.scale(scale, scale, scale, pivotX, pivotY)
          return matrix
        } else {
          currentMatrix
        }
      }
    }
  }


  /**
   * A ValueAnimator needs a Looper on the calling thread; without one, the start is posted to the
   * main handler.
   */
  private fun startAnimatorSafely(animator: ValueAnimator) {
    if (Looper.myLooper() != null) {
      animator.start()
    } else {
      mainHandler.post(AnimatorActionRunnable(animator, 1))
    }
  }

  /**
   * animListener is cleared only after the cancels, so an exit animation cancelled synchronously
   * here can still report onAnimEnd.
   */
  fun onDestroy() {
    cancelAnimatorSafely(boundsAnimator)
    cancelAnimatorSafely(enterScaleAnimator)
    cancelAnimatorSafely(exitAnimator)
    this.animListener = null
    photoEditorView.setIsDoingAnimation(false)
    photoEditorView.canvasBgTransparent = false
    exitPreviewTexture?.release()
  }

  /**
   * Listeners are removed on the calling thread immediately, so a cancel posted to the main thread
   * runs after they are gone.
   */
  private fun cancelAnimatorSafely(animator: ValueAnimator?) {
    animator?.run {
      if (Looper.myLooper() != null) {
        cancel()
      } else {
        mainHandler.post(AnimatorActionRunnable(animator, 2))
      }
      removeAllUpdateListeners()
      removeAllListeners()
    }
  }

  /**
   * Sizes the foreground from the photo's pixel dimensions, centres it in the texture, and builds
   * the sixteen target floats before choosing how to reach them.
   */
  fun process(imagePack: AiIDPhotoImagePack?, enableAnimation: Boolean = true) {
    val texture = photoEditorView.texture
    val cropRect = imagePack?.cropRect
    // Without a crop rect, boundsValues keeps its previous contents and no animation starts.
    if (cropRect == null) {
      GLog.e(TAG, "process, imagePack?.cropRect = null")
      return
    }

    //计算渲染背景的窗口大小
    val width = texture.displayBounds.width()
    val height = texture.displayBounds.height()
    // Falls back to the texture's display size when the image pack has no size entry.
    val exifEntry = imagePack.photoSizeEntry
    // 标准证件照尺寸：读取的是尺寸像素宽高，非real尺寸
    val rw = exifEntry?.widthInPixel ?: width.toInt()
    val rh = exifEntry?.heightInPixel ?: height.toInt()
    // Example: rw 300, rh 400 give a long side of 400, a foreground long side near 731.4, factor
    // about 1.83, and displayPoint near (548.6, 731.4).
    val max = max(rw, rh)
    val display = max.toDouble()
    // 计算前景尺寸，取长宽中较长部分进行计算
    val f = getForegroundRatio(display)
    // 前景占背景的比例，内缩
    val factor = f / max
    // 窗口中前景的大小
    val displayPoint = PointF(rw * factor, rh * factor)

    // 裁切区域的偏移
    var offset = cropRect.offset
    // Reads the canvas scale from matrix index 0 only once, on the first call, and keeps it
    // afterwards; a missing or non-positive value falls back to 1.
    if (currentScale <= 0f) {
      val currImageTransformMatrix = photoEditorView.currImageTransformMatrix
      currentScale = currImageTransformMatrix?.matrix?.get(0) ?: 1f
    }
    if (currentScale <= 0f) {
      currentScale = 1f
    }
    GLog.d(TAG, "[process]:display.point->$displayPoint,scale->$currentScale")

    // 前景大小根据缩放基准来调整
    displayPoint.set(displayPoint.x / currentScale, displayPoint.y / currentScale)
    // 偏移换算到前景尺寸
    val realOffset = offset / (cropRect.width / displayPoint.x)

    // 计算出窗口前景的位置：居中显示
    val dx = (texture.texture.width - displayPoint.x) / 2
    // Centres the foreground in the texture; the crop offset is later added only to the top edge.
    val dy = (texture.texture.height - displayPoint.y) / 2
    // Both lists are rebuilt on every call; savedBounds is refilled only on the animated branch.
    savedBounds.clear()
    boundsValues.clear()
    // 前景图尺寸，前景尺寸+offset尺寸偏移
    boundsValues.addAll(listOf(dx, dy + realOffset, dx + displayPoint.x, dy + displayPoint.y))
    // 裁切框，占满前景
    boundsValues.addAll(listOf(cropRect.x.toFloat(), cropRect.y.toFloat(), cropRect.width.toFloat() + cropRect.x, cropRect.height.toFloat() + cropRect.y))
    // 背景渐变框，背景画布的居中的前景尺寸
    boundsValues.addAll(listOf(dx, dy, dx + displayPoint.x, dy + displayPoint.y))
    // 渐变范围，按前景宽高比计算
    val l = displayPoint.x / displayPoint.y / 2f
    // The gradient crop spans half the aspect ratio on each side of 0.5; for aspect 0.75, l is
    // 0.375, giving (0.125, 0, 0.875, 1).
    boundsValues.addAll(listOf(.5f - l, 0f, .5f + l, 1f))
    val gradientConfig = imagePack.photoBackgroundEntry?.gradientConfig
    if (gradientConfig != null) {
      // Only a circular gradient on a foreground narrower than tall is rebuilt, with .5f - l and
      // 0f passed between the start point and the colours; any other case uses the original
      // config.
      var config = if (l < .5f) {
        // 圆形渐变时按宽高比调整渐变参数
        if (gradientConfig.gradientType == AnimationGradientTexture.GradientType.CircularGradient) {
          AnimationGradientTexture.GradientConfig(
            gradientConfig.gradientType, gradientConfig.startX, gradientConfig.startY, .5f - l, 0f, gradientConfig.startColor, gradientConfig.endColor
          )
        } else {
          null
        }
      } else {
        null
      }
      if (config == null) {
        config = gradientConfig
      }
      background?.updateContent(config)
    }

    // Entry applies the targets at once and lets the zoom carry the motion; disabled animation
    // also snaps at once; otherwise the current texture and background rects are recorded as start
    // values.
    if (isEnterAnimating) {
      // 进入动画时，设置为最终的目标值
      applyBoundsValues()
      photoEditorView.setIsDoingAnimation(true)
      startAnimatorSafely(enterScaleAnimator)
    } else if (!enableAnimation) {
      // 不需要动画时，直接切换到目标值
      finishBoundsAnimation()
    } else {
      // Same four-rect order as boundsValues, taken from the texture and background as they are
      // now.
      val displayBounds = texture.displayBounds
      savedBounds.addAll(listOf(displayBounds.left, displayBounds.top, displayBounds.right, displayBounds.bottom))
      val cropBounds = texture.cropBounds
      savedBounds.addAll(listOf(cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom))
      val bounds = background!!.bounds
      savedBounds.addAll(listOf(bounds.left, bounds.top, bounds.right, bounds.bottom))
      val cropBounds1 = background.cropBounds
      savedBounds.addAll(listOf(cropBounds1.left, cropBounds1.top, cropBounds1.right, cropBounds1.bottom))
      photoEditorView.setIsDoingAnimation(true)
      startAnimatorSafely(boundsAnimator)
    }

    GLog.d(
      TAG, "[process]:rw-rh:" + rw + "*" + rh + "," + cropRect + ",realOffset->" + realOffset + ",factor->" + factor + " ,enableAnimation->" + enableAnimation + "\n,currDrawingBound："
        + photoEditorView.currDrawingBound + ",,dx->" + dx + "，dy->" + dy + ",finalDisplayPoint->" + displayPoint
    )
  }

  /**
   * Fewer than sixteen values means no targets exist yet, so it only clears the animating flag.
   */
  internal fun finishBoundsAnimation() {
    if (boundsValues.size < 4 * 4) {
      photoEditorView.setIsDoingAnimation(false)
      return
    }

    applyBoundsValues()
    photoEditorView.setIsDoingAnimation(false)
    photoEditorView.invalidate()
  }

  /**
   * Copies the targets into the shared rectangles and the background, and sets the background's
   * progress to 1.
   */
  private fun applyBoundsValues() {
    if (boundsValues.size < 4 * 4) {
      return
    }

    photoEditorView.texture
    currentDisplayBounds.set(boundsValues[0], boundsValues[1], boundsValues[2], boundsValues[3])
    tempCropBounds.set(boundsValues[4], boundsValues[5], boundsValues[6], boundsValues[7])
    background?.run {
      setBounds(boundsValues[8], boundsValues[9], boundsValues[10], boundsValues[11])
      setCropBounds(boundsValues[12], boundsValues[13], boundsValues[14], boundsValues[15])
      updateProgress(1f)
    }
  }

  /**
   * Derives exit start and end rectangles from the current content bounds, the view's visible
   * preview rect and the crop rect, then starts exitAnimator.
   */
  fun startExitAnimation(listener: AnimationHelper.OnAnimListener?, cropRect: CropRect?) {
    this.animListener = listener
    
    val fgDisplayWidth = photoEditorView.texture.width
    val fgDisplayHeight = photoEditorView.texture.height
    // A missing visible rect becomes the unit rect (0,0,1,1).
    val visibleRect = photoEditorView.previewVisibleRect ?: RectF(0f, 0f, 1f, 1f)
    val backgroundDisplayHeight = visibleRect.height()
    val backgroundDisplayWidth = visibleRect.width()
    val backgroundMaskWidth = cropRect?.width ?: fgDisplayWidth
    val backgroundMaskHeight = cropRect?.height ?: fgDisplayHeight
    val canvasScale = photoEditorView.currImageTransformMatrix?.matrix?.get(0) ?: 1f
    val cropRectX = (cropRect?.x?.toInt() ?: 0).toFloat()
    val cropRectY = (cropRect?.y?.toInt() ?: 0).toFloat()
    // Space left inside the mask to the right of and below the foreground after the crop offset.
    val fgMaskRight = (backgroundMaskWidth - cropRectX - fgDisplayWidth).toFloat()
    val fgMaskBottom = (backgroundMaskHeight - cropRectY - fgDisplayHeight).toFloat()
    // Without a crop rect the view's screen-nail bitmap backs the preview texture.
    val originalScaleBitmap = cropRect?.originalScaleBitmap ?: photoEditorView.previewScreenNailBitmap
    exitPreviewTexture = Texture(originalScaleBitmap)

    // 显示宽度与裁切宽度的比例，用于换算偏移
    val scale = if (backgroundMaskWidth != 0) {
      backgroundDisplayWidth.toFloat() * 1.0f / backgroundMaskWidth
    } else {
      1f
    }

    // 退出动画，预览图的起止显示区域
    exitPreviewStartDisplayBounds.set(currentContentDisplayBounds)
    exitPreviewEndDisplayBounds.set(visibleRect)

    // 动画开始区域为前景内容当前的显示区域
    exitStartBounds.set(exitPreviewStartDisplayBounds)
    // 退出动画结束时前景的显示区域
    exitFgEndDisplayBounds.set(
      exitPreviewEndDisplayBounds.left + cropRectX * scale,
      exitPreviewEndDisplayBounds.top + cropRectY * scale,
      exitPreviewEndDisplayBounds.right - fgMaskRight * scale,
      exitPreviewEndDisplayBounds.bottom - fgMaskBottom * scale
    )
    // The crop offset is added to every edge, shifting tempCropBounds without resizing it.
    exitCropDisplayBounds.set(tempCropBounds.left + cropRectX, tempCropBounds.top + cropRectY, tempCropBounds.right + cropRectX, tempCropBounds.bottom + cropRectY)
    exitCropRect.set(0f, 0f, backgroundMaskWidth.toFloat(), backgroundMaskHeight.toFloat())

    var offsetBackground = 0f
    val startWidth = exitStartBounds.width()
    val startOffset = currentDisplayBounds.top
    if (background != null) {
      val originBound = background.bounds
      // Scales the foreground's top offset from the background into start-width units. Example:
      // width 600, top 130, background top 100 and width 300 give 60.
      if (originBound != null && (startOffset - originBound.top) != 0f && originBound.width() > 0f) {
        offsetBackground = startWidth * (startOffset - originBound.top) / originBound.width()
      }
    }
    if (background != null) {
      exitBackgroundStartBounds.set(exitStartBounds)
      exitBackgroundStartBounds.top -= offsetBackground
      exitBackgroundEndBounds.set(exitPreviewEndDisplayBounds)
    }
    exitCropBounds.set(tempCropBounds)

    // 退出动画开始时前景的显示区域，为纹理全部范围
    exitFgStartDisplayBounds.left = 0f
    exitFgStartDisplayBounds.top = 0f
    exitFgStartDisplayBounds.right = fgDisplayWidth.toFloat()
    exitFgStartDisplayBounds.bottom = fgDisplayHeight.toFloat()

    GLog.d(TAG, StringBuilder("currentDisplayBounds->")
      .append(currentDisplayBounds)
      .append("\n,exitAnimCropRect->")
      .append(cropRect)
      .append("\n,fg.w:h->")
      .append(fgDisplayWidth)
      .append(':')
      .append(fgDisplayHeight)
      .append(" showRatio->")
      .append(scale)
      .append(",scale->")
      .append(canvasScale)
      .append("\ntargetOffset->")
      .append(offsetBackground)
      .append(",tempCropBounds->")
      .append(tempCropBounds)
      .append(",previewVisibleRect->")
      .append(visibleRect)
      .append(",w:h->")
      .append(backgroundDisplayWidth)
      .append(':')
      .append(backgroundDisplayHeight)
      .append("\n,exitFgEndDisplayBounds->")
      .append(exitFgEndDisplayBounds)
      .append(",w:h->")
      .append(exitFgEndDisplayBounds.width())
      .append(':')
      .append(exitFgEndDisplayBounds.height())
      .append("\n,exitPreviewStartDisplayBounds->")
      .append(exitPreviewStartDisplayBounds)
      .append(",w:h->")
      .append(exitPreviewStartDisplayBounds.width())
      .append(':')
      .append(exitPreviewStartDisplayBounds.height())
      .append("\n,exitPreviewEndDisplayBounds->")
      .append(exitPreviewEndDisplayBounds)
      .append(",w:h->")
      .append(exitPreviewEndDisplayBounds.width())
      .append(':')
      .append(exitPreviewEndDisplayBounds.height())
      .append('\n')
      .toString())
    // Switches the background and canvas into exit mode before the animator starts.
    background?.useAlphaByExit(true)
    photoEditorView.canvasBgTransparent = true
    photoEditorView.exitPreviewTexture = exitPreviewTexture
    photoEditorView.setIsDoingAnimation(true)
    startAnimatorSafely(exitAnimator)
  }

  /**
   * @param displaySize 证件照长边的像素尺寸
   * @return 窗口中前景长边的尺寸
   */
  private fun getForegroundRatio(displaySize: Double): Float {
    // A logistic curve in the long-side pixel size: about 263 at 0, about 586 at 318, and close to
    // 930 for large sizes.
    return (1.0 / (exp(displaySize * -0.011 + 3.5) + 1.0) * 687.15027f + 242.84972f).toFloat()
  }

  companion object {
    private const val TAG = "AiIDPhotoEditorAnimProcessor"
    private const val ANIM_DURATION_PREVIEW_ENTER = 333L
    private const val ENTER_SCALE_START = 0.7f

    /**
     * 根据插值计算当前的显示区域
     */
    fun interpolateRect(progress: Float, startRect: RectF, endRect: RectF): RectF {
      // Linear per-edge interpolation returning a new RectF; progress 0 gives startRect, 1 gives
      // endRect, and 0.25 on a left edge from 0 to 100 gives 25.
      return RectF(
        startRect.left + (endRect.left - startRect.left) * progress,
        startRect.top + (endRect.top - startRect.top) * progress,
        startRect.right + (endRect.right - startRect.right) * progress,
        startRect.bottom + (endRect.bottom - startRect.bottom) * progress
      )
    }
  }
}
