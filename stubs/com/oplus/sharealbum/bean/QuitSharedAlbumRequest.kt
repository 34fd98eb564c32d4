// Stand-in for the shared album service's leave album request.
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QuitSharedAlbumRequest(
    @SerializedName("atlasId")
    var albumId: String
) : SharedAlbumRequest()
