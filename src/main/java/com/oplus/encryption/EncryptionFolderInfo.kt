/*
 * Parcelable data for one folder: its name, path, optional image list, and a source label that
 * defaults to system_album.
 */
package com.oplus.encryption

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class EncryptionFolderInfo(
    var folderName: String = "",
    var imageList: List<String>? = null,
    var path: String = "",
    var createFrom: String = "system_album"
) : Parcelable
