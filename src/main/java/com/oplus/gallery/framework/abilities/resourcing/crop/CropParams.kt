/*
 * Describes how an image is cropped. Two shared singletons from the vision library mean center
 * crop and no crop, and create wraps a rectangle given in percent. The extension properties below
 * tell these cases apart by reference identity.
 */
package com.oplus.gallery.framework.abilities.resourcing.crop

import android.graphics.RectF
import com.oplus.aiunit.vision.CenterRectCrop
import com.oplus.aiunit.vision.NoCropParams
import com.oplus.gallery.framework.annotation.GalleryApp
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryApp
abstract class CropParams {

    /**
     * Null by default; a subclass with real crop data overrides this.
     */
    open val cropContent: Any?
        get() = null

    companion object {
        /**
         * Static access to CenterRectCrop.
         *
         * @return [CenterRectCrop].
         */
        @JvmStatic
        fun centerRectCrop(): CropParams = CenterRectCrop.INSTANCE

        /**
         * Static access to NoCropParams.
         *
         * @return [NoCropParams].
         */
        @JvmStatic
        fun noCrop(): CropParams = NoCropParams.INSTANCE

        /**
         * Static access to CropRectFParams.
         *
         * @return [CropRectFParams].
         */
        @JvmStatic
        fun create(cropRectInPercent: RectF): CropParams = CropRectFParams(cropRectInPercent)
    }
}

/**
 * Identity check, so only the shared INSTANCE counts, not any other object of that class.
 */
@GalleryFramework
val CropParams.isCenterRectCrop: Boolean get() = (this === CenterRectCrop.INSTANCE)

@GalleryFramework
val CropParams.isNoCrop: Boolean get() = (this === NoCropParams.INSTANCE)

/**
 * True for anything but the two singletons; for example, create(rect) yields a CropRectFParams,
 * for which this is true.
 */
@GalleryFramework
val CropParams.isCropContentValid: Boolean get() = !(isCenterRectCrop || isNoCrop)
