/*
 * Holds one share target's display data, its tag and its ResolveInfo. isEmpty is true only when
 * label, text and icon are all null.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

/**
 * 应用信息
 */
data class ActionSendItemInfo(
        var label: String? = null,
        var text: String? = null,
        var icon: Drawable? = null,
        var itemTag: String,
        var resolveInfo: ResolveInfo,
        var isPenned: Boolean = false
) {
    fun isEmpty(): Boolean {
        if (label == null && text == null && icon == null) {
            return true
        }
        return false
    }
}
