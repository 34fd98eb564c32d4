package com.oplus.gallery.business_lib.cloudsync.metadata

import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.file.File

/**
 * @Description local media file MetaData
 */
open class FileMetaData : MetaData() {

    //file sync local time
    var fileSyncTime: Long = 0

    //file invalid. 0 is valid, 1 is invalid
    var invalid: Int = 0

    //file cloud status
    var cloudDataStatus: Int? = null

    //file favorite status, 1 is favorite or liked, 0 is default
    var favoriteStatus: Int = 0

    //MediaStore media id
    var mediaId: Long = 0

    //file uniqueKey
    var uniqueKey: String = ""

    //media display name
    var displayName: String = ""

    //media width
    var width: Int = -1

    //media height
    var height: Int = -1

    //media orientation
    var orientation: Int = 0

    //media datetaken in ms
    var datetaken: Long = 0

    //latitude of the location at which the photo was taken.
    var latitude: Double = Double.NaN

    //longitude of the location at which the photo was taken.
    var longitude: Double = Double.NaN

    //media type, 1 is image
    var mediaType: Int = 0

    //media mimeType
    var mimeType: String = ""

    /**
     * is delete or recycler status, 1 is in recycler bin.
     */
    var trashStatus: Int = 0

    //media delete or recycler time in ms
    var dateRecycled: Long = 0

    //media size
    var size: Long = -1

    //media tagflags
    var tagflags: Int = 0


    //video file duration in ms
    var duration: Int = 0

    //file full path
    var filePath: String = ""

    //media file last modify time in ms
    var dateModified: Long = 0

    //file bucket Display Name
    var bucketDisplayName: String = ""

    //file bucket ID
    var bucketId: Int = 0

    // Cshot Key
    var cshotId: Long = 0


    /**
     * Local file Status
     */
    var localFileStatus: Int = 1

    /**
     * Upload file Status
     */
    var uploadStatus: Int = 0

    /**
     * file sync count
     */
    var fileSyncCount: Int = 0

    /**
     * cache file path
     */
    var cachePath: String = ""


    /**
     * local file size
     * @defaultValue -1 indicates file size invalid<br>
     */
    var localFileSize : Long = -1

    /**
     * Determines whether the media is favorite
     */
    fun isFavorite(): Boolean = (favoriteStatus == 1)

    /**
     * Determines whether the media is in recycler bin
     */
    fun isRecycler(): Boolean = trashStatus == 1

    /**
     * Determines whether the media image file.
     *
     * @return `true` if media is image file
     */
    fun isImage(): Boolean = mediaType == 1

    /**
     * Determines whether the media file in database.
     *
     * @return `true` if media is in database
     */
    open fun isInMediaStore(): Boolean = mediaId > 0

    /**
     * Checks the disk at call time, so the result depends only on filePath and can differ from
     * isInMediaStore().
     */
    fun isFileExists(): Boolean {
        return File(filePath).exists()
    }

    /**
     * Display names and the path go through the mask helpers before logging; any new name or path
     * field added here should be masked the same way. The MetaData part (id, version) is appended
     * last.
     */
    override fun toString(): String {
        return "FileMetaData(mediaId=${mediaId}, uniqueKey='${uniqueKey}', " +
                "displayName='${DisplayNameMask.mask(displayName)}', width=${width}, " +
                "height=${height}, orientation=${orientation}, datetaken=${datetaken}, " +
                "latitude=${latitude}, longitude=${longitude}, mediaType=${mediaType}, " +
                "mimeType='${mimeType}', trashStatus=${trashStatus}, " +
                "dateRecycled=${dateRecycled}, size=${size}, tagflags=${tagflags}, " +
                "duration=${duration}, filePath='${PathMask.mask(filePath)}', " +
                "dateModified=${dateModified}, bucketDisplayName='${DisplayNameMask.mask(
                    bucketDisplayName)}', " +
                "bucketId=${bucketId}, cshotId=${cshotId}, localFileStatus=$localFileStatus, " +
                "uploadStatus=${uploadStatus}, cloudDataStatus=${cloudDataStatus}, " +
                "invalid=${invalid}, favoriteStatus=${favoriteStatus}, super:${super.toString()}))"
    }


}
