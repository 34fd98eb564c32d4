package com.oplus.gallery.business_lib.helper

import android.view.View
import android.widget.TextView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.SlotView
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Talk back string manager. provide capability to generate some common talk back string.
 */
object TalkBackHelper {

    const val BLANK_STR = " "
    const val COMMA = ","

    fun buildItemDescriptionForAlbum(
        position: Int,
        mediaType: Int,
        dateTaken: Long,
        duration: Long,
        checked: Boolean
    ) = buildString {
        // An unchecked item adds an empty segment, but the comma still follows. Each field keeps
        // its place, so the text can start with a comma.
        append(if (checked) ContextGetter.context.getString(R.string.base_item_selected) else "")
        append(COMMA)
        append(ContextGetter.context.getString(R.string.base_item_position, position))
        append(COMMA)
        // Any mediaType other than 1 is announced as a video, not only type 3.
        append(
            if (1 == mediaType) {
                ContextGetter.context.getString(R.string.base_media_type_image)
            } else {
                ContextGetter.context.getString(R.string.model_title_mediatype_video)
            }
        )
        // The duration is formatted for every item but only spoken when mediaType is 3.
        val formatDuration = TimeUtils.makeVideoDurationToHMS(ContextGetter.context, duration)
        append(COMMA)
        append(
            if (3 == mediaType) {
                ContextGetter.context.getString(R.string.base_video_duration, formatDuration)
            } else {
                ""
            }
        )
        val formatData = TimeUtils.getFormatYMDHMDate(ContextGetter.context, dateTaken)
        append(COMMA).append(formatData)
    }

    /**
     * Set item description for normal album page..
     * @param contentImg         view that receives the description
     * @param position           position of item
     * @param mediaType          media type of item
     * @param dateTaken          taken time of item
     * @param duration           duration of video item
     */
    fun setItemDescriptionForAlbum(
        contentImg: SlotView,
        position: Int,
        mediaType: Int,
        dateTaken: Long,
        duration: Long
    ) {
        // The description is built on the SINGLE_UN_BUSY dispatcher, not the caller's thread.
        // isChecked is read when the coroutine runs, not when this method is called, so a later
        // toggle may already be reflected.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            val description = buildItemDescriptionForAlbum(
                position,
                mediaType,
                dateTaken,
                duration,
                contentImg.isChecked
            )
            // The view's contentDescription is only assigned back on the UI dispatcher.
            withContext(Dispatchers.UI) {
                contentImg.contentDescription = description
            }
        }
    }

    /**
     * Set item description for album set page.
     * @param title              title content
     * @param subTitle           sub title content
     * @param itemLayout         album or group item layout.
     * @param isEditMode         whether in edit / normal mode
     * @param checked            whether checked
     * @param needUnit           need add unit at the sub title item.
     */
    fun setItemDescriptionForAlbumSet(
        itemLayout: View?,
        title: TextView?,
        subTitle: TextView?,
        isEditMode: Boolean,
        checked: Boolean,
        needUnit: Boolean,
        isEnable: Boolean
    ) {
        AppScope.launch {
            val description = buildString {
                val albumName = title?.text ?: ""
                val size = if (needUnit) {
                    // Reads the count back from the subtitle's locale-formatted text, such as
                    // "1,234" becoming 1234 in an English locale. The value then picks the plural
                    // form.
                    LocaleUtils.parseLocaleFormattedNumber(subTitle?.text.toString()).toInt()
                } else {
                    0
                }
                val subTitleText = if (needUnit) {
                    ContextGetter.context.resources.getQuantityString(
                        R.plurals.base_item_count,
                        size,
                        size
                    )
                } else {
                    subTitle?.text ?: ""
                }
                // A disabled item is announced as disabled whether or not it is checked.
                val status = if (isEnable) {
                    if (checked) {
                        R.string.base_item_selected
                    } else {
                        R.string.base_item_unselect
                    }
                } else {
                    R.string.base_item_disable
                }
                val selected = if (!isEditMode) {
                    ""
                } else {
                    ContextGetter.context.resources.getString(status)
                }
                // Outside edit mode the status is empty, leaving a trailing comma.
                append(albumName).append(COMMA).append(subTitleText).append(COMMA).append(selected)
            }
            withContext(Dispatchers.UI) {
                itemLayout?.contentDescription = description
            }
        }
    }
}
