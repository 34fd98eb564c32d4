/*
 * Base for converters that, before handing media out, turn HEIF images and HDR (HLG or Dolby)
 * videos into shareable files and return their new URIs. getConvertUriPathMap first asks the
 * transform manager to classify the paths by MIME type. It then keeps only the groups that the
 * current settings say need converting and passes them to convertHeifAndHdr, which submits one
 * combined convert task. Both callback-based steps are bridged to suspend functions with
 * suspendCoroutine. The result is empty when there is no transform manager, nothing needs
 * converting, or submitting the task throws.
 */
package com.oplus.gallery.albumsetpage.selection.pictures

import android.app.Activity
import android.net.Uri

import com.oplus.gallery.business_lib.helper.HDRVideoTransformHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.model.config.allowlist.HeifShareSupportAppConfig
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.transform.MediaType

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class OutUriConvert<Original, Result>(
    private val activity: Activity, private val transformManager: TransformManager?,
) : IConvert<Original, Result> {

    /**
     * 获取转码后的路径uri
     */
    suspend fun getConvertUriPathMap(collection: Collection<Path>): Map<Path, Uri?> {
        // Needs a manager that explicitly reports the calling package as lacking HEIF support;
        // with a null manager, null == false is false.
        val needConvertHeif =
            transformManager?.isSupportHeif(activity.callingPackage) == false && HeifHelper.isPrefHeifConvertEnable && HeifHelper.isHeifConvertEnable
        val needConvertHlg = HDRVideoTransformHelper.checkEnableTransform()
        // 按媒体类型分组需要转码的路径
        val taskConditionMap: Map<String, List<Path>> = suspendCoroutine { continuation ->
            if (transformManager == null) {
                // A null manager resumes at once with an empty map, which makes the mask 0 in the
                // next step and yields an empty result.
                continuation.resume(emptyMap())
                return@suspendCoroutine
            }
            // The coroutine stays suspended until this callback runs and resumes it.
            transformManager.submitFileMimeTypeDetectTask(collection.toList()) { pathsMap ->
                val heifPathList = pathsMap[MediaType.HEIF] ?: arrayListOf()

                // HLG and Dolby paths are merged under one HDR key and converted alike.
                val hdrPathList = arrayListOf<Path>()
                hdrPathList.addAll(pathsMap[MediaType.HLG] ?: arrayListOf())
                hdrPathList.addAll(pathsMap[MediaType.DOLBY] ?: arrayListOf())

                GLog.d(TAG, 3) { "getConvertUriPathMap: heif:$heifPathList, hdr: $hdrPathList" }
                // A key is added only when its setting allows conversion and its list is
                // non-empty, so an absent key means nothing to do.
                continuation.resume(buildMap<String, List<Path>> {
                    if (needConvertHeif && heifPathList.isNotEmpty()) {
                        put(HEIF_IMAGE_KEY, heifPathList)
                    }
                    if (needConvertHlg && hdrPathList.isNotEmpty()) {
                        put(HDR_VIDEO_KEY, hdrPathList)
                    }
                })
            }
        }
        // Copied into a mutable map because convertHeifAndHdr is an extension on MutableMap.
        return taskConditionMap.toMutableMap().convertHeifAndHdr()
    }

    /**
     * 进行heif和hdr的转码
     */
    private suspend fun MutableMap<String, List<Path>>.convertHeifAndHdr(): Map<Path, Uri?> =
        suspendCoroutine { continuation ->
            var mask = 0
            // Each present key sets its bit: both present gives mask 1 or 2 = 3.
            if (this.containsKey(HEIF_IMAGE_KEY)) {
                mask = mask or HEIF_IMAGE_FLAG
            }
            if (this.containsKey(HDR_VIDEO_KEY)) {
                mask = mask or HDR_VIDEO_FLAG
            }
            // 进行转码
            try {
                if (mask == 0) {
                    GLog.d(TAG, 3, "convertHeifAndHdr: no heif and hdr file.")
                    continuation.resume(emptyMap())
                } else {
                    GLog.v(TAG, 3, "covertHdr2SdrAndShare should convert.")
                    // A non-zero mask only arises from the detect callback, so the manager is
                    // non-null on this path.
                    transformManager?.apply {
                        // The whole key-to-paths map goes in as one task, and its finished map is
                        // returned as the result.
                        submitConvertTask(
                            mask,
                            HeifShareSupportAppConfig.getConvertedJpegQuality(),
                            this@convertHeifAndHdr
                        ) { convertedMap, _ ->
                            GLog.v(TAG, 3) { "onTransCodingTaskFinished $convertedMap" }
                            continuation.resume(convertedMap)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                GLog.e(TAG, 3) { "convertHeifAndHdr fail ,it = $throwable" }
                continuation.resume(emptyMap())
            }
        }

    companion object {
        private const val TAG = "OutUriConvert"
        private const val HEIF_IMAGE_KEY = "heif_image_key"
        private const val HDR_VIDEO_KEY = "hdr_video_key"
        /**
         * Distinct bit values, so both flags can be combined in one mask.
         */
        private const val HEIF_IMAGE_FLAG = 1
        private const val HDR_VIDEO_FLAG = 2
    }
}
