/*
 * Fills an existing Intent in place so that it targets the memories view action within this app's
 * own package.
 */
package com.oplus.aiunit.vision

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path

class MemoriesViewIntentInitializer(
    private val activity: FragmentActivity,
    private val data: AlbumViewData
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.apply {
            action = "oplus.intent.action.view.memories"
            setPackage(activity.packageName)
            // The set id is the album Path's suffix parsed as an Int, and a non-numeric suffix
            // throws NumberFormatException. The this@ label is needed because a plain data inside
            // apply would resolve to Intent.data.
            putExtra("key_memories_set_id", Path.fromString(this@MemoriesViewIntentInitializer.data.id).suffix.toInt())
            putExtra("key_memories_title", this@MemoriesViewIntentInitializer.data.title)
            putExtra("key_memories_sub_title", this@MemoriesViewIntentInitializer.data.subTitle)
        }
    }
}
