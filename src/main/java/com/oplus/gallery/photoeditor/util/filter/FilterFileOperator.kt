/*
 * Reads filter and crop metadata stored as named extension data inside an image file. A caller
 * first opens the file by Uri or path, which stores a new container. The getters then fetch raw
 * bytes by key. They return null, with a warning, when no container is held or the key is missing.
 * Crop and filter-info bytes are decoded through Javolution structs as little-endian, and close
 * releases and clears the container.
 */
package com.oplus.gallery.photoeditor.util.filter

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.extension.setDataSource
import com.oplus.gallery.foundation.util.debug.GLog
import android.graphics.RectF
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class FilterFileOperator : IFilterFileAccessor, IFilterFileExtractor {
    companion object {
        private const val TAG = "FilterFileOperator"
    }

    /**
     * Set by each open call and cleared by close; while null, every extension getter returns null.
     */
    private var extendedContainer: FileExtendedContainer? = null

    override fun close() {
        GLog.d(TAG) { "[close]" }
        extendedContainer?.close()
        extendedContainer = null
    }

    /**
     * The container is stored whether or not setDataSource succeeded, so the returned flag is the
     * only sign that reads will find data.
     */
    override fun open(context: Context, uri: Uri, openFileMode: OpenFileMode): Boolean {
        val extender = FileExtendedContainer()
        val isOpenSuccess = extender.setDataSource(context, uri, openFileMode)
        GLog.d(TAG) { "[open] extender.tag = ${extender.tag}, isOpenSuccess=$isOpenSuccess" }
        extendedContainer = extender
        return isOpenSuccess
    }

    override fun open(context: Context, filePath: String, openFileMode: OpenFileMode): Boolean {
        val extender = FileExtendedContainer()
        val isOpenSuccess = extender.setDataSource(context, filePath, -1, openFileMode)
        GLog.d(TAG) { "[open] extender.tag = ${extender.tag}, isOpenSuccess=$isOpenSuccess" }
        extendedContainer = extender
        return isOpenSuccess
    }

    override fun getCropRegion(): CropRegion? {
        val data = extendedContainer?.getExtensionData("crop.region")
        if (data != null) {
            val cropRegionStruct = CropRegionConfig()
            // Fields are read from offset 0 of the array: version from bytes 0–3, then left, top,
            // right and bottom from 4–7, 8–11, 12–15 and 16–19.
            cropRegionStruct.setByteBuffer(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), 0)
            return CropRegion().apply {
                version = cropRegionStruct.version.get()
                // Integer edges become float coordinates; for example, left 10 and right 200 give
                // a RectF 190 wide.
                clipRectF = RectF(
                    cropRegionStruct.left.get().toFloat(),
                    cropRegionStruct.top.get().toFloat(),
                    cropRegionStruct.right.get().toFloat(),
                    cropRegionStruct.bottom.get().toFloat()
                )
            }
        }
        // Reached both when no file has been opened and when the crop key is absent.
        GLog.w(TAG, "[getCropRegion]," +
                " cropRegionData [EXTENSION_KEY_CROP_REGION] does not exist, return null ")
        return null
    }

    /**
     * Returns the stored source-image bytes unchanged, without any decoding.
     */
    override fun getFilterOriginalInfo(): ByteArray? {
        val data = extendedContainer?.getExtensionData("src.image")
        if (data != null) {
            return data
        }
        GLog.w(TAG, "[getFilterOriginalInfo]," +
                " extensionData [EXTENSION_KEY_FILTER_SRC_IMAGE] does not exist, return null ")
        return null
    }

    override fun parseFilterInfo(): ByteArray? {
        val byteData =
            extendedContainer?.getExtensionData("filter.info")
        if (byteData != null) {
            return byteData
        }
        GLog.w(TAG, "[parseFilterInfo]," +
                " extensionData [EXTENSION_KEY_FILTER_INFO] does not exist, return null ")
        return null
    }

    /**
     * Does not use the container, so it decodes bytes from parseFilterInfo or any other source the
     * same way.
     */
    override fun parseFilterInfoData(filterInfoData: ByteArray): FilterPhotoInfo {
        val filterPhotoInfoStruct = FilterPhotoInfoStruct()
        filterPhotoInfoStruct.setByteBuffer(ByteBuffer.wrap(filterInfoData).order(ByteOrder.LITTLE_ENDIAN), 0)
        return filterPhotoInfoStruct.asFilterPhotoInfo()
    }
}
