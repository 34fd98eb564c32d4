/*
 * A sync state with no icon, an empty text for every index and low importance; it is open, so
 * subclasses can override any of these.
 */
package com.oplus.gallery.framework.abilities.cloudsync

import android.content.Context
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo

open class EmptyInfo : SyncStateInfo() {
    override val iconDrawableResId: Int get() = 0

    override fun onCreateText(context: Context, index: Int): String = ""

    override val importance: SyncStateInfo.Importance
        get() = SyncStateInfo.Importance.LOW
}
