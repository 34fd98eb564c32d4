/*
 * Edits an Olive video's timeline so its frame either shows the clip inside a hollow watermark
 * image or shows only the clip's display area. Adding a watermark inserts a still-image track
 * across the timeline, resizes the timeline to the watermark image and shifts the main clip with a
 * Transform 2D effect into its display rectangle; a repeat add with an existing track only swaps
 * the image file. Removing reverses this using the effects kept from the last add, or, when no
 * watermark track exists here, crops the original video to the display rectangle once. Every size
 * change goes through resizeVideo, which aligns the dimensions and reports them to the listener,
 * and each edit ends by seeking the timeline to its start.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark

import android.graphics.RectF
import android.util.Size
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.meicam.sdk.NvsVideoTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditWatermarkEffects

class OliveVideoWatermarkEditorImp(
    private var nvsContext: NvsStreamingContext,
    private var timeline: NvsTimeline?,
    watermarkTrack: NvsVideoTrack?,
    private var videoClip: NvsVideoClip?,

    ) : IOliveVideoWatermarkEditor {

    // The track passed to the constructor is not kept; the watermark track is created in addWatermark.
    private var watermarkTrack: NvsVideoTrack? = null
    /**
     * Called with the aligned width and height after every resizeVideo call.
     */
    private var videoSizeChangeListener: ((Int, Int) -> Unit)? = null
    /**
     * Transform 2D effect on the main clip that positions it inside the watermark canvas; kept so
     * a later add can reposition it and removal can find it among the clip's effects.
     */
    private var transformFx: NvsVideoFx? = null
    /**
     * Only positive sizes are stored; withoutWatermarkVideoSize yields 0x0 until one is.
     */
    private var withoutWatermarkSize: Size? = null
    /**
     * Set once the crop path has run; nothing here clears it, so later crop requests on this
     * instance are ignored.
     */
    private var hasCropped = false
    /**
     * Effects from the last successful addWatermark; removal needs its display rectangle to
     * restore the frame size, and then clears it.
     */
    private var watermarkEffects: OliveVideoEditWatermarkEffects? = null


    /**
     * Clears effects only; any watermark track and the current timeline size stay as they are.
     */
    override fun release() {
        removeAllFx()
    }

    override fun setOnVideoSizeChangeListener(listener: ((Int, Int) -> Unit)?) {
        videoSizeChangeListener = listener
    }


    override fun updateWithoutWatermarkVideoSize(size: Size) {
        if (size.width > 0 && size.height > 0) {
            withoutWatermarkSize = size
            GLog.d(TAG, 3, {
                "updateWithoutWatermarkVideoSize withoutWatermarkSize:${withoutWatermarkSize}"
            })
        }
    }

    override val withoutWatermarkVideoSize: Size
        get() = withoutWatermarkSize ?: Size(0,0)

    /**
     * Only the track at index 0 is touched, and the cached transformFx and hasCropped are not
     * reset.
     */
    override fun removeAllFx() {
        timeline?.getVideoTrackByIndex(0)?.let { videoTrack ->
            for (j in 0 until videoTrack.clipCount) {
                videoTrack.getClipByIndex(j)?.removeAllVideoFx()
            }
        }
    }


    override fun removeWatermark(
        originVideoSize: Size,
        videoDisplayRect: RectF?,
        invokeFrom: String
    ) {
        // Runs only when a watermark track was added here. If watermarkEffects is missing, this
        // return leaves the whole method, so neither the undo nor the crop happens.
        watermarkTrack?.let { watermarkTrack ->
            GLog.d(TAG, 3, {
                "[removeWatermark] remove watermarkTrack,invokeFrom:${invokeFrom},watermarkEffect:${watermarkEffects}"
            })
            val watermarkEffect = watermarkEffects ?: return

            // The track is matched by identity to find the index removeVideoTrack needs; a null
            // timeline gives an empty range, and if nothing matches, control falls through to the
            // crop path.
            for (i in 0 until (timeline?.videoTrackCount() ?: -1)) {
                if (watermarkTrack == timeline?.getVideoTrackByIndex(i)) {
                    val videoClip = videoClip
                    val transFormFx = transformFx
                    videoClip?.let { videoClip ->
                        for (j in 0 until videoClip.fxCount) {
                            if (videoClip.getFxByIndex(j) == transFormFx) {
                                videoClip.removeFx(j)
                            }
                        }
                    }

                    transformFx = null
                    timeline?.removeVideoTrack(i)
                    this.watermarkTrack = null
                    this.watermarkEffects = null
                    // The frame returns to the size the video occupied inside the watermark, not
                    // to the original video size.
                    resizeVideo(
                        width = watermarkEffect.videoDisplayRectF.width().toInt(),
                        height = watermarkEffect.videoDisplayRectF.height().toInt()
                    )

                    refreshTimeline()
                    return
                }
            }
        }


        if (hasCropped) {
            GLog.d(TAG, 3, {
                "[removeWatermark] hasCropped, no need crop again.invokeFrom:${invokeFrom}"
            })
            return
        }
        if (videoDisplayRect == null || videoDisplayRect.isEmpty) {
            GLog.d(TAG, 3, {
                "[removeWatermark] videoDisplayRect is ${videoDisplayRect},can not crop.invokeFrom:${invokeFrom}"
            })
            return
        }
        GLog.d(TAG, 3, {
            "[removeWatermark] originVideoSize:${originVideoSize} videoDisplayRect:${videoDisplayRect}.invokeFrom:${invokeFrom}"
        })

        // Cropping happens only if the original is larger in at least one dimension; a rectangle
        // as large as the frame or larger leaves the video untouched.
        if (originVideoSize.width <= videoDisplayRect.width() && originVideoSize.height <= videoDisplayRect.height()) {
            GLog.d(TAG, 3, {
                "[removeWatermark] originVideoSize is smaller than videoDisplayRect, can not crop.invokeFrom:${invokeFrom}"
            })
            return
        }
        videoClip?.enableRawSourceMode(true)
        val cropFx = videoClip?.appendRawBuiltinFx("Crop") ?: return

        // Crop bounds are offsets from the frame centre, with Y growing upward and half sizes
        // taken by integer division. Example: a 1000x800 original and a rectangle from (0,0) to
        // (800,700) give left -500, top 400, right 300, bottom -300.
        val left = -(((originVideoSize.width / 2).toDouble() - videoDisplayRect.left))
        val top =
            ((originVideoSize.height / 2).toDouble() - videoDisplayRect.top)
        val right = (videoDisplayRect.right.toDouble() - originVideoSize.width / 2)
        val bottom =
            ((originVideoSize.height / 2).toDouble() - videoDisplayRect.bottom)


        GLog.d(TAG, 3, {
            "[removeWatermark] CROP,left:${left} top:${top} right:${right} bottom:${bottom}"
        })
        cropFx.setFloatVal("Bounding Left", left)
        cropFx.setFloatVal("Bounding Top", top)
        cropFx.setFloatVal("Bounding Right", right)
        cropFx.setFloatVal("Bounding Bottom", bottom)


        val transFormFx = videoClip?.appendRawBuiltinFx("Transform 2D") ?: return

        // Moves the cropped region's centre onto the new frame's centre: for the example above,
        // tranX = (1000-800)/2 - 0 = 100 and tranY = -((800-700)/2 - 0) = -50, which moves the
        // region centre at (-100, 50) to (0, 0).
        val tranX =
            (originVideoSize.width - videoDisplayRect.width()) / 2.0 - videoDisplayRect.left
        val tranY =
            -((originVideoSize.height - videoDisplayRect.height()) / 2.0 - videoDisplayRect.top)
        GLog.d(TAG, 3, {
            "[removeWatermark] TRANSFORM_2D,tranX:${tranX} tranY:${tranY}.invokeFrom:${invokeFrom}"
        })
        transFormFx.setFloatVal("Trans X", tranX)
        transFormFx.setFloatVal("Trans Y", tranY)

        // The timeline shrinks to the rectangle only after both effects are set; hasCropped then
        // blocks a second crop.
        resizeVideo(width = videoDisplayRect.width().toInt(), height = videoDisplayRect.height().toInt())
        hasCropped = true

        refreshTimeline()
    }


    override fun addWatermark(
        watermarkEffect: OliveVideoEditWatermarkEffects,
        invokeFrom: String
    ) {
        // Without an image path nothing changes, not even watermarkEffects.
        if (watermarkEffect.hollowWatermarkFilePath.isNullOrEmpty()) {
            GLog.w(TAG, 3, {
                "[addWatermark] hollowWatermarkFilePath is null，can not add，return.invokeFrom:${invokeFrom}"
            })
            return
        }

        watermarkEffects = watermarkEffect
        videoClip?.enableRawSourceMode(true)
        // An existing track that holds a clip just gets the new image, and the kept transform
        // effect is recomputed for the new rectangle; a track with no clip falls through to
        // building a fresh track.
        watermarkTrack?.let { watermarkTrack ->
            if (watermarkTrack.clipCount > 0) {
                GLog.d(
                    TAG,
                    3,
                    {
                        "[addWatermark] by changeFilePath,invokeFrom:${invokeFrom},watermarkEffect:${watermarkEffect}"
                    }
                )
                watermarkTrack.getClipByIndex(0).changeFilePath(watermarkEffect.hollowWatermarkFilePath)
                transformFx?.let { updateVideoPosition(it, watermarkEffect) }
                resizeVideo(
                    width = watermarkEffect.hollowWatermarkSize.width,
                    height = watermarkEffect.hollowWatermarkSize.height
                )
                refreshTimeline()
                return
            }
            GLog.w(TAG, 3, {
                "addWatermark watermarkTrack has no clip.invokeFrom:${invokeFrom}"
            })
        }

        // Add Video Track
        GLog.d(TAG, 3, {
            "[addWatermark] by insertVideoTrack.invokeFrom:${invokeFrom},watermarkEffect:${watermarkEffect}"
        })
        // Drops any previous transform effect so a new one is appended below; the timeline is
        // resized to the watermark image before the track is inserted.
        transformFx = null
        resizeVideo(
            width = watermarkEffect.hollowWatermarkSize.width,
            height = watermarkEffect.hollowWatermarkSize.height
        )
        // The watermark image goes into a new track at index 0, trimmed from 0 to the timeline's
        // duration, or to 0 without a timeline; motion animation is off so the still image stays
        // put.
        watermarkTrack = timeline?.insertVideoTrack(0)?.also { videoTrack ->
            videoTrack.appendClip(
                watermarkEffect.hollowWatermarkFilePath,
                0L,
                timeline?.duration ?: 0L
            )?.also { clip ->
                clip.imageMotionMode = 0
                clip.setImageMotionAnimationEnabled(false)
            }
        }
        videoClip?.let { videoClip ->
            transformFx = videoClip.appendBuiltinFx("Transform 2D")?.also { fx ->
                updateVideoPosition(fx, watermarkEffect)
            }
        }
        refreshTimeline()
    }

    /**
     * Seeks to time 0 after each edit so the changed tracks, effects and size are rendered again
     * from the start.
     */
    private fun refreshTimeline() {
        nvsContext.seekTimeline(
            timeline,
            0,
            1,
            2
        )
    }

    /**
     * Puts the clip's centre at the centre of videoDisplayRectF within the watermark canvas, Y
     * growing upward. Example: a 1200x1000 watermark and a 1000x800 rectangle at (50,20) give
     * tranX = -((1200-1000)/2 - 50) = -50 and tranY = (1000-800)/2 - 20 = 80.
     */
    private fun updateVideoPosition(videoFx: NvsVideoFx, watermarkEffect: OliveVideoEditWatermarkEffects) {
        val tranX =
            -((watermarkEffect.hollowWatermarkSize.width.toFloat() - watermarkEffect.videoDisplayRectF.width()) / 2.0 - watermarkEffect.videoDisplayRectF.left)
        val tranY =
            ((watermarkEffect.hollowWatermarkSize.height.toFloat() - watermarkEffect.videoDisplayRectF.height()) / 2.0 - watermarkEffect.videoDisplayRectF.top)
        GLog.d(TAG, 3, {
            "updateVideoPosition tranX:${tranX} tranY:${tranY}"
        })
        videoFx.setFloatVal("Trans X", tranX)
        videoFx.setFloatVal("Trans Y", tranY)
    }

    /**
     * Example: 1001x701 becomes 1000x700. The listener gets the aligned size even without a
     * timeline, and a warning is logged whenever alignment changed a value.
     */
    fun resizeVideo(width: Int, height: Int) {
        // Width is aligned down to a multiple of 4, height to a multiple of 2.
        val newWidth = ((width.toFloat() / 4f).toInt()) * 4
        val newHeight = ((height.toFloat() / 2f).toInt()) * 2
        timeline?.changeVideoSize(newWidth, newHeight)
        videoSizeChangeListener?.invoke(newWidth, newHeight)
        if (width != newWidth || height != newHeight) {
            GLog.w(TAG, 3, "changeVideoSize width != newWidth || height != newHeight")
        }
        GLog.d(
            TAG,
            3,
            "changeVideoSize width * height = ${width}" + " *  ${height}" + " newWidth * newHeight=${newWidth}" + " * ${newHeight}"
        )
    }

    companion object {
        private const val TAG = "OliveVideoWatermarkEditorImp"
    }

}
