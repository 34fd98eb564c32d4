// Stand-in for the shared album service's "activities read up to" report.
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportActivityReadLastRequest(
    @SerializedName("atlasId")
    var albumId: String,
    var lastActivityId: String?
) : SharedAlbumRequest()
