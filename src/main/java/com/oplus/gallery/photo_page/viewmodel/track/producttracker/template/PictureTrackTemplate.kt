/*
 * Base for photo page DCS events: the final pack builds the common entry through the parent
 * template, then hands that entry's item map to the subclass pack. All page context comes from a
 * PictureTrackEntry captured when the template is built.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.template

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate

abstract class PictureTrackTemplate(private val pictureTrackEntry: PictureTrackEntry, val value: String?) :
    DcsSingleTrackTemplate() {
    final override fun pack(trackId: String, type: String, event: String, entry: Map<String, Any?>): TrackEntry {
        return super.pack(trackId, type, event, entry).also {
            // With no media item the subclass fields are skipped and only the parent's entry is
            // returned; the cast assumes the parent's item map is mutable at runtime.
            mediaItem?.let { item ->
                @Suppress("UNCHECKED_CAST")
                pack(it.trackItems as MutableMap<String, Any?>, item)
            }
        }
    }

    /**
     * 由子类重载实现最终的数据封装
     */
    abstract fun pack(trackItems: MutableMap<String, Any?>, mediaItem: MediaItem)

    /**
     * These getters only forward the captured entry, so their values stay fixed after
     * construction.
     */
    val backTitle: String?
        get() = pictureTrackEntry.trackBackTitle

    val callPage: String?
        get() = pictureTrackEntry.trackCallPage

    val mediaItem: MediaItem?
        get() = pictureTrackEntry.trackMediaItem

    val trackWindowState: String
        get() = pictureTrackEntry.trackWindowState

    data class PictureTrackEntry(
        val trackBackTitle: String?,
        val trackMediaItem: MediaItem?,
        val trackCallPage: String?,
        val trackWindowState: String
    )
}
