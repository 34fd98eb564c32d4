/*
 * Request body sending an optional album id as JSON key atlasId.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteSharedAlbumRequest(@SerializedName("atlasId") var albumId: String? = null) :
    SharedAlbumRequest()
