package com.oplus.gallery.foundation.ui.exposure

import com.google.gson.annotations.SerializedName

/**
 * 曝光数据
 * @param itemType 类型
 * @param itemId 实体 id
 * @param position 实体位置 从 0 开始
 */
data class ViewExposureData(
    @SerializedName("item_type") var itemType: String? = null,
    @SerializedName("item_id") var itemId: String? = null,
    @SerializedName("position") var position: Int = -1
) {
    /**
     * Declared in the body, so it stays out of equals, hashCode and copy but is still written to
     * JSON.
     */
    @SerializedName("expose_cnt")
    var exposeCount: Int = 0

    /**
     * Overridden so exposeCount shows up, which the generated toString would omit.
     */
    override fun toString(): String {
        return "ViewExposureData(itemType=$itemType, itemId=$itemId, position=$position, exposeCount=$exposeCount)"
    }
}
