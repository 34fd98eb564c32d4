package com.oplus.gallery.foundation.liftandshift.data

import android.graphics.Bitmap
import com.oplus.gallery.foundation.liftandshift.common.ThumbImageType

/**
 * The detect context, the thumbnail of an image is passed to the detect framework
 * through this context.
 */
class LnSDetectContext private constructor(builder: Builder) {

    /**
     * The bitmap of the image to be detected.
     */
    val bitmap: Bitmap? = builder.bitmap

    /**
     * The subjectThreshold for the detect.
     */
    val threshold: LnsThreshold? = builder.threshold

    /**
     * The thumbImageType of the image to be detected.
     */
    val thumbImageType: ThumbImageType = builder.thumbImageType

    /**
     * The render results of the image.
     */
    val renderResults: List<LnSResultItem>? = builder.renderResults

    class Builder {
        var bitmap: Bitmap? = null
        var threshold: LnsThreshold? = null
        /**
         * There is no default type, so this must be set before build().
         */
        lateinit var thumbImageType: ThumbImageType
        var renderResults: List<LnSResultItem>? = null
        /**
         * Takes a non-null bitmap, but the field stays null when this is never called.
         */
        fun setBitmap(bitmap: Bitmap): Builder {
            this.bitmap = bitmap
            return this
        }

        fun setThreshold(threshold: LnsThreshold?): Builder {
            this.threshold = threshold
            return this
        }

        fun setThumbImageType(thumbImageType: ThumbImageType): Builder {
            this.thumbImageType = thumbImageType
            return this
        }

        fun setRenderResults(renderResults: List<LnSResultItem>?): Builder {
            this.renderResults = renderResults
            return this
        }

        /**
         * The constructor reads the lateinit thumbImageType, so build() throws unless
         * setThumbImageType was called first; later builder changes don't reach the built context.
         */
        fun build(): LnSDetectContext {
            return LnSDetectContext(this)
        }
    }

    companion object {
        fun builder(): Builder {
            return Builder()
        }
    }
}
