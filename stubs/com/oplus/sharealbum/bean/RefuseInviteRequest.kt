// Stand-in for the shared album service's decline invitation request.
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RefuseInviteRequest(
    @SerializedName("atlasId")
    var albumId: String,
    var inviter: String
) : SharedAlbumRequest()
