/*
 * Models the mosaic editor's state as a sealed family of status values. Each value reports a
 * statusName shared by every value of its kind, so consumers can group updates by kind. Brush
 * style, privacy mosaic and operation mode are enums. Sensitive detection is a set of states
 * answered through boolean probes. Auto-painted results and detection results carry polygon
 * regions that compare by content, so sets of them drop duplicates.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.data

import android.graphics.Bitmap
import android.util.Size

import androidx.annotation.FloatRange

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

sealed interface MosaicStatus {
    val statusName: String

    /**
     * Each constant is paired with a pattern string. Burnished maps to "stroke_3", so a pattern
     * cannot be derived from the constant name.
     */
    enum class BrushStyle(
        var pattern: String,
    ) : MosaicStatus {
        Pixel("mosaic"),
        Blur("blur"),
        Dot("dot"),
        Burnished("stroke_3"),
        PolkaDot("polka_dot"),
        Camouflage("camouflage"),
        ;

        override val statusName: String = "BrushStyle"
    }

    enum class PrivacyMosaic : MosaicStatus {
        NotSupport,
        InUsing,
        Unused,
        ;

        override val statusName: String = "PrivacyMosaic"

        /**
         * Both InUsing and Unused count as supported; only NotSupport does not.
         */
        val isSupported: Boolean
            get() = this != NotSupport

        val isUsing: Boolean
            get() = this == InUsing
    }

    enum class OperationMode : MosaicStatus {
        Manual,
        Auto,
        ;

        override val statusName: String = "OperationMode"

        val isAutoMode: Boolean
            get() = this == Auto

        val isManualMode: Boolean
            get() = this == Manual
    }

    /**
     * Records which trigger painted which regions with which brush style.
     */
    data class AutoMosaicPaintedStatus(
        val trigger: Trigger,
        val style: BrushStyle,
        val regions: Set<RegionData>,
    ) : MosaicStatus {
        enum class Trigger {
            TouchRegion,
            PrivacyMosaic,
        }

        override val statusName: String
            get() = "AutoMosaicPaintedStatus"
    }

    /**
     * Every state in this group shares the "SensitiveDetection" name, and the probes below are
     * defined once here so any state can answer them.
     */
    interface SensitiveDetection : MosaicStatus {
        override val statusName: String
            get() = "SensitiveDetection"

        data object Detecting : SensitiveDetection

        data class Sensitive(
            val preview: Bitmap? = null,
            val default: Set<RegionData> = setOf(),
            val options: Set<RegionData> = setOf(),
        ) : SensitiveDetection {
            /**
             * 全部的敏感区域数据。
             */
            val all: Set<RegionData> by lazy {
                default + options
            }

            val isEmpty: Boolean
                get() = default.isEmpty() && options.isEmpty()

            val isNotEmpty: Boolean
                get() = !isEmpty

            /**
             * Recycles the preview bitmap, so the bitmap must not be drawn afterwards. On none,
             * whose preview is null, this does nothing.
             */
            fun release() {
                preview?.recycle()
            }

            companion object {
                /**
                 * Shared result with no preview and no regions, so isEmpty is true.
                 */
                val none = Sensitive()
            }
        }

        data object NeedDownload : SensitiveDetection

        data object NeedDetect : SensitiveDetection

        /**
         * @param progress 下载进度，取值范围0到1。
         */
        data class Downloading(
            @FloatRange(from = 0.0, to = 1.0) val progress: Float,
        ) : SensitiveDetection

        data object Installing : SensitiveDetection

        data object NotSensitive : SensitiveDetection

        data object InvalidContent : SensitiveDetection

        /**
         * Both constants are unsupported states, so isSupport is false for either one.
         */
        enum class NotSupport : SensitiveDetection {
            UnsupportedDevice,
            DetectorError,
            ;
        }

        val isSensitive: Boolean
            get() = this is Sensitive

        val isDetecting: Boolean
            get() = this == Detecting

        val isDownloading: Boolean
            get() = this is Downloading

        val isInstalling: Boolean
            get() = this == Installing

        val isSupport: Boolean
            get() = this !is NotSupport

        val needDownload: Boolean
            get() = this == NeedDownload

        val needDetect: Boolean
            get() = this == NeedDetect

        val isNotSensitive: Boolean
            get() = this == NotSensitive

        val isInvalidContent: Boolean
            get() = this == InvalidContent
    }

    data class RegionData(
        val originSize: Size,
        val polygon: FloatArray,
    ) {
        /**
         * A data class would compare the FloatArray by reference. This compares its contents, so
         * two regions of the same size with separate arrays holding [0, 0, 1, 1] are equal and a
         * Set keeps only one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RegionData

            if (originSize != other.originSize) return false
            if (!polygon.contentEquals(other.polygon)) return false

            return true
        }

        /**
         * Matches equals by hashing array contents, so equal regions land in the same hash bucket.
         */
        override fun hashCode(): Int {
            var result = originSize.hashCode()
            result = 31 * result + polygon.contentHashCode()
            return result
        }

        /**
         * Prints the array's values rather than its identity.
         */
        override fun toString(): String = "RegionData(originSize=$originSize, polygon=${polygon.contentToString()})"
    }

    data class BrushStyles(
        val styles: Map<OperationMode, List<EditorMenuItemViewData>>,
    ) : MosaicStatus {
        override val statusName: String = "BrushStyles"

        companion object {
            /**
             * Holds no styles for any operation mode.
             */
            val empty = BrushStyles(emptyMap())
        }
    }
}
