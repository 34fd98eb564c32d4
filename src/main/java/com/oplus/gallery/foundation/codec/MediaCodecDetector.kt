/*
 * Reports whether the device has a vendor HEVC encoder that can produce a given media type,
 * currently only HLG. isSupportCodecForMediaType picks candidate encoder canonical names by chip
 * platform. getEncoderFilterList turns those names into a map from each name to its mime type and
 * accepted profile and color-format filters. isSupportCodecWithProfileType then scans the system
 * codec list for a listed encoder whose reported capabilities meet any of its filters. The object
 * keeps no state, and each call queries MediaCodecList again.
 */
package com.oplus.gallery.foundation.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import com.oplus.aiunit.vision.MediaCodecFilterDetailInfo
import com.oplus.aiunit.vision.MediaCodecFilterInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

object MediaCodecDetector {
    private const val TAG = "MediaCodecDetector"

    object MtkPlatform {
        const val VIDEO_ENCODE_CANONICAL_NAME_C2_MTK_HEVC_ENCODER = "c2.mtk.hevc.encoder"

        /**
         * Candidate names must also appear as a branch in getEncoderFilterList, or they are
         * dropped before the capability check.
         */
        val HLG_VIDEO_ENCODE_CANONICAL_NAME_LIST = listOf(
            VIDEO_ENCODE_CANONICAL_NAME_C2_MTK_HEVC_ENCODER,
        )
    }

    object QualcommPlatform {
        const val VIDEO_ENCODE_CANONICAL_NAME_C2_QTI_HEVC_ENCODER = "c2.qti.hevc.encoder"
        const val VIDEO_ENCODE_CANONICAL_NAME_OMX_QCOM_VIDEO_ENCODER_HEVC = "OMX.qcom.video.encoder.hevc"

        val HLG_VIDEO_ENCODE_CANONICAL_NAME_LIST = listOf(
            VIDEO_ENCODE_CANONICAL_NAME_C2_QTI_HEVC_ENCODER,
            VIDEO_ENCODE_CANONICAL_NAME_OMX_QCOM_VIDEO_ENCODER_HEVC,
        )
    }

    /**
     * The when is used as a value, so it must be exhaustive; adding a CodecMediaType value needs a
     * new branch here.
     */
    fun isSupportCodecForMediaType(mediaType: CodecMediaType): Boolean {
        val encoderCanonicalNameList = when (mediaType) {
            CodecMediaType.HLG -> {
                getHLGVideoEncoderCanonicalNameList()
            }
        }

        val encoderFilterList = getEncoderFilterList(encoderCanonicalNameList)
        // On a platform that is neither MTK nor Qualcomm, the name list is empty, so this returns
        // false without querying MediaCodecList.
        if (encoderFilterList.isEmpty()) {
            return false
        }
        return isSupportCodecWithProfileType(encoderFilterList)
    }

    private fun getHLGVideoEncoderCanonicalNameList(): List<String> {
        return when {
            // MTK is checked first, so its list wins if both platform flags are true.
            FeatureUtils.isMTKPlatform -> MtkPlatform.HLG_VIDEO_ENCODE_CANONICAL_NAME_LIST
            FeatureUtils.isQualcommPlatform -> QualcommPlatform.HLG_VIDEO_ENCODE_CANONICAL_NAME_LIST
            else -> emptyList<String>().also {
                GLog.e(TAG, "[getHLGVideoEncoderCanonicalNameList] is Empty.")
            }
        }
    }

    /**
     * Keys are canonical names. A name with no matching branch is skipped silently, and a repeated
     * name overwrites its earlier entry.
     */
    private fun getEncoderFilterList(encoderCanonicalNameList: List<String>): MutableMap<String, MediaCodecFilterInfo> {
        val profileFilterMap = mutableMapOf<String, MediaCodecFilterInfo>()
        for (name in encoderCanonicalNameList) {
            when (name) {
                MtkPlatform.VIDEO_ENCODE_CANONICAL_NAME_C2_MTK_HEVC_ENCODER -> {
                    val mediaCodecFilterInfoList = mutableListOf<MediaCodecFilterDetailInfo>()
                    mediaCodecFilterInfoList.add(MediaCodecFilterDetailInfo(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10))

                    // On Android T and later, an MTK encoder also qualifies if it offers the Main
                    // profile together with the YUVP010 color format, in addition to Main10.
                    if (ApiLevelUtil.isAtLeastAndroidT()) {
                        mediaCodecFilterInfoList.add(
                            MediaCodecFilterDetailInfo(
                                MediaCodecInfo.CodecProfileLevel.HEVCProfileMain,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUVP010
                            )
                        )
                    }
                    profileFilterMap[name] = MediaCodecFilterInfo(name, MediaFormat.MIMETYPE_VIDEO_HEVC, mediaCodecFilterInfoList)
                }
                QualcommPlatform.VIDEO_ENCODE_CANONICAL_NAME_C2_QTI_HEVC_ENCODER,
                QualcommPlatform.VIDEO_ENCODE_CANONICAL_NAME_OMX_QCOM_VIDEO_ENCODER_HEVC
                -> {
                    val mediaCodecFilterInfoList = mutableListOf<MediaCodecFilterDetailInfo>()
                    mediaCodecFilterInfoList.add(MediaCodecFilterDetailInfo(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10))
                    profileFilterMap[name] = MediaCodecFilterInfo(name, MediaFormat.MIMETYPE_VIDEO_HEVC, mediaCodecFilterInfoList)
                }
            }
        }
        return profileFilterMap
    }

    /**
     * Returns true on the first match across codecs, then profile levels, then filters. A filter
     * with a null colorFormat matches on profile alone.
     */
    private fun isSupportCodecWithProfileType(
        filterInfoList: Map<String, MediaCodecFilterInfo>,
    ): Boolean {
        if (filterInfoList.isEmpty()) {
            GLog.w(TAG, "[isSupportCodecWithProfileType], filterInfoList can't be null or empty")
            return false
        }

        val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        codecList.codecInfos.forEach { codecInfo ->
            val mediaCodecFilterInfo = filterInfoList[codecInfo.canonicalName]
            if (mediaCodecFilterInfo != null) {
                val capabilities = codecInfo.getCapabilitiesForType(mediaCodecFilterInfo.mimeType)
                if (capabilities != null) {
                    // Example: an MTK codec on T that reports HEVCProfileMain and lists YUVP010 in
                    // colorFormats matches the second filter; the same codec without YUVP010 does
                    // not.
                    capabilities.profileLevels?.forEach { profileLevel ->
                        mediaCodecFilterInfo.filterList.forEach { filterInfo ->
                            if (profileLevel.profile == filterInfo.profile &&
                                (filterInfo.colorFormat == null || capabilities.colorFormats.contains(filterInfo.colorFormat))
                            ) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }
}
