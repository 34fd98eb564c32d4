/*
 * Reads the upgrade_status integer from a content provider for the timeline empty view. It returns
 * -1 when the user policy is disagreed, when the query throws, when the cursor is null, or when
 * the cursor has no rows.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.childview.TimelineEmptyView

class QueryUpgradeStatusTask(private val view: TimelineEmptyView) {
    suspend fun queryUpgradeStatus(): Int {
        if (PermissionHelper.isDisagreeUserPolicy) {
            GLog.d("TimelineEmptyView", 5, QueryUpgradeStatusPermissionLogMessage)
            return -1
        }
        return kotlin.runCatching {
            // use closes the cursor. A missing column throws inside runCatching, so it also yields
            // -1.
            view.context.contentResolver.query(TimelineEmptyView.upgradeStatusUri, arrayOf("upgrade_status"), null, null, null).use {
                if (it == null || !it.moveToFirst()) return@use null
                it.getInt(it.getColumnIndexOrThrow("upgrade_status"))
            }
        }.getOrNull() ?: -1
    }
}
