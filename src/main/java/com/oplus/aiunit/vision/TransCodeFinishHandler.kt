/*
 * Handles the end of a share transcoding task. It logs the converted map and stores the HEIF image
 * and HDR video transcoding statuses on the helper. It then continues the share on the UI
 * dispatcher with the converted URIs.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.business_lib.helper.ShareConvertHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Helper class to handle finishing of transcoding task.
 */
private class TransCodeFinishHandler(
  private val helper: ShareConvertHelper,
  private val packageName: String,
) : (Map<Path, Uri?>, Map<String, Pair<String, String>>) -> Unit {
  override fun invoke(convertedMap: Map<Path, Uri?>, transStatusMap: Map<String, Pair<String, String>>) {
    GLog.v("ShareConvertHelper", 3, TransCodeResultLog(convertedMap))
    // Each status is written only when its key is present; otherwise the helper keeps its previous
    // value.
    if (transStatusMap.containsKey("heif_image_key")) {
      val heifStatus = transStatusMap.get("heif_image_key")
      // A key that is present but mapped to null falls back to status "2".
      helper.trackTranscodingStatus = heifStatus?.first ?: "2"
    }
    if (transStatusMap.containsKey("hdr_video_key")) {
      helper.hlgTrackInfo.transcodingStatus = transStatusMap.get("hdr_video_key")?.first ?: "2"
    }
    // The launch uses the activity's lifecycleScope, so the share step is cancelled with that
    // lifecycle.
    helper.activity.lifecycleScope.launch(Dispatchers.UI) { helper.handleShareAction(helper.position, helper.buildConvertedUriMap(packageName, convertedMap as Map<Path, Uri>)) }
  }

  /**
   * Log class for transcoding result.
   */
  private class TransCodeResultLog(private val convertedMap: Map<Path, Uri?>) : () -> String {
    override fun invoke(): String {
      return ("onTransCodingTaskFinished ") + (convertedMap)
    }
  }
}
