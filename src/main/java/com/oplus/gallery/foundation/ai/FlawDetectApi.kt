/*
 * Wraps an image defect client to tell callers, for each requested check, whether a passerby,
 * deblur or dereflection edit is recommended for a bitmap. The constructor initialises the client
 * synchronously, so creating an instance blocks until that finishes. detect maps the requested
 * FlawType values to stage names, runs the client and turns its integer flags into FlawFlag
 * values, returning null on every failure path instead of throwing. release destroys the client
 * and only logs any error.
 */
package com.oplus.gallery.foundation.ai

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.oplus.aiunit.eraser.client.ImageDefectClient
import com.oplus.gallery.foundation.util.debug.GLog

/**
 *  图片缺陷检测接口
 **/
class FlawDetectApi(context: Context) {
    companion object {
        private const val TAG = "FlawDetectApi"
    }

    /**
     * 检测类型
     */
    enum class FlawType {
        PASSERBY, DEBLUR, DEREFLECTION
    }

    /**
     * 是否推荐
     */
    enum class FlawFlag {
        NOT_RECOMMEND, RECOMMEND
    }

    /**
     * @param passerbyFlag：路人检测flag
     * @param deblurFlag：去模糊检测flag
     * @param dereflectionFlag：去反光检测flag
     */
    data class FlawResult(
        var passerbyFlag: FlawFlag,
        var deblurFlag: FlawFlag,
        var dereflectionFlag: FlawFlag,
    )

    private val client = ImageDefectClient(context)

    /**
     * Runs on the constructing thread and blocks it until initSync returns; the elapsed time is
     * logged.
     */
    init {
        val start = System.currentTimeMillis()
        client.initSync()
        GLog.d(TAG, 5, "init cost:${System.currentTimeMillis() - start}")
    }

    fun detect(bitmap: Bitmap, detectTypes: List<FlawType>): FlawResult? {
        if (bitmap.isRecycled) {
            GLog.e(TAG, 3, "detect bitmap isRecycled")
            return null
        }

        // DEBLUR and DEREFLECTION share one stage, so asking for both adds "judgeDegradation"
        // once: [DEBLUR, DEREFLECTION] gives ["judgeDegradation"], and [PASSERBY, DEBLUR] gives
        // ["judgePasserby", "judgeDegradation"].
        val finalDetectType = mutableListOf<String>().apply {
            if (detectTypes.contains(FlawType.PASSERBY)) {
                add("judgePasserby")
            }
            if (detectTypes.contains(FlawType.DEBLUR) || detectTypes.contains(FlawType.DEREFLECTION)) {
                add("judgeDegradation")
            }
        }
        // This happens only when detectTypes is empty, because each FlawType adds a stage.
        if (finalDetectType.isEmpty()) {
            GLog.w(TAG, 3, "detect flags isEmpty")
            return null
        }

        val invokeTime = SystemClock.elapsedRealtime()
        // Any exception from processStage is caught here and becomes a null return.
        val processResult = runCatching {
            client.processStage(bitmap, finalDetectType)
        }
        processResult.exceptionOrNull()?.let {
            GLog.e(TAG, 3, "detect fail, ", it)
            return null
        }
        val defectResult = processResult.getOrNull()
        if (defectResult == null) {
            GLog.e(TAG, 3, "detect result is null, $detectTypes")
            return null
        }

        // A flag is RECOMMEND only when its type was requested and the client reported 1. Because
        // one stage serves both DEBLUR and DEREFLECTION, a request of [DEBLUR] with
        // isReflectionFlag 1 still gives NOT_RECOMMEND for dereflection.
        val flawResult = FlawResult(
            if (detectTypes.contains(FlawType.PASSERBY) && defectResult.isPasserbyFlag == 1) FlawFlag.RECOMMEND else FlawFlag.NOT_RECOMMEND,
            if (detectTypes.contains(FlawType.DEBLUR) && defectResult.isBlurFlag == 1) FlawFlag.RECOMMEND else FlawFlag.NOT_RECOMMEND,
            if (detectTypes.contains(FlawType.DEREFLECTION) && defectResult.isReflectionFlag == 1) FlawFlag.RECOMMEND else FlawFlag.NOT_RECOMMEND,
        )
        GLog.d(TAG, 5) {
            "detect success, flawResult:$flawResult, defectResult:$defectResult, " +
                "finalDetectType:$finalDetectType, cost:${SystemClock.elapsedRealtime() - invokeTime}"
        }
        return flawResult
    }

    fun release() {
        runCatching {
            client.destroy()
            GLog.d(TAG, 5, "release")
        }.onFailure {
            GLog.e(TAG, 3, "release fail:", it)
        }
    }
}
