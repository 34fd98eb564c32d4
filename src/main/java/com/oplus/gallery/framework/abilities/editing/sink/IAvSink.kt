package com.oplus.gallery.framework.abilities.editing.sink

import android.graphics.Bitmap
import android.graphics.ColorSpace

import com.oplus.gallery.framework.abilities.editing.misc.AvResolution

/**
 * The av sink abstraction for media sink.
 * It used to represent a media sink which designed to receive a media frame,
 * such as the preview sink and the output sink.
 *
 */
interface IAvSink {

  /**
   * The metadata field is typed Any, so nothing here ties its contents to hdrFrameType.
   */
  data class HdrMetadataFrame(
    val gainBitmap: Bitmap,
    val hdrFrameType: HdrFrameType,
    val metadata: Any
  )

  enum class HdrFrameType {
    TYPE_LOCAL_HDR,
    TYPE_ULTRA_HDR,
    NONE,
  }

  /**
   * Callback notified when the consumption of a frame is completed.
   */
  interface FrameStatusCallback {
    /**
     * isConsumed defaults to true, so a caller that omits it reports the frame as consumed.
     */
    fun consumptionCompleted(code: Int, requestCode: Int, isConsumed: Boolean = true)
  }

  /**
   * The definition of frame which used to represent a media frame.
   */
  data class Frame(
    val textureId: Int,
    val textureWidth: Int,
    val textureHeight: Int,
    val colorSpace: ColorSpace,
    val hdrMetadataFrame: HdrMetadataFrame?,
    val requestCode: Int,
    val frameStatusCallback: FrameStatusCallback?
  )

  /**
   * Entry names form the prefix of sinkDescriptionKey, so renaming an entry changes every cache
   * key built from it.
   */
  enum class AvSinkType {
    PREVIEW,
    OUTPUT,
    BITMAP,
    EMPTY,
  }

  /**
   * get the avSink type.
   */
  val sinkType: AvSinkType

  /**
   * Get the sink description key for timeline cache.
   */
  val sinkDescriptionKey: String
    get() = "${sinkType.name}-${presentResolution.width}x" +
        "${presentResolution.height}x" +
        "${presentResolution.depth}x" +
        hashCode()

  /**
   * The presentation resolution of this sink.
   */
  val presentResolution: AvResolution

  /**
   * Called when a frame is received.
   */
  fun onFrameReceived(frame: Frame, code: Int)
}
