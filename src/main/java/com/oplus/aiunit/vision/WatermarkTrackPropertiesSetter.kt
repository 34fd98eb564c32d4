/*
 * Captures watermark result, operation and display flags at construction and, when invoked on a
 * track, writes each one under its own property key.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

internal class WatermarkTrackPropertiesSetter(
    private val resultType: Int,
    private val operationType: Int,
    private val isShowCustomText: Int,
    private val isShowDeviceModel: Int,
    private val isShowLocation: Int,
    private val isShowTime: Int,
    private val fontSize: Int,
    private val position: Int,
  ) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
      track.putProperty("result_type", resultType)
      track.putProperty("operation_type", operationType)
      // The watermark type is always reported as 0, whatever the constructor received.
      track.putProperty("watermark_type", 0)
      track.putProperty("is_show_custom_text", isShowCustomText)
      track.putProperty("is_show_model", isShowDeviceModel)
      track.putProperty("is_show_location", isShowLocation)
      track.putProperty("is_show_time", isShowTime)
      track.putProperty("font_size", fontSize)
      // Position goes through VisionLogHelper instead of a direct putProperty call, under the key
      // position.
      VisionLogHelper.saveTrackProperty(position, track, "position")
    }
  }
