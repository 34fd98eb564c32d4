/*
 * Wraps a Bitmap as a MediaStoring adapter that writes it as a compressed image and forwards
 * record-column edits and error codes to caller lambdas. onQuerySourceMeta must run before
 * onWriteExif, because it fills the dateTaken and gps fields that the EXIF writer reads. Without
 * that call, EXIF gets the adapter's creation time and NaN coordinates.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save

import android.content.ContentValues
import android.graphics.Bitmap
import android.media.ExifInterface
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import java.io.OutputStream

class DefaultImageStoringAdapter(
    private val image: Bitmap,
    private val sourceMedia: MediaItem?,
    override val storeDirectory: String,
    override val storeName: String,
    private val compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    private val quality: Int = 100,
    override val mediaType: Int = 1,
    override val contentWidth: Int? = image.width,
    override val contentHeight: Int? = image.height,
    private val onStoringRecordColumns: (ContentValues) -> Unit = {},
    private val onStoringError: (Int) -> Unit = {}
) : MediaStoring.MediaStoringAdapter {

    // The extension name for the newly-created media.
    override val extension: String
        get() {
            // Below Android R, any format other than JPEG or PNG maps to "webp". On R and later,
            // every enum constant is listed, so the inner when needs no else branch.
            return when {
                ApiLevelUtil.isAtLeastAndroidR() -> when (compressFormat) {
                    Bitmap.CompressFormat.JPEG -> "jpeg"
                    Bitmap.CompressFormat.PNG -> "png"
                    Bitmap.CompressFormat.WEBP,
                    Bitmap.CompressFormat.WEBP_LOSSY,
                    Bitmap.CompressFormat.WEBP_LOSSLESS -> "webp"
                }
                else -> when (compressFormat) {
                    Bitmap.CompressFormat.JPEG -> "jpeg"
                    Bitmap.CompressFormat.PNG -> "png"
                    else -> "webp"
                }
            }
        }

    // Starts at the adapter's creation time and is replaced by onQuerySourceMeta when the source
    // supplies a date.
    private var dateTaken: Long = System.currentTimeMillis()
    // NaN coordinates mean no location until onQuerySourceMeta copies one from the source.
    private var gps: MediaStoring.Gps = MediaStoring.Gps(Double.NaN, Double.NaN)

    override fun onError(errorCode: Int) {
        onStoringError(errorCode)
    }

    // The source media for the newly-created media, if any.
    override fun onGetSourceMedia(): MediaItem? {
        return sourceMedia
    }

    override fun onGetStorageCapabilityRequirement(): Long {
        // Uses the bitmap's in-memory byte count, which can be larger than the compressed output.
        return image.allocationByteCount.toLong()
    }

    override fun onModifyRecordColumns(values: ContentValues) {
        onStoringRecordColumns(values)
    }

    override fun onQuerySourceMeta(metaData: MediaStoring.MetaData): MediaStoring.MetaData {
        // A null date or gps from the source keeps the current field value; for example, a null
        // gps leaves NaN, NaN.
        dateTaken = metaData.dateTaken ?: dateTaken
        gps = metaData.gps?.let { MediaStoring.Gps(it.latitude, it.longitude) } ?: gps
        // Only the date is handed back; gps stays in the field for onWriteExif.
        return MediaStoring.MetaData(dateTaken = dateTaken)
    }

    override fun onWriteExif(exif: ExifInterface) {
        ExifUtils.setExifForSaveBitmap(dateTaken, exif, doubleArrayOf(gps.latitude, gps.longitude))
    }

    override fun onWriteMedia(output: OutputStream): Boolean {
        // The compress result is returned, so a false result means the write failed.
        return image.compress(compressFormat, quality, output)
    }

    // Clears no flags; the given flags are returned unchanged.
    override fun onWriteTagFlags(tagFlags: Int): Int {
        return tagFlags and 0.inv()
    }

    companion object
}
