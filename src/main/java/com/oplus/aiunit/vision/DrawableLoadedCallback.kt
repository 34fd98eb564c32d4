/*
 * Delivers a loaded thumbnail drawable to one of four consumers chosen by kind: a presentation
 * slot answering a state reply, a thumb line slot, a transition's focus thumbnail callback, or a
 * drag start in the photo view model. Each branch casts the three untyped constructor values
 * itself, so the caller must supply them in the order and types that branch expects. Each branch
 * handles a null drawable as a failed or empty load.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.cast_page.ui.PresentationPhotoSlotLoadingProxy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.draganddrop.IDragAndDropAbility
import com.oplus.gallery.framework.abilities.draganddrop.dragadapter.PathDragDataAdapter
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineLoadingProxy
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineSlot
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.viewmodel.PhotoCommonViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.StateReply

internal class DrawableLoadedCallback(private val first: Any, private val second: Any, private val third: Any, private val kind: Int) : DrawableCallback {
    override fun onLoaded(arg: Drawable?) = when (kind) {
        // As the proxy's shouldPrepareThumbnail handles its loaded thumbnail (third is the proxy).
        0 -> run {
            val reply = second as StateReply
            // A drawable unlocks gestures, resets rotation and sets the thumbnail before success;
            // null fails the reply with the load-fail action.
            arg?.let {
                reply.photoSlot.isGestureEnabled = true
                reply.photoSlot.resetRotation()
                reply.photoSlot.thumbnail = it
                (reply.photoSlot.viewData as? PresentationPhotoSlotLoadingProxy.SlotViewData)?.thumbnailDrawable = it
                reply.success()
            } ?: reply.fail(PresentationPhotoSlotLoadingProxy.FAILED_ACTION_LOAD_FAIL)
            (first as PresentationPhotoSlotLoadingProxy.ConfirmBlock).replied()
        }
        1 -> run {
            // These bare casts smart-cast the values for the rest of the branch and throw if the
            // caller passed the wrong types.
            first as ThumbLineSlot
            second as PhotoItemViewData
            third as (Drawable?) -> Unit
            var actualContent: Drawable? = arg
            // Drop the drawable if the slot has been rebound to other content meanwhile
            if (!second.isContentEquals(first.viewData)) {
                GLog.d("ThumbLineLoadingProxy") { "[onLoaded] content mismatch, drop drawable: $arg, viewData: $second, slot: ${first.viewData}" }
                actualContent = null
            }
            // The slot takes the value even when null, so a mismatched load clears old content and
            // the callback gets exactly what the slot holds.
            first.content = actualContent
            third.invoke(first.content)
        }
        2 -> run {
            first as PhotoPageTransitionManager
            second as (Drawable?) -> Unit
            third as PhotoItemViewData
            // The callback runs in both cases; only the log line differs.
            if (arg != null) {
                second.invoke(arg)
                GLog.d("PhotoPageTransitionManager") { "[loadFocusThumbnail] loaded, viewData: $third" }
            } else {
                second.invoke(null)
                GLog.d("PhotoPageTransitionManager") { "[loadFocusThumbnail] drawable is null, viewData: $third" }
            }
        }
        else -> run {
            first as PhotoCommonViewModel
            second as PhotoItemViewData
            third as View
            if (arg == null) {
                // No drag starts here, so onEnded will not run to reset the state.
                first.draggingState.setValue(false)
                GLog.e("PhotoCommonViewModel", "[notifyStartDragAndDrop] drawable is null, draggingViewData: $second")
            } else {
                // Vibration comes before the ability lookup, so it fires even when the drag then
                // fails to start.
                VibratorUtils.vibrate(first.pageViewModel.context, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK)
                val app = first.pageViewModel.context as? GalleryApplication
                val ability = app?.getAppAbility(IDragAndDropAbility::class.java)
                // A context that is not the gallery application and a missing ability both fall to
                // the failure branch.
                if (app != null && ability != null) {
                    ability.use {
                        // The drag payload is the item's path, and its preview bitmap is converted
                        // from the loaded drawable.
                        it.startGlobalDragAndDrop(
                            third,
                            DragHelper.getDragItemDefaultWidth(first.pageViewModel.context),
                            PathDragDataAdapter(listOf(Path.fromString(second.id))) { listOf(arg.toBitmap()) },
                            onEnded = {
                                // Clearing the state when the drag ends lets the next drag start.
                                third.setOnDragListener(null)
                                first.draggingState.setValue(false)
                            },
                        )
                    }
                } else {
                    first.draggingState.setValue(false)
                    GLog.e("PhotoCommonViewModel", "[notifyStartDragAndDrop] fail to get Ability.")
                }
            }
        }
    }
}
