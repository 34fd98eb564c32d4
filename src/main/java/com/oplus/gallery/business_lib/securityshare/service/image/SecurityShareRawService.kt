/*
 * Produces a copy of an image for sharing in which location and shooting details are removed or
 * kept, as the request asks. executeSecurityShare first asks isHasPrivacyInfo whether the item's
 * metadata carries either kind. If it carries neither, the method answers at once. Otherwise
 * writeCacheFile builds a cache image through the base class's bitmapCompressToNewImage, and the
 * kinds the request keeps are written back into that file's exif by writeLocationInfo and then
 * writeShotInfo. Each writer opens and saves the same cache file in turn, so the shot write sees
 * the file as the location write left it.
 */
package com.oplus.gallery.business_lib.securityshare.service.image

import android.media.ExifInterface
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoData
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareRequest
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareResponse
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.exif.raw.ImageInfoUtils
import com.oplus.gallery.foundation.exif.raw.PhotoMetadata
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.geo.GPS
import java.util.Calendar
import java.util.TimeZone

class SecurityShareRawService: SecurityShareBaseImageService() {
    override fun executeSecurityShare(
        securityShareRequest: SecurityShareRequest
    ): SecurityShareResponse {
        val privacyInfoData = isHasPrivacyInfo(
            securityShareRequest.mediaItem
        )
        // With neither location nor shot info present, no cache file is made, and the response
        // points at the original filePath.
        if(!privacyInfoData.isHasLocation && !privacyInfoData.isHasShotInfo){
            GLog.d(TAG, "SecurityShareRawService no privateInfo")
            return createSecurityShareNoNeedExecuteResponse(securityShareRequest.mediaItem.filePath)
        }
        GLog.d(TAG, "executeSecurityShare hasPrivateInfo = $privacyInfoData")

        // A null path means the cache image could not be produced, so the method fails before any
        // exif write.
        val cacheImagePath = writeCacheFile(
            securityShareRequest.mediaItem,
            securityShareRequest.isEraseShotInfo
        ) ?: return createSecurityShareFailedResponseByCache(
            securityShareRequest.mediaItem.filePath
        )

        // When both kinds are erased, the cache image is returned as writeCacheFile produced it,
        // and its exif is not touched.
        if(securityShareRequest.isEraseLocation && securityShareRequest.isEraseShotInfo){
            return createSecurityShareSuccessResponse(cacheImagePath)
        }else {
            var writeResult = false
            // Each kept kind is written back into the cache image, and writeResult is true only
            // when every write made succeeded.
            if (!securityShareRequest.isEraseLocation) {
                writeResult = writeLocationInfo(securityShareRequest.mediaItem,
                    cacheImagePath)
            }
            if (!securityShareRequest.isEraseShotInfo) {
                // writeShotInfo runs before the && test, so it runs even after a failed location
                // write. For example, with both kinds kept and a failed location write, the result
                // is true && (false || false), which is false. With location erased, only the shot
                // write's own result counts.
                writeResult = writeShotInfo(securityShareRequest.mediaItem,
                    cacheImagePath) && (securityShareRequest.isEraseLocation || writeResult)
            }

            return if (writeResult) {
                createSecurityShareSuccessResponse(cacheImagePath)
            } else {
                // On failure the response still carries the cache image's path, not the original
                // file's path.
                createSecurityShareFailedResponseByExif(cacheImagePath)
            }
        }
    }

    /**
     * Writes the media item's location back into the cache image's exif.
     */
    private fun writeLocationInfo(mediaItem: MediaItem, cacheImagePath: String): Boolean {
        val startTime = System.currentTimeMillis()
        val result = runCatching {
            val exifInterface = ExifInterface(cacheImagePath)
            val latLng = doubleArrayOf(mediaItem.latitude, mediaItem.longitude)
            // For an invalid coordinate no GPS tag is set, but saveAttributes still runs, so the
            // method can report success without having written a location.
            if (!GPS.isLatLngInvalid(latLng)) {
                exifInterface.setAttribute("GPSLatitude", GPS.convert(latLng[0]))
                exifInterface.setAttribute("GPSLatitudeRef", GPS.latitudeRef(latLng[0]))
                exifInterface.setAttribute("GPSLongitude", GPS.convert(latLng[1]))
                exifInterface.setAttribute("GPSLongitudeRef", GPS.longitudeRef(latLng[1]))
            }
            // saveAttributes rewrites the cache file. Any exception from opening or saving is
            // caught by runCatching, turning the result into false.
            exifInterface.saveAttributes()
        }.onFailure {
            GLog.e(TAG, "writeLocationInfo", it)
        }.isSuccess
        GLog.d(TAG, "writeLocationInfo result = $result, cost time ${System.currentTimeMillis() - startTime}")
        return result
    }

