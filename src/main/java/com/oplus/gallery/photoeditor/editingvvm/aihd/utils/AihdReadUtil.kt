/*
 * Builds the parameter bundle for an AI HD request from a bitmap and the session's asset metadata.
 * createAihdParams asks the session for two binary extended-metadata entries and two EXIF tags,
 * and decodes the binary ones with the little-endian structs. It then picks a downsampling path
 * from the config flags and packs the result, with the host, URL and mode code, into an
 * AihdParamsBean. The host, flags and URL are lazy values that the private provider classes
 * resolve on first use; each is then cached for the life of the instance.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.utils

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getOrNull
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.SessionProxy
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdParamsBean
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javolution.io.Struct

class AihdReadUtil(
    context: Context,
    isDomestic: Boolean,
) {
    /**
     * Each lazy runs its provider once, on the first read of value, and reuses that result
     * afterwards, so the flags stay fixed for this instance even if the config changes later.
     */
    val host: Lazy<String> = lazy(DomesticHostProvider(isDomestic))
    val aihdV2Enabled: Lazy<Boolean> = lazy(AihdV2FlagProvider)
    val aiFaceHdEnabled: Lazy<Boolean> = lazy(AiFaceHdFlagProvider)
    val aihdUrl: Lazy<String> = lazy(AihdUrlProvider(context))

    /**
     * Returns null when the map itself is null; the cast to T is unchecked, so the caller's type
     * argument must match what the metadata actually holds.
     */
    fun <T> getValueFromMapOrNull(map: Map<String, Any?>?, key: String): T? {
        return map?.getOrNull(key, TAG)
    }

    fun createAihdParams(sessionProxy: SessionProxy, bitmap: Bitmap): AihdParamsBean {
        val metaData: Map<String, Any?>? = sessionProxy.getMetadata(
            mapOf(
                Pair(
                    IAvAssetMetadata.MetadataType.EXTENDED, listOf(
                        "aihd.telephoto",
                        "aihd.downscale"
                    )
                ),
                Pair(
                    IAvAssetMetadata.MetadataType.EXIF, listOf(
                        "Make",
                        "IsoSpeedRatings"
                    )
                ),
            )
        )

        val telephotoBytes = getValueFromMapOrNull<ByteArray>(metaData, "aihd.telephoto")
        // Missing or empty telephoto metadata falls back to 1f, so a request can still be built.
        val telephoto = if (telephotoBytes == null || telephotoBytes.isEmpty()) {
            GLog.w(TAG, 3) { "createAihdParams: telephoto is empty, use default" }
            1f
        } else {
            TelephotoStruct()
                .apply {
                    // The struct maps onto the wrapped array from offset 0, so bytes 0–3 hold the
                    // version and bytes 4–7 hold the value.
                    setByteBuffer(ByteBuffer.wrap(telephotoBytes).order(ByteOrder.LITTLE_ENDIAN), 0)
                }.asFloat()
        }

        val downScaleBytes = getValueFromMapOrNull<ByteArray>(metaData, "aihd.downscale")
        val downScale = if (downScaleBytes == null || downScaleBytes.isEmpty()) {
            GLog.w(TAG, 3) { "createAihdParams: downScale is empty, use default" }
            1
        } else {
            // The float read here is truncated to an Int, so a stored 2.9f gives a downScale of 2.
            DownScaleStruct()
                .apply {
                    setByteBuffer(ByteBuffer.wrap(downScaleBytes).order(ByteOrder.LITTLE_ENDIAN), 0)
                }.asInt()
        }
        val make: String? = getValueFromMapOrNull(metaData, "Make")
        val isoSpeedRatings: String? = getValueFromMapOrNull(metaData, "IsoSpeedRatings")

        // Chooses the bitmap to send and its scale, checking the v2 flag first, so when both flags
        // are on the bitmap follows the v2 sizing.
        val (downSampledBitmap, scale) = if (aihdV2Enabled.value) {
            val width = bitmap.width
            val height = bitmap.height
            val longSide = width.coerceAtLeast(height)
            // For example, 4096x3072 gives a ratio of 0.5 and a 2048x1536 bitmap, while the scale
            // stays 1f.
            val aihdV2MaxLongSide = 2048
            if (longSide <= aihdV2MaxLongSide) {
                GLog.d(TAG, 3) { "createAihdParams: no need to downsample for aihd v2" }
                bitmap to 1f
            } else {
                // Shrink so that the long side fits the v2 limit
                val ratio = 2048f / longSide
                val targetWidth = (width * ratio).toInt()
                val targetHeight = (height * ratio).toInt()
                val downSampled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
                GLog.w(TAG, 3) {
                    "createAihdParams: aihd v2 downsample ${width}x$height -> ${downSampled.width}x${downSampled.height}"
                }
                downSampled to 1f
            }
        } else {
            val width = bitmap.width
            val height = bitmap.height
            // With no metadata downScale the scale stays 1f, or becomes 2f once face HD doubles
            // it, whatever downsampling is applied below.
            var sampleScale = 1f
            if (downScale > 1) {
                // Float division keeps the fraction, so a downScale of 2 gives 0.5f, 4 gives 1f
                // and 8 gives 2f.
                sampleScale = downScale / 4f
            }
            var downScaleTemp = downScale
            if (aiFaceHdEnabled.value) {
                sampleScale *= 2f
                GLog.d(TAG, 3) { "createAihdParams: ai face hd enabled, double the scale" }
            }
            // Without a usable metadata factor, the factor comes from the long side: 1500 gives 2,
            // 3000 gives 4, and anything below 1024 gives 1. A metadata factor above 1 is used as
            // it is.
            if (downScaleTemp <= 1) {
                val longSide = width.coerceAtLeast(height)
                downScaleTemp =
                    when (longSide) {
                        in 1024 until 2048 -> 2
                        in 2048..Int.MAX_VALUE -> 4
                        else -> 1
                    }
            }
            if (downScaleTemp == 1) {
                GLog.d(TAG, 3) { "createAihdParams: no need to downsample" }
            }
            if (downScaleTemp == 1) {
                bitmap to sampleScale
            } else {
                // Integer division truncates, so 3001x2001 with a factor of 4 becomes 750x500.
                val targetWidth = width / downScaleTemp
                val targetHeight = height / downScaleTemp
                val downSampled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
                GLog.w(TAG, 3) {
                    "createAihdParams: downsample ${width}x$height -> ${downSampled.width}x${downSampled.height}"
                }
                downSampled to sampleScale
            }
        }

        // The bean gets the input bitmap's own size, not the downsampled one, and the metadata
        // downScale rather than the factor actually applied; the Make check is plain equality, so
        // null gives false.
        return AihdParamsBean(
            telephoto,
            downSampledBitmap,
            scale,
            bitmap.width,
            bitmap.height,
            host.value,
            "realme" == make,
            isoSpeedRatings ?: "",
            aihdUrl.value,
            downScale,
            when {
                // Face HD is checked first, so it names the mode whenever its flag is on, even
                // when the bitmap took the v2 path because that flag was on too.
                aiFaceHdEnabled.value -> AI_FACE_HD_V1
                aihdV2Enabled.value -> AI_HD_V2
                else -> AI_HD_V1
            }
        )
    }

    /**
     * Returns one of two fixed host codes, chosen by the isDomestic constructor flag.
     */
    private class DomesticHostProvider(private val isDomestic: Boolean) : () -> String {
        override fun invoke(): String {
            return if (isDomestic) HOST_DOMESTIC else HOST_INTERNATIONAL
        }

        companion object {
            private const val HOST_INTERNATIONAL = "50065"
            private const val HOST_DOMESTIC = "2268"
        }
    }

    /**
     * Reads the feature flag from ConfigAbilityWrapper, and through the lazy it runs only once per
     * AihdReadUtil.
     */
    private object AihdV2FlagProvider : () -> Boolean {
        override fun invoke(): Boolean {
            return ConfigAbilityWrapper.getBoolean("feature_is_support_aihd_v2")
        }
    }

    private object AiFaceHdFlagProvider : () -> Boolean {
        override fun invoke(): Boolean {
            return ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
        }
    }

    private class AihdUrlProvider(private val context: Context) : () -> String {
        override fun invoke(): String {
            // The context must be a GalleryApplication or this cast throws. use closes the ability
            // after the read, and a missing ability or a null config both end as an empty string,
            // which is logged as an error.
            return (context as GalleryApplication)
                .getAppAbility(IConfigAbility::class.java)?.use {
                    it.getStringConfig(FEATURE_AIHD_URL, "") ?: ""
                }.orEmpty().apply {
                    if (isEmpty()) GLog.e(TAG, 3, EmptyHostMessage)
                }
        }

        companion object {
            private const val FEATURE_AIHD_URL = "feature_aihd_url"

            private object EmptyHostMessage : () -> String {
                override fun invoke(): String {
                    return "host is empty, please check!!!"
                }
            }
        }
    }

    /** Little-endian metadata layout: a float32 version followed by the float32 telephoto value. */
    class TelephotoStruct : Struct() {
        /**
         * Struct lays members out in declaration order, four bytes each, so the version field only
         * serves to skip the first four bytes.
         */
        val version = Float32()
        val telephoto = Float32()

        /**
         * Struct reads its fields in the order returned here, so decoding is little-endian.
         */
        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        fun asFloat(): Float {
            return telephoto.get()
        }
    }

    /** Little-endian metadata layout: a float32 version followed by the float32 down scale value. */
    class DownScaleStruct : Struct() {
        val version = Float32()
        val downScale = Float32()

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        /**
         * Truncates toward zero, so 4.7f gives 4.
         */
        fun asInt(): Int {
            return downScale.get().toInt()
        }
    }

    companion object {
        const val TAG = "AihdReadUtil"
        /**
         * Mode codes passed as the last argument of AihdParamsBean.
         */
        const val AI_HD_V1 = 0
        const val AI_HD_V2 = 1
        const val AI_FACE_HD_V1 = 2
    }
}
