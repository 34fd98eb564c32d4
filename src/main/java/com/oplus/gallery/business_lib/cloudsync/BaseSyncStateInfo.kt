/*
 * Builds a high-importance guide sync state with a warning icon from a title string resource and a
 * button string resource. Performing its single action runs the supplied callback. A resource
 * lookup that throws is logged and yields empty text or no action.
 */
package com.oplus.gallery.business_lib.cloudsync

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.datatmp.R

/**
 * 基类
 */
open class BaseSyncStateInfo(
    val titleResId: Int,
    val buttonResId: Int,
    val callback: () -> Unit
) : SyncStateInfo() {

    override val iconDrawableResId: Int = R.drawable.icon_warning
    override val importance: Importance = Importance.HIGH
    override val isGuide: Boolean = true
    /**
     * Defaults to a no-op lambda instead of the base class's null.
     */
    override var ignoreByUserListener: (() -> Unit)? = {}

    /**
     * The index argument is ignored, so the text depends only on titleResId.
     */
    override fun onCreateText(context: Context, index: Int): String {
        return runCatching { context.resources.getString(titleResId) }
            .apply {
                exceptionOrNull()?.apply {
                    GLog.d(
                        TAG,
                        "onCreateText , error : $this"
                    )
                }
            }.getOrElse { "" }
    }

    override fun onCreateActions(context: Context): List<SyncStateInfoAction> {
        return runCatching {
            // If buttonResId cannot be resolved, this throw drops the whole list and an empty list
            // is returned, so no button is shown.
            val actionText = context.getString(buttonResId)
            return@runCatching listOf(object : SyncStateInfoAction(actionText) {
                override fun performAction(context: Context) {
                    callback.invoke()
                }
            })
        }.apply {
            exceptionOrNull()?.apply {
                GLog.d(
                    TAG,
                    "onCreateActions , error : $this"
                )
            }
        }.getOrElse { emptyList() }
    }

    companion object {
        private const val TAG = "CloudSyncStateInfo"
    }
}
