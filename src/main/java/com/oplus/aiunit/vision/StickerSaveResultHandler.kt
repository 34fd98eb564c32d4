/*
 * Reacts to a sticker-save result inside the sticker view model. On success it reloads the custom
 * sticker category from the repository in reversed order, then publishes the new list to the UI,
 * which moves the view pager to the custom page, and to the selection state. Any other result code
 * shows a failure toast from the UI dispatcher, with the text chosen by the reported reason.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSelectionBean
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSelectionBeanId
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerUiBean
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerUiEventId
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerSaveResultHandler(
    private val stickerVm: StickerVM,
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(
        resultCode: String,
        resultMap: Map<String, Any?>?,
    ) {
        // The success updates run on the caller's thread before the coroutine below is launched.
        if (resultCode == "result_success") {
            // asReversed returns a reversed view of the repository's list, not a copy.
            stickerVm.customStickers =
                stickerVm.repository.getStickerItemByCategoryId(stickerVm.customPagerPos.number).stickerList.asReversed()
            // The custom page is shown again with the new list.
            stickerVm.uiPublisher?.publish(
                StickerUiBean(
                    StickerUiEventId.UPDATE_VIEWPAGER_CURRENT_POS,
                    currentStickerMaps = mapOf(stickerVm.customPagerPos.number to stickerVm.customStickers.orEmpty()),
                ),
            )
            // The same list goes to the selection publisher, and each publisher is skipped when it
            // is null.
            stickerVm.selectionPublisher?.publish(
                StickerSelectionBean(
                    StickerSelectionBeanId.CUSTOM_STICKER_ITEMS,
                    customStickerItems = stickerVm.customStickers,
                ),
            )
        }
        // The coroutine is launched for every result but does work only on failure, and it runs on
        // the UI dispatcher.
        stickerVm.launch(Dispatchers.UI) {
            if (resultCode != "result_success") {
                // Pick the toast that matches the reported failure reason.
                val toastResId =
                    when (resultMap?.get("saveAsStickerFailReason.requestKey")) {
                        "saveAsStickerFailReason.overQuantityLimit" ->
                            R.string.picture_editor_sticker_total_num_upper_limit_remind
                        "saveAsStickerFailReason.overRatio" ->
                            R.string.picture_editor_lns_photo_limitation_remind
                        "saveAsStickerFailReason.noSpace" ->
                            R.string.picture_editor_lns_not_enough_storage_space_to_save
                        else -> R.string.picture3d_append_to_fail
                    }
                // The toast action is sent once to the notification topic, and no toast is sent
                // when vmBus is null.
                stickerVm.vmBus?.notifyOnce<Unit>(
                    "NotificationVM/NotificationAction",
                    NotificationAction.ToastAction(toastResId),
                )
            }
        }
    }
}
