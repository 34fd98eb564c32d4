/*
 * Wraps three jobs in one Runnable and picks the job by an integer kind that each public
 * constructor fixes. Kind 0 writes an authentication record to AuthenticationDb. Kind 1 and every
 * other value animate a watermark view from a start rectangle to the gesture animator's final
 * drawing bounds. run() casts the five untyped argument slots differently for each kind, so each
 * constructor decides the order in which its parameters fill them. Both animation paths run a 300
 * ms ValueAnimator that drives a MultiModeAnimationUpdateListener, alongside the gesture
 * animator's own transition with the same interpolator and duration.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.Size
import com.heytap.shield.authcode.dao.AuthenticationDb
import com.heytap.shield.authcode.dao.AuthenticationDbBean
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkUIController
import java.util.Calendar

/**
 * The constructor is private, so kind and slot order are set only through the secondary
 * constructors; a slot holding the wrong type would make the casts in run() throw
 * ClassCastException.
 */
class MultiTaskRunnable private constructor(
    val kind: Int,
    val animType: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
) : Runnable {
    // kind 0: store an authentication record, kind 1: watermark section frame animation,
    // any other kind: editor watermark frame animation
    override fun run() {
        // The editor constructor uses kind 2, which is handled by the else branch.
        when (kind) {
            0 -> {
                val watermarkUuid = firstArg as String
                val animTypeValue = animType
                val subsectionFileId = secondArg as String
                val calendarCreateTime = thirdArg as Calendar
                val dbFileInfo = fourthArg as ByteArray
                val context = fifthArg as Context
                // animType is stored in the record as well; the creation time is converted to
                // epoch milliseconds, and the current time is recorded next to it.
                val bean = AuthenticationDbBean(watermarkUuid, true, animTypeValue,
                    subsectionFileId, "APP_PLATFORM_CLIENT",
                    calendarCreateTime.timeInMillis, dbFileInfo, System.currentTimeMillis(), 0)
                // The insert runs on whichever thread calls run().
                val instance = AuthenticationDb.getInstance(context)
                instance.dao().insert(bean)
            }
            1 -> {
                val gestureAnimator = firstArg as GestureAnimator
                val textureSize = secondArg as Size
                val animTypeValue = animType
                val startRect = thirdArg as RectF
                val section = fourthArg as WatermarkSection
                val originRect = fifthArg as RectF
                // The image rect covers the whole texture from the origin; for example, a
                // 1080x1440 size gives RectF(0, 0, 1080, 1440). The final bounds are derived after
                // it, so setImageRect must come first.
                val textureRectF = RectF(0f, 0f, textureSize.width.toFloat(), textureSize.height.toFloat())
                gestureAnimator.setImageRect(textureRectF)
                val newDrawingOutBound = gestureAnimator.generateFinalDrawingOutBound()
                GLog.i(TAG, "[startFrameAnimation] textureSize=$textureSize animType=$animTypeValue" +
                        " startRect=$startRect finalRect=$newDrawingOutBound")
                val valueAnimator =
                    ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.interpolator = WatermarkSection.INTERPOLATOR
                valueAnimator.duration = 300L

                val currentRect = RectF()
                val valueUpdateListener = MultiModeAnimationUpdateListener(currentRect,
                    startRect, newDrawingOutBound!!, section, 1)

                // The listener is attached before start(), so it receives every frame.
                valueAnimator.addUpdateListener(valueUpdateListener)
                valueAnimator.start()
                // The transform runs from originRect to the same final bounds, with the same
                // interpolator and 300 ms duration as the value animator.
                gestureAnimator.calculateTransitionTransform(originRect, newDrawingOutBound)
                gestureAnimator.startAnimWithPathInterpolator(
                    WatermarkSection.INTERPOLATOR,
                    true, 300L)
            }
            else -> {
                val animTypeValue = animType
                val watermarkUIController = firstArg as EditorWatermarkUIController
                val editorTexture = secondArg as Texture
                val gestureAnimator = thirdArg as GestureAnimator
                val startRect = fourthArg as RectF
                val originRect = fifthArg as RectF
                // Only anim types 1 and 2 swap in the new texture, without an invalidate, before
                // the bounds are measured from it.
                if (animTypeValue == 1 ||
                    animTypeValue == 2) {
                    watermarkUIController.mEditorState.editorView.setTextureNotInvalidate(
                        editorTexture)
                }
                // Unlike kind 1, the image rect here comes from the texture's own width and height
                // rather than from a separate Size.
                gestureAnimator.setImageRect(RectF(0f, 0f, editorTexture.width.toFloat(), editorTexture.height.toFloat()))
                val newDrawingOutBound = gestureAnimator.generateFinalDrawingOutBound()
                val valueAnimator =
                    ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.interpolator = EditorWatermarkUIController.animInterpolator
                valueAnimator.duration = 300L

                val currentRect = RectF()
                val valueUpdateListener = MultiModeAnimationUpdateListener(currentRect,
                    startRect, newDrawingOutBound!!, watermarkUIController, 2)

                valueAnimator.addUpdateListener(valueUpdateListener)
                valueAnimator.start()
                gestureAnimator.calculateTransitionTransform(originRect, newDrawingOutBound)
                gestureAnimator.startAnimWithPathInterpolator(
                    EditorWatermarkUIController.animInterpolator, true, 300L)
            }
        }
    }

    /**
     * Kind 1: the parameters fill the slots in their declared order after animType.
     */
    constructor(
        firstArg: GestureAnimator,
        textureSize: Size,
        animType: Int,
        startRect: RectF,
        section: WatermarkSection,
        originRect: RectF
    ) : this(1, animType, firstArg, textureSize, startRect, section, originRect)

    /**
     * Kind 2: animType comes first, and then the controller, texture, animator and both rects fill
     * the slots in order.
     */
    constructor(
        animType: Int,
        watermarkUIController: EditorWatermarkUIController,
        editorTexture: Texture,
        gestureAnimator: GestureAnimator,
        startRect: RectF,
        originRect: RectF
    ) : this(2, animType, watermarkUIController, editorTexture, gestureAnimator, startRect, originRect)

    /**
     * Kind 0: the uuid comes before animType, unlike the other two constructors.
     */
    constructor(
        watermarkUuid: String,
        animType: Int,
        subsectionFileId: String,
        calendarCreateTime: Calendar,
        dbFileInfo: ByteArray,
        context: Context
    ) : this(0, animType, watermarkUuid, subsectionFileId, calendarCreateTime,
        dbFileInfo, context)

    companion object {

        private const val TAG = "WatermarkSection"
    }
}
