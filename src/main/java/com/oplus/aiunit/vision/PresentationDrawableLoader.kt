/*
 * Reacts to item diffs in the presentation view by starting a full-thumbnail load for the new
 * item. When the load finishes, it publishes either the drawable or, if none arrived, a black
 * placeholder to focusPagerThumbnailData. Either one is published only if the item's position is
 * still the model's focus slot.
 */
package com.oplus.aiunit.vision

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.cast_page.viewmodel.contentloading.PresentationContentLoadingViewModel

class PresentationDrawableLoader(private val model: PresentationContentLoadingViewModel) :
    Function1<PresentationContentViewModel.ItemViewDataDiff?, Unit> {
    override fun invoke(diff: PresentationContentViewModel.ItemViewDataDiff?) {
        // A non-null diff that needs no UI update returns here; a null diff passes this check but
        // returns on the next line because it has no new item.
        if (diff != null && diff.isNeedUpdateUI().not()) {
            return
        }

        val newItemViewData = diff?.newItem ?: return
        model.startLoadContent(
            newItemViewData,
            SizeType.FullThumb(3),
        ) { drawable ->
            applyLoadedDrawable(model, newItemViewData, drawable)
        }
    }

    companion object {
        internal fun applyLoadedDrawable(
            model: PresentationContentLoadingViewModel,
            latestViewData: PresentationContentViewModel.PhotoItemViewData,
            drawable: Drawable?,
        ) {
            if (drawable != null) {
                // The focus slot is compared when the load completes, so a load that finishes
                // after focus has moved is dropped.
                if (model.focusSlot == latestViewData.position) {
                    model.focusPagerThumbnailData.setValue(drawable)
                }
                return
            }

            // Without a drawable, show a black placeholder sized like the focused item
            val colorDrawable = ColorDrawable(Color.BLACK)
            // If the getter returns null for the focus slot, the placeholder keeps its default
            // bounds.
            model.mediaItemGetter.invoke(model.focusSlot)?.also {
                colorDrawable.bounds.set(0, 0, it.width, it.height)
            }
            // Like a loaded drawable, the placeholder is published only if its item still holds
            // the focus slot.
            if (model.focusSlot == latestViewData.position) {
                model.focusPagerThumbnailData.setValue(colorDrawable)
            }
        }
    }
}
