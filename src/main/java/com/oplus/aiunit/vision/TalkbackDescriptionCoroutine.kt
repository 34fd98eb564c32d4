package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.business_lib.helper.TalkBackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * A coroutine that generates the talkback description for a view holder.
 * It calculates the talkback position and builds the description based on media type and other attributes.
 */
class TalkbackDescriptionCoroutine(
    private val viewHolder: RecyclerView.ViewHolder,
    private val viewData: PhotoItemViewData,
) {
    /**
     * Invokes the coroutine to generate the talkback description.
     * It switches to the UI dispatcher and sets the content description on the view holder's item view.
     */
    suspend operator fun invoke() {
        // layoutPosition is zero-based and the spoken position one-based; NO_POSITION (-1) would
        // give 0, which coerceAtLeast raises to 1.
        val talkBackPosition = viewHolder.layoutPosition + 1
        val description = TalkBackHelper.buildItemDescriptionForAlbum(
            talkBackPosition.coerceAtLeast(1),
            viewData.mediaType,
            viewData.dateTaken,
            viewData.duration,
            false
        )
        // The description is built in the caller's context; only the view update switches to the
        // UI dispatcher.
        withContext(Dispatchers.UI) {
            // If the coroutine was cancelled before reaching the UI dispatcher, the item view
            // keeps its current description.
            if (isActive) {
                GLog.d("ThumbLineAdapter") {
                    LogTextBuilderUtils.newLogBuilder("[asyncSetupTalkbackDescription] done, id=")
                        .append(viewData.id)
                        .append(", talkbackPosition=")
                        .append(talkBackPosition)
                        .toString()
                }
                viewHolder.itemView.contentDescription = description
            }
        }
    }
}
