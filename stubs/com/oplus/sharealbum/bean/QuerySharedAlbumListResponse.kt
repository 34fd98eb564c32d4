// Stand-in for the shared album service's reply to a list query: one page of shared albums, read
// as the app's SharedAlbumResponse rows.
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse

@Keep
data class QuerySharedAlbumListResponse(
    var album: List<SharedAlbumResponse>? = null
)
