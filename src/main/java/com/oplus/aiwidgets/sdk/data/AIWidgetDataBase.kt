package com.oplus.aiwidgets.sdk.data

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SharedMemory
import android.webkit.MimeTypeMap
import kotlinx.parcelize.Parcelize

/**
 * The basic data class.
 *
 * @property fileSourceUri file source uri.
 * @property mimeType file type.
 * @property fileAsShareMemData shared memory file data.
 * @property fileTag List of file tags.
 * @property extra Bundle extended collection.
 */
@Parcelize
data class AIWidgetDataBase(
    val fileSourceUri: Uri,
    var mimeType: String,
    var fileAsShareMemData: SharedMemory?,
    var fileTag: MutableList<String>?,
    val extra: Bundle?,
) : Parcelable {

    /**
     * The basic data class.
     *
     * @param context Context object.
     * @param uriData File data information.
     */
    constructor(context: Context, uriData: UriDataInfo) : this(uriData.uri, "",
        null, null, uriData.extra) {
        // When uriData gives no type and none can be resolved, the template turns null into the
        // text "null", so mimeType is never null and isImageFile returns false.
        mimeType = uriData.mimeType ?: "${getFileType(context, uriData.uri)}"
    }

    private fun getFileExtension(uri: Uri): String {
        // The extension is read from the uri text, so a uri without a file suffix gives no usable
        // extension.
        return MimeTypeMap.getFileExtensionFromUrl(uri.toString())
    }

    private fun getFileMimeType(uri: Uri): String? {
        val fileExtension = getFileExtension(uri)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
    }

    /**
     * Obtain the file type based on the file Uri.
     *
     * @param context Context object.
     * @param uri Uri object.
     */
    private fun getFileType(context: Context, uri: Uri): String? {
        // The content provider's own type is preferred; the extension-based guess is used only
        // when the provider reports none.
        return context.contentResolver.getType(uri) ?: getFileMimeType(uri)
    }

    /**
     * Check if it is an image file.
     */
    fun isImageFile() = mimeType.startsWith("image/")

    /**
     * Set the image sharedMemory.
     *
     * @param sharedMemory shared memory data.
     */
    fun setFileSharedMemory(sharedMemory: SharedMemory) {
        fileAsShareMemData = sharedMemory
    }

    override fun describeContents(): Int {
        return 0
    }
}
