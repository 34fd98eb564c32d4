/*
 * Reports AI HD results as tracking events. trackAction turns nullable arguments and an optional
 * parameter bean into an AihdTrackEntry with fixed fallbacks. trackAihdData writes that entry's
 * fields as properties of a single track event on an IO coroutine, then adds a function type taken
 * from two config flags.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.track

import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdParamsBean
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AihdTrackHelper {

    const val TAG = "AihdTrackHelper"
    /**
     * Lazy, so each config flag is read once, on the first event, and cached from then on.
     */
    private val supportAiHdV2Lazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_aihd_v2")
    }
    private val supportAiFaceHdLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    }

    @JvmStatic
    fun trackAction(
        resultType: Int,
        errorCode: Int? = 0,
        refusedType: Int? = 0,
        costTime: Long? = 0,
        bean: AihdParamsBean?
    ) {
        GLog.d(TAG, 3, "[trackAihdAction] resultType:$resultType errorCode:$errorCode, refusedType:$refusedType")

        // enterType is always 1. A null argument becomes 0, and a missing bean gives downScale 1,
        // isFromCamera false and telephoto 1. For example, trackAction(5, null, null, null, null)
        // yields AihdTrackEntry(5, 1, 0, 0, 0, 1, false, 1).
        val entry = AihdTrackEntry(
            resultType = resultType,
            enterType = 1,
            errorCode = errorCode ?: 0,
            refusedType = refusedType ?: 0,
            costTime = costTime ?: 0,
            downScale = bean?.downScale ?: 1,
            isFromCamera = bean?.isFromCamera ?: false,
            telephoto = bean?.telephoto?.let { MathUtil.roundToInt(it) } ?: 1
        )
        trackAihdData(entry)
    }

    @JvmStatic
    fun trackAihdData(entry: AihdTrackEntry) {
        // Runs asynchronously on Dispatchers.IO inside TrackScope, so the caller returns before
        // the event is stored.
        TrackScope.launch(Dispatchers.IO) {
            Tracker.trackStore.createSingleTrack("2006025020", "2006025") { prod ->
                prod.putProperty("result_type", entry.resultType)
                prod.putProperty("enter_type", entry.enterType)
                prod.putProperty("error_code", entry.errorCode)
                prod.putProperty("refused_type", entry.refusedType)
                prod.putProperty("cost_time", entry.costTime)
                prod.putProperty("down_scale", entry.downScale)
                prod.putProperty("from_camera", entry.isFromCamera)
                prod.putProperty("telephoto", entry.telephoto)
                // Face HD support takes priority: 2 when it is set, whatever the v2 flag is; 1
                // when only v2 is set; 0 when neither is set. The lambda runs only when it is
                // invoked on the line below.
                val functionValue =   {
                    if (supportAiFaceHdLazy.value) {
                        2
                    } else if (supportAiHdV2Lazy.value) {
                        1
                    } else {
                        0
                    }
                }
                VisionLogHelper.saveTrackProperty(functionValue.invoke(), prod, "function_type")
            }
        }
    }
}
