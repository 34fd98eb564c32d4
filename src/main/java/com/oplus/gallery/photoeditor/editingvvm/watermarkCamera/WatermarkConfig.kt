package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

/**
 * Watermark settings that depend on where the device is sold.
 */
class WatermarkConfig private constructor() {

    /**
     * Hasselblad watermarks are offered only where the device's feature flag allows them.
     */
    val isCurrentAreaHassel: Boolean
        get() = HasselWatermarkSupportProvider()

    companion object {
        private val sharedConfig by lazy { WatermarkConfig() }

        @JvmStatic
        fun getInstance(): WatermarkConfig = sharedConfig
    }
}