    /**
     * Writes the shooting time and the shot info of the original image into the cache image's exif.
     */
    private fun writeShotInfo(mediaItem: MediaItem, cacheImagePath: String): Boolean {
        val startTime = System.currentTimeMillis()
        // When the source exif cannot be read from the content URI, the method returns false
        // before the cache file is opened.
        val sourceExif = getImageExifInterfaceByFd(mediaItem.contentUri) ?: return false
        val result = runCatching {
            val exifInterface = ExifInterface(cacheImagePath)
            val dateTakenInMs = mediaItem.dateTakenInMs
            val calendar = Calendar.getInstance()
            // The calendar is set to UTC, so every date and GPS stamp below is formatted in UTC
            // rather than in the device's zone.
            calendar.timeZone = TimeZone.getTimeZone("UTC")
            calendar.timeInMillis = dateTakenInMs
            val dateTime = ExifUtils.getDateTime(calendar)
            exifInterface.setAttribute("DateTime", dateTime)
            exifInterface.setAttribute("DateTimeDigitized", dateTime)
            exifInterface.setAttribute("DateTimeOriginal", dateTime)
            // Only the millisecond remainder is stored, padded to three digits. For example,
            // 1000005 ms gives 5, which is written as "005".
            exifInterface.setAttribute("SubSecTimeOriginal", (dateTakenInMs % 1000L).toString().padStart(3, '0'))
            // Sets the calendar back to the taken time before the GPS date and time stamps are
            // read from it.
            calendar.timeInMillis = dateTakenInMs
            exifInterface.setAttribute("GPSDateStamp", ExifUtils.getGpsDateStamp(calendar))
            exifInterface.setAttribute("GPSTimeStamp", ExifUtils.getGpsTimeStamp(calendar))
            // Copy the shot info tags that exist in the original image
            sourceExif.getAttribute("Model")?.let { exifInterface.setAttribute("Model", it) }
            sourceExif.getAttribute("FocalLength")?.let { exifInterface.setAttribute("FocalLength", it) }
            sourceExif.getAttribute("FocalLengthIn35mmFilm")?.let {
                exifInterface.setAttribute("FocalLengthIn35mmFilm", it)
            }
            sourceExif.getAttribute("FNumber")?.let { exifInterface.setAttribute("FNumber", it) }
            sourceExif.getAttribute("ISOSpeedRatings")?.let { exifInterface.setAttribute("ISOSpeedRatings", it) }
            sourceExif.getAttribute("Flash")?.let { exifInterface.setAttribute("Flash", it) }
            sourceExif.getAttribute("WhiteBalance")?.let { exifInterface.setAttribute("WhiteBalance", it) }
            sourceExif.getAttribute("ExposureTime")?.let { exifInterface.setAttribute("ExposureTime", it) }
            exifInterface.saveAttributes()
        }.onFailure {
            GLog.e(TAG, "writeShotInfo", it)
        }.isSuccess
        GLog.d(TAG, "writeShotInfo result = $result, cost time ${System.currentTimeMillis() - startTime}")
        return result
    }

    /**
     * Reads the metadata from the file path. When none can be read, both flags stay false.
     * Location is checked first, so its flag is already settled before any early return. Shot info
     * is marked by the first present property among model, aperture, ISO, white balance, focal
     * length, exposure time and flash. When none of these is present, a user comment can still
     * mark shot info.
     */
    override fun isHasPrivacyInfo(mediaItem: MediaItem): PrivacyInfoData {
        val privacyInfoData = PrivacyInfoData(false,false)
        ImageInfoUtils.readPhotoMetadata(
            mediaItem.filePath
        )?.let { propertySource ->
            if(propertySource.get(PhotoMetadata.PROP_LOCATION) != null){
                privacyInfoData.isHasLocation = true
            }
            if(propertySource.get(PhotoMetadata.PROP_MODEL) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }
            if(propertySource.get(PhotoMetadata.PROP_APERTURE_VALUE) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }
            if(propertySource.get(PhotoMetadata.PROP_ISO) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }
            if(propertySource.get(PhotoMetadata.PROP_WHITE_BALANCE) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }
            if(propertySource.get(PhotoMetadata.PROP_FOCAL_LENGTH) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }
            if(propertySource.get(PhotoMetadata.PROP_EXPOSURE_TIME) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }
            if(propertySource.get(PhotoMetadata.PROP_FLASH_DATA) != null){
                privacyInfoData.isHasShotInfo = true
                return privacyInfoData
            }

            propertySource.get(PhotoMetadata.USER_COMMENT)?.let { userComment ->
                if(userComment.startsWith("Oplus_", ignoreCase = true)){
                    privacyInfoData.isHasShotInfo = true
                }
            }
        }

        return privacyInfoData
    }

    /**
     * eraseShootInfo is passed straight to the base class compressor, which creates the cache
     * image and returns its path, or null on failure.
     */
    override fun writeCacheFile(mediaItem: MediaItem, eraseShootInfo: Boolean): String? {
        return bitmapCompressToNewImage(mediaItem, eraseShootInfo)
    }

    companion object {
        private const val TAG = "SecurityShareRawService"
    }
}
