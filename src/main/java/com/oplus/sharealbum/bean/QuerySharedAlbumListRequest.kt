/*
 * Requests one page of the shared-album list; the defaults ask for 20 entries at index 0 with an
 * empty session.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class QuerySharedAlbumListRequest(
    var pageSize: Int = 20,
    var pageSession: String = "",
    var index: Int = 0
) : SharedAlbumRequest()
