/*
 * Base request that holds a trigger source and a per-request UUID. The no-arg constructor creates
 * the UUID right away, and getUniqueId creates one later if it is missing.
 */
package com.oplus.sharealbum.bean

import android.text.TextUtils
import androidx.annotation.Keep
import java.util.UUID

@Keep
open class SharedAlbumRequest {
    /**
     * 触发来源
     */
    private var source = 5

    internal var uniqueId: String? = null

    constructor() {
        uniqueId = UUID.randomUUID().toString()
    }

    /**
     * This constructor leaves uniqueId null, so the first getUniqueId call generates and stores
     * one.
     */
    constructor(source: Int) {
        this.source = source
    }

    // 为空时生成新的 uniqueId 并保存
    fun getUniqueId(): String? {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString()
        }
        return uniqueId
    }

    fun setUniqueId(uniqueId: String) {
        this.uniqueId = uniqueId
    }
}
