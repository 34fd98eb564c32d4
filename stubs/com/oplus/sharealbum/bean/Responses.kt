// Stand-ins for the shared album service's replies that carry no data the app reads: the results of
// declining, reporting read and sharing to a chat app.
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class RefuseInviteResponse(
    var result: Boolean = false
)

@Keep
data class ReportActivityReadLastResponse(
    var result: Boolean = false
)

@Keep
data class ShareToWxResponse(
    var url: String? = null
)
