/*
 * Reply with invite messages, activity items and a set of album IDs read from the JSON key
 * atlasIds; any of the three may be null.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryActivityResponse(var msgs: MutableList<InviteMsg>?,
                                 @SerializedName("atlasIds")
                                 var albumIds: MutableSet<String>?,
                                 var activities: MutableList<ActivityItem>?) {
    override fun toString(): String {
        return "QueryActivityResponse(msgs=$msgs, albumIds=$albumIds, activities=$activities)"
    }
}
