/*
 * Fills a SingleTrack with the non-null FAQ fields under fixed property keys and then saves it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

private const val BUTTON_NAME = "button"
private const val FAQ_QUESTION = "faq_question"
private const val FAQ_ID = "faq_id"
private const val DOUBLE_CHECK = "double_check"
private const val ALBUM_TYPE = "album_type"
private const val ALBUM_ID = "album_id"

/**
 * FAQ埋点信息
 */
class TrackAlbumFaqEvent(
    private val btnName: String?,
    private val faqQuestion: String?,
    private val faqId: String?,
    private val doubleCheck: String?,
    private val albumType: String?,
    private val albumId: String?
) : (SingleTrack) -> Unit {

    /**
     * Null fields are skipped rather than written; for example, with only faqId set, the track
     * gets just the faq_id property.
     */
    override fun invoke(track: SingleTrack) {
        btnName?.let {
            track.putProperty(BUTTON_NAME, it)
        }
        faqQuestion?.let {
            track.putProperty(FAQ_QUESTION, it)
        }
        faqId?.let {
            track.putProperty(FAQ_ID, it)
        }
        doubleCheck?.let {
            track.putProperty(DOUBLE_CHECK, it)
        }
        albumType?.let {
            track.putProperty(ALBUM_TYPE, it)
        }
        albumId?.let {
            track.putProperty(ALBUM_ID, it)
        }
        // save runs even when every field is null, so an event with no properties is still saved.
        track.save()
    }
}
