/*
 * Fetched document response: status code, error message, and data with content, url and child
 * entries.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FetchDocResponse(
    @SerializedName("code") var code: Int = -1,
    @SerializedName("errmsg") var errmsg: String? = null,
    @SerializedName("data") var data: DataBean? = null,
) {
    /**
     * Success means code 200, cached on first access; later code changes are not seen.
     */
    val isSuccess by lazy {
        code == 200
    }

    @Keep
    data class ChildrenBean(var content: String? = null, var url: String? = null)
    @Keep
    data class DataBean(
        var content: String? = null,
        var url: String? = null,
        var children: MutableList<ChildrenBean>? = null
    )
}
