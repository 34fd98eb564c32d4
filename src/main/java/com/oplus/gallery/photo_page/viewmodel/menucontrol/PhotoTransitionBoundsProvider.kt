/*
 * Gives the bounds a photo transition starts from and ends at. Enter bounds are a rect stored
 * through setEnterBounds or restored from a Parcel, and they are always returned as a copy. Exit
 * bounds fit the thumbnail's size into the container and center it there. Only the enter rect is
 * written to and read from the Parcel, and CREATOR rebuilds instances from it.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import com.oplus.gallery.foundation.ui.transition.ITransitionBoundsProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils

class PhotoTransitionBoundsProvider() : ITransitionBoundsProvider {

    companion object {
        /**
         * Android's Parcelable lookup finds this field by reflection, so it must stay a JvmField
         * named CREATOR.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoTransitionBoundsProvider> =
            object : Parcelable.Creator<PhotoTransitionBoundsProvider> {
                override fun createFromParcel(parcel: Parcel): PhotoTransitionBoundsProvider {
                    return PhotoTransitionBoundsProvider(parcel)
                }

                override fun newArray(size: Int): Array<PhotoTransitionBoundsProvider?> {
                    return arrayOfNulls(size)
                }
            }

        private const val TAG = "FullScreenPhotoPosition"
    }

    /**
     * Stays empty until setEnterBounds or the Parcel constructor fills it, and it is never handed
     * out directly.
     */
    private val enterDisplayRect = Rect()

    constructor(parcel: Parcel) : this() {
        // A missing rect in the Parcel leaves empty enter bounds instead of failing.
        enterDisplayRect.set(parcel.readParcelable<Rect>(Rect::class.java.classLoader) ?: Rect())
    }

    /**
     * Scales the source size into the limit rect and centers it there.
     * Returns the limit rect itself if the source size is not positive.
     */
    private fun calculationBySizeAndLimit(
        sourceWidth: Int,
        sourceHeight: Int,
        limitRect: Rect
    ): Rect {
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return limitRect
        }
        val scale = ImageUtils.scaleImage(
            sourceWidth.toFloat(),
            sourceHeight.toFloat(),
            limitRect.width().toFloat(),
            limitRect.height().toFloat(),
            2
        )
        // These are half-extents, because the rect spreads this far to each side of the limit's
        // center. For example, with scale 0.5 a 400x300 source gives 100x75, so a 1000x800 limit
        // yields (400, 325, 600, 475).
        val contentWidth = sourceWidth * scale / 2f
        val contentHeight = sourceHeight * scale / 2f
        val rect = Rect(
            (limitRect.centerX() - contentWidth).toInt(),
            (limitRect.centerY() - contentHeight).toInt(),
            (limitRect.centerX() + contentWidth).toInt(),
            (limitRect.centerY() + contentHeight).toInt()
        )
        GLog.d(TAG, "[calculationBySizeAndLimit] rect: $rect")
        return rect
    }

    override fun getEnterBounds(thumbnailContainerSize: Size): Rect {
        // Returns a copy, so callers cannot change the stored rect.
        return Rect(enterDisplayRect)
    }

    override fun getExitBounds(thumbnailSize: Size, thumbnailContainerSize: Size): Rect {
        // The container rect sits at the origin, so the exit bounds come out in container
        // coordinates.
        val containerRect = Rect(
            0,
            0,
            thumbnailContainerSize.width,
            thumbnailContainerSize.height
        )
        return calculationBySizeAndLimit(
            thumbnailSize.width, thumbnailSize.height, containerRect
        )
    }

    fun setEnterBounds(displayRect: Rect) {
        enterDisplayRect.set(displayRect)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(enterDisplayRect, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
