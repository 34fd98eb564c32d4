/*
 * Gson request body: album id serialized as atlasId, plus a set of user ids.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteInviteeRequest(@SerializedName("atlasId") var albumId: String,
                                var userIds: MutableSet<String>) : SharedAlbumRequest()
