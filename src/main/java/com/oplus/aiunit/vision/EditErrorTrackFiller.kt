/*
 * Fills a tracking event for an editor error with the page, photo and device details, the error's
 * type, code and message, and the entry type.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photoeditor.track.EditorErrorTrackHelper

internal class EditErrorTrackFiller(
    private val pageId: Int,
    private val mediaItem: MediaItem,
    private val type: Int,
    private val code: Int,
    private val msg: String,
    private val enterType: Int
) : (SingleTrack) -> Unit {
    override fun invoke(singleTrack: SingleTrack) {
        singleTrack.putProperty("page_id", pageId)
        // Photo and device info are serialized to JSON on each invoke, so they reflect the state
        // at fill time.
        singleTrack.putProperty("photo_info", JsonUtil.toJson(EditorErrorTrackHelper.getEditPhoneInfo(mediaItem)))
        singleTrack.putProperty("device_info", JsonUtil.toJson(EditorErrorTrackHelper.getEditDeviceInfo()))
        singleTrack.putProperty("type", type)
        singleTrack.putProperty("code", code)
        singleTrack.putProperty("msg", msg)
        // enterType is handed to saveTrackProperty together with the label "enter".
        saveTrackProperty(enterType, singleTrack, "enter")
    }
}
