/*
 * Holds an optional capture bitmap and watermark info that code outside the class can read but set
 * only through the nested Builder. Callers chain the Builder setters, can read the values back
 * with its getters, then call build, which copies both current values into a new entry. Any value
 * left unset stays null in the built entry.
 */
package com.oplus.gallery.pictureeditorpage.entry

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

class FileExtensionEntry {
    var captureBitmap: Bitmap? = null
        private set
    var watermarkInfo: WatermarkInfo? = null
        private set

    class Builder {
        private var captureBitmap: Bitmap? = null
        private var watermarkInfo: WatermarkInfo? = null
        fun setWatermarkInfo(builderWatermarkInfo: WatermarkInfo): Builder =
            apply {
                watermarkInfo = builderWatermarkInfo
            }

        fun setWatermarkCaptureBitmap(bitmap: Bitmap?): Builder =
            apply {
                captureBitmap = bitmap
            }

        fun getBuilderWatermarkInfo(): WatermarkInfo? {
            return watermarkInfo
        }

        fun getCaptureBitmap(): Bitmap? {
            return captureBitmap
        }

        fun build(): FileExtensionEntry {
            val entry = FileExtensionEntry()
            entry.watermarkInfo = this.watermarkInfo
            entry.captureBitmap = this.captureBitmap
            return entry
        }
    }
}
